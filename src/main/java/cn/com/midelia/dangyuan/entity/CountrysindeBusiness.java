/*
 * Mutable holder of an expert id, name and URL with only the implicit constructor; it has the same
 * fields as SYExpertsEntity but is not Serializable.
 */
package cn.com.midelia.dangyuan.entity;

public class CountrysindeBusiness {

	private int expertId;
	private String expertsName;
	private String expertsUrl;

	public int getExpertId() {
		return expertId;
	}

	public void setExpertId(int expertId) {
		this.expertId = expertId;
	}

	public String getExpertsUrl() {
		return expertsUrl;
	}

	public void setExpertsUrl(String expertsUrl) {
		this.expertsUrl = expertsUrl;
	}

	public String getExpertsName() {
		return expertsName;
	}

	public void setExpertsName(String expertsName) {
		this.expertsName = expertsName;
	}

}
