/*
 * Request for the collect list; it adds no fields, so initialize, toJson and fromJson only pass
 * through to BaseProtocol, and its JSON is just the base fields.
 */
package cn.com.midelia.dangyuan.protocol.collect;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * 获取收藏信息列表.
 */
public class CollectListProtocol extends BaseProtocol
{
	public CollectListProtocol()
	{

		super();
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

		super.fromJson(jsonObject);
	}
}
