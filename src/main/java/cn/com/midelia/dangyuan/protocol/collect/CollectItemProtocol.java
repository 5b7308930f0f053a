/*
 * Holds one collect entry as up to six optional nested protocols, one per kind of collected
 * content, each null when absent. toJson starts from the base object and adds each non-null
 * payload under its own lowercase key. fromJson reads the base fields, then rebuilds each payload
 * from its key, leaving it null if the key is missing or unreadable. Each payload is handled in
 * its own try block, so one bad entry never stops the others, and any mix of payloads may be
 * present at once.
 */
package cn.com.midelia.dangyuan.protocol.collect;

import cn.com.midelia.dangyuan.protocol.apply.ApplyItemProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏信息.
 */
public class CollectItemProtocol extends BaseProtocol
{
	/**
	 * All six payload fields follow the same rule: null means not present, and a null field is
	 * left out of the JSON rather than written as a JSON null.
	 */
	private ExpertItemProtocol expertItemProtocol;
	private NewsItemProtocol newsItemProtocol;
	private VideoItemProtocol videoItemProtocol;
	private ApplyItemProtocol applyItemProtocol;
	private BusinessItemProtocol businessItemProtocol;
	private ExpertPolicyInfoResultProtocol policyInfoResultProtocol;

	public CollectItemProtocol()
	{

		super();
		// Calls initialize so a new instance starts in the same state that fromJson(null)
		// produces.
		initialize();
	}

	@Override
	public void initialize()
	{

		// Base state is reset first, then every payload is cleared, so reusing an instance drops
		// whatever the last fromJson or setter put there.
		super.initialize();
		expertItemProtocol = null;
		newsItemProtocol = null;
		videoItemProtocol = null;
		applyItemProtocol = null;
		businessItemProtocol = null;
	    policyInfoResultProtocol = null;
	}

	@Override
	public JSONObject toJson()
	{

		JSONObject jsonObject = super.toJson();
		// Each put sits in its own try block, so a JSONException on one payload is printed and the
		// remaining payloads are still written.
		try
		{
			if(expertItemProtocol != null)
			{
				jsonObject.put("expertitemprotocol", expertItemProtocol.toJson());
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			if(newsItemProtocol != null)
			{
				jsonObject.put("newsitemprotocol", newsItemProtocol.toJson());
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			if(videoItemProtocol != null)
			{
				jsonObject.put("videoitemprotocol", videoItemProtocol.toJson());
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			if(applyItemProtocol != null)
			{
				jsonObject.put("applyitemprotocol", applyItemProtocol.toJson());
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			if(businessItemProtocol != null)
			{
				jsonObject.put("businessitemprotocol", businessItemProtocol.toJson());
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			if(policyInfoResultProtocol != null)
			{
				jsonObject.put("policyinforesultprotocol", policyInfoResultProtocol.toJson());
			}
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

		// A null object resets everything, base fields included, instead of keeping values from an
		// earlier parse.
		if(jsonObject == null)
		{
			initialize();
		}
		else
		{
			super.fromJson(jsonObject);
			try
			{
				// A missing key sets the field to null rather than keeping an old payload, so
				// parsing twice into one instance leaves no stale data.
				if(jsonObject.has("expertitemprotocol"))
				{
					// getJSONObject throws when the value is not an object, so
					// {"expertitemprotocol": null} or a number there ends in the catch below with
					// the field null.
					JSONObject tmpObject = jsonObject.getJSONObject("expertitemprotocol");
					expertItemProtocol = new ExpertItemProtocol();
					expertItemProtocol.fromJson(tmpObject);
				}
				else
				{
					expertItemProtocol = null;
				}
			}
			catch(JSONException e)
			{
				// Drops the payload so a failed read leaves the field null.
				expertItemProtocol = null;
				e.printStackTrace();
			}

			try
			{
				if(jsonObject.has("newsitemprotocol"))
				{
					JSONObject tmpObject = jsonObject.getJSONObject("newsitemprotocol");
					newsItemProtocol = new NewsItemProtocol();
					newsItemProtocol.fromJson(tmpObject);
				}
				else
				{
					newsItemProtocol = null;
				}
			}
			catch(JSONException e)
			{
				newsItemProtocol = null;
				e.printStackTrace();
			}
			try
			{
				if(jsonObject.has("videoitemprotocol"))
				{
					JSONObject tmpObject = jsonObject.getJSONObject("videoitemprotocol");
					videoItemProtocol = new VideoItemProtocol();
					videoItemProtocol.fromJson(tmpObject);
				}
				else
				{
					videoItemProtocol = null;
				}
			}
			catch(JSONException e)
			{
				videoItemProtocol = null;
				e.printStackTrace();
			}
			try
			{
				if(jsonObject.has("applyitemprotocol"))
				{
					JSONObject tmpObject = jsonObject.getJSONObject("applyitemprotocol");
					applyItemProtocol = new ApplyItemProtocol();
					applyItemProtocol.fromJson(tmpObject);
				}
				else
				{
					applyItemProtocol = null;
				}
			}
			catch(JSONException e)
			{
				applyItemProtocol = null;
				e.printStackTrace();
			}
			try
			{
				if(jsonObject.has("businessitemprotocol"))
				{
					JSONObject tmpObject = jsonObject.getJSONObject("businessitemprotocol");
					businessItemProtocol = new BusinessItemProtocol();
					businessItemProtocol.fromJson(tmpObject);
				}
				else
				{
					businessItemProtocol = null;
				}
			}
			catch(JSONException e)
			{
				businessItemProtocol = null;
				e.printStackTrace();
			}
			
			try
			{
				// Same pattern as the other payloads; here the catch clears the field without
				// printing the stack trace.
				if(jsonObject.has("policyinforesultprotocol"))
				{
					JSONObject tmpObject = jsonObject.getJSONObject("policyinforesultprotocol");
					policyInfoResultProtocol = new ExpertPolicyInfoResultProtocol();
					policyInfoResultProtocol.fromJson(tmpObject);
				}
				else
				{
					policyInfoResultProtocol = null;
				}
			}
			catch(JSONException e)
			{
				policyInfoResultProtocol = null;
			}
		}
	}

	/**
	 * Getters return the stored object itself, so changes made through it show up in the next
	 * toJson.
	 */
	public ExpertItemProtocol getExpertItemProtocol()
	{

		return expertItemProtocol;
	}

	/**
	 * Setters store the reference as given; passing null removes that payload's key from the next
	 * toJson.
	 */
	public void setExpertItemProtocol(ExpertItemProtocol expertItemProtocol)
	{

		this.expertItemProtocol = expertItemProtocol;
	}

	public NewsItemProtocol getNewsItemProtocol()
	{

		return newsItemProtocol;
	}

	public void setNewsItemProtocol(NewsItemProtocol newsItemProtocol)
	{

		this.newsItemProtocol = newsItemProtocol;
	}

	public VideoItemProtocol getVideoItemProtocol()
	{

		return videoItemProtocol;
	}

	public void setVideoItemProtocol(VideoItemProtocol videoItemProtocol)
	{

		this.videoItemProtocol = videoItemProtocol;
	}

	public ApplyItemProtocol getApplyItemProtocol()
	{

		return applyItemProtocol;
	}

	public void setApplyItemProtocol(ApplyItemProtocol applyItemProtocol)
	{

		this.applyItemProtocol = applyItemProtocol;
	}

	public BusinessItemProtocol getBusinessItemProtocol()
	{

		return businessItemProtocol;
	}

	public void setBusinessItemProtocol(BusinessItemProtocol businessItemProtocol)
	{

		this.businessItemProtocol = businessItemProtocol;
	}

	public ExpertPolicyInfoResultProtocol getPolicyInfoResultProtocol()
	{

		return policyInfoResultProtocol;
	}

	public void setPolicyInfoResultProtocol(ExpertPolicyInfoResultProtocol policyInfoResultProtocol)
	{

		this.policyInfoResultProtocol = policyInfoResultProtocol;
	}

}
