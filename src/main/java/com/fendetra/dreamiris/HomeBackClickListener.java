/*
 * Calls finish on HomeWallActivity when clicked, the same action HomeBackIconClickListener
 * performs.
 */
package com.fendetra.dreamiris;

import android.view.View;

class HomeBackClickListener implements View.OnClickListener {
	final HomeWallActivity activity;

	HomeBackClickListener(HomeWallActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
