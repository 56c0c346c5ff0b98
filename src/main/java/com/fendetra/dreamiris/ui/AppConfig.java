/*
 * Mutable static settings; zero icon dimensions mean the icon is not yet measured, which
 * MainHandler keeps polling for.
 */
package com.fendetra.dreamiris.ui;

/**
 * 全局配置；两个目录均相对于外部存储
 */
public class AppConfig {
	public static String imageDir;
	public static String updateDir;
	public static String userId;
	public static int launchCount;
	public static int layoutMode;
	public static int iconWidth;
	public static int iconHeight;
}
