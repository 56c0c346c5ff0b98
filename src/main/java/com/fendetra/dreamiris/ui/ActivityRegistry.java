/*
 * Process-wide list of activities whose grids can be told to redraw. notifyChanged walks the list,
 * drops destroyed activities, and calls notifyDataSetChanged on whichever of the mainPage,
 * pushPage or homePage grids each page contains.
 */
package com.fendetra.dreamiris.ui;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.fendetra.lansehupan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面；安装状态变化时刷新它们的列表
 */
public class ActivityRegistry {
	private static final ActivityRegistry instance = new ActivityRegistry();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityRegistry getInstance() {
		return instance;
	}

	public void add(Activity activity) {
		activities.add(activity);
	}

	public void notifyChanged() {
		for (int i = 0; i < activities.size(); i++) {
			Activity activity = activities.get(i);
			if (activity.isDestroyed()) {
				activities.remove(i);
				// Stepping i back after a removal keeps the index on the element that shifted into
				// slot i, so no activity is skipped.
				i--;
				continue;
			}
			for (int id : new int[] { R.id.mainPage, R.id.pushPage, R.id.homePage }) {
				View view = activity.findViewById(id);
				// findViewById returns null for ids a page lacks, and instanceof is false for
				// null, so each activity redraws only the grids it has.
				if (view instanceof GridView) {
					((BaseAdapter) ((GridView) view).getAdapter()).notifyDataSetChanged();
				}
			}
		}
	}
}
