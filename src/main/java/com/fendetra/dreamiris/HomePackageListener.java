/*
 * Keeps HomeWallActivity's list in step with installs. An added package has its items added and
 * every registered page's grids redrawn. A removal only removes the items from this activity.
 */
package com.fendetra.dreamiris;

import com.fendetra.dreamiris.receiver.PackageChangeListener;
import com.fendetra.dreamiris.ui.ActivityRegistry;

class HomePackageListener implements PackageChangeListener {
	final HomeWallActivity activity;

	HomePackageListener(HomeWallActivity activity) {
		this.activity = activity;
	}

	public void onPackageAdded(String packageName) {
		activity.addItemsOfPackage(packageName);
		ActivityRegistry.getInstance().notifyChanged();
	}

	public void onPackageRemoved(String packageName) {
		activity.removeItemsOfPackage(packageName);
	}
}
