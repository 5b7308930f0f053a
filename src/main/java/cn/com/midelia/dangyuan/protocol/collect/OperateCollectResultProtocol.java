/*
 * Result of a collect add or remove: the same three ints as OperateCollectProtocol plus an error
 * id, all four under lowercase keys. Every field starts at -1, toJson writes all four even when
 * unset, and fromJson reads each in its own try block so a bad value affects only its own field.
 */
package cn.com.midelia.dangyuan.protocol.collect;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或删除收藏结果.
 */
public class OperateCollectResultProtocol extends BaseProtocol
{
	/**
	 * Like the other three fields, -1 here means absent or unreadable; the code gives no other
	 * value a meaning.
	 */
	private int errorId;
	private int operateId;
	private int operateType;
	private int dataType;

	public OperateCollectResultProtocol()
	{

		super();
		initialize();
	}

	@Override
	public void initialize()
	{

		super.initialize();
		errorId = -1;
		operateType = -1;
		operateId = -1;
		dataType = -1;
	}

	@Override
	public JSONObject toJson()
	{

		JSONObject jsonObject = super.toJson();
		try
		{
			jsonObject.put("errorid", errorId);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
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

		// A null object resets all four fields and the base state to their initial values.
		if(jsonObject == null)
		{
			initialize();
		}
		else
		{
			super.fromJson(jsonObject);
			// Each key is read independently: {"errorid": 0, "datatype": "x"} gives errorId 0 and
			// dataType -1, while the missing operateid and operatetype stay -1.
			try
			{
				if(jsonObject.has("errorid"))
				{
					errorId = jsonObject.getInt("errorid");
				}
				else
				{
					errorId = -1;
				}
			}
			catch(JSONException e)
			{
				errorId = -1;
				e.printStackTrace();
			}
			try
			{
				if(jsonObject.has("operateid"))
				{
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

	/**
	 * Accessors read and write the fields directly with no range check, so any int, including -1,
	 * can be set and will be serialised.
	 */
	public int getErrorId()
	{

		return errorId;
	}

	public void setErrorId(int errorId)
	{

		this.errorId = errorId;
	}

	public int getOperateType()
	{

		return operateType;
	}

	public void setOperateType(int operateType)
	{

		this.operateType = operateType;
	}

	public int getOperateId()
	{

		return operateId;
	}

	public void setOperateId(int operateId)
	{

		this.operateId = operateId;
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
