/*
 * Represents one row of score figures: a name plus seven Long counters such as learnTime, loginNum
 * and totalScore. They are written to and read from JSON under keys equal to the field names.
 * initialize lets BaseProtocol reset its state, then sets the name to "" and every counter to -1.
 * fromJson uses the same defaults: it reinitializes on null input, and for each key it stores ""
 * or -1 when the key is absent or unreadable. Each key is read in its own try, so one bad field
 * does not stop the rest from loading. ScoreResultProtocol builds arrays of these rows from its
 * JSON.
 */
package cn.com.midelia.dangyuan.protocol.score;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreItemProtocol extends BaseProtocol{
	private static final long serialVersionUID = -3526218580892148645L;
	private String name;
	private Long standNum;
	private Long learnTime;
	private Long loginNum;//登录人数
	private Long userCount;//学员人数
	private Long userLoginCount;//学员登录人数
	private Long praiseNum;//点赞次数
	private Long totalScore;
	
	/**
	 * Resets base state through super, then gives each counter the -1 used throughout this class
	 * for an unknown value.
	 */
	public void initialize() {
		super.initialize();

		name = "";
		// The cast is needed because a plain int literal such as -1 cannot be autoboxed into a
		// Long field.
		standNum = (long) -1;
		learnTime = (long) -1;
		loginNum = (long) -1;
		userCount = (long) -1;
		userLoginCount = (long) -1;
		praiseNum = (long) -1;
		totalScore = (long) -1;
	}
	
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		
		try {
			jsonObject.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			// Counters go out as JSON numbers, so a counter never set is sent as -1, the same
			// value fromJson falls back to.
			jsonObject.put("standNum", standNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("learnTime", learnTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("loginNum", loginNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("userCount", userCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("userLoginCount", userLoginCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("praiseNum", praiseNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("totalScore", totalScore);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public void fromJson(JSONObject json) {
		if (null == json) {
			initialize();
		} else {
			super.fromJson(json);
			
			try {
				// Checking has() first lets an absent key take the default quietly. The catch runs
				// only when a present value cannot be read.
				if (json.has("name")) {
					name = json.getString("name");
				} else {
					name = "";
				}				
			} catch (JSONException e) {
				name = "";
				e.printStackTrace();
			}
			

			try {
				if (json.has("standNum")) {
					// A value of 120 is stored as 120. A value that cannot be read as a long falls
					// to the catch and becomes -1, the same as a missing key.
					standNum = json.getLong("standNum");
				} else {
					standNum = (long) -1;
				}				
			} catch (JSONException e) {
				standNum = (long) -1;
				e.printStackTrace();
			}

			try {
				if (json.has("learnTime")) {
					learnTime = json.getLong("learnTime");
				} else {
					learnTime = (long) -1;
				}				
			} catch (JSONException e) {
				learnTime = (long) -1;
				e.printStackTrace();
			}
			
			try {
				if (json.has("loginNum")) {
					loginNum = json.getLong("loginNum");
				} else {
					loginNum = (long) -1;
				}				
			} catch (JSONException e) {
				loginNum = (long) -1;
				e.printStackTrace();
			}
			
			try {
				if (json.has("userCount")) {
					userCount = json.getLong("userCount");
				} else {
					userCount = (long) -1;
				}				
			} catch (JSONException e) {
				userCount = (long) -1;
				e.printStackTrace();
			}
			
			try {
				if (json.has("userLoginCount")) {
					userLoginCount = json.getLong("userLoginCount");
				} else {
					userLoginCount = (long) -1;
				}				
			} catch (JSONException e) {
				userLoginCount = (long) -1;
				e.printStackTrace();
			}
			
			try {
				if (json.has("praiseNum")) {
					praiseNum = json.getLong("praiseNum");
				} else {
					praiseNum = (long) -1;
				}				
			} catch (JSONException e) {
				praiseNum = (long) -1;
				e.printStackTrace();
			}
			
			try {
				if (json.has("totalScore")) {
					// The fallback is the same -1 as initialize, so a missing total cannot be told
					// apart from a sent -1.
					totalScore = json.getLong("totalScore");
				} else {
					totalScore = (long) -1;
				}				
			} catch (JSONException e) {
				totalScore = (long) -1;
				e.printStackTrace();
			}
			
		}
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getStandNum() {
		return standNum;
	}

	public void setStandNum(Long standNum) {
		this.standNum = standNum;
	}

	public Long getLearnTime() {
		return learnTime;
	}

	public void setLearnTime(Long learnTime) {
		this.learnTime = learnTime;
	}

	public Long getLoginNum() {
		return loginNum;
	}

	public void setLoginNum(Long loginNum) {
		this.loginNum = loginNum;
	}

	public Long getUserCount() {
		return userCount;
	}

	public void setUserCount(Long userCount) {
		this.userCount = userCount;
	}

	public Long getUserLoginCount() {
		return userLoginCount;
	}

	public void setUserLoginCount(Long userLoginCount) {
		this.userLoginCount = userLoginCount;
	}

	public Long getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(Long praiseNum) {
		this.praiseNum = praiseNum;
	}

	public Long getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Long totalScore) {
		this.totalScore = totalScore;
	}


	
}
