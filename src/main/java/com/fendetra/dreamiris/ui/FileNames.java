/*
 * Strips up to the last slash; with no slash, the whole string returns.
 */
package com.fendetra.dreamiris.ui;

public class FileNames {

	/**
	 * 取地址最后一个'/'之后的文件名；本程序自己的项目没有地址
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return "";
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
