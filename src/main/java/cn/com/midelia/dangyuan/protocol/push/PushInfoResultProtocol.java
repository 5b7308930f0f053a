/*
 * Holds a push detail result: the fields DetailedItemProtocol handles plus an array of
 * PushFileListProtocol file entries under the key pushfilelistprotocols. toJson adds the files,
 * each written by its own toJson, to the parent's object. fromJson first builds the file array,
 * one PushFileListProtocol per JSON element, and only then lets the parent read its own keys.
 */
package cn.com.midelia.dangyuan.protocol.push;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedItemProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送数据详情协议，附带文件列表
 *
 */
public class PushInfoResultProtocol extends DetailedItemProtocol {
	/**
	 * Package-private, and an empty array after construction or after initialize.
	 */
	PushFileListProtocol [] PushFileListProtocols;
	
	public PushInfoResultProtocol() 
	{
		initialize();
	}
	
	@Override
	public void initialize() 
	{
		// The parent's fields are reset first, then the file list is emptied.
		super.initialize();
		PushFileListProtocols=new PushFileListProtocol[0];
	}

	@Override
	public JSONObject toJson() 
	{
		JSONObject jsonObject = super.toJson();
		try
		{
			JSONArray jsonArray=new JSONArray();
			for(int i=0;i<PushFileListProtocols.length;i++)
			{
				// Every entry must be non-null, because its toJson is called directly.
				jsonArray.put(PushFileListProtocols[i].toJson());
			}
			jsonObject.put("pushfilelistprotocols", jsonArray);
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
			try 
			{
				if (jsonObject.has("pushfilelistprotocols")) 
				{
					JSONArray jsonArray=jsonObject.getJSONArray("pushfilelistprotocols");
					if (jsonArray!=null) 
					{
						PushFileListProtocols=new PushFileListProtocol[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) 
						{
							PushFileListProtocols[i]=new PushFileListProtocol();
							// A failure on one element is caught here, so that entry stays a
							// default PushFileListProtocol (id -1, empty name and address, size 0)
							// and later entries are still read.
							try 
							{
								PushFileListProtocols[i].fromJson(jsonArray.getJSONObject(i));
							} 
							catch (JSONException e) 
							{
								e.printStackTrace();
							}
						}
					}
				}
				else 
				{
					PushFileListProtocols=new PushFileListProtocol[0];
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			// The parent reads its keys after the file list and outside its try block, so it still
			// runs when the file list could not be read.
			super.fromJson(jsonObject);
		}
	}

	/**
	 * @return the pushFileListProtocols
	 */
	public PushFileListProtocol[] getPushFileListProtocols() {
		return PushFileListProtocols;
	}

	/**
	 * @param pushFileListProtocols the pushFileListProtocols to set
	 */
	public void setPushFileListProtocols(
			PushFileListProtocol[] pushFileListProtocols) {
		PushFileListProtocols = pushFileListProtocols;
	}
	
}
