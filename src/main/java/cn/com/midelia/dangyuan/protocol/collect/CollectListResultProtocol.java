/*
 * Carries the collect list result as an array of CollectItemProtocol, written to and read from the
 * "collectitemprotocols" JSON array in the same order, with each element handled by the item's own
 * toJson and fromJson.
 */
package cn.com.midelia.dangyuan.protocol.collect;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收藏信息列表结果.
 */
public class CollectListResultProtocol extends BaseProtocol
{
	/**
	 * Left as an empty array, not null, by initialize and by fromJson when the key is missing or
	 * unreadable.
	 */
	private CollectItemProtocol[] collectItemProtocols;

	public CollectListResultProtocol()
	{

		super();
		initialize();
	}

	@Override
	public void initialize()
	{

		super.initialize();
		collectItemProtocols = new CollectItemProtocol[0];
	}

	@Override
	public JSONObject toJson()
	{

		JSONObject jsonObject = super.toJson();
		try
		{
			JSONArray tempArray = new JSONArray();
			for(int i = 0; i < collectItemProtocols.length; i++)
			{
				tempArray.put(collectItemProtocols[i].toJson());
			}
			// The key is written even when the list is empty, as [].
			jsonObject.put("collectitemprotocols", tempArray);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonObject)
	{

		if(jsonObject == null)
		{
			initialize();
		}
		else
		{
			super.fromJson(jsonObject);
			try
			{
				if(jsonObject.has("collectitemprotocols"))
				{
					JSONArray tempArray = jsonObject.getJSONArray("collectitemprotocols");
					if(tempArray != null)
					{
						collectItemProtocols = new CollectItemProtocol[tempArray.length()];
						for(int i = 0; i < tempArray.length(); i++)
						{
							collectItemProtocols[i] = new CollectItemProtocol();
							// A non-object element, e.g. [{...}, 7], throws here and the catch
							// replaces the whole list with an empty array, so one bad element
							// discards all items.
							collectItemProtocols[i].fromJson(tempArray.getJSONObject(i));
						}
					}
				}
				else
				{
					collectItemProtocols = new CollectItemProtocol[0];
				}
			}
			catch(JSONException e)
			{
				collectItemProtocols = new CollectItemProtocol[0];
				e.printStackTrace();
			}
		}
	}

	public CollectItemProtocol[] getCollectItemProtocols()
	{

		return collectItemProtocols;
	}

	public void setCollectItemProtocols(CollectItemProtocol[] collectItemProtocols)
	{

		this.collectItemProtocols = collectItemProtocols;
	}

}
