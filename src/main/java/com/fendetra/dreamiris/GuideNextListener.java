/*
 * Forwards a click on the guide screen to SetWallpaperGuidence.openWallpaperChooser, leaving the
 * saved preferences unchanged.
 */
package com.fendetra.dreamiris;

import android.view.View;

class GuideNextListener implements View.OnClickListener {
	final SetWallpaperGuidence activity;

	GuideNextListener(SetWallpaperGuidence activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.openWallpaperChooser();
	}
}
