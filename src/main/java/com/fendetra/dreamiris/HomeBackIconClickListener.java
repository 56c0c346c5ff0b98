/*
 * Finishes HomeWallActivity on click, exactly as HomeBackClickListener does for its own view.
 */
package com.fendetra.dreamiris;

import android.view.View;

class HomeBackIconClickListener implements View.OnClickListener {
	final HomeWallActivity activity;

	HomeBackIconClickListener(HomeWallActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
