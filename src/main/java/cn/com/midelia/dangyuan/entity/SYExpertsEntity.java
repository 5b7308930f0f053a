/*
 * Serializable expert record whose only constructor requires an id and a name.
 */
package cn.com.midelia.dangyuan.entity;

import java.io.Serializable;

public class SYExpertsEntity implements Serializable {
	
	private int expertId;
	private String expertsName;
	private String expertsUrl;

	/**
	 * Goes through the setters, and leaves expertsUrl null until setExpertsUrl is called.
	 */
	public SYExpertsEntity(int id, String expertsName) {
		setExpertId(id);
		setExpertsName(expertsName);
	}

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
