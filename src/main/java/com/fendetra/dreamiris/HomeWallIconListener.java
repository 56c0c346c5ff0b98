/*
 * Click handler for one wallpaper entry's icon in HomeWallAdapter. It compares the entry's package
 * with this app's own package name. A match opens the WallPreview page, and any other package
 * sends the user to the system live wallpaper chooser.
 */
package com.fendetra.dreamiris;

import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;

import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.ui.ActivityLauncher;

/**
 * 本壁纸：预览；其他壁纸程序：打开动态壁纸选择器
 */
class HomeWallIconListener implements View.OnClickListener {
	final HomeWallAdapter adapter;
	private final WallpaperInfoBean bean;

	HomeWallIconListener(HomeWallAdapter adapter, WallpaperInfoBean bean) {
		this.adapter = adapter;
		this.bean = bean;
	}

	public void onClick(View v) {
		if (adapter.activity.getPackageName().equals(bean.getPackageName())) {
			ActivityLauncher.launch(adapter.activity, WallPreview.class);
		} else {
			adapter.activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
		}
	}
}
