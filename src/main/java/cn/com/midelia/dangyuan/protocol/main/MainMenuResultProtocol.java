/*
 * Holds a city id and an array of MainMenuItemProtocol entries, written to and read from JSON
 * under cityid and mainmenuitemprotocols. toJson turns each entry into its own object inside a
 * JSONArray. fromJson builds a fresh entry for each array element and lets that entry parse
 * itself.
 */
package cn.com.midelia.dangyuan.protocol.main;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuResultProtocol extends BaseProtocol{

	//cityid：城市id
	private int cityId;
	//mainmenuitemprotocols：主菜单list
	private MainMenuItemProtocol[] mainMenuItemProtocols;
	
	public MainMenuResultProtocol() {
		super();
		initialize();
	}
	@Override
	public void initialize() {
		cityId = -1;
		
		// An empty array keeps the toJson loop from meeting null when no menu has been read.
		mainMenuItemProtocols = new MainMenuItemProtocol[0];
	}
	
	//将对象中的数据成员转换成JSON格式
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		//cityid：城市id
		try {
			jsonObject.put("cityid", cityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			//mainmenuitemprotocols：主菜单list
			JSONArray jsonArray = new JSONArray();
			// Elements must be non-null because each one's toJson is called.
			for (int i = 0; i < mainMenuItemProtocols.length; i++) {
				jsonArray.put(mainMenuItemProtocols[i].toJson());
			}
			jsonObject.put("mainmenuitemprotocols", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//将JSON格式转换成对象中的数据成员
	@Override
	public void fromJson(JSONObject jsonobject) {
		if (jsonobject==null) {
			initialize();
		}
		else{
			super.fromJson(jsonobject);
			
			//cityid：城市id
			try {
				if (jsonobject.has("cityid")) {
					cityId = jsonobject.getInt("cityid");
				}else {
					cityId = -1;
				}
			} catch (JSONException e) {
				cityId = -1;
				e.printStackTrace();
			}
			try {
				if (jsonobject.has("mainmenuitemprotocols")) {
					//mainmenuitemprotocols：主菜单list
					JSONArray jsonArray = jsonobject.getJSONArray("mainmenuitemprotocols");
					if (jsonArray != null) 
					{
						// The array is sized to the JSON array first, so its length matches the
						// element count even when some elements fail.
						mainMenuItemProtocols = new MainMenuItemProtocol[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) 
						{
							mainMenuItemProtocols[i] = new MainMenuItemProtocol();
							// An element that is not an object throws here, and only that slot
							// keeps its defaults; for a three-element array whose middle value is
							// a string, the result has three items and the middle one has menuId
							// -1.
							try {
								mainMenuItemProtocols[i].fromJson(jsonArray.getJSONObject(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}else {
					mainMenuItemProtocols = new MainMenuItemProtocol[0];
				}
			} catch (JSONException e) {
				// Reached when the value under mainmenuitemprotocols is not an array.
				mainMenuItemProtocols = new MainMenuItemProtocol[0];
				e.printStackTrace();
			}
		}
	}


	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public MainMenuItemProtocol[] getMainMenuItemProtocols() {
		return mainMenuItemProtocols;
	}

	public void setMainMenuItemProtocols(
			MainMenuItemProtocol[] mainMenuItemProtocols) {
		this.mainMenuItemProtocols = mainMenuItemProtocols;
	}


}
