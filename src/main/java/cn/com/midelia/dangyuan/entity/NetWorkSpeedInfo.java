/*
 * Mutable progress counters that ReadFile.getFileFromUrl updates while reading.
 */
package cn.com.midelia.dangyuan.entity;

public class NetWorkSpeedInfo {

	public long speed = 0,hadFinishedBytes = 0,totalBytes = 1024;	
	
	public int networkType = 0;
	
	public int downloadPercent = 0;
}
