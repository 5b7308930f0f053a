/*
 * Holds one page of recommendation results for a city and converts it to and from a JSONObject.
 * Three arrays of item objects sit beside the paging numbers and a timestamp. toJson writes each
 * item through that item's own toJson into a JSONArray, and fromJson rebuilds each array by
 * constructing a fresh item per element and calling its fromJson. Every field is written and read
 * in its own try block, so one bad value falls back to its default without stopping the others.
 * The key strings in toJson must match those read in fromJson, including the mixed-case
 * recommendLinkItemProtocols and lastTime.
 */
package cn.com.midelia.dangyuan.protocol.main;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendResultProtocol extends BaseProtocol {
	// 城市标识
	private int cityId;
	/**
	 * Main recommendation entries under the key recommenditemprotocols; initialize and fromJson
	 * only ever assign it a non-null array.
	 */
	private RecommendItemProtocol[] recommendItemProtocols;
	
	// 页码
	private int pageIndex;
	// 每页显示个数
	private int pageNumber;
	// 最多页码数
	private int pageMost;
	
	// 图片新闻列表
	private RecommendScrollItemProtocol[] recommendScrollItemProtocols;
	
	/**
	 * Link entries, stored under the camel-case key recommendLinkItemProtocols, unlike the
	 * lowercase keys of the other two arrays.
	 */
	private RecommendLinkItemProtocol[] recommendLinkItemProtocols;
	
	/**
	 * Milliseconds value: initialize stamps it with the current time, but fromJson uses 0 when the
	 * key is missing or unreadable, so a parsed object and a fresh one differ here.
	 */
	private long lastTime;
	
	public RecommendResultProtocol() {
		this.initialize();
	}
	
	/**
	 * Resets every field to its empty state: -1 for the city id and paging numbers, and
	 * zero-length arrays so the loops over .length need no null checks. The constructor and
	 * fromJson(null) both rely on this.
	 */
	@Override
	public void initialize() {
		this.cityId = -1;

		this.pageIndex = -1;
		this.pageNumber = -1;
		this.pageMost = -1;
		
		this.recommendItemProtocols = new RecommendItemProtocol[0];
		this.recommendScrollItemProtocols = new RecommendScrollItemProtocol[0];
		
		this.recommendLinkItemProtocols = new RecommendLinkItemProtocol[0];
		
		lastTime = System.currentTimeMillis();
	}
	
	@Override
	public JSONObject toJson() {
		// Starts from the base class's JSON so the inherited fields are kept, then adds this
		// class's keys to the same object.
		JSONObject jsonObject = super.toJson();
		
		try {
			jsonObject.put("cityid", this.cityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("pageindex", this.pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("pagenumber", this.pageNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("pagemost", this.pageMost);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// An empty array still writes an empty JSONArray under its key.
		try {
			JSONArray jsonArray = new JSONArray();
			
			for(int index = 0; index < this.recommendItemProtocols.length; index++) {
				jsonArray.put(this.recommendItemProtocols[index].toJson());
			}
			
			jsonObject.put("recommenditemprotocols", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// 将新闻图片列表放进jsonObject
		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < this.recommendScrollItemProtocols.length; i++) {
				jsonArray.put(this.recommendScrollItemProtocols[i].toJson());
			}

			jsonObject.put("recommendscrollitemprotocols", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// 将链接列表放进jsonObject
		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < this.recommendLinkItemProtocols.length; i++) {
				jsonArray.put(this.recommendLinkItemProtocols[i].toJson());
			}

			jsonObject.put("recommendLinkItemProtocols", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("lastTime", lastTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	/**
	 * Overwrites the fields from the given object: a null argument resets through initialize,
	 * otherwise each key is read if present and falls back to its default when missing or of the
	 * wrong type.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) {
		if(jsonObject == null){
			this.initialize();
		}
		else{	
			// Inherited fields are parsed first, from the same object.
			super.fromJson(jsonObject);
			
			// Example: {"cityid":"abc"} makes getInt throw, so cityId falls back to -1 just as
			// when the key is absent.
			try {
				if(jsonObject.has("cityid")){
					this.cityId = jsonObject.getInt("cityid");
				}
				else{
					this.cityId = -1;
				}
			} catch (JSONException e) {
				this.cityId = -1;
				e.printStackTrace();
			}
			
			try {
				if(jsonObject.has("pageindex")){
					this.pageIndex = jsonObject.getInt("pageindex");
				}
				else{
					this.pageIndex = -1;
				}
			} catch (JSONException e) {
				this.pageIndex = -1;
				e.printStackTrace();
			}
			
			try {
				if(jsonObject.has("pagenumber")){
					this.pageNumber = jsonObject.getInt("pagenumber");
				}
				else{
					this.pageNumber = -1;
				}
			} catch (JSONException e) {
				this.pageNumber = -1;
				e.printStackTrace();
			}
			
			try {
				if(jsonObject.has("pagemost")){
					this.pageMost = jsonObject.getInt("pagemost");
				}
				else{
					this.pageMost = -1;
				}
			} catch (JSONException e) {
				this.pageMost = -1;
				e.printStackTrace();
			}
			
			try {
				if(jsonObject.has("recommenditemprotocols")){
					JSONArray jsonArray = jsonObject.getJSONArray("recommenditemprotocols");
					
					if(jsonArray != null){
						// The array is sized to the JSON length up front, and each slot gets a
						// freshly constructed item before parsing, so no slot stays null.
						this.recommendItemProtocols = new RecommendItemProtocol[jsonArray.length()];
						
						for(int index = 0; index < jsonArray.length(); index++){
							this.recommendItemProtocols[index] = new RecommendItemProtocol();
							
							// A non-object element keeps its default-constructed item: [{...}, 5]
							// gives two items, the second in its initial state.
							try {
								this.recommendItemProtocols[index].fromJson(jsonArray.getJSONObject(index));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				else{
					this.recommendItemProtocols = new RecommendItemProtocol[0];
				}
			} catch (JSONException e) {
				this.recommendItemProtocols = new RecommendItemProtocol[0];
				e.printStackTrace();
			}
			
			try {
				if(jsonObject.has("recommendscrollitemprotocols")){
					JSONArray jsonArray = jsonObject.getJSONArray("recommendscrollitemprotocols");
					
					if(jsonArray != null){
						this.recommendScrollItemProtocols = new RecommendScrollItemProtocol[jsonArray.length()];
						
						for(int index = 0; index < jsonArray.length(); index++){
							this.recommendScrollItemProtocols[index] = new RecommendScrollItemProtocol();
							
							// Here a bad element is passed over without a stack trace, but its
							// slot still holds a default item.
							try {
								this.recommendScrollItemProtocols[index].fromJson(jsonArray.getJSONObject(index));
							} catch (JSONException e) {
							}
						}
					}
				}
				else{
					this.recommendScrollItemProtocols = new RecommendScrollItemProtocol[0];
				}
			} catch (JSONException e) {
				this.recommendScrollItemProtocols = new RecommendScrollItemProtocol[0];
				e.printStackTrace();
			}
			
			try {
				if (jsonObject.has("recommendLinkItemProtocols")) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("recommendLinkItemProtocols");

					if (jsonArray != null) {
						this.recommendLinkItemProtocols = new RecommendLinkItemProtocol[jsonArray.length()];

						for (int index = 0; index < jsonArray.length(); index++) {
							this.recommendLinkItemProtocols[index] = new RecommendLinkItemProtocol();

							try {
								this.recommendLinkItemProtocols[index].fromJson(jsonArray.getJSONObject(index));
							} catch (JSONException e) {
							}
						}
					}
				} else {
					this.recommendLinkItemProtocols = new RecommendLinkItemProtocol[0];
				}
			} catch (JSONException e) {
				this.recommendLinkItemProtocols = new RecommendLinkItemProtocol[0];
				e.printStackTrace();
			}
			
			try {
				if (jsonObject.has("lastTime")) {
					this.lastTime = jsonObject
							.getLong("lastTime");
				} else {
					this.lastTime = 0;
				}
			} catch (JSONException e) {
				this.lastTime = 0;
				e.printStackTrace();
			}
		}
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	/**
	 * Returns the stored array itself, so changing its slots changes this object and its next
	 * toJson output.
	 */
	public RecommendItemProtocol[] getRecommendItemProtocols() {
		return recommendItemProtocols;
	}

	/**
	 * Replaces the array reference; toJson reads its length, so a non-null array is expected.
	 */
	public void setRecommendItemProtocols(
			RecommendItemProtocol[] recommendItemProtocols) {
		this.recommendItemProtocols = recommendItemProtocols;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageMost() {
		return pageMost;
	}

	public void setPageMost(int pageMost) {
		this.pageMost = pageMost;
	}

	public RecommendScrollItemProtocol[] getRecommendScrollItemProtocols() {
		return recommendScrollItemProtocols;
	}

	public void setRecommendScrollItemProtocols(
			RecommendScrollItemProtocol[] recommendScrollItemProtocols) {
		this.recommendScrollItemProtocols = recommendScrollItemProtocols;
	}

	public RecommendLinkItemProtocol[] getRecommendLinkItemProtocols() {
		return recommendLinkItemProtocols;
	}

	public void setRecommendLinkItemProtocols(
			RecommendLinkItemProtocol[] recommendLinkItemProtocols) {
		this.recommendLinkItemProtocols = recommendLinkItemProtocols;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

}
