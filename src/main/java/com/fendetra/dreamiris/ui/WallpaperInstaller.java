/*
 * Hands package installs and removals to the system through activity intents, and answers whether
 * a package is on the device. Both install entry points build a File and go through openInstaller,
 * which sends ACTION_VIEW with the package-archive MIME type. Removal sends ACTION_DELETE with a
 * package: URI.
 */
package com.fendetra.dreamiris.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 安装、卸载和查询壁纸程序
 */
public class WallpaperInstaller {

	public static void installWallpaper(Context context, String dir, String fileName) {
		// dir is the parent path and fileName the child path, so fileName is a bare name inside
		// dir.
		openInstaller(context, new File(dir, fileName));
	}

	/**
	 * 安装本程序的更新包
	 */
	public static void install(Context context, String apkPath, int versionCode) {
		openInstaller(context, new File(apkPath));
	}

	private static void openInstaller(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the call work when context is not an Activity, such as the application;
		// starting an activity from a non-activity context without it fails.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void uninstallWallpaper(Context context, String packageName) {
		// The system uninstaller reads the package: scheme plus the name; com.example.wall.starry
		// becomes package:com.example.wall.starry, the form DownloadTest waits for.
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			// The call only tests whether the package exists; its result is discarded, and flags 0
			// asks for no extra detail.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package shows up as NameNotFoundException, and only that maps to false;
			// any other exception propagates.
			return false;
		}
	}
}
