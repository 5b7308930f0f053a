/*
 * Serializable feedback entry with public fields, all set by the seven-argument constructor;
 * createDate is kept as text and never parsed.
 */
package cn.com.midelia.dangyuan.entity;

import java.io.Serializable;

public class FeedBackItem implements Serializable{

	public int id;
	public String content;
	public String name;
	public String city;
	public String replyContent;
	public String replyUserName;
	public String createDate;
	
	public FeedBackItem(int id, String content, String name, String city,
			String replyContent ,String replyUserName, String createDate) {
		super();
		this.id = id;
		this.content = content;
		this.name = name;
		this.city = city;
		this.replyContent = replyContent;
		this.replyUserName = replyUserName;
		this.createDate = createDate;
	}

	/**
	 * Labels replyContent as reply, so the printed text does not match the field name exactly.
	 */
	@Override
	public String toString() {
		return "FeedBackItem [id=" + id + ", content=" + content + ", name="
				+ name + ", city=" + city + ", reply=" + replyContent
				+ ", replyUserName=" + replyUserName + ", createDate="
				+ createDate + "]";
	}
	
	
	
}
