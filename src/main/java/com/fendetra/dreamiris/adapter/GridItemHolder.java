/*
 * Holds one grid item's views. ImageLoader compares position with the requested one to skip icons
 * whose holder now shows another row.
 */
package com.fendetra.dreamiris.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 列表项目的控件缓存
 */
public class GridItemHolder {
	public ImageView iconView;
	public RelativeLayout infoLayout;
	public TextView describeView;
	public TextView settingView;
	public String key;
	public int position;
}
