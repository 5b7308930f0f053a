/*
 * Holds a township id and its village list as returned for a village-list request, converting both
 * to and from org.json under the keys countrySideId and villageItemProtocols. The constructor runs
 * initialize(), so the id starts at -1 and the list starts as an empty array. toJson writes each
 * village through RsVillageItemProtocol.toJson into a JSON array. fromJson builds one
 * RsVillageItemProtocol per array element and lets it parse its own keys.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乡镇指定的村列表获取结果
 */
public class RsVillageResultProtocol extends BaseProtocol
{

	/**
	 * 乡镇ID
	 */
	private Long countrySideId;

	/**
	 * 村列表
	 */
	private RsVillageItemProtocol villageItemProtocols[];

	/**
	 * 初始化
	 */
	public RsVillageResultProtocol()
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
		// An empty array instead of null keeps the loop in toJson working and writes an empty JSON
		// array.
		villageItemProtocols = new RsVillageItemProtocol[0];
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
			jsonObject.put("countrySideId", countrySideId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			JSONArray jsonArray = new JSONArray();
			// Villages keep their array order in the output; each element must be non-null because
			// toJson is called on it.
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
		if (jsonObject == null)
		{
			initialize();
		}
		else
		{
			super.fromJson(jsonObject);
			try
			{
				// A missing key or a value that is not a number gives -1, the same as
				// initialize().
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
			try
			{
				if (jsonObject.has("villageItemProtocols"))
				{
					JSONArray jsonArray = jsonObject.getJSONArray("villageItemProtocols");
					if (jsonArray != null)
					{
						// The array is sized to the reply, so three JSON elements give three
						// entries; a non-object element makes getJSONObject throw, and the catch
						// empties the whole list.
						villageItemProtocols = new RsVillageItemProtocol[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++)
						{
							villageItemProtocols[i] = new RsVillageItemProtocol();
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

	/**
	 * 
	 * @return villageItemProtocols
	 */
	public RsVillageItemProtocol[] getVillageItemProtocols()
	{
		return villageItemProtocols;
	}

	/**
	 * 
	 * @param villageItemProtocols
	 */
	public void setVillageItemProtocols(RsVillageItemProtocol[] villageItemProtocols)
	{
		this.villageItemProtocols = villageItemProtocols;
	}

}
