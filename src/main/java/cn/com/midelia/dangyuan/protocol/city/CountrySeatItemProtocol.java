/*
 * Describes one county seat with its id, name, remarks, picture path and the list of countryside
 * items under it. toJson() writes the scalar fields and an array holding each
 * CountrysideItemProtocol's own JSON, and fromJson() rebuilds that list by creating one
 * CountrysideItemProtocol per array element. The constructor calls initialize(), so a new object
 * starts with -1 for the id, "" for the strings and an empty list rather than null. Every key read
 * checks has() first and falls back to those same defaults when the key is missing or unreadable.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 市县元素对象，包含其下属的乡镇列表
 */
public class CountrySeatItemProtocol extends BaseProtocol {
    /**
     * The keys for this and the next two fields are spelled countyseat..., while the list key is
     * countrysideitemprotocols; toJson and fromJson must use identical strings for each.
     */
    private int                          countySeatId;
    private String                       countySeatName;
    private String                       countySeatRemarks;
    /**
     * Order follows the JSON array: the item at index i is built from array element i.
     */
    private CountrysideItemProtocol[]    countrysideItemProtocols;
    private String				         picPath;

    public CountrySeatItemProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        countySeatId = -1;
        countySeatName = "";
        countySeatRemarks = "";
        countrysideItemProtocols = new CountrysideItemProtocol[] {};
        picPath = "";
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.put("countyseatid", countySeatId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("countyseatname", countySeatName);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("countyseatremarks", countySeatRemarks);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            JSONArray array = new JSONArray();
            // An empty list is still written as an empty JSON array, so the key is present even
            // with no items.
            for (int i = 0; i < countrysideItemProtocols.length; i++) {
                array.put(countrysideItemProtocols[i].toJson());
            }
            json.put("countrysideitemprotocols", array);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            // picPath is the only camelCase key in this object, and fromJson looks it up with the
            // same spelling.
            json.put("picPath", picPath);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            initialize();
        } else {
            super.fromJson(json);

            try {
                if (json.has("countyseatid")) {
                	countySeatId = json.getInt("countyseatid");
                } else {
                	countySeatId = -1;
                }
            } catch (JSONException ex) {
            	countySeatId = -1;
                ex.printStackTrace();
            }
            try {
                if (json.has("countyseatname")) {
                	countySeatName = json.getString("countyseatname");
                } else {
                	countySeatName = "";
                }
            } catch (JSONException ex) {
            	countySeatName = "";
                ex.printStackTrace();
            }
            try {
                if (json.has("countyseatremarks")) {
                    countySeatRemarks = json.getString("countyseatremarks");
                } else {
                    countySeatRemarks = "";
                }
            } catch (JSONException ex) {
            	countySeatRemarks = "";
                ex.printStackTrace();
            }
            try {
                if (json.has("countrysideitemprotocols")) {
                    JSONArray array = json.getJSONArray("countrysideitemprotocols");
                    if (array != null) {
                        // A new array replaces the old list; if any element is not a JSON object,
                        // the catch empties the whole list, so a list of four elements with one
                        // bad element yields zero items, not three.
                        countrysideItemProtocols = new CountrysideItemProtocol[array.length()];
                        for(int i=0;i<array.length();i++){
                        	countrysideItemProtocols[i] = new CountrysideItemProtocol();
                        	countrysideItemProtocols[i].fromJson(array.getJSONObject(i));
                        }
                    }
                } else {
                    countrysideItemProtocols = new CountrysideItemProtocol[] {};
                }
            } catch (JSONException ex) {
                countrysideItemProtocols = new CountrysideItemProtocol[] {};
                ex.printStackTrace();
            }
            try {
                if (json.has("picPath")) {
                	picPath = json.getString("picPath");
                } else {
                	picPath = "";
                }
            } catch (JSONException ex) {
            	picPath = "";
                ex.printStackTrace();
            }
        }
    }

	public int getCountySeatId() {
		return countySeatId;
	}

	public void setCountySeatId(int countySeatId) {
		this.countySeatId = countySeatId;
	}

	public String getCountySeatName() {
		return countySeatName;
	}

	public void setCountySeatName(String countySeatName) {
		this.countySeatName = countySeatName;
	}

	public String getCountySeatRemarks() {
		return countySeatRemarks;
	}

	public void setCountySeatRemarks(String countySeatRemarks) {
		this.countySeatRemarks = countySeatRemarks;
	}

	public CountrysideItemProtocol[] getCountrysideItemProtocols() {
		return countrysideItemProtocols;
	}

	public void setCountrysideItemProtocols(CountrysideItemProtocol[] countrysideItemProtocols) {
		this.countrysideItemProtocols = countrysideItemProtocols;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	
}
