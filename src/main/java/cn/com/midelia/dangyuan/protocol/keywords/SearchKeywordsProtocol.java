package cn.com.midelia.dangyuan.protocol.keywords;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键字搜索请求. type uses the values of SearchKeywordsResultProtocol (1 news, 2 video); pageNo is
 * the offset of the first item asked for and pageNumber the page size.
 */
public class SearchKeywordsProtocol extends BaseProtocol {

    private static final long serialVersionUID = -3375906165216482930L;

    private String keywords;
    private int type;
    private int pageNo;
    private int pageNumber;

    public SearchKeywordsProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        super.initialize();
        keywords = "";
        type = -1;
        pageNo = 0;
        pageNumber = 20;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.put("keywords", keywords);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("type", type);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("pageno", pageNo);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("pagenumber", pageNumber);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            initialize();
        } else {
            super.fromJson(json);

            try {
                if (json.has("keywords")) {
                    keywords = json.getString("keywords");
                } else {
                    keywords = "";
                }
            } catch (JSONException ex) {
                keywords = "";
                ex.printStackTrace();
            }

            try {
                if (json.has("type")) {
                    type = json.getInt("type");
                } else {
                    type = -1;
                }
            } catch (JSONException ex) {
                type = -1;
                ex.printStackTrace();
            }

            try {
                if (json.has("pageno")) {
                    pageNo = json.getInt("pageno");
                } else {
                    pageNo = 0;
                }
            } catch (JSONException ex) {
                pageNo = 0;
                ex.printStackTrace();
            }

            try {
                if (json.has("pagenumber")) {
                    pageNumber = json.getInt("pagenumber");
                } else {
                    pageNumber = 20;
                }
            } catch (JSONException ex) {
                pageNumber = 20;
                ex.printStackTrace();
            }
        }
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
