/*
 * Closes WallPreview on click; PreviewBackLayoutListener does the same for its own view.
 */
package com.fendetra.dreamiris;

import android.view.View;

class PreviewBackIconListener implements View.OnClickListener {
	final WallPreview activity;

	PreviewBackIconListener(WallPreview activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
