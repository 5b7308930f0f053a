/*
 * Request carrying three ints: an id, an operation type and a data type. toJson always writes all
 * three keys, and fromJson reads each one independently, using -1 whenever a key is missing or
 * cannot be read as an int.
 */
package cn.com.midelia.dangyuan.protocol.collect;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或删除收藏.
 */
public class OperateCollectProtocol extends BaseProtocol
{
	/**
	 * -1 marks a value that was never set or could not be parsed; no other value is checked here.
	 */
	private int operateId;
	private int operateType;
	private int dataType;

	public OperateCollectProtocol()
	{

		super();
		initialize();
	}

	@Override
	public void initialize()
	{

		super.initialize();
		operateId = -1;
		operateType = -1;
		dataType = -1;
	}

	@Override
	public JSONObject toJson()
	{

		JSONObject jsonObject = super.toJson();
		try
		{
			// Written even when still -1, so the JSON always holds all three keys.
			jsonObject.put("operateid", operateId);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("operatetype", operateType);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("datatype", dataType);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonObject)
	{

		if(jsonObject == null)
		{
			initialize();
		}
		else
		{
			super.fromJson(jsonObject);
			try
			{
				if(jsonObject.has("operateid"))
				{
					// getInt throws for a value that isn't a number, such as "abc", and the catch
					// falls back to -1 without touching the other two fields.
					operateId = jsonObject.getInt("operateid");
				}
				else
				{
					operateId = -1;
				}
			}
			catch(JSONException e)
			{
				operateId = -1;
				e.printStackTrace();
			}
			try
			{
				if(jsonObject.has("operatetype"))
				{
					operateType = jsonObject.getInt("operatetype");
				}
				else
				{
					operateType = -1;
				}
			}
			catch(JSONException e)
			{
				operateType = -1;
				e.printStackTrace();
			}
			try
			{
				if(jsonObject.has("datatype"))
				{
					dataType = jsonObject.getInt("datatype");
				}
				else
				{
					dataType = -1;
				}
			}
			catch(JSONException e)
			{
				dataType = -1;
				e.printStackTrace();
			}
		}
	}

	public int getOperateId()
	{

		return operateId;
	}

	public void setOperateId(int operateId)
	{

		this.operateId = operateId;
	}

	public int getOperateType()
	{

		return operateType;
	}

	public void setOperateType(int operateType)
	{

		this.operateType = operateType;
	}

	public int getDataType()
	{

		return dataType;
	}

	public void setDataType(int dataType)
	{

		this.dataType = dataType;
	}

}
