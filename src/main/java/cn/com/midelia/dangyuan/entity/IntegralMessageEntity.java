/*
 * Holds a city name plus seven figures, every one a public String with a plain getter and setter.
 * Counts and rates therefore arrive already formatted, and nothing here parses, checks or converts
 * them.
 */
package cn.com.midelia.dangyuan.entity;

public class IntegralMessageEntity {
	//城市名称
	public String cityName;
	//学习站点数
	public String zhandianshu;
	//累计参训率
	public String canxuelv;
	//累计学习时间
	public String xuexishijian;
	//平均学习时长
	public String pingjunxuexishichang;
	//平均评论数
	public String pingpianshu;
	//登录次数
	public String denglucishu;
	//用户积分
	public String xueyuanjifen;
	
	/**
	 * Fields are public as well as reachable through these accessors, so direct assignments
	 * elsewhere bypass the setters; since no setter adds logic, both paths give the same result.
	 */
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getZhandianshu() {
		return zhandianshu;
	}
	public void setZhandianshu(String zhandianshu) {
		this.zhandianshu = zhandianshu;
	}
	public String getCanxuelv() {
		return canxuelv;
	}
	public void setCanxuelv(String canxuelv) {
		this.canxuelv = canxuelv;
	}
	public String getXuexishijian() {
		return xuexishijian;
	}
	public void setXuexishijian(String xuexishijian) {
		this.xuexishijian = xuexishijian;
	}
	public String getPingjunxuexishichang() {
		return pingjunxuexishichang;
	}
	public void setPingjunxuexishichang(String pingjunxuexishichang) {
		this.pingjunxuexishichang = pingjunxuexishichang;
	}
	public String getPingpianshu() {
		return pingpianshu;
	}
	public void setPingpianshu(String pingpianshu) {
		this.pingpianshu = pingpianshu;
	}
	public String getDenglucishu() {
		return denglucishu;
	}
	public void setDenglucishu(String denglucishu) {
		this.denglucishu = denglucishu;
	}
	public String getXueyuanjifen() {
		return xueyuanjifen;
	}
	public void setXueyuanjifen(String xueyuanjifen) {
		this.xueyuanjifen = xueyuanjifen;
	}
	
	
}
