/*
 * Truncates toward zero, so 999 of 1000 bytes shows 99%.
 */
package com.fendetra.dreamiris.ui;

public class DurationFormatter {

	/**
	 * 下载进度文字，如"45%"
	 */
	public static String format(long done, long total) {
		if (total <= 0) {
			return "0%";
		}
		return (done * 100 / total) + "%";
	}
}
