/*
 * Serializable wrapper around a list of PushItemProtocol; setData keeps the caller's list
 * reference, so both sides share one list.
 */
package cn.com.midelia.dangyuan.entity;

import cn.com.midelia.dangyuan.protocol.push.PushItemProtocol;

import java.io.Serializable;
import java.util.List;

public class PushArrayListItem implements Serializable{
	List<PushItemProtocol> data;

	public List<PushItemProtocol> getData() {
		return data;
	}

	public void setData(List<PushItemProtocol> data) {
		this.data = data;
	}
}
