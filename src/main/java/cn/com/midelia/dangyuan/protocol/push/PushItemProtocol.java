/*
 * Represents one entry of a push list that adds no fields of its own. initialize, toJson and
 * fromJson all pass straight to DetailedItemProtocol, except that a null input to fromJson resets
 * the object instead.
 */
package cn.com.midelia.dangyuan.protocol.push;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedItemProtocol;

import org.json.JSONObject;

public class PushItemProtocol extends DetailedItemProtocol
{
	public PushItemProtocol() 
	{
		initialize();
	}

	@Override
	public void initialize() 
	{
		super.initialize();
	}

	@Override
	public JSONObject toJson()
	{
		JSONObject jsonObject = super.toJson();
		return jsonObject;
	}
	
	@Override
	public void fromJson(JSONObject jsonObject) 
	{
		if (jsonObject==null)
		{
			initialize();
		}
		else 
		{
			super.fromJson(jsonObject);
		}
		
	}
}
