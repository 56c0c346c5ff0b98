/*
 * Identical to MainGuideClickListener: any click on its view sets the shared guideLayout to GONE.
 */
package com.fendetra.dreamiris;

import android.view.View;

/**
 * 点击引导层后隐藏
 */
class MainGuideClickListener2 implements View.OnClickListener {
	final MainActivity activity;

	MainGuideClickListener2(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.guideLayout.setVisibility(View.GONE);
	}
}
