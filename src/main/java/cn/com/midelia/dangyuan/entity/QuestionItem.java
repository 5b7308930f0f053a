/*
 * Serializable question with text, picture strings and replies; both arrays stay null until
 * assigned.
 */
package cn.com.midelia.dangyuan.entity;

import cn.com.midelia.dangyuan.protocol.expert.ReplyItemProtocol;

import java.io.Serializable;

public class QuestionItem implements Serializable {
	
	public String content;
	public String [] pictures;
	public ReplyItemProtocol [] replyItemProtocols;
}
