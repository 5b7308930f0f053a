/*
 * Holds one village entry (Long id, name, remarks and picture path) and converts it to and from
 * org.json objects. RsCountrysideItemProtocol and RsVillageResultProtocol build their village
 * arrays from this class, creating one instance per JSON element and calling fromJson on it. The
 * constructor runs initialize(), giving id -1 and empty strings, and fromJson(null) returns to
 * those values. toJson and fromJson use the same four keys, so a written entry reads back
 * unchanged.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 村列表项数据结构
 */
public class RsVillageItemProtocol extends BaseProtocol
{

	/**
	 * 村ID
	 */
	private Long villageId;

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
	public RsVillageItemProtocol()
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
		// -1 stands for an id that is unset or could not be parsed; fromJson uses the same
		// fallback.
		villageId = (long) -1;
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
		// Keys are added onto the base class's object, each in its own try block, so one failing
		// put does not stop the rest.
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
		// A null element in a parent's village array arrives here and leaves this entry at its
		// defaults.
		if (jsonObject == null)
		{
			initialize();
		}
		else
		{
			super.fromJson(jsonObject);

			try
			{
				// A missing key, JSON null or non-numeric text all give -1; a numeric string such
				// as "42" is converted by getLong to 42.
				if (jsonObject.has("villageId"))
				{
					villageId = jsonObject.getLong("villageId");
				}
				else
				{
					villageId = (long) -1;
				}
			}
			catch (JSONException e)
			{
				villageId = (long) -1;
				e.printStackTrace();
			}
			try
			{
				// A missing or unreadable name, remarks or picPath value falls back to the empty
				// string, matching initialize().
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
	public Long getVillageId()
	{
		return villageId;
	}

	/**
	 * @param 设置
	 *            村ID
	 */
	public void setVillageId(Long villageId)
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
