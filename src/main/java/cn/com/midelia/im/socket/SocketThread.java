/*
 * Runs one FocuHttpPost.sendPostHttp call with the url, wait flag and data given at construction,
 * so the blocking request stays off the caller's thread.
 */
package cn.com.midelia.im.socket;

class SocketThread extends Thread {

	private FocuHttpPost focuHttpPost;

	private String url;
	private boolean wait;
	private String data;

	public SocketThread(FocuHttpPost focuHttpPost, String url, boolean wait,
			String data) {
		this.focuHttpPost = focuHttpPost;
		this.url = url;
		this.wait = wait;
		this.data = data;
	}

	@Override
	public void run() {
		focuHttpPost.sendPostHttp(url, wait, data);
	}

}
