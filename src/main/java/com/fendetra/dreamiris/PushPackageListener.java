/*
 * Package-change callbacks for PushActivity. An installed package name goes to markStarred, while
 * a removal redraws the grids of all pages still registered with ActivityRegistry.
 */
package com.fendetra.dreamiris;

import com.fendetra.dreamiris.receiver.PackageChangeListener;
import com.fendetra.dreamiris.ui.ActivityRegistry;

class PushPackageListener implements PackageChangeListener {
	final PushActivity activity;

	PushPackageListener(PushActivity activity) {
		this.activity = activity;
	}

	public void onPackageAdded(String packageName) {
		activity.markStarred(packageName);
	}

	public void onPackageRemoved(String packageName) {
		ActivityRegistry.getInstance().notifyChanged();
	}
}
