/*
 * Carries one township id as the request for that township's village list and converts it to and
 * from org.json under the key countrySideId. The constructor runs initialize(), so the id starts
 * at -1. fromJson sets -1 again when the input is null, the key is missing or the value cannot be
 * read as a long.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乡镇指定的村列表获取请求
 */
public class RsVillageProtocol extends BaseProtocol
{

	/**
	 * 乡镇ID
	 */
	private Long countrySideId;

	/**
	 * 初始化
	 */
	public RsVillageProtocol()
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
		countrySideId = (long) -1;
	}

	/**
	 * 将数据打包Json
	 */
	@Override
	public JSONObject toJson()
	{
		JSONObject jsonObject = super.toJson();
		try
		{
			// An unset id is still sent, as -1; a JSONException here is printed and the base
			// object is returned without this key.
			jsonObject.put("countrySideId", countrySideId);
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
		if (jsonObject == null)
		{
			initialize();
		}
		else
		{
			super.fromJson(jsonObject);
			try
			{
				if (jsonObject.has("countrySideId"))
				{
					countrySideId = jsonObject.getLong("countrySideId");
				}
				else
				{
					countrySideId = (long) -1;
				}
			}
			catch (JSONException e)
			{
				countrySideId = (long) -1;
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @return countrySideId
	 */
	public Long getCountrySideId()
	{
		return countrySideId;
	}

	/**
	 * 
	 * @param countrySideId
	 */
	public void setCountrySideId(Long countrySideId)
	{
		this.countrySideId = countrySideId;
	}

}
