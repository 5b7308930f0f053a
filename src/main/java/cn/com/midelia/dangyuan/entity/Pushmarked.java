/*
 * Mutable pair of int values, _id and pushmarked, both 0 until set.
 */
package cn.com.midelia.dangyuan.entity;

public class Pushmarked {
	private int _id;
	private int pushmarked;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getPushmarked() {
		return pushmarked;
	}

	public void setPushmarked(int pushmarked) {
		this.pushmarked = pushmarked;
	}

}
