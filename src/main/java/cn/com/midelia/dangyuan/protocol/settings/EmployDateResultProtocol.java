/*
 * Holds a reply with a validity text and three employment counts (total, years, months) on top of
 * BaseProtocol's fields. toJson and fromJson use the same four keys, so an object written by one
 * is read back whole by the other. A field whose key is missing or unreadable comes back as "" or
 * 0.
 */
package cn.com.midelia.dangyuan.protocol.settings;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployDateResultProtocol extends BaseProtocol {
	private String periodOfValidity;
	private int sumEmployDate;
	private int yearsEmployDate;
	private int monthsEmployDate;

	public EmployDateResultProtocol() {
		initialize();
	}
	
	@Override
	public void initialize() {
		super.initialize();
		periodOfValidity="";
		sumEmployDate=0;
		yearsEmployDate=0;
		monthsEmployDate=0;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject obj=super.toJson();
		try {
			obj.put("periodofvalidity",this.periodOfValidity);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			obj.put("sumemploydate",this.sumEmployDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			obj.put("yearsemploydate",this.yearsEmployDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// This key is written in mixed case, unlike the three lowercase keys above. fromJson
			// reads the same mixed-case spelling, so the other side must send it exactly as
			// "monthsEmployDate".
			obj.put("monthsEmployDate",this.monthsEmployDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	@Override
	public void fromJson(JSONObject obj) {
		// A null reply resets all four fields and the base state. Otherwise the base fields are
		// read first and each of the four is parsed in its own try, so one bad value, such as
		// "sumemploydate":"x", zeroes only that field.
		if(obj==null){
			this.initialize();
		}else{
			super.fromJson(obj);
			
			try {
				if(obj.has("periodofvalidity")){
					this.periodOfValidity=obj.getString("periodofvalidity");
				}else{
					this.periodOfValidity="";
				}
			} catch (JSONException e) {
				this.periodOfValidity="";
				e.printStackTrace();
			}
			try {
				if(obj.has("sumemploydate")){
					this.sumEmployDate=obj.getInt("sumemploydate");
				}else{
					this.sumEmployDate=0;
				}
			} catch (JSONException e) {
				this.sumEmployDate=0;
				e.printStackTrace();
			}
			try {
				if(obj.has("yearsemploydate")){
					this.yearsEmployDate=obj.getInt("yearsemploydate");
				}else{
					this.yearsEmployDate=0;
				}
			} catch (JSONException e) {
				this.yearsEmployDate=0;
				e.printStackTrace();
			}
			
			try {
				if(obj.has("monthsEmployDate")){
					this.monthsEmployDate=obj.getInt("monthsEmployDate");
				}else{
					this.monthsEmployDate=0;
				}
			} catch (JSONException e) {
				this.monthsEmployDate=0;
				e.printStackTrace();
			}
			
		}
	}

	public String getPeriodOfValidity() {
		return periodOfValidity;
	}

	public void setPeriodOfValidity(String periodOfValidity) {
		this.periodOfValidity = periodOfValidity;
	}

	public int getSumEmployDate() {
		return sumEmployDate;
	}

	public void setSumEmployDate(int sumEmployDate) {
		this.sumEmployDate = sumEmployDate;
	}

	public int getYearsEmployDate() {
		return yearsEmployDate;
	}

	public void setYearsEmployDate(int yearsEmployDate) {
		this.yearsEmployDate = yearsEmployDate;
	}

	public int getMonthsEmployDate() {
		return monthsEmployDate;
	}

	public void setMonthsEmployDate(int monthsEmployDate) {
		this.monthsEmployDate = monthsEmployDate;
	}


}
