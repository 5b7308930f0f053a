/*
 * Holds one village entry (int id, name, remarks and picture path) and converts it to and from
 * org.json objects. It uses the same four keys as RsVillageItemProtocol, but stores the id as a
 * primitive int read with getInt. The constructor runs initialize(), setting id -1 and empty
 * strings, and fromJson(null) restores those values. Each key is written and read in its own try
 * block, so one bad value resets only that field.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 村列表项数据结构
 */
public class VillageItemProtocol extends BaseProtocol
{

	/**
	 * 村ID
	 */
	private int villageId;

	/**
	 * 村名称
	 */
	private String villageName;

	/**
	 * 村备注
	 */
	private String villageRemarks;

	/**
	 * 图片路径
	 */
	private String picPath;

	/**
	 * 初始化
	 */
	public VillageItemProtocol()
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
		// -1 marks an unset id; the field is a primitive int, so it is never null, unlike the Long
		// id in RsVillageItemProtocol.
		villageId = -1;
		villageName = "";
		villageRemarks = "";
		picPath = "";
	}

	/**
	 * 将数据打包Json
	 */
	@Override
	public JSONObject toJson()
	{
		// Keys are added onto the base class's object; a failing put is printed and the remaining
		// keys are still written.
		JSONObject jsonObject = super.toJson();
		try
		{
			jsonObject.put("villageId", villageId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("villageName", villageName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("villageRemarks", villageRemarks);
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
		return jsonObject;
	}

	/**
	 * 从JSONObject中读取并分析数据
	 * 
	 * @param jsonObject
	 */
	public void fromJson(JSONObject jsonObject)
	{
		// Null input resets all four fields, so nothing from an earlier parse survives.
		if (jsonObject == null)
		{
			initialize();
		}
		else
		{
			super.fromJson(jsonObject);

			try
			{
				// A missing key, JSON null or a value getInt cannot convert all give -1, so the id
				// is overwritten on every call.
				if (jsonObject.has("villageId"))
				{
					villageId = jsonObject.getInt("villageId");
				}
				else
				{
					villageId = -1;
				}
			}
			catch (JSONException e)
			{
				villageId = -1;
				e.printStackTrace();
			}
			try
			{
				// Missing or unreadable text gives the empty string; remarks and picPath below
				// follow the same rule.
				if (jsonObject.has("villageName"))
				{
					villageName = jsonObject.getString("villageName");
				}
				else
				{
					villageName = "";
				}
			}
			catch (JSONException e)
			{
				villageName = "";
				e.printStackTrace();
			}
			try
			{
				if (jsonObject.has("villageRemarks"))
				{
					villageRemarks = jsonObject.getString("villageRemarks");
				}
				else
				{
					villageRemarks = "";
				}
			}
			catch (JSONException e)
			{
				villageRemarks = "";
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
		}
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
	 * @return 村ID
	 */
	public int getVillageId()
	{
		// Returns the primitive value, so callers test for -1 rather than null to detect an unset
		// id.
		return villageId;
	}

	/**
	 * @param 设置
	 *            村ID
	 */
	public void setVillageId(int villageId)
	{
		this.villageId = villageId;
	}

	/**
	 * @return 村名称
	 */
	public String getVillageName()
	{
		return villageName;
	}

	/**
	 * @param 设置
	 *            村名称
	 */
	public void setVillageName(String villageName)
	{
		this.villageName = villageName;
	}

	/**
	 * @return 村备注
	 */
	public String getVillageRemarks()
	{
		return villageRemarks;
	}

	/**
	 * @param 设置
	 *            村备注
	 */
	public void setVillageRemarks(String villageRemarks)
	{
		this.villageRemarks = villageRemarks;
	}
}
