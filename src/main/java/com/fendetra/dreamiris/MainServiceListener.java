/*
 * Package-change callbacks for MainActivity. An install passes its package name to starItem, and a
 * removal only redraws the grids of every registered page.
 */
package com.fendetra.dreamiris;

import com.fendetra.dreamiris.receiver.PackageChangeListener;
import com.fendetra.dreamiris.ui.ActivityRegistry;

class MainServiceListener implements PackageChangeListener {
	final MainActivity activity;

	MainServiceListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onPackageAdded(String packageName) {
		activity.starItem(packageName);
	}

	public void onPackageRemoved(String packageName) {
		ActivityRegistry.getInstance().notifyChanged();
	}
}
