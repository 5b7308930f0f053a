/*
 * Wraps a keyword search result with its paging state: the result type, the requested page index,
 * the page size, the total page count and one nested SearchKeywordsItemProtocol holding the
 * matched news and videos. toJson writes these under five lowercase keys, nesting the item
 * protocol as a JSON object. fromJson reads them back and resets any missing or unreadable value
 * to the default set in initialize.
 */
package cn.com.midelia.dangyuan.protocol.keywords;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询关键字返回结果
 * 
 * @ClassName: SearchKeywordsResultProtocol
 */
public class SearchKeywordsResultProtocol extends BaseProtocol { 
	/**
	 * 返回类型 ，1为新闻，2为视频
	 */
	private int type;
	
	/**
	 * 页码
	 */
	private int pageIndex;
	
	/**
	 * 每页大小
	 */
	private int pageNumber;
	
	/**
	 * 返回总页码
	 */
	private int pageNo;
	
	/**
	 * 协议
	 */
	private SearchKeywordsItemProtocol itemProtocol;

	
	/**
	 * Values for type; initialize and fromJson use -1 when neither applies.
	 */
	public static final int TYPE_NEWS = 1;
	public static final int TYPE_VIDEO = 2;
	
	@Override
	public void initialize() {
		this.type = -1;
		// Paging defaults to page 1 with 20 entries per page and a total of 0.
		this.pageIndex = 1 ;
		this.pageNumber = 20;
		this.pageNo = 0;
		this.itemProtocol = new SearchKeywordsItemProtocol();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		
		try {
			json.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("pageindex",pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("pagenumber", pageNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			// The nested item protocol is written as its own object. It must be non-null, because
			// toJson is called on it without a check.
			json.put("itemprotocol", itemProtocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			json.put("pageno", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		super.fromJson(json);
		// Trace: {"type":2,"pageindex":3} gives type 2 (TYPE_VIDEO), pageIndex 3, pageNumber back
		// to 20, a new item protocol and pageNo 0.
		try {
			if (json.has("type")) {
				this.type = json.getInt("type");
			} else {
				this.type = -1;
			}
		} catch (JSONException e) {
			this.type = -1;
			e.printStackTrace();
		}
		
		try {
			if (json.has("pageindex")) {
				this.pageIndex = json.getInt("pageindex");
			} else {
				this.pageIndex = 1;
			}
		} catch (JSONException e) {
			this.pageIndex = 1;
			e.printStackTrace();
		}
		
		try {
			if (json.has("pagenumber")) {
				this.pageNumber = json.getInt("pagenumber");
			} else {
				this.pageNumber = 20;
			}
		} catch (JSONException e) {
			this.pageNumber = 20;
			e.printStackTrace();
		}
		
		try {
			if (json.has("itemprotocol")) {
				JSONObject jsonObject = json.getJSONObject("itemprotocol");
				// A new item protocol is created on every parse, so a reference a caller got
				// earlier from getItemProtocol is no longer updated.
				this.itemProtocol = new SearchKeywordsItemProtocol();
				this.itemProtocol.fromJson(jsonObject);
			} else {
				this.itemProtocol = new SearchKeywordsItemProtocol();
			}
		} catch (JSONException e) {
			this.itemProtocol = new SearchKeywordsItemProtocol();
			e.printStackTrace();
		}
		try {
			if (json.has("pageno")) {
				this.pageNo = json.getInt("pageno");
			} else {
				this.pageNo = 0;
			}
		} catch (JSONException e) {
			this.pageNo = 0;
			e.printStackTrace();
		}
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public SearchKeywordsItemProtocol getItemProtocol() {
		return itemProtocol;
	}

	public void setItemProtocol(SearchKeywordsItemProtocol itemProtocol) {
		this.itemProtocol = itemProtocol;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
}
