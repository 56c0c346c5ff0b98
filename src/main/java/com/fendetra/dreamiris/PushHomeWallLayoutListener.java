/*
 * Starts HomeWallActivity from PushActivity with a plain explicit intent, exactly like
 * PushHomeWallIconListener, leaving the push page open underneath.
 */
package com.fendetra.dreamiris;

import android.view.View;

import com.fendetra.dreamiris.ui.ActivityLauncher;

class PushHomeWallLayoutListener implements View.OnClickListener {
	final PushActivity activity;

	PushHomeWallLayoutListener(PushActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		ActivityLauncher.launch(activity, HomeWallActivity.class);
	}
}
