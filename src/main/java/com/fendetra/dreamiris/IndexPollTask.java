/*
 * Swaps IndexActivity for MainActivity; finishing the index page keeps it off the back stack.
 */
package com.fendetra.dreamiris;

import android.content.Intent;

/**
 * 打开主页面并关闭启动页
 */
class IndexPollTask implements Runnable {
	final IndexActivity activity;

	IndexPollTask(IndexActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
