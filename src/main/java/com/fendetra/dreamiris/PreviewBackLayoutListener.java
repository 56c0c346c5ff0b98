/*
 * Finishes WallPreview when clicked, matching PreviewBackIconListener, so either view exits the
 * preview.
 */
package com.fendetra.dreamiris;

import android.view.View;

class PreviewBackLayoutListener implements View.OnClickListener {
	final WallPreview activity;

	PreviewBackLayoutListener(WallPreview activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
