/*
 * Saves the boolean "nolong" as true in the activity's preferences with a synchronous commit, then
 * hands over to openWallpaperChooser.
 */
package com.fendetra.dreamiris;

import android.view.View;

class GuideNoLongListener implements View.OnClickListener {
	final SetWallpaperGuidence activity;

	GuideNoLongListener(SetWallpaperGuidence activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.preferences.edit().putBoolean("nolong", true).commit();
		activity.openWallpaperChooser();
	}
}
