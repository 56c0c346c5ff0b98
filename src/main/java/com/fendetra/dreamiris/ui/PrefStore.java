/*
 * Static helpers over two private preference files: "data" for cached strings and "marks" for
 * boolean flags, plus file checks.
 */
package com.fendetra.dreamiris.ui;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 缓存数据、标记和文件检查
 */
public class PrefStore {
	private static final String DATA = "data";
	private static final String MARKS = "marks";

	public static String getData(Context context, String key) {
		// A missing key reads as an empty string, the same as saved empty data.
		return context.getSharedPreferences(DATA, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveData(Context context, String data, String key) {
		// Argument order is value first, then key, the reverse of what a reader of getData might
		// expect.
		context.getSharedPreferences(DATA, Context.MODE_PRIVATE).edit().putString(key, data).commit();
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 路径上的安装包能否完整解析（下载一半的不能）
	 */
	public static boolean isPackageLoaded(PackageManager pm, String path) {
		// getPackageArchiveInfo returns null for an archive it cannot parse, so a truncated
		// download counts as not loaded even though the file exists.
		return new File(path).exists() && pm.getPackageArchiveInfo(path, 0) != null;
	}

	public static boolean isMarked(Context context, String key) {
		return context.getSharedPreferences(MARKS, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void mark(Context context, String key) {
		// Marks are only ever set to true; no method here clears one.
		context.getSharedPreferences(MARKS, Context.MODE_PRIVATE).edit().putBoolean(key, true).commit();
	}
}
