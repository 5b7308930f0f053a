/*
 * Holds integer codes that name content types, collection kinds and menu categories, so other code
 * can compare and pass plain ints. Values repeat across groups: the collection codes restart at 1
 * and so overlap TYPE_MENU to TYPE_APPS. A code only has meaning together with the group it was
 * taken from.
 */
package cn.com.midelia.dangyuan.utils;

public class TypeUtils {
	public static final int TYPE_MENU = 1;
	public static final int TYPE_RECOMMEND = 2;
	public static final int TYPE_NEWS = 3;
	public static final int TYPE_VIDEOS = 4;
	public static final int TYPE_APPS = 5;
	/**
	 * Collection codes form their own sequence 1–6; TYPE_COLLECTION_NEWS equals TYPE_MENU, so do
	 * not mix these with the type codes above.
	 */
	public static final int TYPE_COLLECTION_NEWS = 1;
	public static final int TYPE_COLLECTION_VIDEOS = 2;
	public static final int TYPE_COLLECTION_APPS = 3;
	public static final int TYPE_COLLECTION_EXPERTS = 4;
	public static final int TYPE_COLLECTION_BUSINESS = 5;
	public static final int TYPE_COLLECTION_EXPERTSPOLICY = 6;
	
	/**
	 * These carry on the first type sequence after TYPE_APPS = 5, so 6 here equals
	 * TYPE_COLLECTION_EXPERTSPOLICY.
	 */
	public static final int TYPE_EXPERTSCONSULT = 6;
	public static final int TYPE_EXPERTSREPLY = 7;
	public static final int TYPE_EXPERTSPICTURES = 8;
	public static final int TYPE_BUSINESSLIST = 9;
	public static final int TYPE_BUSINESSPICTURES = 10;
	public static final int TYPE_ENTERPRISEPICTURES = 11;
	/**
	 * Shares the value 11 with TYPE_ENTERPRISEPICTURES, so a comparison on the int alone matches
	 * both names.
	 */
	public static final int TYPE_COMMUNISTNEWS = 11;
	public static final int TYPE_COMMUNIST = 12;

	
	// 首页 整数分类
	public static final int MENU_CLASSIFY_NEWS = 1;// 新闻
	public static final int MENU_CLASSIFY_VIDEOS = 2;// 视频
	public static final int MENU_CLASSIFY_EXPERTS = 3;// 专家
	public static final int MENU_CLASSIFY_BUSINESS = 4;// 企业
	public static final int MENU_CLASSIFY_APPS_NEWS = 5;// 资讯
	/**
	 * Category codes are not contiguous: after 1–5 come 12, then the 40s, 51 and 61.
	 */
	public static final int MENU_CLASSIFY_APPS_COUNTRYSIDE = 12;// 农村

	public static final int MENU_CLASSIFY_COMMUNIST = 41;// 一图读懂
	public static final int MENU_CLASSIFY_SURVE = 42;// 调查问卷
	public static final int MENU_CLASSIFY_COMMUNIST_NEWS = 61;// 农村党建
	
	public static final int MENU_CLASSIFY_BROWSER = 51;// 浏览器
	
	// 其它 整数分类
	public static final int MENU_CLASSIFY_SETTINGS = 90;// 设置
	/**
	 * The settings-related codes occupy the 90s, 90 through 96.
	 */
	public static final int MENU_CLASSIFY_COLLECTIONS = 91;//栏目设置
	public static final int MENU_CLASSIFY_PUSHMESSAGES = 92;//推送消息
	public static final int MENU_CLASSIFY_CITYS = 93;// 切换城市
	public static final int MENU_CLASSIFY_COUNTRYS = 94;// 城市地区
	public static final int MENU_CLASSIFY_BACKCITY = 95;// 返回城市列表
	public static final int MENU_CLASSIFY_COMMODITY = 96;// 正式频道、测试频道
	
	// 我的 整数分类
	public static final int MENU_CLASSIFY_RECOMMEND = 80;// 推荐给朋友
	/**
	 * This group mixes 80 with 71 and 72, so a range test such as 70–79 would miss
	 * MENU_CLASSIFY_RECOMMEND.
	 */
	public static final int MENU_CLASSIFY_HELP = 71;// 帮助中心
	public static final int MENU_CLASSIFY_FEEDBACK = 72;// 意见反馈
}
