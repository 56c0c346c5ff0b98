/*
 * Turns system package broadcasts into PackageChangeListener calls, taking the package name from
 * the scheme-specific part of the intent's package: URI.
 */
package com.fendetra.dreamiris.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 程序安装、卸载广播
 */
public class PackageChangeReceiver extends BroadcastReceiver {
	private PackageChangeListener listener;

	public void setListener(PackageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a listener or a data URI there is nothing to report, so the broadcast is
		// ignored.
		if (listener == null || intent.getData() == null) {
			return;
		}
		String packageName = intent.getData().getSchemeSpecificPart();
		// Any action other than added or removed falls through both checks and is ignored.
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			listener.onPackageAdded(packageName);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			listener.onPackageRemoved(packageName);
		}
	}
}
