/*
 * Asks the launcher through ShortcutManager to pin a shortcut, using the class name as the
 * shortcut id and an explicit ACTION_MAIN intent. requestPinShortcut needs API 26, the launcher
 * may ask the user to confirm, and no result callback is requested.
 */
package com.fendetra.dreamiris.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

public class ShortcutCreator {

	/**
	 * 在桌面创建指向 cls 的快捷方式
	 */
	public static void create(Activity activity, Class<?> cls, String name, int iconRes) {
		Intent intent = new Intent(activity, cls).setAction(Intent.ACTION_MAIN);
		ShortcutInfo info = new ShortcutInfo.Builder(activity, cls.getName())
				.setShortLabel(name)
				.setIcon(Icon.createWithResource(activity, iconRes))
				.setIntent(intent).build();
		activity.getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
	}
}
