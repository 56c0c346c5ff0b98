/*
 * Click handler for a wallpaper entry's setting button. When the entry belongs to this app, it
 * goes through ActivityLauncher.launch(Context), which shows the guide or the chooser depending on
 * the saved flag. Entries of other packages open the system live wallpaper chooser directly.
 */
package com.fendetra.dreamiris;

import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;

import com.fendetra.dreamiris.dao.WallpaperInfoBean;
import com.fendetra.dreamiris.ui.ActivityLauncher;

/**
 * 本壁纸：设置；其他壁纸程序：打开动态壁纸选择器
 */
class HomeWallSettingListener implements View.OnClickListener {
	final HomeWallAdapter adapter;
	private final WallpaperInfoBean bean;

	HomeWallSettingListener(HomeWallAdapter adapter, WallpaperInfoBean bean) {
		this.adapter = adapter;
		this.bean = bean;
	}

	public void onClick(View v) {
		if (adapter.activity.getPackageName().equals(bean.getPackageName())) {
			ActivityLauncher.launch(adapter.activity);
		} else {
			adapter.activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
		}
	}
}
