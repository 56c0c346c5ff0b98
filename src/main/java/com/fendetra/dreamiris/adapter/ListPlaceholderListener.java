/*
 * Click handler for the recommendation item in MainWallpaperAdapter; it opens PushActivity from
 * the adapter's activity through ActivityLauncher's explicit intent.
 */
package com.fendetra.dreamiris.adapter;

import android.view.View;

import com.fendetra.dreamiris.PushActivity;
import com.fendetra.dreamiris.ui.ActivityLauncher;

/**
 * "推荐"项目：打开推荐页面
 */
class ListPlaceholderListener implements View.OnClickListener {
	final MainWallpaperAdapter adapter;

	ListPlaceholderListener(MainWallpaperAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		ActivityLauncher.launch(adapter.activity, PushActivity.class);
	}
}
