/*
 * Static helpers for starting pages. One opens a class with an explicit intent. The other routes
 * wallpaper setting by the "nolong" flag in the "setinfo" preferences.
 */
package com.fendetra.dreamiris.ui;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

import com.fendetra.dreamiris.SetWallpaperGuidence;

public class ActivityLauncher {

	public static void launch(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * 设置本壁纸：先看引导页，选择"不再提示"后直接打开动态壁纸选择器
	 */
	public static void launch(Context context) {
		if (context.getSharedPreferences("setinfo", Context.MODE_PRIVATE).getBoolean("nolong", false)) {
			Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			// FLAG_ACTIVITY_NEW_TASK lets this branch open the chooser even when context is not an
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			launch(context, SetWallpaperGuidence.class);
		}
	}
}
