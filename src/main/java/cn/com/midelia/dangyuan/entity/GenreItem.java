/*
 * Serializable genre record with public id, name and remarks, set together by its constructor and
 * all printed by toString.
 */
package cn.com.midelia.dangyuan.entity;

import java.io.Serializable;

public class GenreItem implements Serializable {
	
	public int genreId;
	public String genreName;
	public String genreRemarks;
	
	public GenreItem(int genreId, String genreName, String genreRemarks) {
		super();
		this.genreId = genreId;
		this.genreName = genreName;
		this.genreRemarks = genreRemarks;
	}

	@Override
	public String toString() {
		return "GenreItem [genreId=" + genreId + ", genreName=" + genreName
				+ ", genreRemarks=" + genreRemarks + "]";
	}
	
	
	
	
}
