/*
 * Carries one push id on top of the BaseProtocol fields, stored under the key pushid, and is the
 * parent of PushChangeResultProtocol. The id is -1 after construction, after a null input to
 * fromJson, and when the key is missing or cannot be read as an int.
 */
package cn.com.midelia.dangyuan.protocol.push;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class PushChangeProtocol extends BaseProtocol {
	private int pushId;
	
	
	public PushChangeProtocol()
	{
		initialize();
	}


	@Override
	public void initialize()
	{
		// Only the push id is reset here; PushChangeResultProtocol calls this before it resets its
		// own field.
		pushId=-1;
	}


	@Override
	public JSONObject toJson()
	{
		JSONObject jsonObject = super.toJson();
		try 
		{
			jsonObject.put("pushid", pushId);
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
			// The parent's fields are read first, then pushid.
			super.fromJson(jsonObject);
			try
			{
				if (jsonObject.has("pushid")) 
				{
					pushId=jsonObject.getInt("pushid");
				}
				else 
				{
					pushId=-1;
				}
			} 
			catch (JSONException e) 
			{
				pushId=-1;
				e.printStackTrace();
			}
		}
	}


	/**
	 * @return the pushId
	 */
	public int getPushId() 
	{
		return pushId;
	}


	/**
	 * @param pushId the pushId to set
	 */
	public void setPushId(int pushId) 
	{
		this.pushId = pushId;
	}
	
}
