/*
 * Adds a push type to the fields MenuDetailedProtocol handles and converts it to and from JSON
 * under the key pushtype. The type is -1 after construction, after fromJson(null), and when the
 * key is absent or cannot be read as an int.
 */
package cn.com.midelia.dangyuan.protocol.push;

import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class PushListProtocol extends MenuDetailedProtocol {
	/**
	 * 推送类型
	 */
	private int pushType;
	
	public PushListProtocol() 
	{
		initialize();
	}

	@Override
	public void initialize() 
	{
		// The value -1 is the one default shared by the constructor, a null input and a failed
		// read.
		pushType=-1;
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
			// The parent's fields are read before pushtype, from the same object.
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
		}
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
