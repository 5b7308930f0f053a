/*
 * Carries a push list result: the fields DetailedResultProtocol handles, a push type, and an array
 * of PushItemProtocol entries, stored under pushtype and pushitemprotocols. toJson writes the
 * type, then each item through that item's own toJson. fromJson reads the type, then builds one
 * PushItemProtocol per JSON element. When a key is missing or cannot be read, the type falls back
 * to -1 and the list to an empty array.
 */
package cn.com.midelia.dangyuan.protocol.push;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedResultProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushListResultProtocol extends DetailedResultProtocol
{
	/**
	 * Push信息列表
	 */
	private PushItemProtocol[]pushItemProtocols;
	/**
	 *  推送资料的种类
	 */
	private int pushType;
	
	public PushListResultProtocol()
	{
		initialize();
	}

	
	@Override
	public void initialize() 
	{
		pushType=-1;
		// An empty array rather than null, so the loop in toJson works on a new object.
		pushItemProtocols=new PushItemProtocol[0];
	}

	@Override
	public JSONObject toJson() 
	{
		JSONObject jsonObject = super.toJson();
		try
		{
			jsonObject.put("pushtype", pushType);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		try 
		{
			JSONArray jsonArray=new JSONArray();
			for (int i = 0; i < pushItemProtocols.length; i++) 
			{
				// Every element must be non-null, because its toJson is called directly.
				jsonArray.put(pushItemProtocols[i].toJson());
			}
			jsonObject.put("pushitemprotocols", jsonArray);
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
				if (jsonObject.has("pushtype")) 
				{
					pushType=jsonObject.getInt("pushtype");
				}
				else 
				{
					pushType=-1;
				}
			}
			catch (JSONException e) 
			{
				pushType=-1;
				e.printStackTrace();
			}
			try 
			{
				if (jsonObject.has("pushitemprotocols"))
				{
					JSONArray jsonArray=jsonObject.getJSONArray("pushitemprotocols");
					if (jsonArray!=null)
					{
						// The array is sized to the JSON array, e.g. three elements give three
						// items in the same order.
						pushItemProtocols=new PushItemProtocol[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++)
						{
							pushItemProtocols[i]=new PushItemProtocol();
							// A bad element is not caught per item here: it ends the loop, and the
							// catch below replaces the whole list with an empty array, dropping
							// the items already read.
							pushItemProtocols[i].fromJson(jsonArray.getJSONObject(i));
						}
					}
				}
				else 
				{
					pushItemProtocols=new PushItemProtocol[0];
				}
			} 
			catch (JSONException e) 
			{
				// Also reached when the value under pushitemprotocols cannot be read as an array.
				pushItemProtocols=new PushItemProtocol[0];
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the pushItemProtocols
	 */
	public PushItemProtocol[] getPushItemProtocols() 
	{
		return pushItemProtocols;
	}

	/**
	 * @param pushItemProtocols the pushItemProtocols to set
	 */
	public void setPushItemProtocols(PushItemProtocol[] pushItemProtocols) 
	{
		this.pushItemProtocols = pushItemProtocols;
	}

	/**
	 * @return the pushType
	 */
	public int getPushType()
	{
		return pushType;
	}

	/**
	 * @param pushType the pushType to set
	 */
	public void setPushType(int pushType)
	{
		this.pushType = pushType;
	}
	
}
