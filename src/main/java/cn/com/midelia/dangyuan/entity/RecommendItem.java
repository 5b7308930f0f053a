/*
 * Recommendation record with public fields, filled either all at once by the ten-argument
 * constructor or field by field after the no-argument one; it is not Serializable.
 */
package cn.com.midelia.dangyuan.entity;

public class RecommendItem {
	
	public int recommendId;
	public String recommendTitle;
	public String recommendContent;
	public int recommendType;
	public String recommendIcon;
	public String recommendRemarks;
	public String recommendSource;
	public int recommendPlayNumber;
	public String recommendUrl;
	public String recommendDate;
	
	public RecommendItem(int recommendId, String recommendTitle,
			String recommendContent, int recommendType, String recommendIcon,
			String recommendRemarks, String recommendSource,
			int recommendPlayNumber, String recommendUrl,
			String recommendDate) {
		super();
		this.recommendId = recommendId;
		this.recommendTitle = recommendTitle;
		this.recommendContent = recommendContent;
		this.recommendType = recommendType;
		this.recommendIcon = recommendIcon;
		this.recommendRemarks = recommendRemarks;
		this.recommendSource = recommendSource;
		this.recommendPlayNumber = recommendPlayNumber;
		this.recommendUrl = recommendUrl;
		this.recommendDate = recommendDate;
	}
	
	/**
	 * Leaves every field 0 or null, so callers assign the public fields directly.
	 */
	public RecommendItem() {
	}
	
	
}
