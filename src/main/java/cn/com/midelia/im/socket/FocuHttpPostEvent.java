/*
 * Callbacks FocuHttpPost uses to deliver reply data and to ask for a heartbeat resend.
 */
package cn.com.midelia.im.socket;

public interface FocuHttpPostEvent {

	public void doReceData(String data, boolean wait);

	public void doHeartbeat();

}
