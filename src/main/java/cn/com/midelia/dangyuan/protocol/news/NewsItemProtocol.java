/*
 * Represents one entry of a news list: a publication date, a play count and a source on top of the
 * fields DetailedItemProtocol handles, converted to and from an org.json JSONObject.
 * NewsResultProtocol creates one of these for each element of its list and calls fromJson on it,
 * and it calls toJson on each one when writing the list back out. fromJson lets the parent read
 * first, then fills each field from its own key, falling back to an empty string or 0 when the key
 * is missing or cannot be read.
 */
package cn.com.midelia.dangyuan.protocol.news;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedItemProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻Item解析类
 *
 */
public class NewsItemProtocol extends DetailedItemProtocol 
{
	/** 新闻发布日期 */
	private String newsDate;
	/** 新闻播放次数 */
	private int newsPlayNumber;
	/** 新闻来源 */ 
	private String newsSource;

	@Override
	public void fromJson(JSONObject jsonObject)
	{
		if (jsonObject == null) 
		{
			initialize();
		}
		else 
		{
			// The parent's fields are read first from the same object, then the three news keys.
			super.fromJson(jsonObject);
			try
			{
				if (jsonObject.has("newsdate")) 
				{
					newsDate=jsonObject.getString("newsdate");
				}
				else 
				{
					newsDate="";
				}
			}
			catch (JSONException e)
			{
				newsDate="";
				e.printStackTrace();
			}
			
			try
			{
				if (jsonObject.has("newsplaynumber")) 
				{
					// The fallback of 0 for a missing or unreadable count is the same value
					// initialize uses.
					newsPlayNumber=jsonObject.getInt("newsplaynumber");
				}
				else 
				{
					newsPlayNumber=0;
				}
			}
			catch (JSONException e)
			{
				newsPlayNumber=0;
				e.printStackTrace();
			}
			
			try
			{
				if (jsonObject.has("newssource")) 
				{
					newsSource=jsonObject.getString("newssource");
				}
				else 
				{
					newsSource="";
				}
			}
			catch (JSONException e) 
			{
				newsSource="";
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets the three fields of this class to their empty defaults; fromJson calls it when given
	 * null.
	 */
	@Override
	public void initialize() 
	{
		newsDate="";
		newsPlayNumber=0;
		newsSource="";
	}

	@Override
	public JSONObject toJson()
	{
		// Adds newsdate, newsplaynumber and newssource to the object the parent builds. A failure
		// on one key is printed and the remaining keys are still written.
		JSONObject jsonObject = super.toJson();
		try
		{
			jsonObject.put("newsdate", newsDate);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			jsonObject.put("newsplaynumber", newsPlayNumber);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			jsonObject.put("newssource", newsSource);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	/**
	 * @return the newsDate
	 */
	public String getNewsDate() 
	{
		return newsDate;
	}

	/**
	 * @param newsDate the newsDate to set
	 */
	public void setNewsDate(String newsDate) 
	{
		this.newsDate = newsDate;
	}

	/**
	 * @return the newsPlayNumber
	 */
	public int getNewsPlayNumber() 
	{
		return newsPlayNumber;
	}

	/**
	 * @param newsPlayNumber the newsPlayNumber to set
	 */
	public void setNewsPlayNumber(int newsPlayNumber)
	{
		this.newsPlayNumber = newsPlayNumber;
	}

	/**
	 * @return the newsSource
	 */
	public String getNewsSource() 
	{
		return newsSource;
	}

	/**
	 * @param newsSource the newsSource to set
	 */
	public void setNewsSource(String newsSource) 
	{
		this.newsSource = newsSource;
	}

}
