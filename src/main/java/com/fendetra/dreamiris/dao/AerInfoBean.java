/*
 * Six-string item whose getters reuse wallpaper-item names: name is the description, image the
 * icon URL, url the download URL, packname the package and type the extra data. No setter changes
 * a field after construction.
 */
package com.fendetra.dreamiris.dao;

/**
 * 画质项目
 */
public class AerInfoBean {
	private String id;
	private String name;
	private String type;
	private String url;
	private String packname;
	private String image;

	public AerInfoBean(String id, String name, String type, String url,
			String packname, String image) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.url = url;
		this.packname = packname;
		this.image = image;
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
		return url;
	}

	public String getPackageName() {
		return packname;
	}

	public String getExtraData() {
		return type;
	}
}
