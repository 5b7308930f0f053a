/*
 * Carries chat font settings (size, font name, color string, and bold, italic and underline flags)
 * on top of BaseProtocol, writing and reading them as the JSON keys size, fontname, color, bold,
 * italic and underline. The constructor and fromJson(null) both reset through initialize, and
 * fromJson falls back field by field to the same defaults when a key is missing or has the wrong
 * type.
 */
package cn.com.midelia.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class FontProtocol extends BaseProtocol {

	private static final long serialVersionUID = 4715970356693600846L;

	private int size;
	
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getFontName() {
		return fontName;
	}
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public boolean isBold() {
		return bold;
	}
	public void setBold(boolean bold) {
		this.bold = bold;
	}
	public boolean isItalic() {
		return italic;
	}
	public void setItalic(boolean italic) {
		this.italic = italic;
	}
	public boolean isUnderline() {
		return underline;
	}
	public void setUnderline(boolean underline) {
		this.underline = underline;
	}
	private String fontName;
	private String color;
	private boolean bold;
	private boolean italic;
	private boolean underline;
	
	/**
	 * Calls initialize after super(), so a new object already holds 14, 宋体, #000000 and all three
	 * flags false.
	 */
	public FontProtocol() {
		super();
		this.initialize();
	}
	
	@Override
	public void initialize() {
		super.initialize();
		this.size = 14;
		this.fontName = "宋体";
		this.color = "#000000";
		this.bold = false;
		this.italic = false;
		this.underline = false;
	}
	
	@Override
	public JSONObject toJson() {
		// The base keys come from super.toJson first; each put has its own try, so a failure on
		// one key still lets the later keys be written.
		JSONObject json = super.toJson();
		try {
			json.put("size", this.size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("fontname", this.fontName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("color", this.color);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("bold", this.bold);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("italic", this.italic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("underline", this.underline);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Null resets everything, base fields included, through initialize. Otherwise each key is
		// read on its own, e.g. {"size":12} gives size 12 with fontname 宋体, color #000000 and all
		// flags false. The fallbacks repeat initialize's defaults, so a change to one must be made
		// in both.
		if (json == null) {
			this.initialize();
		} else {
			super.fromJson(json);
			
			try {
				this.size = json.getInt("size");
			} catch (JSONException e) {
				this.size = 14;
				e.printStackTrace();
			}
			
			try {
				this.fontName = json.getString("fontname");
			} catch (JSONException e) {
				this.fontName = "宋体";
				e.printStackTrace();
			}
			
			try {
				this.color = json.getString("color");
			} catch (JSONException e) {
				this.color = "#000000";
				e.printStackTrace();
			}
			
			try {
				this.bold = json.getBoolean("bold");
			} catch (JSONException e) {
				this.bold = false;
				e.printStackTrace();
			}
			
			try {
				this.italic = json.getBoolean("italic");
			} catch (JSONException e) {
				this.italic = false;
				e.printStackTrace();
			}
			
			try {
				this.underline = json.getBoolean("underline");
			} catch (JSONException e) {
				this.underline = false;
				e.printStackTrace();
			}
		}
		
	}
}
