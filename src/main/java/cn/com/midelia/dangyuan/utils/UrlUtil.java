/*
 * Small URL helpers: getNews returns its content unchanged, and checkUrl prefixes relative paths
 * with the configured server address.
 */
package cn.com.midelia.dangyuan.utils;

import cn.com.midelia.dangyuan.manage.ManageConfig;

import org.apache.commons.lang.StringUtils;

public class UrlUtil {

	public static String getNews(String content, int width) {
		return content;
	}

	/**
	 * 检测URL是否是 以http:// 开头,不是的 需要拼接上
	 */
	public static String checkUrl(String url) {

		if (StringUtils.isNotBlank(url)) {
			if (!url.toLowerCase().startsWith("http://")) {
				url = ManageConfig.getInstance().httpUrl + url;
			}
		}

		return url;
	}

}
