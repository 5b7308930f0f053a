/*
 * Holds the detail of one news entry (source, body text, picture address list and play count) on
 * top of the fields DetailedItemProtocol handles, and converts them to and from an org.json
 * JSONObject. toJson starts from the object the parent builds and adds four keys. fromJson lets
 * the parent read its part first, then reads each key in its own try block, so one bad value only
 * resets that one field. A null input or a missing key gives the field the same default that
 * initialize sets: an empty string, an empty array or 0.
 */
package cn.com.midelia.dangyuan.protocol.news;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedItemProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfoResultProtocol extends DetailedItemProtocol 
{	
	/** 新闻来源 */
	private String newsSource;
	/** 新闻内容 */
	private String newsData;
	/** 新闻图片地址数组 */
	private String[] newsPicture;
	/** 播放次数 */
	private int newsPlayNumber;
	
	public NewsInfoResultProtocol()
	{
		// Sets the defaults before any parse, so a new object holds empty strings, an empty
		// picture array and a play count of 0.
		initialize();
	}
	
	@Override
	public void initialize() 
	{
		newsSource="";
		newsData="";
		// A zero-length array rather than null, so the loop in toJson and callers that iterate
		// over the pictures need no null check.
		newsPicture=new String[0];
		newsPlayNumber=0;
	}

	@Override
	public JSONObject toJson()
	{
		// The parent's fields go in first, and the keys below are added to that same object.
		JSONObject jsonObject = super.toJson();
		try
		{
			jsonObject.put("newssource", newsSource);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		try
		{
			jsonObject.put("newsdata", newsData);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		try
		{
			// Pictures are written as a JSON array of strings in array order, e.g. pictures a.jpg
			// and b.jpg become ["a.jpg","b.jpg"]; an empty array gives [].
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < newsPicture.length; i++) 
			{
				jsonArray.put(newsPicture[i]);
			}
			jsonObject.put("newspicture", jsonArray);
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
			// The parent reads its own keys from the same object before this class's keys are
			// read.
			super.fromJson(jsonObject);
			try 
			{
				if (jsonObject.has("newssource")) 
				{
					newsSource = jsonObject.getString("newssource");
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

			try
			{
				if (jsonObject.has("newsdata")) 
				{
					newsData = jsonObject.getString("newsdata");
				}
				else 
				{
					newsData="";
				}
			}
			catch (JSONException e) 
			{
				newsData="";
				e.printStackTrace();
			}
			
			try 
			{
				if (jsonObject.has("newspicture")) 
				{
					JSONArray jsonArray = jsonObject.getJSONArray("newspicture");
					if (jsonArray != null)
					{
						// The array is sized to the JSON array's length. If reading any element
						// fails, the catch below replaces the whole array with an empty one, so
						// entries read before the failure are dropped.
						newsPicture = new String[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) 
						{
							newsPicture[i] = new String();
							newsPicture[i] = jsonArray.getString(i);
						}
					}
				}
				else 
				{
					newsPicture=new String[0];
				}
			}
			catch (JSONException e) 
			{
				newsPicture=new String[0];
				e.printStackTrace();
			}
			
			try 
			{
				if (jsonObject.has("newsplaynumber")) 
				{
					// A missing key gives 0, the same value initialize uses, so an absent play
					// count and a zero play count look alike afterwards.
					newsPlayNumber = jsonObject.getInt("newsplaynumber");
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
		}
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

	/**
	 * @return the newsData
	 */
	public String getNewsData() 
	{
		return newsData;
	}

	/**
	 * @param newsData the newsData to set
	 */
	public void setNewsData(String newsData) 
	{
		this.newsData = newsData;
	}

	/**
	 * @return the newsPicture
	 */
	public String[] getNewsPicture() 
	{
		// Returns the stored array itself, so changes the caller makes to it show up in this
		// object and in the next toJson.
		return newsPicture;
	}

	/**
	 * @param newsPicture the newsPicture to set
	 */
	public void setNewsPicture(String[] newsPicture)
	{
		this.newsPicture = newsPicture;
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


}
