/*
 * Stateless connectivity check that reads ConnectivityManager's active network on each call.
 */
package com.fendetra.dreamiris.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PushState {

	/**
	 * 当前网络类型：0 无网络，1 WIFI，2 其他
	 */
	public static int getState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that is present but not yet connected counts the same as having none.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
