/*
 * Sets AppConfig.layoutMode to 1, then sends an empty message so MainActivity's handler checks the
 * icon size.
 */
package com.fendetra.dreamiris;

import com.fendetra.dreamiris.ui.AppConfig;

/**
 * 首次启动：让适配器量出第一个壁纸图标的尺寸，再由 MainHandler 显示引导
 */
class MainRefreshTask implements Runnable {
	final MainActivity activity;

	MainRefreshTask(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		AppConfig.layoutMode = 1;
		activity.handler.sendEmptyMessage(0);
	}
}
