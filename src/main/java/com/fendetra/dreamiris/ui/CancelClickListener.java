/*
 * Dismisses its AlertDialog on click without launching anything, unlike ConfirmClickListener.
 */
package com.fendetra.dreamiris.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	private final AlertDialog dialog;

	CancelClickListener(Context context, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
