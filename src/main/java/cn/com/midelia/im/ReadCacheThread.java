/*
 * Answers up to three requests from IMClient's cache, falling back to the server for each one. The
 * caller sets any of the three request fields before start(); fields left null are skipped, and
 * set ones are handled in the order menu, recommend, city data version. On a cache hit the thread
 * waits 100 ms and then calls the client's result method. On a miss it sends the request through
 * client.http with the matching protocol ID, and the reply arrives asynchronously.
 */
package cn.com.midelia.im;

import cn.com.midelia.dangyuan.protocol.city.CityDataVersionProtocol;
import cn.com.midelia.dangyuan.protocol.city.GetCityDataVersionProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendResultProtocol;

class ReadCacheThread extends Thread {
	protected MainMenuProtocol mainMenuProtocol;
	protected RecommendProtocol recommendProtocol;
	protected GetCityDataVersionProtocol getCityDataVersionProtocol;

	private IMClient client;

	public ReadCacheThread(IMClient client) {
		this.client = client;
		mainMenuProtocol = null;
		recommendProtocol = null;
		getCityDataVersionProtocol = null;
	}

	@Override
	public void run() {
		
		if (mainMenuProtocol != null) {
			MainMenuResultProtocol mainmenuResultProtocol = client.cacheData
					.getMainMenuResultProtocol(mainMenuProtocol.getCityId());
			// The cached menu counts only if its version is at least the menu version in the
			// cached login result; for example, version 3 against 3 is a hit, while 2 against 3 is
			// sent to the server.
			if (mainmenuResultProtocol != null
					&& mainmenuResultProtocol.getVersion() >= client.cacheData
							.getLoginResultProtocol()
							.getCityDataVersionProtocol().getMenuVersion()) {
				// An interrupt only cuts the wait short, and the cached result is still delivered.
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				client.mainMenuResult(mainmenuResultProtocol);
			} else {
				client.http.sendProtocol(700005, mainMenuProtocol);
			}
		}
		
		if (recommendProtocol != null) {
			RecommendResultProtocol recommendResultProtocol = null;
			// Scroll requests look up the cache with page number and index -1, -1; other requests
			// use their own page number and index.
			if (recommendProtocol.isShowScroll()) {
				recommendResultProtocol = client.cacheData.getRecommendResultProtocol(
						recommendProtocol.getCityId(), -1, -1);
			} else {
				recommendResultProtocol = client.cacheData.getRecommendResultProtocol(
						recommendProtocol.getCityId(),
						recommendProtocol.getPageNumber(),
						recommendProtocol.getPageIndex());
			}
			
			if(recommendResultProtocol != null){
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				client.recommendResult(recommendResultProtocol,true);
			}else{
				client.http.sendProtocol(700007, recommendProtocol);
			}
			
		}
		
		if (getCityDataVersionProtocol != null) {
			// Get from cache
			CityDataVersionProtocol cityDataVersionProtocol = client.cacheData
					.getCityDataVersionProtocol(getCityDataVersionProtocol
							.getCityId());
			if (cityDataVersionProtocol != null) {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The true flag marks the result as coming from the cache, as in the recommend
				// branch.
				client.cityDataVersionResult(cityDataVersionProtocol, true);
			} else {
				client.http.sendProtocol(800001,
						getCityDataVersionProtocol);
			}
		}

	}
}
