/*
 * Mutable holder of a book type id, image and name with only the implicit constructor, so fields
 * start as 0 and null until setters run; instances can pass through Java serialization.
 */
package cn.com.midelia.dangyuan.entity;

import java.io.Serializable;

public class BookTypeEntity implements Serializable {
	
	private int booktypeId;
	private String booktypeImage;
	private String booktypeName;
	
	public int getBooktypeId() {
		return booktypeId;
	}
	public void setBooktypeId(int booktypeId) {
		this.booktypeId = booktypeId;
	}
	public String getBooktypeImage() {
		return booktypeImage;
	}
	public void setBooktypeImage(String booktypeImage) {
		this.booktypeImage = booktypeImage;
	}
	public String getBooktypeName() {
		return booktypeName;
	}
	public void setBooktypeName(String booktypeName) {
		this.booktypeName = booktypeName;
	}
	
}
