/*
 * Carries a listing page of detailed records, identified by city, menu and genre ids, along with
 * page index, page number and a page maximum, to and from JSON under lowercase keys. toJson adds
 * the six ints to the base class's object one try block at a time. fromJson reads each back with
 * getInt, and any missing, null or non-numeric value becomes -1, as does every field after
 * initialize.
 */
package cn.com.midelia.dangyuan.protocol.detailed;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailedResultProtocol extends BaseProtocol {

	public DetailedResultProtocol() {
		initialize();
	}
	
	private int cityId;
	
	private int menuId;
	
	private int genreId;
	
	private int pageIndex;
	
	private int pageNumber;
	
	/**
	 * Written and read under the key pagemost; nothing in this class checks it against pageIndex
	 * or pageNumber.
	 */
	private int pageMost;

	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	
	public int getGenreId() {
		return genreId;
	}
	public void setGenreId(int genreId) {
		this.genreId = genreId;
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public int getPageNumber() {
		return pageNumber;
	}
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	
	public int getPageMost() {
		return pageMost;
	}
	public void setPageMost(int pageMost) {
		this.pageMost = pageMost;
	}
	
	@Override
	public void initialize() {
		// -1 marks unset for all six fields, so a value of -1 sent in JSON reads back the same as
		// a missing key.
		this.cityId = -1;
		this.menuId = -1;
		this.genreId = -1;
		this.pageIndex = -1;
		this.pageNumber = -1;
		this.pageMost = -1;
	}
	
	@Override
	public JSONObject toJson() {
		// The order of the puts has no effect on the result, since JSONObject keys are unordered.
		JSONObject jsonObject = super.toJson();
		try {
			jsonObject.put("cityid", cityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("menuid", menuId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("genreid", genreId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("pageindex", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("pagenumber", pageNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("pagemost", pageMost);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject == null){
			initialize();
		} else {
			super.fromJson(jsonObject);
			
			try {
				if (jsonObject.has("cityid")) {
					cityId = jsonObject.getInt("cityid");
				} else {
					cityId = -1;
				}
			} catch (JSONException e) {
				cityId = -1;
				e.printStackTrace();
			}
			try {
				if (jsonObject.has("menuid")) {
					menuId = jsonObject.getInt("menuid");
				} else {
					menuId = -1;
				}
			} catch (JSONException e) {
				menuId = -1;
				e.printStackTrace();
			}
			try {
				if (jsonObject.has("genreid")) {
					genreId = jsonObject.getInt("genreid");
				} else {
					genreId = -1;
				}
			} catch (JSONException e) {
				genreId = -1;
				e.printStackTrace();
			}
			
			try {
				if (jsonObject.has("pageindex")) {
					// getInt accepts a numeric string such as "2" and stores it as 2, and it
					// truncates a fractional number such as 2.7 to 2.
					pageIndex = jsonObject.getInt("pageindex");
				} else {
					pageIndex = -1;
				}
			} catch (JSONException e) {
				pageIndex = -1;
				e.printStackTrace();
			}
			
			try {
				if (jsonObject.has("pagenumber")) {
					pageNumber = jsonObject.getInt("pagenumber");
				} else {
					pageNumber = -1;
				}
			} catch (JSONException e) {
				pageNumber = -1;
				e.printStackTrace();
			}
			
			try {
				if (jsonObject.has("pagemost")) {
					pageMost = jsonObject.getInt("pagemost");
				} else {
					pageMost = -1;
				}
			} catch (JSONException e) {
				pageMost = -1;
				e.printStackTrace();
			}
			
		}
	}
}
