/*
 * Holds one township entry (id, name, remarks, picture path and its list of villages) and converts
 * it to and from org.json objects. The constructor runs initialize(), so a new object starts with
 * id -1, empty strings and an empty village array, and fromJson(null) returns it to that state.
 * toJson adds its keys onto the object from super.toJson() and writes each village through
 * RsVillageItemProtocol.toJson. fromJson reads the same key names back and builds one
 * RsVillageItemProtocol per array element, so output from toJson reads back the same.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乡镇列表网络返回数据结构
 */
public class RsCountrysideItemProtocol extends BaseProtocol
{
	/**
	 * 乡镇ID
	 */
	private Long countrysideId;

	/**
	 * 乡镇名称
	 */
	private String countrysideName;

	/**
	 * 乡镇备注
	 */
	private String countrysideRemarks;

	/**
	 * 图片路径
	 */
	private String picPath;

	/**
	 * 村列表
	 */
	private RsVillageItemProtocol villageItemProtocols[];

	/**
	 * 初始化
	 */
	public RsCountrysideItemProtocol()
	{
		super();
		initialize();
	}

	/**
	 * 初始化方法，重置成员变量
	 */
	@Override
	public void initialize()
	{
		// -1 marks an id that is unset or could not be read; fromJson falls back to the same
		// value, so callers test for -1 in both cases.
		countrysideId = (long) -1;
		countrysideName = "";
		countrysideRemarks = "";
		picPath = "";
		// An empty array rather than null lets toJson loop without a null check, and it then
		// writes an empty JSON array.
		villageItemProtocols = new RsVillageItemProtocol[0];
	}

	/**
	 * 将数据打包Json
	 */
	@Override
	public JSONObject toJson()
	{
		// Each put has its own try block, so a JSONException on one key is printed and the
		// remaining keys are still written.
		JSONObject jsonObject = super.toJson();
		try
		{
			jsonObject.put("countrysideid", countrysideId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("countrysidename", countrysideName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("countrysideremarks", countrysideRemarks);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("picPath", picPath);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			JSONArray jsonArray = new JSONArray();
			// Villages are written in array order as nested objects; two villages give a
			// two-element array, each element carrying villageId, villageName, villageRemarks and
			// picPath.
			for (int i = 0; i < villageItemProtocols.length; i++)
			{
				jsonArray.put(villageItemProtocols[i].toJson());
			}
			jsonObject.put("villageItemProtocols", jsonArray);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 从JSONObject中读取并分析数据
	 * 
	 * @param jsonObject
	 */
	public void fromJson(JSONObject jsonObject)
	{
		// A null input resets every field to its initialize() default instead of keeping values
		// from an earlier parse.
		if (jsonObject == null)
		{
			initialize();
		}
		else
		{
			super.fromJson(jsonObject);
			try
			{
				// A missing key and a value getLong cannot convert, such as JSON null or
				// non-numeric text, both end at -1, so the id is overwritten on every call.
				if (jsonObject.has("countrysideid"))
				{
					countrysideId = jsonObject.getLong("countrysideid");
				}
				else
				{
					countrysideId = (long) -1;
				}
			}
			catch (JSONException e)
			{
				countrysideId = (long) -1;
				e.printStackTrace();
			}
			try
			{
				// Missing or unreadable text falls back to the empty string, the same value
				// initialize() uses; the remarks and picPath blocks below follow the same rule.
				if (jsonObject.has("countrysidename"))
				{
					countrysideName = jsonObject.getString("countrysidename");
				}
				else
				{
					countrysideName = "";
				}
			}
			catch (JSONException e)
			{
				countrysideName = "";
				e.printStackTrace();
			}
			try
			{
				if (jsonObject.has("countrysideremarks"))
				{
					countrysideRemarks = jsonObject.getString("countrysideremarks");
				}
				else
				{
					countrysideRemarks = "";
				}
			}
			catch (JSONException e)
			{
				countrysideRemarks = "";
				e.printStackTrace();
			}
			try
			{
				if (jsonObject.has("picPath"))
				{
					picPath = jsonObject.getString("picPath");
				}
				else
				{
					picPath = "";
				}
			}
			catch (JSONException e)
			{
				picPath = "";
				e.printStackTrace();
			}
			try
			{
				// getJSONArray throws when the value is not an array, and the catch then leaves an
				// empty list.
				if (jsonObject.has("villageItemProtocols"))
				{
					JSONArray jsonArray = jsonObject.getJSONArray("villageItemProtocols");
					if (jsonArray != null)
					{
						villageItemProtocols = new RsVillageItemProtocol[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++)
						{
							villageItemProtocols[i] = new RsVillageItemProtocol();
							// If any element is not a JSON object, getJSONObject throws and the
							// catch replaces the whole list with an empty array, dropping villages
							// already parsed; for [{...}, 5] the result is zero villages, not one.
							villageItemProtocols[i].fromJson(jsonArray.getJSONObject(i));
						}
					}
				}
				else
				{
					villageItemProtocols = new RsVillageItemProtocol[0];
				}
			}
			catch (JSONException e)
			{
				villageItemProtocols = new RsVillageItemProtocol[0];
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @return countrysideId
	 */
	public Long getCountrysideId()
	{
		return countrysideId;
	}

	/**
	 * 
	 * @param countrysideId
	 */
	public void setCountrysideId(Long countrysideId)
	{
		this.countrysideId = countrysideId;
	}

	/**
	 * 
	 * @return countrysideName
	 */
	public String getCountrysideName()
	{
		return countrysideName;
	}

	/**
	 * 
	 * @param countrysideName
	 */
	public void setCountrysideName(String countrysideName)
	{
		this.countrysideName = countrysideName;
	}

	/**
	 * 
	 * @return countrysideRemarks
	 */
	public String getCountrysideRemarks()
	{
		return countrysideRemarks;
	}

	/**
	 * 
	 * @param countrysideRemarks
	 */
	public void setCountrysideRemarks(String countrysideRemarks)
	{
		this.countrysideRemarks = countrysideRemarks;
	}

	/**
	 * 
	 * @return picPath
	 */
	public String getPicPath()
	{
		return picPath;
	}

	/**
	 * 
	 * @param picPath
	 */
	public void setPicPath(String picPath)
	{
		this.picPath = picPath;
	}

	/**
	 * 
	 * @return villageItemProtocols
	 */
	public RsVillageItemProtocol[] getVillageItemProtocols()
	{
		// Returns the field's own array, so changes made to its elements through this reference
		// are seen by this object and by a later toJson.
		return villageItemProtocols;
	}

	/**
	 * 
	 * @param villageItemProtocols
	 */
	public void setVillageItemProtocols(RsVillageItemProtocol[] villageItemProtocols)
	{
		// Stores the given reference as is; toJson later iterates it and calls toJson on each
		// element, so a non-null array with non-null elements is required.
		this.villageItemProtocols = villageItemProtocols;
	}
}
