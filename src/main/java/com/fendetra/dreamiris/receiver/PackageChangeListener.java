/*
 * Callbacks that receive the bare package name parsed by PackageChangeReceiver.
 */
package com.fendetra.dreamiris.receiver;

/**
 * 程序安装、卸载回调
 */
public interface PackageChangeListener {
	void onPackageAdded(String packageName);

	void onPackageRemoved(String packageName);
}
