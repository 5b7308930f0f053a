/*
 * Holds a picture id, type, Bitmap and URL in public fields.
 */
package cn.com.midelia.dangyuan.entity;

import android.graphics.Bitmap;

public class PictureItem {
	
	public int pictureId;
	public Bitmap picture;
	public String pictureUrl;
	public int pictureType;
	
	
	/**
	 * Parameter order is id, type, Bitmap, URL, which differs from the field order; the
	 * no-argument constructor leaves everything 0 or null.
	 */
	public PictureItem(int pictureId, int pictureType, Bitmap picture,
			String pictureUrl) {
		super();
		this.pictureId = pictureId;
		this.picture = picture;
		this.pictureUrl = pictureUrl;
		this.pictureType = pictureType;
	}
	
	
	public PictureItem() {
	}


	@Override
	public String toString() {
		return "PictureItem [pictureId=" + pictureId + ", pictureType="
				+ pictureType + ", picture=" + picture + ", pictureUrl="
				+ pictureUrl + "]";
	}
	
	
	
}
