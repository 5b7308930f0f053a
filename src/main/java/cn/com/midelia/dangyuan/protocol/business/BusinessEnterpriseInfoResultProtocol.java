/*
 * Carries an enterprise profile to and from a JSONObject on top of BaseProtocol's fields. The
 * profile holds an id, name, address, contact and contact phone, email, QQ string, website,
 * introduction and a list of picture strings. initialize resets the base and then gives every
 * field a non-null default: -1 for the id, "" for text and an empty array for pictures. fromJson
 * reads the base first, then each key in its own try block, so one bad value resets only its own
 * field. toJson writes the same lowercase keys, so its output parses back to the same field
 * values.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessEnterpriseInfoResultProtocol extends BaseProtocol {
	/**
	 * Only matters if instances go through Java serialization; changing it stops earlier
	 * serialized instances from being read back.
	 */
	private static final long serialVersionUID = 4505398578904314933L;
	/**
	 * -1 marks an id that was not supplied or could not be read as an int.
	 */
	private int enterpriseId;
	private String enterpriseName;
	private String enterpriseAddress;
	private String enterpriseContact;
	private String enterpriseContactPhone;
	private String enterpriseEmail;
	private String enterpriseQQ;
	private String enterpriseWebsite;
	private String enterpriseIntroduction;
	/**
	 * Each entry is whatever string the JSON array held; this class does not interpret them.
	 */
	private String[] enterprisePictures;

	public BusinessEnterpriseInfoResultProtocol() {
		super();
		initialize();
	}

	/**
	 * Resets the base fields first, then sets every field here to a non-null default, so getters
	 * return null only if a setter stored one.
	 */
	@Override
	public void initialize() {
		super.initialize();
		this.enterpriseAddress = "";
		this.enterpriseContact = "";
		this.enterpriseContactPhone = "";
		this.enterpriseEmail = "";
		this.enterpriseId = -1;
		this.enterpriseIntroduction = "";
		this.enterpriseName = "";
		this.enterpriseQQ = "";
		this.enterpriseWebsite = "";
		this.enterprisePictures = new String[0];
	}

	/**
	 * Each key is put in its own try block, so a failed put skips only that key. Pictures are
	 * copied one by one into a new JSONArray, for example {"a","b"} becomes ["a","b"] and an empty
	 * array becomes [].
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("enterpriseid", enterpriseId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("enterpriseaddress", enterpriseAddress);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("enterprisecontact", enterpriseContact);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("enterprisecontactphone", enterpriseContactPhone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("enterpriseemail", enterpriseEmail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("enterpriseintroduction", enterpriseIntroduction);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("enterprisename", enterpriseName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("enterpriseqq", enterpriseQQ);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("enterprisewebsite", enterpriseWebsite);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < enterprisePictures.length; i++) {
				jsonArray.put(enterprisePictures[i]);
			}
			json.put("enterprisepictures", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * A null argument resets everything through initialize, base fields included; otherwise the
	 * base reads its keys before the fields here.
	 */
	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
		} else {
			super.fromJson(json);
			try {
				if (json.has("enterpriseaddress")) {
					this.enterpriseAddress = json.getString("enterpriseaddress");
				} else {
					this.enterpriseAddress = "";
				}
			} catch (JSONException e) {
				this.enterpriseAddress = "";
				e.printStackTrace();
			}
			try {
				if (json.has("enterprisecontact")) {
					this.enterpriseContact = json.getString("enterprisecontact");
				} else {
					this.enterpriseContact = "";
				}
			} catch (JSONException e) {
				this.enterpriseContact = "";
				e.printStackTrace();
			}
			try {
				if (json.has("enterprisecontactphone")) {
					this.enterpriseContactPhone = json.getString("enterprisecontactphone");
				} else {
					this.enterpriseContactPhone = "";
				}
			} catch (JSONException e) {
				this.enterpriseContactPhone = "";
				e.printStackTrace();
			}
			try {
				if (json.has("enterpriseemail")) {
					this.enterpriseEmail = json.getString("enterpriseemail");
				} else {
					this.enterpriseEmail = "";
				}
			} catch (JSONException e) {
				this.enterpriseEmail = "";
				e.printStackTrace();
			}
			try {
				// A non-numeric value such as "abc" makes getInt throw, leaving the id at -1.
				if (json.has("enterpriseid")) {
					this.enterpriseId = json.getInt("enterpriseid");
				} else {
					this.enterpriseId = -1;
				}
			} catch (JSONException e) {
				this.enterpriseId = -1;
				e.printStackTrace();
			}
			try {
				if (json.has("enterpriseintroduction")) {
					this.enterpriseIntroduction = json.getString("enterpriseintroduction");
				} else {
					this.enterpriseIntroduction = "";
				}
			} catch (JSONException e) {
				this.enterpriseIntroduction = "";
				e.printStackTrace();
			}
			try {
				if (json.has("enterprisename")) {
					this.enterpriseName = json.getString("enterprisename");
				} else {
					this.enterpriseName = "";
				}
			} catch (JSONException e) {
				this.enterpriseName = "";
				e.printStackTrace();
			}
			try {
				if (json.has("enterpriseqq")) {
					this.enterpriseQQ = json.getString("enterpriseqq");
				} else {
					this.enterpriseQQ = "";
				}
			} catch (JSONException e) {
				this.enterpriseQQ = "";
				e.printStackTrace();
			}
			try {
				if (json.has("enterprisewebsite")) {
					this.enterpriseWebsite = json.getString("enterprisewebsite");
				} else {
					this.enterpriseWebsite = "";
				}
			} catch (JSONException e) {
				this.enterpriseWebsite = "";
				e.printStackTrace();
			}
			try {
				if (json.has("enterprisepictures")) {
					// The array is rebuilt at the JSON array's length, so two entries give a
					// length-2 array in the same order; if any read throws, the catch replaces the
					// partly filled array with an empty one.
					JSONArray jsonArray = json.getJSONArray("enterprisepictures");
					if (jsonArray != null) {
						enterprisePictures = new String[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							enterprisePictures[i] = new String();
							enterprisePictures[i] = jsonArray.getString(i);
						}
					}
				} else {
					enterprisePictures = new String[0];
				}
			} catch (JSONException e) {
				this.enterprisePictures = new String[0];
				e.printStackTrace();
			}
		}
	}

	public int getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(int enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getEnterpriseAddress() {
		return enterpriseAddress;
	}

	public void setEnterpriseAddress(String enterpriseAddress) {
		this.enterpriseAddress = enterpriseAddress;
	}

	public String getEnterpriseContact() {
		return enterpriseContact;
	}

	public void setEnterpriseContact(String enterpriseContact) {
		this.enterpriseContact = enterpriseContact;
	}

	public String getEnterpriseContactPhone() {
		return enterpriseContactPhone;
	}

	public void setEnterpriseContactPhone(String enterpriseContactPhone) {
		this.enterpriseContactPhone = enterpriseContactPhone;
	}

	public String getEnterpriseEmail() {
		return enterpriseEmail;
	}

	public void setEnterpriseEmail(String enterpriseEmail) {
		this.enterpriseEmail = enterpriseEmail;
	}

	public String getEnterpriseQQ() {
		return enterpriseQQ;
	}

	public void setEnterpriseQQ(String enterpriseQQ) {
		this.enterpriseQQ = enterpriseQQ;
	}

	public String getEnterpriseWebsite() {
		return enterpriseWebsite;
	}

	public void setEnterpriseWebsite(String enterpriseWebsite) {
		this.enterpriseWebsite = enterpriseWebsite;
	}

	public String getEnterpriseIntroduction() {
		return enterpriseIntroduction;
	}

	public void setEnterpriseIntroduction(String enterpriseIntroduction) {
		this.enterpriseIntroduction = enterpriseIntroduction;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes the caller makes to it alter this
	 * object's state.
	 */
	public String[] getEnterprisePictures() {
		return enterprisePictures;
	}

	/**
	 * Stores the given reference as is; toJson later walks it element by element.
	 */
	public void setEnterprisePictures(String[] enterprisePictures) {
		this.enterprisePictures = enterprisePictures;
	}
}
