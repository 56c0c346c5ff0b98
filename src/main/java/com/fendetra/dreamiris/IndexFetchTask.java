/*
 * Background job for IndexActivity: registers the user only when the stored "userid" is empty,
 * then always fetches data.
 */
package com.fendetra.dreamiris;

/**
 * 后台线程：未注册时先注册用户，再取数据
 */
class IndexFetchTask implements Runnable {
	final IndexActivity activity;

	IndexFetchTask(IndexActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.prefs.getString("userid", "").equals("")) {
			activity.registerUser();
		}
		activity.fetchData();
	}
}
