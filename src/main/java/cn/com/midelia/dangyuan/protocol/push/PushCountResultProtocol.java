/*
 * Carries a count result, pushCount and lastPushId, on top of the BaseProtocol fields, converted
 * to and from JSON under pushcount and lastpushid. Each key is read and written in its own try
 * block, so a bad value for one key does not affect the other. A missing or unreadable count
 * becomes 0 and a missing or unreadable id becomes -1, the same values initialize sets.
 */
package cn.com.midelia.dangyuan.protocol.push;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCountResultProtocol extends BaseProtocol {
	private int pushCount;
	private int lastPushId;
	
	
	public PushCountResultProtocol()
	{
		initialize();
	}


	@Override
	public void initialize()
	{
		// These are the same defaults fromJson falls back to, so a new object and one parsed from
		// {} hold the same two values.
		pushCount=0;
		lastPushId=-1;
	}


	@Override
	public JSONObject toJson()
	{
		JSONObject jsonObject = super.toJson();
		try 
		{
			jsonObject.put("pushcount", pushCount);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try 
		{
			jsonObject.put("lastpushid", lastPushId);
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
			// The parent's fields are read first, then the two keys below are read separately,
			// e.g. {"pushcount":"x","lastpushid":7} gives pushCount 0 and lastPushId 7.
			super.fromJson(jsonObject);
			try
			{
				if (jsonObject.has("pushcount")) 
				{
					pushCount=jsonObject.getInt("pushcount");
				}
				else 
				{
					pushCount=0;
				}
			} 
			catch (JSONException e) 
			{
				pushCount=0;
				e.printStackTrace();
			}
			
			try
			{
				if (jsonObject.has("lastpushid")) 
				{
					lastPushId=jsonObject.getInt("lastpushid");
				}
				else 
				{
					lastPushId=-1;
				}
			} 
			catch (JSONException e) 
			{
				lastPushId=-1;
				e.printStackTrace();
			}
		}
	}


	/**
	 * @return the pushCount
	 */
	public int getPushCount()
	{
		return pushCount;
	}


	/**
	 * @param pushCount the pushCount to set
	 */
	public void setPushCount(int pushCount)
	{
		this.pushCount = pushCount;
	}


	/**
	 * @return the lastPushId
	 */
	public int getLastPushId()
	{
		return lastPushId;
	}


	/**
	 * @param lastPushId the lastPushId to set
	 */
	public void setLastPushId(int lastPushId)
	{
		this.lastPushId = lastPushId;
	}

	
}
