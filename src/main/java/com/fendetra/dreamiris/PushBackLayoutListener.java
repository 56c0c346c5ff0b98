/*
 * Closes PushActivity when clicked, sharing its behaviour with PushBackIconListener.
 */
package com.fendetra.dreamiris;

import android.view.View;

class PushBackLayoutListener implements View.OnClickListener {
	final PushActivity activity;

	PushBackLayoutListener(PushActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
