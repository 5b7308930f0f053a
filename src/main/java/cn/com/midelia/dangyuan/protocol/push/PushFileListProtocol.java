/*
 * Describes one file in a push: its id, name, download address and size, converted to and from
 * JSON under fileid, filename, fileurl and filesize on top of the BaseProtocol fields.
 * PushInfoResultProtocol holds an array of these and calls fromJson on one for each element of its
 * pushfilelistprotocols array. Each key is read in its own try block. The fallbacks are -1 for the
 * id, an empty string for the name and address, and 0 for the size.
 */
package cn.com.midelia.dangyuan.protocol.push;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFileListProtocol extends BaseProtocol 
{
	private static final long serialVersionUID = -7255964189976062549L;
	//文件名（图片名）
	private String fileName;
	//文件id
	private int fileId;
	//下载地址（图片地址）
	private String fileUrl;
	//文件大小（图片大小）
	private long fileSize;
	//该文件是否下载完成
	private int fileComplete;

	/**
	 * 文件id初始化为-1，文件名、文件地址初始化为空，文件大小初始化为0
	 */
	public PushFileListProtocol() 
	{
		// Gives the same defaults as a call to fromJson(null).
		initialize();
	}

	/**
	 * Resets only the id, name, address and size; fromJson calls it when given null.
	 */
	@Override
	public void initialize() 
	{
		//文件id
		this.fileId=-1;
		//文件名
		this.fileName="";
		//下载地址
		this.fileUrl="";
		//文件大小
		this.fileSize=0;
	}

	/**
	 * 将成员存储成jsonObject对象，返回到调用的类中
	 */
	@Override
	public JSONObject toJson() 
	{
		JSONObject jsonObject = super.toJson();
		try
		{
			// Keys are written in the order id, name, address, size, each in its own try block, so
			// one failure does not stop the others.
			jsonObject.put("fileid", fileId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			jsonObject.put("filename", fileName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try 
		{
			jsonObject.put("fileurl", fileUrl);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		try
		{
			// The size is written as a long, so sizes beyond the int range keep their value.
			jsonObject.put("filesize", fileSize);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	/**
	 * 将jsonobject对象中的值，分别赋值给PushFileListProtocol实例的成员
	 */
	@Override
	public void fromJson(JSONObject jsonObject)
	{
		if (jsonObject == null) 
		{
			initialize();
		} 
		else 
		{
			super.fromJson(jsonObject);
			try 
			{
				// The name is read before the id, the reverse of the write order, but each key is
				// read on its own, so the order does not change the result.
				if (jsonObject.has("filename")) 
				{
					fileName = jsonObject.getString("filename");
				}
				else 
				{
					fileName="";
				}
			} 
			catch (JSONException e) 
			{
				fileName="";
				e.printStackTrace();
			}
				
			try
			{
				if (jsonObject.has("fileid")) 
				{
					fileId=jsonObject.getInt("fileid");
				}
				else 
				{
					fileId=-1;
				}
			} 
			catch (JSONException e)
			{
				fileId=-1;
				e.printStackTrace();
			}
			
			try
			{
				if (jsonObject.has("fileurl")) 
				{
					fileUrl=jsonObject.getString("fileurl");
				}
				else 
				{
					fileUrl="";
				}
			} 
			catch (JSONException e)
			{
				fileUrl="";
				e.printStackTrace();
			}
			
			try
			{
				if (jsonObject.has("filesize")) 
				{
					// getLong matches the long field. A missing or unreadable size becomes 0, e.g.
					// {"filesize":"abc"} leaves fileSize at 0.
					fileSize=jsonObject.getLong("filesize");
				}
				else 
				{
					fileSize=0;
				}
			} 
			catch (JSONException e)
			{
				fileSize=0;
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * @return the fileId
	 */
	public int getFileId() {
		return fileId;
	}
	/**
	 * @param fileId the fileId to set
	 */
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * @return the fileUrl
	 */
	public String getFileUrl() {
		return fileUrl;
	}
	/**
	 * @param fileUrl the fileUrl to set
	 */
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	/**
	 * @return the fileSize
	 */
	public long getFileSize() {
		return fileSize;
	}
	/**
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	/**
	 * @return the fileComplete
	 */
	public int getFileComplete() {
		return fileComplete;
	}
	/**
	 * @param fileComplete the fileComplete to set
	 */
	public void setFileComplete(int fileComplete) {
		this.fileComplete = fileComplete;
	}
	
}
