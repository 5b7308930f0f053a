/*
 * Extends PushChangeProtocol with an error id. toJson writes pushid and then errorid, and fromJson
 * reads them in the same order through the parent chain. Both ids are -1 after construction, after
 * a null input, or when a key is missing or cannot be read.
 */
package cn.com.midelia.dangyuan.protocol.push;

import org.json.JSONException;
import org.json.JSONObject;

public class PushChangeResultProtocol extends PushChangeProtocol
{
	private int errorId;
	
	public PushChangeResultProtocol()
	{
		initialize();
	}

	@Override
	public void initialize()
	{
		// The parent resets the push id before the error id is reset, so one call clears both
		// levels.
		super.initialize();
		errorId=-1;
	}

	@Override
	public JSONObject toJson()
	{
		JSONObject jsonObject = super.toJson();
		try
		{
			jsonObject.put("errorid", errorId);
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
			// The parent reads pushid, along with its own parent's keys, before errorid is read.
			super.fromJson(jsonObject);
			try
			{
				if (jsonObject.has("errorid")) 
				{
					errorId=jsonObject.getInt("errorid");
				}
				else 
				{
					errorId=-1;
				}
			}
			catch (JSONException e)
			{
				errorId=-1;
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the errorId
	 */
	public int getErrorId() 
	{
		return errorId;
	}

	/**
	 * @param errorId the errorId to set
	 */
	public void setErrorId(int errorId)
	{
		this.errorId = errorId;
	}



}
