/*
 * Holds one genre's id, name and remarks and maps them to and from the JSON keys genreid,
 * genrename and genreremarks on top of the base class's fields; fromJson uses the defaults from
 * initialize for any key that is missing or unreadable.
 */
package cn.com.midelia.dangyuan.protocol.main;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class GenreItemProtocol extends BaseProtocol {

	//genreid：栏目id,
	private int genreId ;
	//genrename：栏目名称,
	private String genreName ;
	//genreremarks：栏目说明,
	private String genreRemarks;
	
	@Override
	public void initialize() {
		// Defaults are -1 for the id and empty strings for the text fields; fromJson falls back to
		// these same values.
		genreId = -1;
		genreName = "";
		genreRemarks = "";
	}

	//将数据对象转换成JSON格式数据
	@Override
	public JSONObject toJson() {
		// Each put has its own try block, so one failed key does not stop the others from being
		// written.
		JSONObject jsonObject = super.toJson();
		//genreid：栏目id,
		try {
			jsonObject.put("genreid", genreId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//genrename：栏目名称,
		try {
			jsonObject.put("genrename", genreName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//genreremarks：栏目说明
		try {
			jsonObject.put("genreremarks", genreRemarks);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	//将数据转换成对象中的数据成员
	@Override
	public void fromJson(JSONObject jsonobject) {
		if (jsonobject==null) {
			// A null object resets to defaults rather than keeping earlier values.
			initialize();
		}else {
			super.fromJson(jsonobject);
			try {
				if (jsonobject.has("genreid")) {
					//genreid：栏目id
					genreId = jsonobject.getInt("genreid");
				}else {
					genreId = -1;
				}
			} catch (JSONException e) {
				genreId = -1;
				e.printStackTrace();
			}
			try {
				// Each field is read in its own try block, so a bad genreid still lets the name
				// and remarks be read.
				if (jsonobject.has("genrename")) {
					//genrename：栏目名称
					genreName = jsonobject.getString("genrename");
				}else {
					genreName = "";
				}
			} catch (JSONException e) {
				genreName = "";
				e.printStackTrace();
			}
			try {
				if (jsonobject.has("genreremarks")) {
					//genreremarks：栏目说明
					genreRemarks = jsonobject.getString("genreremarks");
				}else {
					genreRemarks = "";
				}
			} catch (JSONException e) {
				genreRemarks = "";
				e.printStackTrace();
			}
		}
	}

	public int getGenreId() {
		return genreId;
	}

	public void setGenreId(int genreId) {
		this.genreId = genreId;
	}

	public String getGenreName() {
		return genreName;
	}

	public void setGenreName(String genreName) {
		this.genreName = genreName;
	}

	public String getGenreRemarks() {
		return genreRemarks;
	}

	public void setGenreRemarks(String genreRemarks) {
		this.genreRemarks = genreRemarks;
	}

	

}
