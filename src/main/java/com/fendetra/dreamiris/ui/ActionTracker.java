/*
 * Singleton that fires one HTTP GET per report on a new thread, with key and userId URL-encoded
 * into the query. The response is ignored, and failures stay silent because HttpFetcher.get
 * returns an empty string.
 */
package com.fendetra.dreamiris.ui;

import java.net.URLEncoder;

/**
 * 向内容服务器报告展示(0)和安装(1)
 */
public class ActionTracker {
	private static final ActionTracker instance = new ActionTracker();

	public static ActionTracker getInstance() {
		return instance;
	}

	public void report(Object item, int action, String key, String userId) {
		final String url = "http://cp.service.example/action.php?key="
				+ URLEncoder.encode(key) + "&action=" + action + "&userid="
				+ URLEncoder.encode(String.valueOf(userId));
		new Thread(new Runnable() {
			public void run() {
				HttpFetcher.get(url);
			}
		}).start();
	}
}
