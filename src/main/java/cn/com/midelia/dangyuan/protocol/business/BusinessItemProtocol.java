/*
 * Holds one list entry as plain fields and converts it to and from an org.json JSONObject, adding
 * its own keys to whatever the DetailedItemProtocol base writes and reads. The constructor calls
 * initialize, so a new object starts with empty strings, a zero count and an empty enterprise
 * array rather than nulls. toJson starts from the superclass object and adds one key per field.
 * fromJson lets the superclass read first, then fills each field, falling back to the same
 * defaults initialize uses. Each nested enterprise entry is converted through its own toJson and
 * fromJson, one per array element.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedItemProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创业/就业列表项的协议
 */
public class BusinessItemProtocol extends DetailedItemProtocol {

	private String businessReleaseName;		// 发布人姓名
	private String businessDate;			// 发布时间
	private String businessReleaseMobile;	// 发布人电话
	/**
	 * Empty but non-null after initialize or fromJson; toJson reads its length and calls toJson on
	 * each element, so the setter needs a non-null array with non-null elements.
	 */
	private BusinessEnterpriseItemProtocol[] businessEnterpriseItemProtocols;	// 企事业列表项数组
	private String businessCategroyName;	// 分类名称
	/**
	 * Read with getInt, so a JSON value of 12.9 is stored as 12, and a value that cannot be
	 * converted leaves 0.
	 */
	private int businessPlayNumber;			// 浏览量
	private String businessAddress;			// 地址
	
	public BusinessItemProtocol() {
		this.initialize();
	}
	
	@Override
	public void initialize() {
		// Runs first so the base fields are reset as well; fromJson relies on this when it is
		// handed null.
		super.initialize();
		
		this.businessReleaseName = "";
		this.businessDate = "";
		this.businessReleaseMobile = "";
		this.businessEnterpriseItemProtocols = new BusinessEnterpriseItemProtocol[0];
		this.businessCategroyName = "";
		this.businessPlayNumber = 0;
		this.businessAddress = "";
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		
		// Each key has its own try, so a put that throws skips only that key and the remaining
		// keys are still written.
		try {
			jsonObject.put("businessreleasename", this.businessReleaseName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("businessdate", this.businessDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("businessreleasemobile", this.businessReleaseMobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			// Builds a new array on every call by asking each enterprise entry for its own JSON,
			// keeping the element order.
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < this.businessEnterpriseItemProtocols.length; i++) {
				jsonArray.put(this.businessEnterpriseItemProtocols[i].toJson());
			}
			jsonObject.put("businessenterpriseitemprotocols", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			// The key string is used exactly as written; fromJson reads the same string, so the
			// two must be changed together.
			jsonObject.put("businesscategroyname", this.businessCategroyName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("businessplaynumber", this.businessPlayNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("businessaddress", this.businessAddress);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	@Override
	public void fromJson(JSONObject jsonObject) {
		// A null input resets every field, including the base ones, through initialize, and
		// returns before super.fromJson runs.
		if (jsonObject == null) {
			this.initialize();
			return;
		}
		
		// Base fields are read from the same object before this class's own keys.
		super.fromJson(jsonObject);
		
		try {
			// A missing key gives the empty default. A value getString cannot read throws, and the
			// catch sets the same default and prints the trace, so the field never keeps an
			// earlier value.
			if (jsonObject.has("businessreleasename")) {
				this.businessReleaseName = jsonObject.getString("businessreleasename");
			} else {
				this.businessReleaseName = "";
			}
		} catch (JSONException e) {
			this.businessReleaseName = "";
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("businessdate")) {
				this.businessDate = jsonObject.getString("businessdate");
			} else {
				this.businessDate = "";
			}
		} catch (JSONException e) {
			this.businessDate = "";
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("businessreleasemobile")) {
				this.businessReleaseMobile = jsonObject.getString("businessreleasemobile");
			} else {
				this.businessReleaseMobile = "";
			}
		} catch (JSONException e) {
			this.businessReleaseMobile = "";
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("businessenterpriseitemprotocols")) {
				JSONArray jsonArray = jsonObject.getJSONArray("businessenterpriseitemprotocols");
				if (jsonArray != null) {
					// The array is sized from the JSON and then filled in place. If any element is
					// not a JSON object, getJSONObject throws and the catch replaces the whole
					// array with an empty one, dropping entries already parsed. For example, an
					// array holding one object followed by the number 5 gives length 0, not 1.
					this.businessEnterpriseItemProtocols = new BusinessEnterpriseItemProtocol[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each entry starts with its own defaults, so keys missing from the nested
						// object keep those defaults.
						this.businessEnterpriseItemProtocols[i] = new BusinessEnterpriseItemProtocol();
						this.businessEnterpriseItemProtocols[i].fromJson(jsonArray.getJSONObject(i));
					}
				}
			} else {
				this.businessEnterpriseItemProtocols = new BusinessEnterpriseItemProtocol[0];
			}
		} catch (JSONException e) {
			this.businessEnterpriseItemProtocols = new BusinessEnterpriseItemProtocol[0];
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("businesscategroyname")) {
				this.businessCategroyName = jsonObject.getString("businesscategroyname");
			} else {
				this.businessCategroyName = "";
			}
		} catch (JSONException e) {
			this.businessCategroyName = "";
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("businessplaynumber")) {
				this.businessPlayNumber = jsonObject.getInt("businessplaynumber");
			} else {
				this.businessPlayNumber = 0;
			}
		} catch (JSONException e) {
			this.businessPlayNumber = 0;
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("businessaddress")) {
				this.businessAddress = jsonObject.getString("businessaddress");
			} else {
				this.businessAddress = "";
			}
		} catch (JSONException e) {
			this.businessAddress = "";
			e.printStackTrace();
		}
	}
	
	public String getBusinessDate() {
		return businessDate;
	}

	public void setBusinessDate(String businessDate) {
		this.businessDate = businessDate;
	}

	public String getBusinessReleaseName() {
		return businessReleaseName;
	}

	public void setBusinessReleaseName(String businessReleaseName) {
		this.businessReleaseName = businessReleaseName;
	}

	public String getBusinessReleaseMobile() {
		return businessReleaseMobile;
	}

	public void setBusinessReleaseMobile(String businessReleaseMobile) {
		this.businessReleaseMobile = businessReleaseMobile;
	}

	/**
	 * Returns the internal array itself, so changes made through it appear in the next toJson.
	 */
	public BusinessEnterpriseItemProtocol[] getBusinessEnterpriseItemProtocols() {
		return businessEnterpriseItemProtocols;
	}

	public void setBusinessEnterpriseItemProtocols(
			BusinessEnterpriseItemProtocol[] businessEnterpriseItemProtocols) {
		this.businessEnterpriseItemProtocols = businessEnterpriseItemProtocols;
	}

	public String getBusinessCategroyName() {
		return businessCategroyName;
	}

	public void setBusinessCategroyName(String businessCategroyName) {
		this.businessCategroyName = businessCategroyName;
	}

	public int getBusinessPlayNumber() {
		return businessPlayNumber;
	}

	public void setBusinessPlayNumber(int businessPlayNumber) {
		this.businessPlayNumber = businessPlayNumber;
	}

	public String getBusinessAddress() {
		return businessAddress;
	}

	public void setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress;
	}

}
