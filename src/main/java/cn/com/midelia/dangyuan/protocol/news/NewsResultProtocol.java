/*
 * Carries a news list result: the fields DetailedResultProtocol handles plus an array of
 * NewsItemProtocol entries stored under the key newsitemprotocols. toJson writes each entry
 * through that entry's own toJson. fromJson creates one NewsItemProtocol per JSON element and has
 * it parse itself, falling back to an empty list when the key is missing or unreadable.
 */
package cn.com.midelia.dangyuan.protocol.news;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedResultProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsResultProtocol extends DetailedResultProtocol
{
	/** 新闻Item的协议数据 */
	private NewsItemProtocol[] newsItemProtocols;

	public NewsResultProtocol() 
	{
		initialize();
	}

	@Override
	public void initialize()
	{
		newsItemProtocols = new NewsItemProtocol[0];
	}

	@Override
	public JSONObject toJson() 
	{
		JSONObject jsonObject = super.toJson();
		try
		{
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < newsItemProtocols.length; i++) 
			{
				// Every element must be non-null, because its toJson is called directly.
				jsonArray.put(newsItemProtocols[i].toJson());
			}
			jsonObject.put("newsitemprotocols", jsonArray);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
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
				if (jsonObject.has("newsitemprotocols"))
				{
					JSONArray jsonArray = jsonObject.getJSONArray("newsitemprotocols");
					if (jsonArray != null)
					{
						// One slot per JSON element, e.g. a three-element array yields three items
						// in the same order.
						newsItemProtocols = new NewsItemProtocol[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++)
						{
							newsItemProtocols[i] = new NewsItemProtocol();
							// A bad element is caught here on its own, so that slot keeps an
							// unfilled NewsItemProtocol while the following elements are still
							// parsed.
							try 
							{
								newsItemProtocols[i].fromJson(jsonArray.getJSONObject(i));
							} 
							catch (JSONException e) 
							{
								e.printStackTrace();
							}
						}
					}
				}
				else
				{
					newsItemProtocols = new NewsItemProtocol[0];
				}
			} 
			catch (JSONException e)
			{
				// Reached when the value under newsitemprotocols cannot be read as an array; the
				// list is reset to empty.
				newsItemProtocols = new NewsItemProtocol[0];
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the newsItemProtocols
	 */
	public NewsItemProtocol[] getNewsItemProtocols() 
	{
		return newsItemProtocols;
	}

	/**
	 * @param newsItemProtocols the newsItemProtocols to set
	 */
	public void setNewsItemProtocols(NewsItemProtocol[] newsItemProtocols) 
	{
		this.newsItemProtocols = newsItemProtocols;
	}
	
}
