/*
 * Keeps the texts, a list of picture strings, publisher contact fields, three location ids and a
 * category id of one release on top of BaseProtocol, and converts them to and from JSON. The
 * constructor calls initialize, which sets empty strings, an empty picture array and -1 for every
 * int field. toJson extends the base object with one key per field. fromJson reads the base first,
 * then looks up each key by name in its own try, so an unreadable value resets only that field to
 * its default. Key strings are shared between toJson and fromJson and must stay identical in both.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessReleaseProtocol extends BaseProtocol {

	/**
	 * -1 is what initialize sets and what fromJson uses when the key is missing or unreadable. A
	 * JSON -1 and an absent key are therefore indistinguishable.
	 */
	private int releaseType;
	private String releaseTitle;
	private String releaseHead;			// 头信息，简介
	private String releaseContent;
	/**
	 * Non-null after initialize or fromJson. toJson reads its length and copies each element into
	 * a JSON array of strings.
	 */
	private String[] releasePictures;	// 图片数组
	private String releaseDate;
	private String releaseName;
	private String releaseMobile;
	private int countrySeatId;	// 乡村坐席id
	private int countrysideId;
	private int countryCityId;
	private String releaseOrganize;		// 发布单位
	private String address;
	private int categoryId;
	
	public BusinessReleaseProtocol() {
		this.initialize();
	}
	
	@Override
	public void initialize() {
		// Resets only the fields declared in this class; super.initialize is not called, so any
		// base state set earlier stays as it was.
		this.releaseType = -1;
		this.releaseTitle = "";
		this.releaseContent = "";
		this.releaseHead = "";
		this.releaseDate = "";
		this.releaseMobile = "";
		this.releaseName = "";
		this.releaseOrganize = "";
		this.releasePictures = new String[0];
		this.countrySeatId = -1;
		this.countrysideId = -1;
		this.countryCityId = -1;
		this.address = "";
		this.categoryId = -1;
	}

	@Override
	public JSONObject toJson() {
		// Starts from the BaseProtocol JSON and adds this class's keys to the same object.
		JSONObject jsonObject = super.toJson();
		
		try {
			// Each put has its own try, so one failing key is skipped and every later key is still
			// written.
			jsonObject.put("releasetype", this.releaseType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("releasetitle", this.releaseTitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("releasecontent", this.releaseContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("releasehead", this.releaseHead);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("releasedate", this.releaseDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("releasemobile", this.releaseMobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("releasename", this.releaseName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("releaseorganize", this.releaseOrganize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			// Builds a new JSONArray in element order. A two-element picture array yields a
			// two-element JSON array at "releasepictures".
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < this.releasePictures.length; i++) {
				jsonArray.put(this.releasePictures[i]);
			}
			jsonObject.put("releasepictures", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("countryseatid", this.countrySeatId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("countrysideid", this.countrysideId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The city id is written alongside the seat and countryside ids; fromJson defaults all
			// three to -1 independently.
			jsonObject.put("countrycityid", this.countryCityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("address", this.address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("categoryid", this.categoryId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		// With null, initialize runs and the method returns before super.fromJson. Because
		// initialize here touches only this class's fields, the base fields keep their previous
		// values.
		if (jsonObject == null) {
			this.initialize();
			
			return;
		}
		
		super.fromJson(jsonObject);
		
		try {
			if (jsonObject.has("releasetype")) {
				this.releaseType = jsonObject.getInt("releasetype");
			} else {
				this.releaseType = -1;
			}
		} catch (JSONException e) {
			this.releaseType = -1;
			e.printStackTrace();
		}
		
		try {
			// Keys are read in a different order than toJson writes them. This is harmless because
			// each key is looked up by name and handled in its own try.
			if (jsonObject.has("releasehead")) {
				this.releaseHead = jsonObject.getString("releasehead");
			} else {
				this.releaseHead = "";
			}
		} catch (JSONException e) {
			this.releaseHead = "";
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("releasetitle")) {
				this.releaseTitle = jsonObject.getString("releasetitle");
			} else {
				this.releaseTitle = "";
			}
		} catch (JSONException e) {
			this.releaseTitle = "";
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("releasecontent")) {
				this.releaseContent = jsonObject.getString("releasecontent");
			} else {
				this.releaseContent = "";
			}
		} catch (JSONException e) {
			this.releaseContent = "";
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("releasename")) {
				this.releaseName = jsonObject.getString("releasename");
			} else {
				this.releaseName = "";
			}
		} catch (JSONException e) {
			this.releaseName = "";
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("releasedate")) {
				this.releaseDate = jsonObject.getString("releasedate");
			} else {
				this.releaseDate = "";
			}
		} catch (JSONException e) {
			this.releaseDate = "";
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("releasemobile")) {
				this.releaseMobile = jsonObject.getString("releasemobile");
			} else {
				this.releaseMobile = "";
			}
		} catch (JSONException e) {
			this.releaseMobile = "";
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("releaseorganize")) {
				this.releaseOrganize = jsonObject.getString("releaseorganize");
			} else {
				this.releaseOrganize = "";
			}
		} catch (JSONException e) {
			this.releaseOrganize = "";
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("releasepictures")) {
				// getJSONArray throws if the value is not an array, which lands in the catch and
				// leaves an empty picture array.
				JSONArray jsonArray = jsonObject.getJSONArray("releasepictures");
				if (jsonArray != null) {
					// Sized from the JSON array and filled by index. If getString cannot return an
					// element as a string, the catch replaces the whole array with an empty one
					// instead of keeping the entries read so far.
					this.releasePictures = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						this.releasePictures[i] = new String();
						this.releasePictures[i] = jsonArray.getString(i);
					}
				}
			} else {
				this.releasePictures = new String[0];
			}
		} catch (JSONException e) {
			this.releasePictures = new String[0];
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("countryseatid")) {
				this.countrySeatId = jsonObject.getInt("countryseatid");
			} else {
				this.countrySeatId = -1;
			}
		} catch (JSONException e) {
			this.countrySeatId = -1;
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("countrysideid")) {
				this.countrysideId = jsonObject.getInt("countrysideid");
			} else {
				this.countrysideId = -1;
			}
		} catch (JSONException e) {
			this.countrysideId = -1;
			e.printStackTrace();
		}
		
		try {
			// For example, "countrycityid": 15 stores 15, a missing key stores -1, and a value
			// getInt cannot convert stores -1 and prints the trace.
			if (jsonObject.has("countrycityid")) {
				this.countryCityId = jsonObject.getInt("countrycityid");
			} else {
				this.countryCityId = -1;
			}
		} catch (JSONException e) {
			this.countryCityId = -1;
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("address")) {
				this.address = jsonObject.getString("address");
			} else {
				this.address = "";
			}
		} catch (JSONException e) {
			this.address = "";
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("categoryid")) {
				// getInt truncates a fractional number, so 4.9 is stored as 4.
				this.categoryId = jsonObject.getInt("categoryid");
			} else {
				this.categoryId = -1;
			}
		} catch (JSONException e) {
			this.categoryId = -1;
			e.printStackTrace();
		}
	}
	
	public int getReleaseType() {
		return releaseType;
	}

	public void setReleaseType(int releaseType) {
		this.releaseType = releaseType;
	}

	public String getReleaseTitle() {
		return releaseTitle;
	}

	public void setReleaseTitle(String releaseTitle) {
		this.releaseTitle = releaseTitle;
	}

	public String getReleaseHead() {
		return releaseHead;
	}

	public void setReleaseHead(String releaseHead) {
		this.releaseHead = releaseHead;
	}

	public String getReleaseContent() {
		return releaseContent;
	}

	public void setReleaseContent(String releaseContent) {
		this.releaseContent = releaseContent;
	}

	/**
	 * Returns the internal array itself, so edits made through it appear in the next toJson.
	 */
	public String[] getReleasePictures() {
		return releasePictures;
	}

	/**
	 * Stored as given, without a copy. It must be non-null because toJson reads its length.
	 */
	public void setReleasePictures(String[] releasePictures) {
		this.releasePictures = releasePictures;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getReleaseName() {
		return releaseName;
	}

	public void setReleaseName(String releaseName) {
		this.releaseName = releaseName;
	}

	public String getReleaseMobile() {
		return releaseMobile;
	}

	public void setReleaseMobile(String releaseMobile) {
		this.releaseMobile = releaseMobile;
	}

	public String getReleaseOrganize() {
		return releaseOrganize;
	}

	public void setReleaseOrganize(String releaseOrganize) {
		this.releaseOrganize = releaseOrganize;
	}

	public int getCountrySeatId() {
		return countrySeatId;
	}

	public void setCountrySeatId(int countrySeatId) {
		this.countrySeatId = countrySeatId;
	}

	public int getCountrysideId() {
		return countrysideId;
	}

	public void setCountrysideId(int countrysideId) {
		this.countrysideId = countrysideId;
	}

	public int getCountryCityId() {
		return countryCityId;
	}

	public void setCountryCityId(int countryCityId) {
		this.countryCityId = countryCityId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	
}
