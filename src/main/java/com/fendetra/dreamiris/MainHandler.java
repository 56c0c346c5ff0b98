/*
 * Polls until AppConfig's icon size has been set. While either dimension is zero, it redraws the
 * main grid and reposts MainActivity's refresh task after 100 ms, which sends message 0 back here.
 * Once both are nonzero, it asks the activity to lay out the guide views.
 */
package com.fendetra.dreamiris;

import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.fendetra.dreamiris.ui.AppConfig;
import com.fendetra.lansehupan.R;

class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (AppConfig.iconWidth == 0 || AppConfig.iconHeight == 0) {
			// 图标尚未量出：重绘列表，稍后再来
			GridView grid = activity.findViewById(R.id.mainPage);
			((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
			postDelayed(activity.refreshTask, 100);
		} else {
			activity.layoutGuideViews();
		}
	}
}
