/*
 * Serializable record of a picture id, type and URL, with only the default constructor.
 */
package cn.com.midelia.dangyuan.entity;

import java.io.Serializable;

public class PictureCacheData implements Serializable {
	
	public int id;
	public int type;
	public String url;

	@Override
	public String toString() {
		return "PictureCacheData [id=" + id + ", type=" + type + ", url="
				+ url + "]";
	}
	
	
}
