/*
 * Mutable record of an id, one text value and five int counters, all private behind plain
 * accessors.
 */
package cn.com.midelia.dangyuan.entity;

public class Setup {
	/**
	 * Each int starts at 0 and periodOfValidity at null, since the class has only the implicit
	 * constructor; no setter checks ranges, so negative counts are stored as given.
	 */
	private int _id;
	// 有效期
	private String periodOfValidity;
	// 累计参训
	private int sumEmployDate;
	// 平均参训
	private int monthsEmployDate;
	// 年度参训
	private int yearsEmployDate;
	// 流量准备
	private int traffic;
	// 签到次数
	private int loginNumber;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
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

	public int getTraffic() {
		return traffic;
	}

	public void setTraffic(int traffic) {
		this.traffic = traffic;
	}

	public int getLoginNumber() {
		return loginNumber;
	}

	public void setLoginNumber(int loginNumber) {
		this.loginNumber = loginNumber;
	}

}
