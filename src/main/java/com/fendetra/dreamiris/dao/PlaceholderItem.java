/*
 * Pairs an image resource id with a title for the placeholder entry; getImageResource returns the
 * id.
 */
package com.fendetra.dreamiris.dao;

/**
 * 列表末尾的占位项目（推荐入口）
 */
public class PlaceholderItem {
	private int imageResource;
	private String title;

	public PlaceholderItem(int imageResource, String title) {
		this.imageResource = imageResource;
		this.title = title;
	}

	public int getImageResource() {
		return imageResource;
	}
}
