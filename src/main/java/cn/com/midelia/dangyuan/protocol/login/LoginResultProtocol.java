/*
 * Holds a login response and converts it to and from a JSONObject. fromJson reads each key into a
 * field, toJson writes the same fields back, and initialize puts every field back to its empty
 * default. The defaults are -1 for ids and versions, "" for text, false for the boolean flag, 0
 * for rsIsFull, and empty collections. The three nested protocol objects belong to this instance
 * and are reused: initialize creates them only when they are null and otherwise resets them, and
 * fromJson fills them in place, so it relies on them being non-null. Each key is read and written
 * in its own try block, so a bad value is printed and skipped without stopping the others.
 */
package cn.com.midelia.dangyuan.protocol.login;

import cn.com.midelia.dangyuan.protocol.city.CityDataVersionProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.protocol.BaseProtocol;
import cn.com.midelia.protocol.ResultProtocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wire keys differ from the field names. Most keys are lowercase (serverInstallTime travels as
 * "serverinstalltime"), while the rs-prefixed fields and cityName keep their camelCase names.
 * toJson and fromJson must use the same key for a field to survive a round trip.
 */
public class LoginResultProtocol extends BaseProtocol {
	private static final long serialVersionUID = -8736844131481941854L;
	/**
	 * initialize sets this to an empty array rather than null, because toJson loops over its
	 * length without a null check.
	 */
	private CityItemProtocol[] cityItemProtocols;
	private long serverInstallTime;
	/**
	 * These field initializers only apply until initialize runs. After that, the defaults that
	 * matter are the ones set in initialize and in the fallback branches of fromJson.
	 */
	private int uploadVersion = -1;
	private String uploadUrl = "";
	private int cityId = -1;
	private int countySeatId = -1;
	/**
	 * Travels as a plain int under the key "is_test" and is -1 when the key is absent.
	 */
	private int is_test;
	private boolean experts;
	private String expertsType;
	private int expertsTypeId;
	private int expertsId;
	private String expertsAccount;
	private int mainType;
	private String flowHint;
	/**
	 * The nested protocols are written as nested objects under "resultprotocol",
	 * "citydataversionprotocol" and "meuserinfoprotocol", each through its own toJson and
	 * fromJson.
	 */
	private ResultProtocol resultProtocol;
	private CityDataVersionProtocol cityDataVersionProtocol;
	private MeUserInfoProtocol meUserInfoProtocol;
	private String httpUrl = "";

	// 后台解析的数据，字段名用rs前缀
	private Integer rsIsFull;
	private String rsAccount;// 账号
	/**
	 * The region ids are boxed Long values but default to -1 rather than null, so toJson always
	 * writes a number for them.
	 */
	private Long rsCityId;// 城市id
	private String rsCityName;// 城市名
	private Long rsDistrict;// 区id
	private String rsDdistrictName;// 区名
	private Long rsTown;// 街道id
	private String rsTownName;// 街道名
	private Long rsVillage;// 社区id
	private String rsVillageName;// 社区名
	private String cityName;// 城市
	/**
	 * On the wire, each role is wrapped in its own object, so roles [3, 5] become
	 * [{"role":3},{"role":5}]. initialize leaves the list empty, while fromJson with no "roles"
	 * key leaves it holding the single entry -1.
	 */
	private List<Integer> roles;

	/**
	 * Uses the same wire shape as roles, with each entry under the key "right", and the same -1
	 * fallback in fromJson.
	 */
	private List<Integer> rights;


	/**
	 * Resets every field assigned below to its default. Call it before reusing an instance for
	 * another response so that no value from the previous one remains.
	 */
	@Override
	public void initialize() {
		super.initialize();
		cityItemProtocols = new CityItemProtocol[0];
		rsCityId = -1l;
		rsDistrict = -1l;
		rsTown = -1l;
		rsVillage = -1l;
		serverInstallTime = -1L;
		uploadVersion = -1;
		uploadUrl = "";
		cityId = -1;
		countySeatId = -1;
		is_test = -1;

		experts = false;
		expertsType = "";
		expertsTypeId = -1;
		expertsId = -1;
		expertsAccount = "";
		mainType = -1;
		flowHint = "";

		rsIsFull = 0;
		rsAccount = "";
		rsCityName = "";
		rsDdistrictName = "";
		rsTownName = "";
		rsVillageName = "";
		cityName = "";

		roles = new ArrayList<Integer>();

		rights = new ArrayList<Integer>();
		// Nested objects are reset in place when they already exist, so references obtained
		// earlier through the getters remain valid and see the cleared state.
		if (resultProtocol == null) {
			resultProtocol = new ResultProtocol();
		} else {
			resultProtocol.initialize();
		}
		if (cityDataVersionProtocol == null) {
			cityDataVersionProtocol = new CityDataVersionProtocol();
		} else {
			cityDataVersionProtocol.initialize();
		}
		if (meUserInfoProtocol == null) {
			meUserInfoProtocol = new MeUserInfoProtocol();
		} else {
			meUserInfoProtocol.initialize();
		}
	}

	@Override
	public JSONObject toJson() {
		// super.toJson supplies the base fields, and the fields of this class are added to that
		// same object.
		JSONObject resultJsonObject = super.toJson();
		// Each put sits in its own try block, so a JSONException on one key is printed and the
		// remaining keys are still written.
		try {
			resultJsonObject.put("rsIsFull", rsIsFull);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("rsAccount", rsAccount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("rsCityName", rsCityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("rsDdistrictName", rsDdistrictName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("rsTownName", rsTownName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("rsVillageName", rsVillageName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("cityName", cityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Builds the role array afresh on each call. Each role becomes a one-key object rather
			// than a bare number, which is the shape fromJson expects when it reads the "role" key
			// back.
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject;
			Iterator<Integer> role = roles.iterator();
			while (role.hasNext()) {
				jsonObject = new JSONObject();
				jsonObject.put("role", role.next());
				jsonArray.put(jsonObject);
			}
			resultJsonObject.put("roles", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject;
			Iterator<Integer> right = rights.iterator();
			while (right.hasNext()) {
				jsonObject = new JSONObject();
				jsonObject.put("right", right.next());
				jsonArray.put(jsonObject);
			}
			resultJsonObject.put("rights", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("serverinstalltime", serverInstallTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("httpurl", httpUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			JSONArray array = new JSONArray();
			// Each city item serializes itself in array order. An empty array still writes the
			// key, with the value [].
			for (int i = 0; i < cityItemProtocols.length; i++) {
				array.put(cityItemProtocols[i].toJson());
			}
			resultJsonObject.put("cityitemprotocols", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("uploadversion", uploadVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("uploadurl", uploadUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// toJson calls the nested protocols without a null check, so they must be non-null
			// here.
			resultJsonObject.put("resultprotocol", resultProtocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("cityid", cityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			resultJsonObject.put("rsCityId", rsCityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("rsDistrict", rsDistrict);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("rsTown", rsTown);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("rsVillage", rsVillage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("citydataversionprotocol", cityDataVersionProtocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("meuserinfoprotocol", meUserInfoProtocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("is_test", is_test);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("countyseatid", countySeatId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("experts", experts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("expertstype", expertsType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("expertsid", expertsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("expertstypeid", expertsTypeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("expertsaccount", expertsAccount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("maintype", mainType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			resultJsonObject.put("flowhint", flowHint);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJsonObject;
	}

	@Override
	public void fromJson(JSONObject protocolJsonObject) {

		// A null input is treated as an empty response: all fields go back to their defaults and
		// the base class fromJson is not called.
		if (protocolJsonObject == null) {
			initialize();
			return;
		}
		// The base fields are read first. After that, each key of this class is handled so that an
		// absent key and a failed read end in the same default.
		super.fromJson(protocolJsonObject);

		// For example, {"rsIsFull": 1} gives 1, while a missing key or a value that is not a
		// number gives 0, the same as initialize.
		try {
			if (protocolJsonObject.has("rsIsFull")) {
				rsIsFull = protocolJsonObject.getInt("rsIsFull");
			} else {
				rsIsFull = 0;
			}
		} catch (JSONException e) {
			rsIsFull = 0;
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("rsAccount")) {
				rsAccount = protocolJsonObject.getString("rsAccount");
			} else {
				rsAccount = "";
			}
		} catch (JSONException e) {
			rsAccount = "";
			e.printStackTrace();
		}

		try {
			if (protocolJsonObject.has("rsCityName")) {
				rsCityName = protocolJsonObject.getString("rsCityName");
			} else {
				rsCityName = "";
			}
		} catch (JSONException e) {
			rsCityName = "";
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("rsDdistrictName")) {
				rsDdistrictName = protocolJsonObject.getString("rsDdistrictName");
			} else {
				rsDdistrictName = "";
			}
		} catch (JSONException e) {
			rsDdistrictName = "";
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("rsTownName")) {
				rsTownName = protocolJsonObject.getString("rsTownName");
			} else {
				rsTownName = "";
			}
		} catch (JSONException e) {
			rsTownName = "";
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("rsVillageName")) {
				rsVillageName = protocolJsonObject.getString("rsVillageName");
			} else {
				rsVillageName = "";
			}
		} catch (JSONException e) {
			rsVillageName = "";
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("cityName")) {
				cityName = protocolJsonObject.getString("cityName");
			} else {
				cityName = "";
			}
		} catch (JSONException e) {
			cityName = "";
			e.printStackTrace();
		}

		try {
			// The region ids are read with getLong and fall back to -1 exactly as in initialize,
			// so a missing id and an unreadable id look the same.
			if (protocolJsonObject.has("rsCityId")) {
				rsCityId = protocolJsonObject.getLong("rsCityId");
			} else {
				rsCityId = -1l;
			}
		} catch (JSONException e) {
			rsCityId = -1l;
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("rsDistrict")) {
				rsDistrict = protocolJsonObject.getLong("rsDistrict");
			} else {
				rsDistrict = -1l;
			}
		} catch (JSONException e) {
			rsDistrict = -1l;
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("rsTown")) {
				rsTown = protocolJsonObject.getLong("rsTown");
			} else {
				rsTown = -1l;
			}
		} catch (JSONException e) {
			rsTown = -1l;
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("rsVillage")) {
				rsVillage = protocolJsonObject.getLong("rsVillage");
			} else {
				rsVillage = -1l;
			}
		} catch (JSONException e) {
			rsVillage = -1l;
			e.printStackTrace();
		}
		// 角色
		try {
			// When the key is present, the entries are appended to the list already held, which
			// initialize leaves empty. Each entry's "role" value is cast to Integer.
			if (protocolJsonObject.has("roles")) {
				JSONArray jsonArray = protocolJsonObject.getJSONArray("roles");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						Integer role = (Integer) (jsonArray.getJSONObject(i).get("role"));
						roles.add(role);
					}
				}
			} else {
				// An absent key gives a list holding -1, not the empty list that initialize
				// produces, so code checking for no roles sees one element here.
				roles = new ArrayList<Integer>();
				roles.add(-1);
			}
		} catch (JSONException e) {
			// A malformed array or element replaces the whole list with [-1], discarding any
			// entries added before the failure.
			roles = new ArrayList<Integer>();
			roles.add(-1);
			e.printStackTrace();
		}

		// 权限

		try {
			// Rights follow the same rules as roles, but read each entry's "right" key.
			if (protocolJsonObject.has("rights")) {
				JSONArray jsonArray = protocolJsonObject.getJSONArray("rights");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {

						Integer role = (Integer) (Integer) (jsonArray.getJSONObject(i).get("right"));

						rights.add(role);
					}
				}
			} else {
				rights = new ArrayList<Integer>();
				rights.add(-1);
			}
		} catch (JSONException e) {
			rights = new ArrayList<Integer>();
			rights.add(-1);
			e.printStackTrace();
		}
		// serverinstalltime is read as a long and falls back to -1 when it is missing or
		// unreadable.
		try {
			if (protocolJsonObject.has("serverinstalltime")) {
				serverInstallTime = protocolJsonObject.getLong("serverinstalltime");
			} else {
				serverInstallTime = -1L;
			}
		} catch (JSONException e) {
			serverInstallTime = -1L;
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("httpurl")) {
				httpUrl = protocolJsonObject.getString("httpurl");
			} else {
				httpUrl = "";
			}
		} catch (JSONException e) {
			httpUrl = "";
			e.printStackTrace();
		}

		try {
			// The array is sized to the JSON array before parsing. An element that fails to parse
			// stays as a freshly constructed CityItemProtocol, so the lengths always match. For
			// example, three entries with the second one malformed give three items, and the
			// middle one has default values.
			if (protocolJsonObject.has("cityitemprotocols")) {
				JSONArray array = protocolJsonObject.getJSONArray("cityitemprotocols");
				if (array != null) {
					cityItemProtocols = new CityItemProtocol[array.length()];
					for (int i = 0; i < array.length(); i++) {
						cityItemProtocols[i] = new CityItemProtocol();
						try {
							cityItemProtocols[i].fromJson(array.getJSONObject(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				cityItemProtocols = new CityItemProtocol[0];
			}
		} catch (JSONException e) {
			// If "cityitemprotocols" is present but is not an array, this catch leaves
			// cityItemProtocols as it was before the call.
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("uploadurl")) {
				uploadUrl = protocolJsonObject.getString("uploadurl");
			} else {
				uploadUrl = "";
			}
		} catch (JSONException e) {
			uploadUrl = "";
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("uploadversion")) {
				uploadVersion = protocolJsonObject.getInt("uploadversion");
			} else {
				uploadVersion = -1;
			}
		} catch (JSONException e) {
			uploadVersion = -1;
			e.printStackTrace();
		}
		// resultprotocol is handled differently from the keys around it: an absent key resets it,
		// but a value that is not an object leaves it holding whatever it had before.
		if (protocolJsonObject.has("resultprotocol")) {
			try {
				resultProtocol.fromJson(protocolJsonObject.getJSONObject("resultprotocol"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			resultProtocol.initialize();
		}
		try {
			if (protocolJsonObject.has("cityid")) {
				cityId = protocolJsonObject.getInt("cityid");
			} else {
				cityId = -1;
			}
		} catch (JSONException e) {
			cityId = -1;
			e.printStackTrace();
		}
		try {
			// A missing or unreadable nested object is reset with initialize rather than replaced,
			// so the same instance is kept.
			if (protocolJsonObject.has("citydataversionprotocol")) {
				cityDataVersionProtocol.fromJson(protocolJsonObject.getJSONObject("citydataversionprotocol"));
			} else {
				cityDataVersionProtocol.initialize();
			}
		} catch (JSONException e) {
			cityDataVersionProtocol.initialize();
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("meuserinfoprotocol")) {
				meUserInfoProtocol.fromJson(protocolJsonObject.getJSONObject("meuserinfoprotocol"));
			} else {
				meUserInfoProtocol.initialize();
			}
		} catch (JSONException e) {
			meUserInfoProtocol.initialize();
			e.printStackTrace();
		}
		try {
			// is_test and countyseatid are read as ints and fall back to -1, matching initialize.
			if (protocolJsonObject.has("is_test")) {
				is_test = protocolJsonObject.getInt("is_test");
			} else {
				is_test = -1;
			}
		} catch (JSONException e) {
			is_test = -1;
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("countyseatid")) {
				countySeatId = protocolJsonObject.getInt("countyseatid");
			} else {
				countySeatId = -1;
			}
		} catch (JSONException e) {
			countySeatId = -1;
			e.printStackTrace();
		}
		try {
			// Any failure to read the boolean leaves the flag false, the same as when the key is
			// absent.
			if (protocolJsonObject.has("experts")) {
				experts = protocolJsonObject.getBoolean("experts");
			} else {
				experts = false;
			}
		} catch (JSONException e) {
			experts = false;
			e.printStackTrace();
		}
		try {
			// The experts text fields fall back to "" and the experts ids fall back to -1, in the
			// same way as the other fields.
			if (protocolJsonObject.has("expertstype")) {
				expertsType = protocolJsonObject.getString("expertstype");
			} else {
				expertsType = "";
			}
		} catch (JSONException e) {
			expertsType = "";
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("expertstypeid")) {
				expertsTypeId = protocolJsonObject.getInt("expertstypeid");
			} else {
				expertsTypeId = -1;
			}
		} catch (JSONException e) {
			expertsTypeId = -1;
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("expertsid")) {
				expertsId = protocolJsonObject.getInt("expertsid");
			} else {
				expertsId = -1;
			}
		} catch (JSONException e) {
			expertsId = -1;
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("expertsaccount")) {
				expertsAccount = protocolJsonObject.getString("expertsaccount");
			} else {
				expertsAccount = "";
			}
		} catch (JSONException e) {
			expertsAccount = "";
			e.printStackTrace();
		}
		try {
			// maintype and flowhint are the last keys read, and they use the same -1 and ""
			// fallbacks as above.
			if (protocolJsonObject.has("maintype")) {
				mainType = protocolJsonObject.getInt("maintype");
			} else {
				mainType = -1;
			}
		} catch (JSONException e) {
			mainType = -1;
			e.printStackTrace();
		}
		try {
			if (protocolJsonObject.has("flowhint")) {
				flowHint = protocolJsonObject.getString("flowhint");
			} else {
				flowHint = "";
			}
		} catch (JSONException e) {
			flowHint = "";
			e.printStackTrace();
		}

	}

	/**
	 * The getters return the stored objects themselves, so changes made to a returned list, array
	 * or nested protocol appear in the next toJson.
	 */
	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public int getUploadVersion() {
		return uploadVersion;
	}

	public void setUploadVersion(int uploadVersion) {
		this.uploadVersion = uploadVersion;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public ResultProtocol getResultProtocol() {
		return resultProtocol;
	}

	/**
	 * toJson, and fromJson for a key that is present, call this object without checking for null,
	 * so a caller should pass a real instance.
	 */
	public void setResultProtocol(ResultProtocol resultProtocol) {
		this.resultProtocol = resultProtocol;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public CityDataVersionProtocol getCityDataVersionProtocol() {
		return cityDataVersionProtocol;
	}

	/**
	 * fromJson calls initialize or fromJson on this object, and toJson calls its toJson, so it
	 * must not be null when either method runs.
	 */
	public void setCityDataVersionProtocol(CityDataVersionProtocol cityDataVersionProtocol) {
		this.cityDataVersionProtocol = cityDataVersionProtocol;
	}

	public int getCountySeatId() {
		return countySeatId;
	}

	public void setCountySeatId(int countySeatId) {
		this.countySeatId = countySeatId;
	}

	public int getIs_test() {
		return is_test;
	}

	public void setIs_test(int is_test) {
		this.is_test = is_test;
	}

	public MeUserInfoProtocol getMeUserInfoProtocol() {
		return meUserInfoProtocol;
	}

	/**
	 * Like the other nested protocols, this object is used by toJson and fromJson without a null
	 * check.
	 */
	public void setMeUserInfoProtocol(MeUserInfoProtocol meUserInfoProtocol) {
		this.meUserInfoProtocol = meUserInfoProtocol;
	}

	public CityItemProtocol[] getCityItemProtocols() {
		return cityItemProtocols;
	}

	/**
	 * toJson reads the array's length directly, so pass an empty array rather than null when there
	 * are no cities.
	 */
	public void setCityItemProtocols(CityItemProtocol[] cityItemProtocols) {
		this.cityItemProtocols = cityItemProtocols;
	}

	public long getServerInstallTime() {
		return serverInstallTime;
	}

	public void setServerInstallTime(long serverInstallTime) {
		this.serverInstallTime = serverInstallTime;
	}

	public int getExpertsTypeId() {
		return expertsTypeId;
	}

	public void setExpertsTypeId(int expertsTypeId) {
		this.expertsTypeId = expertsTypeId;
	}

	public String getExpertsType() {
		return expertsType;
	}

	public void setExpertsType(String expertsType) {
		this.expertsType = expertsType;
	}

	public int getExpertsId() {
		return expertsId;
	}

	public void setExpertsId(int expertsId) {
		this.expertsId = expertsId;
	}

	public boolean isExperts() {
		return experts;
	}

	public void setExperts(boolean experts) {
		this.experts = experts;
	}

	public String getExpertsAccount() {
		return expertsAccount;
	}

	public void setExpertsAccount(String expertsAccount) {
		this.expertsAccount = expertsAccount;
	}

	public int getMainType() {
		return mainType;
	}

	public void setMainType(int mainType) {
		this.mainType = mainType;
	}

	public String getFlowHint() {
		return flowHint;
	}

	public void setFlowHint(String flowHint) {
		this.flowHint = flowHint;
	}

	public List<Integer> getRoles() {
		return roles;
	}

	/**
	 * toJson iterates this list, and fromJson may append to it, so pass a mutable, non-null list.
	 */
	public void setRoles(List<Integer> roles) {
		this.roles = roles;
	}

	public List<Integer> getRights() {
		return rights;
	}

	/**
	 * Has the same requirements as setRoles: the list must be non-null and mutable.
	 */
	public void setRights(List<Integer> rights) {
		this.rights = rights;
	}

	public Integer getRsIsFull() {
		return rsIsFull;
	}

	/**
	 * The boxed value is written as it is by toJson, and fromJson replaces it with 0 when the key
	 * is missing.
	 */
	public void setRsIsFull(Integer rsIsFull) {
		this.rsIsFull = rsIsFull;
	}

	public String getRsAccount() {
		return rsAccount;
	}

	public void setRsAccount(String rsAccount) {
		this.rsAccount = rsAccount;
	}

	public Long getRsCityId() {
		return rsCityId;
	}

	/**
	 * fromJson overwrites this value with -1 when "rsCityId" is absent, so a value set here does
	 * not survive parsing a response without that key.
	 */
	public void setRsCityId(Long rsCityId) {
		this.rsCityId = rsCityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public Long getRsDistrict() {
		return rsDistrict;
	}

	public void setRsDistrict(Long rsDistrict) {
		this.rsDistrict = rsDistrict;
	}

	public Long getRsTown() {
		return rsTown;
	}

	public void setRsTown(Long rsTown) {
		this.rsTown = rsTown;
	}

	public Long getRsVillage() {
		return rsVillage;
	}

	public void setRsVillage(Long rsVillage) {
		this.rsVillage = rsVillage;
	}

	public String getRsCityName() {
		return rsCityName;
	}

	public void setRsCityName(String rsCityName) {
		this.rsCityName = rsCityName;
	}

	public String getRsDdistrictName() {
		return rsDdistrictName;
	}

	public void setRsDdistrictName(String rsDdistrictName) {
		this.rsDdistrictName = rsDdistrictName;
	}

	public String getRsTownName() {
		return rsTownName;
	}

	public void setRsTownName(String rsTownName) {
		this.rsTownName = rsTownName;
	}

	public String getRsVillageName() {
		return rsVillageName;
	}

	public void setRsVillageName(String rsVillageName) {
		this.rsVillageName = rsVillageName;
	}

}
