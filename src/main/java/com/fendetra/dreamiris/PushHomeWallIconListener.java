/*
 * Opens HomeWallActivity from PushActivity without finishing it, so back returns to the push page;
 * PushHomeWallLayoutListener does the same.
 */
package com.fendetra.dreamiris;

import android.view.View;

import com.fendetra.dreamiris.ui.ActivityLauncher;

class PushHomeWallIconListener implements View.OnClickListener {
	final PushActivity activity;

	PushHomeWallIconListener(PushActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		ActivityLauncher.launch(activity, HomeWallActivity.class);
	}
}
