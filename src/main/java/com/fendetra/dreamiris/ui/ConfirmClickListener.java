/*
 * Dialog confirm handler: dismisses the dialog first, then runs ActivityLauncher.launch(Context),
 * which opens either the setting guide or the live wallpaper chooser.
 */
package com.fendetra.dreamiris.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	private final Context context;
	private final AlertDialog dialog;

	ConfirmClickListener(Context context, AlertDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		ActivityLauncher.launch(context);
	}
}
