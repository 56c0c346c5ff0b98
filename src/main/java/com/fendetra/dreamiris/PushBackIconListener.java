/*
 * Finishes PushActivity on click, the same action PushBackLayoutListener performs.
 */
package com.fendetra.dreamiris;

import android.view.View;

class PushBackIconListener implements View.OnClickListener {
	final PushActivity activity;

	PushBackIconListener(PushActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
