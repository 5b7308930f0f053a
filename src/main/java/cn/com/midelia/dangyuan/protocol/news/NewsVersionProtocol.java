/*
 * Carries a single integer id next to the BaseProtocol fields, written and read under the key id.
 * The value -1 stands for an id that was never set, or whose key was missing or could not be read
 * as an int.
 */
package cn.com.midelia.dangyuan.protocol.news;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsVersionProtocol extends BaseProtocol
{
	private int id;
	
	public NewsVersionProtocol()
	{
		initialize();
		
	}

	@Override
	public void fromJson(JSONObject jsonObject)
	{
		super.fromJson(jsonObject);
		try
		{
			if (jsonObject.has("id"))
			{
				id = jsonObject.getInt("id");
			}
			else 
			{
				id=-1;
			}
		}
		catch (JSONException e)
		{
			id=-1;
			e.printStackTrace();
		}
	}

	@Override
	public void initialize()
	{
		// Resets the parent's fields as well before setting the id to -1.
		super.initialize();
		id=-1;
	}

	@Override
	public JSONObject toJson()
	{
		JSONObject jsonObject = super.toJson();
		try
		{
			jsonObject.put("id", id);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * @return the id
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id)
	{
		this.id = id;
	}
	
}
