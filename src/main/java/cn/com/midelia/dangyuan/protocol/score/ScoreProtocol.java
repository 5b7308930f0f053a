/*
 * Carries four region ids (province, city, district, town) and begin, end and title strings as
 * JSON, under keys equal to the field names. initialize resets base state, then sets the ids to -1
 * and the strings to "". fromJson applies the same defaults to a null message, a missing key or a
 * value that cannot be read. ScoreResultProtocol extends this class, so its messages carry these
 * fields at the top level next to the item array.
 */
package cn.com.midelia.dangyuan.protocol.score;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreProtocol extends BaseProtocol{
	/**
	 * Each id holds -1 until a setter or fromJson supplies a value.
	 */
	private Long rsCityId;
	private Long rsDistrictId;
	private Long rsTownId;
	private Long rsProvinceId;
	private String begin; //评分开始时间
	private String end; //评分结束时间
	private String title; //排名标题名字
	private static final long serialVersionUID = -3526218580892148645L;
	
	public void initialize() {
		// Base state is reset first, then the ids and strings here get their defaults.
		super.initialize();

		rsCityId = (long) -1;
		rsDistrictId = (long) -1;
		rsTownId = (long) -1;
		rsProvinceId = (long) -1;
		begin = "";
		end = "";
		title = "";
	}

	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();

		try {
			// Each key is written in its own try, so one failed put does not stop the others.
			jsonObject.put("rsProvinceId", rsProvinceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("rsCityId", rsCityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("rsDistrictId", rsDistrictId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("rsTownId", rsTownId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("begin", begin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("end", end);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("title", title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public void fromJson(JSONObject json) {
		if (null == json) {
			// A null message resets everything, including base state, through initialize.
			initialize();
		} else {
			// Base fields are read first. Each field below is then read on its own, so the order
			// of these blocks has no effect on the result.
			super.fromJson(json);
			
			try {
				// An absent key gives "" without printing a stack trace. Only a present but
				// unreadable value reaches the catch.
				if (json.has("title")) {
					title = json.getString("title");
				} else {
					title = "";
				}				
			} catch (JSONException e) {
				title = "";
				e.printStackTrace();
			}
			
			try {
				if (json.has("end")) {
					end = json.getString("end");
				} else {
					end = "";
				}				
			} catch (JSONException e) {
				end = "";
				e.printStackTrace();
			}
			
			try {
				if (json.has("begin")) {
					begin = json.getString("begin");
				} else {
					begin = "";
				}				
			} catch (JSONException e) {
				begin = "";
				e.printStackTrace();
			}

			try {
				if (json.has("rsProvinceId")) {
					// For example, {"rsProvinceId": 11} stores 11 here, while the missing rsCityId
					// below leaves that id at -1.
					rsProvinceId = json.getLong("rsProvinceId");
				} else {
					rsProvinceId = (long) -1;
				}				
			} catch (JSONException e) {
				rsProvinceId = (long) -1;
				e.printStackTrace();
			}

			try {
				if (json.has("rsCityId")) {
					rsCityId = json.getLong("rsCityId");
				} else {
					rsCityId = (long) -1;
				}				
			} catch (JSONException e) {
				rsCityId = (long) -1;
				e.printStackTrace();
			}

			try {
				if (json.has("rsDistrictId")) {
					rsDistrictId = json.getLong("rsDistrictId");
				} else {
					rsDistrictId = (long) -1;
				}				
			} catch (JSONException e) {
				rsDistrictId = (long) -1;
				e.printStackTrace();
			}

			try {
				if (json.has("rsTownId")) {
					rsTownId = json.getLong("rsTownId");
				} else {
					rsTownId = (long) -1;
				}				
			} catch (JSONException e) {
				rsTownId = (long) -1;
				e.printStackTrace();
			}
		}
	}

	public Long getRsCityId() {
		return rsCityId;
	}

	public void setRsCityId(Long rsCityId) {
		this.rsCityId = rsCityId;
	}

	public Long getRsDistrictId() {
		return rsDistrictId;
	}

	public void setRsDistrictId(Long rsDistrictId) {
		this.rsDistrictId = rsDistrictId;
	}

	public Long getRsTownId() {
		return rsTownId;
	}

	public void setRsTownId(Long rsTownId) {
		this.rsTownId = rsTownId;
	}

	public Long getRsProvinceId() {
		return rsProvinceId;
	}

	public void setRsProvinceId(Long rsProvinceId) {
		this.rsProvinceId = rsProvinceId;
	}

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
