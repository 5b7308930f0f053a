/*
 * Holds one menu entry (id, name, icon, type, remarks, request address, parent id, background
 * image, a has-children flag and an extra property string) and converts it to and from a
 * JSONObject. The constructor runs initialize. toJson writes every field on top of the base
 * class's object. fromJson reads each key in its own try block and falls back to the initialize
 * default when the key is missing or has the wrong type. MainMenuResultProtocol builds an array of
 * these from its menu list.
 */
package cn.com.midelia.dangyuan.protocol.main;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuItemProtocol extends BaseProtocol {
	//menuid：菜单id
	private int menuId;
	//menuname：菜单名称
	private String menuName;
	//menuicon：菜单图标
	private String menuIconUrl;
	//menutype：菜单类型id
	private int menuType;
	//menuremarks：菜单说明
	private String menuRemarks;
	//menurequesturl：菜单URL
	private String menuRequestUrl;
	//menuparentid：父结点id
	private int menuParentId;
	//menubgurl：菜单背景图片
	private String menuBgUrl;
	//menuchildren：是否存在子菜单
	private boolean menuChildren;
	//extraprop:扩展属性
	private String extraprop;
	
	
	public MainMenuItemProtocol() {
		super();
		initialize();
	}
	@Override
	public void initialize() {
		// Ids and type default to -1, but the parent id defaults to 0; fromJson uses these same
		// values when a key is absent or unreadable, so a missing menuparentid reads as 0, not -1.
		menuId = -1;
		menuName = "";
		menuIconUrl = "";
		menuType = -1;
		menuRemarks = "";
		menuRequestUrl = "";
		menuParentId = 0;
		menuBgUrl = "";
		menuChildren = false;
		extraprop = "";
	}

	//将数据对象转换成JSON格式
	@Override
	public JSONObject toJson() {
		// Every field is written, including empty strings and -1 values, each in its own try block
		// so one failed put skips only that key.
		JSONObject jsonObject = super.toJson();
		//menuid：菜单id
		try {
			jsonObject.put("menuid", menuId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//menuname：菜单名称
		try {
			jsonObject.put("menuname", menuName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//menuicon：菜单图标
		try {
			// The icon field is written under menuicon, not menuiconurl, and fromJson reads the
			// same key.
			jsonObject.put("menuicon", menuIconUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//menutype：菜单类型id
		try {
			jsonObject.put("menutype", menuType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//menuremarks：菜单说明
		try {
			jsonObject.put("menuremarks", menuRemarks);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//menurequesturl：菜单URL
		try {
			jsonObject.put("menurequesturl", menuRequestUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//menuparentid：父结点id
		try {
			jsonObject.put("menuparentid", menuParentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//menuchildren：是否存在子菜单
		try {
			jsonObject.put("menuchildren", menuChildren);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		//menubgurl：菜单背景图片
		try {
			jsonObject.put("menubgurl", menuBgUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//extraprop:扩展属性
		try {
			jsonObject.put("extraprop", extraprop);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return jsonObject;

	}
	
	//	将JSON格式转化为数据
	@Override
	public void fromJson(JSONObject jsonobject) {
		if (jsonobject == null) {
			// A null object resets all fields to their defaults.
			initialize();
		}else {
			super.fromJson(jsonobject);
			//menuid：菜单id
			try {
				if (jsonobject.has("menuid")) {				
					// getInt truncates a JSON number, so 5.7 gives 5, and parses a numeric string,
					// so "5" gives 5.
					menuId = jsonobject.getInt("menuid");
				}else {
					menuId = -1;
				}
			} catch (JSONException e) {
				menuId = -1;
				e.printStackTrace();
			}
			//menuname：菜单名称
			try {
				if (jsonobject.has("menuname")) {	
					menuName = jsonobject.getString("menuname");
				}else {
					menuName = "";
				}
			} catch (JSONException e) {
				menuName = "";
				e.printStackTrace();
			}
			//menuicon：菜单图标
			try {
				if (jsonobject.has("menuicon")) {
					menuIconUrl = jsonobject.getString("menuicon");
				}else {
					menuIconUrl = "";
				}
			} catch (JSONException e) {
				menuIconUrl = "";
				e.printStackTrace();
			}
			//menutype：菜单类型id
			try {
				if (jsonobject.has("menutype")) {
					menuType = jsonobject.getInt("menutype");
				}else {
					menuType = -1;
				}	
			} catch (JSONException e) {
				menuType = -1;
				e.printStackTrace();
			}	
			//menuremarks：菜单说明
			try {
				if (jsonobject.has("menuremarks")) {
					menuRemarks = jsonobject.getString("menuremarks");
				}else {
					menuRemarks = "";
				}
			} catch (JSONException e) {
				menuRemarks = "";
				e.printStackTrace();
			}
			//menurequesturl：菜单URL
			try {
				if (jsonobject.has("menurequesturl")) {
					menuRequestUrl = jsonobject.getString("menurequesturl");
				}else {
					menuRequestUrl ="";
				}		
			} catch (JSONException e) {
				menuRequestUrl ="";
				e.printStackTrace();
			}
			//menuparentid：父结点id
			try {
				if (jsonobject.has("menuparentid")) {
					menuParentId = jsonobject.getInt("menuparentid");
				}else {
					menuParentId = 0;
				}
				
			} catch (JSONException e) {
				menuParentId = 0;
				e.printStackTrace();
			}
			//menuchildren：是否存在子菜单
			try {
				if (jsonobject.has("menuchildren")) {				
					// getBoolean accepts a JSON boolean or the strings "true" and "false" in any
					// letter case; any other value throws and leaves false.
					menuChildren = jsonobject.getBoolean("menuchildren");
				}else {
					menuChildren = false;
				}
			} catch (JSONException e) {
				menuChildren = false;
				e.printStackTrace();
			}		
			//menubgurl：菜单背景图片
			try {
				if (jsonobject.has("menubgurl")) {
					menuBgUrl = jsonobject.getString("menubgurl");
				}else {
					menuBgUrl = "";
				}
			} catch (JSONException e) {
				menuBgUrl = "";
				e.printStackTrace();
			}
			//extraprop:扩展属性
			try {
				// extraprop is passed through as a plain string; this class does not parse its
				// contents.
				if (jsonobject.has("extraprop")) {
					extraprop = jsonobject.getString("extraprop");
				}else {
					extraprop ="";
				}		
			} catch (JSONException e) {
				extraprop ="";
				e.printStackTrace();
			}
			


		}
	}

	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public String getMenuName() {
		return menuName;
	}
	/**
	 * No check is made here; a null name makes put in toJson remove the menuname key instead of
	 * writing it, and fromJson would then read it back as an empty string.
	 */
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public String getMenuIconUrl() {
		return menuIconUrl;
	}
	public void setMenuIconUrl(String menuIconUrl) {
		this.menuIconUrl = menuIconUrl;
	}
	public int getMenuType() {
		return menuType;
	}
	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}
	public String getMenuRemarks() {
		return menuRemarks;
	}
	public void setMenuRemarks(String menuRemarks) {
		this.menuRemarks = menuRemarks;
	}
	public String getMenuRequestUrl() {
		return menuRequestUrl;
	}
	public void setMenuRequestUrl(String menuRequestUrl) {
		this.menuRequestUrl = menuRequestUrl;
	}
	public int getMenuParentId() {
		return menuParentId;
	}
	public void setMenuParentId(int menuParentId) {
		this.menuParentId = menuParentId;
	}
	public String getMenuBgUrl() {
		return menuBgUrl;
	}
	public void setMenuBgUrl(String menuBgUrl) {
		this.menuBgUrl = menuBgUrl;
	}
	/**
	 * The flag is stored as received or set, not computed from any child list in this class.
	 */
	public boolean isMenuChildren() {
		return menuChildren;
	}

	public void setMenuChildren(boolean menuChildren) {
		this.menuChildren = menuChildren;
	}
	public String getExtraprop() {
		return extraprop;
	}
	public void setExtraprop(String extraprop) {
		this.extraprop = extraprop;
	}	



}
