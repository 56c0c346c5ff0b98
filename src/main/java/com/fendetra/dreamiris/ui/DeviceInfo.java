/*
 * Builds a device code from ANDROID_ID and the last size passed to setScreenSize.
 */
package com.fendetra.dreamiris.ui;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {
	private static int width, height;

	public static void setScreenSize(int w, int h) {
		width = w;
		height = h;
	}

	/**
	 * 设备码：Android id 加屏幕尺寸
	 */
	public static String getDeviceCode(Context context) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Before setScreenSize runs, the suffix is _0x0; after setScreenSize(1080, 1920) it is
		// _1080x1920.
		return androidId + "_" + width + "x" + height;
	}
}
