/*
 * Starts setting this app's wallpaper from the preview, via the guide page or directly into the
 * live wallpaper chooser.
 */
package com.fendetra.dreamiris;

import android.view.View;

import com.fendetra.dreamiris.ui.ActivityLauncher;

class PreviewSetListener implements View.OnClickListener {
	final WallPreview activity;

	PreviewSetListener(WallPreview activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		ActivityLauncher.launch(activity);
	}
}
