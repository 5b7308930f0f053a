/*
 * Describes a request for detailed records under a menu: city, menu and genre ids, page index and
 * page number, a specific detailed id and type, a date string and an ask flag. toJson writes all
 * nine fields onto the base class's JSON under lowercase keys, and fromJson reads them back. Each
 * field is read in its own try block, so one unreadable value resets only that field. Ints default
 * to -1, the date to an empty string and the flag to false, both after initialize and whenever a
 * key is missing.
 */
package cn.com.midelia.dangyuan.protocol.detailed;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuDetailedProtocol extends BaseProtocol {

	public MenuDetailedProtocol() {
		initialize();
	}
	
	private int cityId;
	
	private int menuId;
	
	private int genreId;
	
	private int pageIndex;
	
	private int pageNumber;
	
	private int detailedId;
	
	private int detailedType;
	
	/**
	 * Kept as a plain string: nothing here parses or checks its format, so whatever text arrives
	 * under detaileddate is stored as it is.
	 */
	private String detailedDate;
	
	/**
	 * Serialized as a JSON boolean under the key ask.
	 */
	private boolean ask;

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

	public int getGenreId() {
		return genreId;
	}
	public void setGenreId(int genreId) {
		this.genreId = genreId;
	}
	
	public int getDetailedId() {
		return detailedId;
	}
	public void setDetailedId(int detailedId) {
		this.detailedId = detailedId;
	}
	
	public int getDetailedType() {
		return detailedType;
	}
	public void setDetailedType(int detailedType) {
		this.detailedType = detailedType;
	}
	
	public String getDetailedDate() {
		return detailedDate;
	}
	public void setDetailedDate(String detailedDate) {
		this.detailedDate = detailedDate;
	}
	
	public boolean isAsk() {
		return ask;
	}
	public void setAsk(boolean ask) {
		this.ask = ask;
	}
	
	@Override
	public void initialize() {
		// These defaults mirror the fallbacks in fromJson, so a fresh instance and one read from a
		// JSON object with none of these keys hold the same values.
		this.cityId = -1;
		this.menuId = -1;
		this.genreId = -1;
		this.pageIndex = -1;
		this.pageNumber = -1;
		this.detailedId = -1;
		this.detailedType = -1;
		this.detailedDate = "";
		this.ask = false;
	}
	
	@Override
	public JSONObject toJson() {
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
			jsonObject.put("detailedid", detailedId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("detailedtype", detailedType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			jsonObject.put("detaileddate", detailedDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// The flag goes out as a JSON boolean, the form that getBoolean in fromJson reads
			// back.
			jsonObject.put("ask", ask);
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
			// The base class is given the whole object first; the fields specific to this request
			// are read after it.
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
				if (jsonObject.has("detailedid")) {
					detailedId = jsonObject.getInt("detailedid");
				} else {
					detailedId = -1;
				}
			} catch (JSONException e) {
				detailedId = -1;
				e.printStackTrace();
			}
			
			try {
				if (jsonObject.has("detailedtype")) {
					detailedType = jsonObject.getInt("detailedtype");
				} else {
					detailedType = -1;
				}
			} catch (JSONException e) {
				detailedType = -1;
				e.printStackTrace();
			}

			try {
				// The date text is copied unchanged; an empty string stands for no date.
				if (jsonObject.has("detaileddate")) {
					detailedDate = jsonObject.getString("detaileddate");
				} else {
					detailedDate = "";
				}
			} catch (JSONException e) {
				detailedDate = "";
				e.printStackTrace();
			}

			try {
				// getBoolean accepts a JSON true or false, or the strings "true" and "false" in
				// any letter case. So {"ask":"TRUE"} sets ask to true, while {"ask":1} throws and
				// leaves it false.
				if (jsonObject.has("ask")) {
					ask = jsonObject.getBoolean("ask");
				} else {
					ask = false;
				}
			} catch (JSONException e) {
				// Unlike the other fields, a failure here resets the flag without printing a stack
				// trace.
				ask = false;
			}

		}
	}
}
