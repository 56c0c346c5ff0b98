/*
 * Hides MainActivity's guide layout on click with GONE, so it also stops taking layout space.
 */
package com.fendetra.dreamiris;

import android.view.View;

/**
 * 点击引导层后隐藏
 */
class MainGuideClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainGuideClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.guideLayout.setVisibility(View.GONE);
	}
}
