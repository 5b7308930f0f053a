/*
 * Serializable directory entry with public fields, filled at once by the eleven-argument
 * constructor.
 */
package cn.com.midelia.dangyuan.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class DirectoryItem implements Serializable{
	
	public int id;
	public String name;
	/**
	 * Transient, so Java serialization skips the Bitmap: a deserialized item has icon null while
	 * icon_url and the other fields survive.
	 */
	public transient Bitmap icon;
	public String icon_url;
	public int type;
	public String remarks;
	public String requestUrl;
	public boolean children;
	public String bgUrl;
	public int parentId;
	public String extraprop;

	/**
	 * Arguments follow field order, so the Bitmap goes third, between name and icon_url; there is
	 * no no-argument constructor.
	 */
	public DirectoryItem(int id, String name, Bitmap icon, String icon_url,
			int type, String remarks, String requestUrl,boolean children,
			String bgUrl, int parentId, String extraprop) {
		super();
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.icon_url = icon_url;
		this.type = type;
		this.remarks = remarks;
		this.requestUrl = requestUrl;
		this.children = children;
		this.bgUrl = bgUrl;
		this.parentId = parentId;
		this.extraprop = extraprop;
	}

	@Override
	public String toString() {
		return "DirectoryItem [id=" + id + ", name=" + name + ", icon=" + icon
				+ ", icon_url=" + icon_url + ", type=" + type + ", remarks="
				+ remarks + ", requestUrl=" + requestUrl + ", children="
				+ children + ", bgUrl=" + bgUrl + ", parentId=" + parentId
				+ ", extraprop=" + extraprop + "]";
	}

	
	
	
	
}
