/*
 * Wallpaper item whose getters map server fields to generic names: name as description, image as
 * icon URL, apk as download URL, packname as package, version as summary and versioncode as
 * detail.
 */
package com.fendetra.dreamiris.dao;

/**
 * 壁纸项目：服务器上的壁纸，或本程序自己的壁纸（id 为空）
 */
public class WallpaperInfoBean {
	private String id;
	private String name;
	private String image;
	private String apk;
	private String packname;
	private String version;
	private String versioncode;

	public WallpaperInfoBean(String id, String name, String image, String apk,
			String packname, String version, String versioncode) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.apk = apk;
		this.packname = packname;
		this.version = version;
		this.versioncode = versioncode;
	}

	/**
	 * Used for this app's own entry: only description and package are set, so getId, getIconUrl,
	 * getDownloadUrl, getSummary and getDetail all return null.
	 */
	public WallpaperInfoBean(String description, String packageName) {
		this.name = description;
		this.packname = packageName;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return name;
	}

	public String getIconUrl() {
		return image;
	}

	public String getDownloadUrl() {
		return apk;
	}

	public String getPackageName() {
		return packname;
	}

	public String getSummary() {
		return version;
	}

	public String getDetail() {
		return versioncode;
	}
}
