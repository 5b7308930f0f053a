/*
 * Extends ScoreProtocol with an array of ScoreItemProtocol rows stored under "scoreItemProtocols".
 * toJson writes the inherited fields, then an array holding each item's own JSON. fromJson reads
 * the inherited fields and builds one new item per array element.
 */
package cn.com.midelia.dangyuan.protocol.score;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreResultProtocol extends  ScoreProtocol{
	private ScoreItemProtocol[] scoreItemProtocols;
	private static final long serialVersionUID = 2315991152757432413L;

	public ScoreResultProtocol() {
		initialize();
	}

	@Override
	public void initialize() {
		// An empty array rather than null lets toJson's loop run zero times on a fresh object.
		scoreItemProtocols = new ScoreItemProtocol[0];
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		
		try{
			JSONArray scoreItemArr = new JSONArray();
			// Each entry's toJson is called directly, so every slot must hold an item.
			for(int i=0; i<scoreItemProtocols.length; i++){
				scoreItemArr.put(scoreItemProtocols[i].toJson());
			}
			jsonObject.put("scoreItemProtocols", scoreItemArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject json) {
		if(null == json){
			initialize();
		}else{
			super.fromJson(json);
			
			try {
				if (json.has("scoreItemProtocols")) {
					JSONArray jsonArr = json.getJSONArray("scoreItemProtocols");
					if (null != jsonArr) {
						int count = jsonArr.length();
						this.scoreItemProtocols = new ScoreItemProtocol[count];

						for(int i=0; i<count; i++){
							this.scoreItemProtocols[i] = new ScoreItemProtocol();
							// Any JSONException here, such as an element that is not an object,
							// replaces the whole list with an empty array rather than keeping the
							// items already read.
							this.scoreItemProtocols[i].fromJson(jsonArr.getJSONObject(i));
						}
					}
				} else {
					this.scoreItemProtocols = new ScoreItemProtocol[0];
				}
			} catch (JSONException e) {
				scoreItemProtocols = new ScoreItemProtocol[0];
				e.printStackTrace();
			}
		}
	}

	public ScoreItemProtocol[] getScoreItemProtocols() {
		return scoreItemProtocols;
	}

	public void setScoreItemProtocols(ScoreItemProtocol[] scoreItemProtocols) {
		this.scoreItemProtocols = scoreItemProtocols;
	}
}
