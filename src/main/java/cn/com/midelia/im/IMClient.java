/*
 * Client layer over a numbered request and reply protocol. Each public request method hands a
 * protocol object and a numeric ID to the FocuClientHttp instance, and replies come back through
 * doProtocol. doProtocol parses the JSON into the matching result type and routes it to a private
 * handler. Handlers store results in CacheData, the DB singleton or preferences, then announce
 * them through SendReceiver broadcasts, and a few also through the IMClientEvent callback. A
 * successful login starts a chain: loginResult loads or fetches the city list, cityResult fetches
 * stale county data, and changeCity feeds a data version into cityDataVersionResult, which serves
 * or fetches the main menu whose handler fetches stale classifications and the push list.
 */
package cn.com.midelia.im;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.databases.MenuCity;
import cn.com.midelia.dangyuan.databases.MenuCityDao;
import cn.com.midelia.dangyuan.databases.helper.MenuCityDaoHelper;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.Setup;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.apply.ApplyResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseInfotProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseItemProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseListProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseListResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessListProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessListResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessReleaseProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessReleaseResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.CommodityInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.CommodityProtocol;
import cn.com.midelia.dangyuan.protocol.business.CommodityResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.QuotationProtocol;
import cn.com.midelia.dangyuan.protocol.business.QuotationResultProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusListProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusListResultProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusSubmitProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityDataVersionProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.GetCityDataVersionProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsCityProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsCityResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsCountrySeatProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsCountrySeatResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsModifyProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsModifyResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsVillageProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsVillageResultProtocol;
import cn.com.midelia.dangyuan.protocol.collect.CollectListProtocol;
import cn.com.midelia.dangyuan.protocol.collect.CollectListResultProtocol;
import cn.com.midelia.dangyuan.protocol.collect.OperateCollectProtocol;
import cn.com.midelia.dangyuan.protocol.collect.OperateCollectResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.GetClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedOperateProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedOperateResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PraiseNumberProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertConsultationProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertConsultationResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertInfoRsultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertListResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyListProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyListResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionListProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionListResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionReplyProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionReplyResultProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackListResultProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackResultProtocol;
import cn.com.midelia.dangyuan.protocol.keywords.SearchKeywordsProtocol;
import cn.com.midelia.dangyuan.protocol.keywords.SearchKeywordsResultProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.protocol.login.MeUserInfoProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsCityListProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsCityListResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsVersionProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsVersionResultProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushChangeProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushChangeResultProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushCountProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushCountResultProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushDeleteProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushFileListProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushListProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushListResultProtocol;
import cn.com.midelia.dangyuan.protocol.register.ConfigRegistProtocol;
import cn.com.midelia.dangyuan.protocol.register.ConfigRegistResultProtocol;
import cn.com.midelia.dangyuan.protocol.register.SendRegistProtocol;
import cn.com.midelia.dangyuan.protocol.register.SendRegistResultProtocol;
import cn.com.midelia.dangyuan.protocol.score.ScoreProtocol;
import cn.com.midelia.dangyuan.protocol.score.ScoreResultProtocol;
import cn.com.midelia.dangyuan.protocol.settings.ChangePasswordProtocol;
import cn.com.midelia.dangyuan.protocol.settings.ChangePasswordResultProtocol;
import cn.com.midelia.dangyuan.protocol.settings.EmployDateProtocol;
import cn.com.midelia.dangyuan.protocol.settings.EmployDateResultProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionResultProtocol;
import cn.com.midelia.dangyuan.protocol.video.PlayLongerProtocol;
import cn.com.midelia.dangyuan.protocol.video.RecommendVideoProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoResultProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherResultProtocol;
import cn.com.midelia.dangyuan.receiver.SendReceiver;
import cn.com.midelia.dangyuan.server.MessageService;
import cn.com.midelia.dangyuan.slidingmenu.service.SetupService;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.im.data.CacheData;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Implements FocuClientHttpEvent so that the http field can call back into doProtocol with each
 * reply's ID and JSON body.
 */
public class IMClient implements FocuClientHttpEvent {
	public static final String TAG = "DYIMClient";
	/**
	 * Built with this instance as its event sink, so every reply to a request sent through this
	 * field comes back to doProtocol here.
	 */
	public FocuClientHttp http = new FocuClientHttp(this);
	/**
	 * Callback used only for the two register replies and the logged-in-elsewhere notice; every
	 * other result leaves this class as a SendReceiver broadcast.
	 */
	protected IMClientEvent event;
	/**
	 * Holds -1 until a login reply arrives. loginResult overwrites it with the reply's city id
	 * even when login fails, because the assignment comes before the error check.
	 */
	public int cityId = -1;
	/**
	 * Shared copy of the latest data version set, filled only by cityDataVersionResult. cityResult
	 * and mainMenuResult compare stored versions against it to decide what to refetch, so before
	 * the first copy they compare against a freshly constructed protocol's values.
	 */
	private CityDataVersionProtocol cityDataVersion = new CityDataVersionProtocol();
	/**
	 * Set true only by a login reply whose error ID is 0. It is cleared by login, by a failed
	 * login reply and by doLoginAnother.
	 */
	private boolean logined = false;
	private boolean backLogin = false; // 用于判断是否是因为session超时切为后台程序，然后重新登录后进入前台

	private Context context;

	/**
	 * Taken from CacheData.getInstance in the constructor; setCacheData can replace it, and every
	 * handler below reads and writes through whichever instance is current.
	 */
	protected CacheData cacheData;
	/**
	 * Kept so that reLogin can resend the same request object; it is null until login has been
	 * called once.
	 */
	private LoginProtocol lastLoginProtocol;

	protected Network network;

	/**
	 * Only wires up the cache, callback and context. No request is sent here, so nothing happens
	 * until a caller uses one of the send methods.
	 */
	public IMClient(IMClientEvent client, Context context) {
		cacheData = CacheData.getInstance(context);
		this.event = client;
		this.context = context;
		logined = false;
	}

	/** 判断是否是登录 */
	public boolean isLogined() {
		return logined;
	}

	/** 用于判断是否是因为session超时切为后台程序然后重新登录后进入前台 */
	public boolean isBackLogin() {
		return backLogin;
	}

	public void setBackLogin(boolean backLogin) {
		this.backLogin = backLogin;
	}

	/** 请求带城市注册 */
	public void sendWitCityRegist(SendRegistProtocol sendRegistProtocol) {
		// Sent as ID 600000; doProtocol handles the reply as 600001 and passes it to
		// sendRegisterResult, which informs both the event callback and broadcast receivers.
		http.sendProtocol(600000, sendRegistProtocol);
	}

	/** 获取系统配置 */
	public void getPhoneState(SendRegistResultProtocol sendregistresultprotocol) {
		// Sends a result-type object as the request body under ID 600006; doProtocol has no case
		// for a reply to this ID.
		http.sendProtocol(600006, sendregistresultprotocol);
	}

	/** 注册带城市账号 */
	public void configWitCityRegist(ConfigRegistProtocol configRegistProtocol) {
		// Its reply arrives as 600003 and reaches configRegisterResult.
		http.sendProtocol(600002, configRegistProtocol);
	}

	/** 登录 */
	public void login(LoginProtocol loginProtocol) {
		// Cleared before sending, so isLogined reads false until loginResult has checked the
		// reply's error ID.
		logined = false;
		// Login type 2 marks a login made after the session timed out in the background, and
		// isBackLogin exposes it; any other type clears the flag.
		backLogin = loginProtocol.getLoginType() == 2;
		http.sendProtocol(1, loginProtocol);
		// Stored after sending; reLogin replays this exact object, including any changes a caller
		// makes to it afterwards.
		lastLoginProtocol = loginProtocol;
	}

	/** 重新登录 */
	public void reLogin() {
		// Without an earlier login call there is nothing to replay, and the call does nothing.
		// Unlike login, this leaves the logined and backLogin flags as they are until the reply
		// arrives.
		if (lastLoginProtocol != null) {
			http.sendProtocol(1, lastLoginProtocol);
		}
	}

	/** 修改密码接口 */
	public void changePassword(ChangePasswordProtocol changePasswordProtocol) {
		// Its reply, 600005, is only rebroadcast by commodPasswordResult.
		http.sendProtocol(600004, changePasswordProtocol);
	}

	/** 获取天气 */
	public void getWeather(WeatherProtocol weatherProtocol) {
		// Reply 700004 is stored per city by weatherResult; changeCity is the internal caller.
		http.sendProtocol(700003, weatherProtocol);
		
	}

	/** 获取菜单列表（"本地党员"） */

	public void getMainMenu(MainMenuProtocol lmainMenuProtocol) {

		// Menu requests are handed to ReadCacheThread together with this client instead of going
		// straight to http.
		ReadCacheThread readCacheThread = new ReadCacheThread(this); // 缓存文件
		readCacheThread.mainMenuProtocol = lmainMenuProtocol;
		// Each call starts its own new thread, so two quick calls start two threads working on
		// separate requests.
		readCacheThread.start();
	}

	/** 获取推荐列表 */
	public void getRecommend(RecommendProtocol recommendProtocol) {
		// Reply 700008 is broadcast, written to DB and cached by recommendResult.
		http.sendProtocol(700007, recommendProtocol);
	}

	/** 新闻列表 */
	public void getNews(MenuDetailedProtocol menuDetailedProtocol) {
		// The news, video and apply lists all take a MenuDetailedProtocol and differ only in
		// request ID (700009, 700011, 700013). Their replies are 700010, 700012 and 700014.
		http.sendProtocol(700009, menuDetailedProtocol);
	}

	/** 视频列表 */
	public void getVideos(MenuDetailedProtocol menuDetailedProtocol) {
		http.sendProtocol(700011, menuDetailedProtocol);
	}

	/** 微信列表 */
	public void getApply(MenuDetailedProtocol menuDetailedProtocol) {
		http.sendProtocol(700013, menuDetailedProtocol);
	}

	/** 新闻详情 */
	public void getNewsInfo(DetailedInfoProtocol detailedInfoProtocol) {
		http.sendProtocol(700015, detailedInfoProtocol);
	}

	/** 新闻分类列表 */
	public void getNewsClassification(
			GetClassificationDataDictionaryProtocol getClassificationDataDictionaryProtocol) {
		// Classification requests for news, video, expert, business, party-member and census use
		// IDs 700017, 700019, 700027, 700043, 700064 and 700076. All six replies share one case in
		// doProtocol and end in sification.
		http.sendProtocol(700017, getClassificationDataDictionaryProtocol);
	}

	/** 视频分类列表 */
	public void getVideoClassification(
			GetClassificationDataDictionaryProtocol getClassificationDataDictionaryProtocol) {
		http.sendProtocol(700019, getClassificationDataDictionaryProtocol);
	}

	/** 专家听党声分类列表 */
	public void getExpertClassification(
			GetClassificationDataDictionaryProtocol getClassificationDataDictionaryProtocol) {
		http.sendProtocol(700027, getClassificationDataDictionaryProtocol);
	}

	/** 商机分类列表 */
	public void getBusinessClassification(
			GetClassificationDataDictionaryProtocol getClassificationDataDictionaryProtocol) {
		http.sendProtocol(700043, getClassificationDataDictionaryProtocol);
	}

	/** 专家列表 */
	public void getExpertList(MenuDetailedProtocol menuDetailedProtocol) {
		// Reply 700024 is forwarded unchanged by expertListResult.
		http.sendProtocol(700023, menuDetailedProtocol);
	}

	/** 提交咨询请求 */
	public void sendConsultation(ExpertConsultationProtocol consultationProtocol) {
		http.sendProtocol(700025, consultationProtocol);
	}

	/** 向专家提问列表 */
	public void getQuestion(QuestionListProtocol myQuestionListProtocol) {
		http.sendProtocol(700021, myQuestionListProtocol);
	}

	/** 专家详情 */
	public void getExpert(DetailedInfoProtocol detailedInfoProtocol) {
		http.sendProtocol(700033, detailedInfoProtocol);
	}

	/** 商机列表 */
	public void getBusinessList(BusinessListProtocol businessListProtocol) {
		// Reply 700036 is only broadcast by businessListResult.
		http.sendProtocol(700035, businessListProtocol);
	}

	/** 商机详情 */
	public void getBusinessInfo(DetailedInfoProtocol detailedInfoProtocol) {
		http.sendProtocol(700037, detailedInfoProtocol);
	}

	/** 向专家提问详情 */
	public void getMyQuestionInfo(DetailedInfoProtocol detailedInfoProtocol) {
		http.sendProtocol(700047, detailedInfoProtocol);
	}

	/** 商机发布 */
	public void sendBusinessRelease(
			BusinessReleaseProtocol businessReleaseProtocol) {
		http.sendProtocol(700039, businessReleaseProtocol);
	}

	/** 收藏列表 */
	public void getCollect(CollectListProtocol collectListProtocol) {
		// The collect list reply, 700030, is only written to DB by collectListResult; no broadcast
		// is sent for it.
		http.sendProtocol(700029, collectListProtocol);
	}

	/** 收藏操作 */
	public void getOperateCollect(OperateCollectProtocol operateCollectProtocol) {
		// Reply 700032 is only logged by operateCollectResult, so nothing outside this class
		// learns the outcome.
		http.sendProtocol(700031, operateCollectProtocol);
	}

	/** 设置播放数量 */
	public void sendPlayNumber(PlayNumberProtocol playNumberProtocol) {
		http.sendProtocol(700041, playNumberProtocol);
	}

	/** 获取区县及乡村 */
	public void getCountrySeat(CountrySeatProtocol countrySeatProtocol) {
		// Also called from cityResult for each city whose stored county data is missing or older
		// than the shared county version.
		http.sendProtocol(700045, countrySeatProtocol);
	}

	/** 获取分类及版本号 */
	public void getCityDataVersion(
			GetCityDataVersionProtocol getCityDataVersionProtocol) {
		// Like getMainMenu, this is routed through a new ReadCacheThread rather than sent straight
		// to http.
		ReadCacheThread readCacheThread = new ReadCacheThread(this);
		readCacheThread.getCityDataVersionProtocol = getCityDataVersionProtocol;
		readCacheThread.start();
	}

	/** 新闻分类 */
	public void getNewsCityList(NewsCityListProtocol newsCityListProtocol) {
		// Reply 700050 makes newsCityListResult send one news classification request per returned
		// item.
		http.sendProtocol(700049, newsCityListProtocol);
	}

	/** 获取党员风采分类列表 */
	public void getDangYuanClassification(
			GetClassificationDataDictionaryProtocol getClassificationDataDictionaryProtocol) {
		http.sendProtocol(700064, getClassificationDataDictionaryProtocol);
	}

	/** 获取使用时长 */
	public void sendEmployDate(EmployDateProtocol employDateProtocol) {
		// Reply 700052 updates the stored usage durations through employDateResult.
		http.sendProtocol(700051, employDateProtocol);
		Log.i("sendEmployDate", "获取使用时长");
	}

	/** 推送信息列表 */
	public void getPushList(PushListProtocol pushListProtocol) {
		// Its reply is handled as 700054. mainMenuResult also calls this with a fresh
		// PushListProtocol after each menu is processed.
		http.sendProtocol(700053, pushListProtocol);
	}

	/** 推送详情 */
	public void getPushInfo(DetailedInfoProtocol detailedInfoProtocol) {
		http.sendProtocol(700057, detailedInfoProtocol);
	}

	/** 修改推送信息 */
	public void sendPushChange(PushChangeProtocol pushChangeProtocol) {
		http.sendProtocol(700055, pushChangeProtocol);
	}

	/** 获取入户调查列表 */
	public void getCensusLiset(CensusListProtocol censusListProtocol) {
		http.sendProtocol(700059, censusListProtocol);
	}

	/** 获取入户调查信息 */
	public void getCensusInfo(DetailedInfoProtocol detailedInfoProtocol) {
		http.sendProtocol(700061, detailedInfoProtocol);
	}

	/** 提交入户调查数据 */
	public void sendCensusSubmit(CensusSubmitProtocol censusSubmitProtocol) {
		// The reply to this request is handled under the same ID, 700063, and none of its JSON is
		// read.
		http.sendProtocol(700063, censusSubmitProtocol);
	}

	/** 升级 */
	public void getVersion(VersionProtocol versionProtocol) {
		http.sendProtocol(800003, versionProtocol);
	}

	/** 添加无图像的回复评论或者无图像 */
	public void sendDetailOperate(DetailedOperateProtocol detailedOperateProtocol) {
		http.sendProtocol(700066, detailedOperateProtocol);
	}

	/** 获取城市列表 */
	public void getCity(CityProtocol cityProtocol) {
		http.sendProtocol(700001, cityProtocol);
	}

	/** 用户签到及反馈 */
	public void sendFeedBack(FeedBackProtocol feedBackProtocol) {
		// Reply 700069 goes to feedBackResult.
		http.sendProtocol(700068, feedBackProtocol);
	}

	/** 获取推送未读数量 */
	public void getPushCount(PushCountProtocol pushCountProtocol) {
		http.sendProtocol(700070, pushCountProtocol);
	}

	/** 获取企业列表 */
	public void getEnterpriseList(
			BusinessEnterpriseListProtocol businessEnterpriseListProtocol) {
		http.sendProtocol(700072, businessEnterpriseListProtocol);
	}

	/** 企业详细信息 */
	public void getEnterpriseInfo(
			BusinessEnterpriseInfotProtocol businessEnterpriseInfotProtocol) {
		http.sendProtocol(700074, businessEnterpriseInfotProtocol);
	}

	/** 入户调查分类列表 */
	public void getCensusClassification(
			GetClassificationDataDictionaryProtocol getClassificationDataDictionaryProtocol) {
		http.sendProtocol(700076, getClassificationDataDictionaryProtocol);
	}

	/** 反馈列表 */
	public void getFeedBackList(MenuDetailedProtocol requestProtocol) {
		http.sendProtocol(700078, requestProtocol);
	}

	/** 删除推送 */
	public void sendPushDelete(PushDeleteProtocol requestProtocol) {
		// doProtocol parses ID 700081, one above this request ID, as a push list, in the same way
		// as 700054.
		http.sendProtocol(700080, requestProtocol);
	}

	/** 发送学习时长 */
	public void sendPlayLonger(PlayLongerProtocol requestProtocol) {
		http.sendProtocol(700082, requestProtocol);
	}

	/** 获取新闻版本号 */
	public void getNewsVersion(NewsVersionProtocol requestProtocol) {
		http.sendProtocol(700084, requestProtocol);
	}

	/** 获取热门搜索 */
	public void getSearchKeywords(SearchKeywordsProtocol requestProtocol) {
		http.sendProtocol(700086, requestProtocol);
	}

	/**
	 * 提交评论
	 * @param replyProtocol 评论实体
	 * */
	public void sendQuestionReply(QuestionReplyProtocol replyProtocol) {
		http.sendProtocol(700088, replyProtocol);
	}

	/** 获取专家政策分类列表 */
	public void getExpertsPolicyList(ExpertPolicyListProtocol requestProtocol) {
		http.sendProtocol(700092, requestProtocol);
	}

	/***
	 * 获取专家政策详情
	 * @param requestProtocol
	 */
	public void getExpertsPolicy(DetailedInfoProtocol requestProtocol) {
		http.sendProtocol(700094, requestProtocol);
	}

	/** 获取报价 */
	public void getQuotationList(QuotationProtocol requestProtocol) {
		http.sendProtocol(700096, requestProtocol);
	}

	/** 获取商品市场列表 */
	public void getCommodityList(CommodityProtocol requestProtocol) {
		http.sendProtocol(700098, requestProtocol);
	}

	/** 获取商品详情 */
	public void getCommodityInfo(DetailedInfoProtocol requestProtocol) {
		http.sendProtocol(700100, requestProtocol);
	}

	/**
	 * 发送点赞数量
	 * 
	 * @param praiseNumberProtocol
	 * */
	public void sendVideoItemProtocol(PraiseNumberProtocol praiseNumberProtocol) {
		http.sendProtocol(700102, praiseNumberProtocol);
	}

	/**
	 * 请求推荐视频列表
	 */
	public void sendMenuDetailedProtocol(RecommendVideoProtocol recommendVideoProtocol) {
		// Recommended videos come back as 700105, which doProtocol sends through the same
		// videoResult path as the plain video list.
		http.sendProtocol(700104, recommendVideoProtocol);
		Log.i("itssss", "sendMenuDetailedProtocol发送协议请求结束！");
	}

	/**
	 * 获取红星站点城市
	 * @param rsCityProtocol
	 */
	public void getRSCityList(RsCityProtocol rsCityProtocol) {
		// The site requests that follow (700106, 700108, 700112, 700114, 700110) are answered by
		// 700107, 700109, 700113, 700115 and 700111.
		http.sendProtocol(700106, rsCityProtocol);
	}

	/**
	 * 获取区县及乡村
	 * @param rsCountrySeatProtocol
	 */
	public void getRSCountrySeatList(RsCountrySeatProtocol rsCountrySeatProtocol) {
		http.sendProtocol(700108, rsCountrySeatProtocol);
	}

	/**
	 * 获取红星站点村组
	 * @param rsVillageProtocol
	 */
	public void getRSVillageList(RsVillageProtocol rsVillageProtocol) {
		http.sendProtocol(700112, rsVillageProtocol);
	}

	/**
	 * 获取积分方法
	 * @param scoreProtocol
	 */
	public void getScoreProtocol(ScoreProtocol scoreProtocol) {
		http.sendProtocol(700114, scoreProtocol);
	}

	/**
	 * 提交修改信息
	 * @param rsModifyProtocol
	 */
	public void setRSModifyInfo(RsModifyProtocol rsModifyProtocol) {
		http.sendProtocol(700110, rsModifyProtocol);
	}

	@Override
	public void doProtocol(int protocolID, JSONObject json) {
		Util.SystemToPrintln(TAG, "protocolID == " + protocolID, 2);
		Util.SystemToPrintln(TAG, "json == " + json, 2);

		switch (protocolID) {
		// ID 4 carries no payload that is read here; it ends the session through doLoginAnother.
		case 4:
			doLoginAnother();
			break;
		// Reply to login and reLogin, which both send ID 1.
		case 2: {
			LoginResultProtocol loginResultProtocol = new LoginResultProtocol();
			loginResultProtocol.fromJson(json);

			Log.i("buzhou", "IMClient中登录返回    case");
			loginResult(loginResultProtocol);
			break;

		}
		case 600001: {
			SendRegistResultProtocol sendRegistResultProtocol = new SendRegistResultProtocol();
			sendRegistResultProtocol.fromJson(json);
			sendRegisterResult(sendRegistResultProtocol);
			break;
		}
		case 600003: {
			ConfigRegistResultProtocol configRegistResultProtocol = new ConfigRegistResultProtocol();
			configRegistResultProtocol.fromJson(json);
			configRegisterResult(configRegistResultProtocol);
			break;
		}
		case 600005: {
			ChangePasswordResultProtocol changePasswordResultProtocol = new ChangePasswordResultProtocol();
			changePasswordResultProtocol.fromJson(json);
			commodPasswordResult(changePasswordResultProtocol);
			break;
		}
		case 800004: {
			VersionResultProtocol versionResultProtocol = new VersionResultProtocol();
			versionResultProtocol.fromJson(json);
			versionResult(versionResultProtocol);
			break;
		}

		// A data version reply from the server. The false flag tells cityDataVersionResult to
		// stamp the current time and cache it.
		case 800002: {
			CityDataVersionProtocol cityDataVersionProtocol = new CityDataVersionProtocol();
			cityDataVersionProtocol.fromJson(json);
			Log.i("buzhou", "IMClient中分类版本号返回    case");
			cityDataVersionResult(cityDataVersionProtocol, false);
			break;
		}

		case 700002: {
			CityResultProtocol cityResultProtocol = new CityResultProtocol();
			cityResultProtocol.fromJson(json);
			Log.i("buzhou", "IMClient中城市列表返回    case");
			cityResult(cityResultProtocol);
			break;
		}
		case 700004: {
			WeatherResultProtocol weatherResultProtocol = new WeatherResultProtocol();
			weatherResultProtocol.fromJson(json);
			Log.i("buzhou", "IMClient中天气列表返回    case");
			weatherResult(weatherResultProtocol);
			break;
		}
		case 700006: {
			MainMenuResultProtocol mainMenuResultProtocol = new MainMenuResultProtocol();
			mainMenuResultProtocol.fromJson(json);
			Log.i("buzhou", "IMClient中菜单列表返回    case");
			mainMenuResult(mainMenuResultProtocol);
			break;
		}	
		
		case 700008: {
			RecommendResultProtocol recommendResultProtocol = new RecommendResultProtocol();
			recommendResultProtocol.fromJson(json);
			Log.i("buzhou", "IMClient中推荐列表返回    case");
			recommendResult(recommendResultProtocol, false);
			break;
		}
			
		case 700010: {
			NewsResultProtocol newsResultProtocol = new NewsResultProtocol();
			newsResultProtocol.fromJson(json);
			newsResult(newsResultProtocol);
			break;
		}
		
		/** 视频列表 */
		case 700012: {
			VideoResultProtocol videoResultProtocol = new VideoResultProtocol();
			videoResultProtocol.fromJson(json);
			Log.i("itssss", "----->>"+videoResultProtocol);
			videoResult(videoResultProtocol);
			
			break;
		}
		
		case 700014: {
			ApplyResultProtocol applyResultProtocol = new ApplyResultProtocol();
			applyResultProtocol.fromJson(json);
			applyResult(applyResultProtocol);
			break;
		}

		case 700016: {
			NewsInfoResultProtocol newsInfoResultProtocol = new NewsInfoResultProtocol();
			newsInfoResultProtocol.fromJson(json);
			newsInfoResult(newsInfoResultProtocol);

			break;
		}
		// Six classification reply IDs share one parser; each is one above a request ID used by a
		// get...Classification method. The city and menu ids inside the JSON decide where
		// sification stores the data.
		case 700018:
		case 700020:
		case 700028:
		case 700044:
		case 700065:
		case 700077: {
			ClassificationDataDictionaryResultProtocol expertsificationResultProtocol = new ClassificationDataDictionaryResultProtocol();
			expertsificationResultProtocol.fromJson(json);
			sification(expertsificationResultProtocol);
			break;
		}

		case 700022: {
			QuestionListResultProtocol myQuestionListResultProtocol = new QuestionListResultProtocol();
			myQuestionListResultProtocol.fromJson(json);
			questionListResult(myQuestionListResultProtocol);
			break;
		}
		case 700024: {
			ExpertListResultProtocol expertListResultProtocol = new ExpertListResultProtocol();
			expertListResultProtocol.fromJson(json);
			expertListResult(expertListResultProtocol);

			break;
		}
		case 700026: {
			ExpertConsultationResultProtocol consultationResultProtocol = new ExpertConsultationResultProtocol();
			consultationResultProtocol.fromJson(json);
			consultationResult(consultationResultProtocol);

			break;
		}
		case 700030: {
			CollectListResultProtocol collectListResultProtocol = new CollectListResultProtocol();
			collectListResultProtocol.fromJson(json);
			collectListResult(collectListResultProtocol);
			break;
		}
		case 700032: {
			OperateCollectResultProtocol operateCollectResultProtocol = new OperateCollectResultProtocol();
			operateCollectResultProtocol.fromJson(json);
			
			operateCollectResult(operateCollectResultProtocol);
			

			break;
		}
		case 700034: {
			ExpertInfoRsultProtocol expertInfoRsultProtocol = new ExpertInfoRsultProtocol();
			expertInfoRsultProtocol.fromJson(json);
			expertInfoResult(expertInfoRsultProtocol);
			break;
		}
		case 700036: {
			BusinessListResultProtocol businessListResultProtocol = new BusinessListResultProtocol();
			businessListResultProtocol.fromJson(json);
			businessListResult(businessListResultProtocol);
			break;
		}
		case 700038: {
			BusinessInfoResultProtocol businessInfoResultProtocol = new BusinessInfoResultProtocol();
			businessInfoResultProtocol.fromJson(json);
			businessInfoResult(businessInfoResultProtocol);
			break;
		}
		case 700040: {
			BusinessReleaseResultProtocol businessReleaseResultProtocol = new BusinessReleaseResultProtocol();
			businessReleaseResultProtocol.fromJson(json);
			businessReleaseResult(businessReleaseResultProtocol);

			break;
		}

		case 700042: {
			PlayNumberResultProtocol playNumberResultProtocol = new PlayNumberResultProtocol();
			playNumberResultProtocol.fromJson(json);
			playNumberResult(playNumberResultProtocol);
			break;
		}
		case 700046: {
			CountrySeatResultProtocol countrySeatResultProtocol = new CountrySeatResultProtocol();
			countrySeatResultProtocol.fromJson(json);
			Log.i("buzhou", "在IMclient中县城与乡村列表返回   case");
			countrySeatResult(countrySeatResultProtocol);
			break;
		}

		case 700048: {
			QuestionInfoResultProtocol questionInfoResultProtocol = new QuestionInfoResultProtocol();
			questionInfoResultProtocol.fromJson(json);
			questionInfoResult(questionInfoResultProtocol);

			break;
		}

		case 700050: {
			NewsCityListResultProtocol newsCityListResultProtocol = new NewsCityListResultProtocol();
			newsCityListResultProtocol.fromJson(json);
			newsCityListResult(newsCityListResultProtocol);

			break;
		}

		case 700052: {
			EmployDateResultProtocol employDateResultProtocol = new EmployDateResultProtocol();
			employDateResultProtocol.fromJson(json);
			employDateResult(employDateResultProtocol);
			break;
		}

		// 700054 answers getPushList, and 700081 is parsed with the same push list type and
		// handler.
		case 700054:
		case 700081: {
			PushListResultProtocol pushListResultProtocol = new PushListResultProtocol();
			pushListResultProtocol.fromJson(json);
			pushListResult(pushListResultProtocol);

			break;
		}

		case 700056: {
			PushChangeResultProtocol pushChangeResultProtocol = new PushChangeResultProtocol();
			pushChangeResultProtocol.fromJson(json);
			Log.i("buzhou", "IMClient中修改推送信息状态返回    case");

			pushChangeResult(pushChangeResultProtocol);
			break;
		}
		case 700058: {
			PushInfoResultProtocol pushInfoResultProtocol = new PushInfoResultProtocol();
			pushInfoResultProtocol.fromJson(json);

			pushInfoResult(pushInfoResultProtocol);
			break;
		}
		case 700060: {
			CensusListResultProtocol censusListResultProtocol = new CensusListResultProtocol();
			censusListResultProtocol.fromJson(json);
			censusListResult(censusListResultProtocol);
			break;
		}
		case 700062: {
			CensusInfoResultProtocol censusInfoResultProtocol = new CensusInfoResultProtocol();
			censusInfoResultProtocol.fromJson(json);
			censusInfoResult(censusInfoResultProtocol);
			break;
		}
		case 700063: {
			// Nothing is parsed for this ID; only a bare census-submit broadcast is sent.
			CensusSubmitProtocol();
			break;
		}
		case 700067: {
			DetailedOperateResultProtocol detailedOperateResultProtocol = new DetailedOperateResultProtocol();
			detailedOperateResultProtocol.fromJson(json);
			detailedOperateResult(detailedOperateResultProtocol);
			break;
		}
		case 700069: {
			FeedBackResultProtocol feedBackResultProtocol = new FeedBackResultProtocol();
			feedBackResultProtocol.fromJson(json);
			feedBackResult(feedBackResultProtocol);
			break;
		}

		case 700071: {
			PushCountResultProtocol pushCountResultProtocol = new PushCountResultProtocol();
			pushCountResultProtocol.fromJson(json);
			pushCountResult(pushCountResultProtocol);
			break;
		}
		case 700073: {
			BusinessEnterpriseListResultProtocol businessEnterpriseListResultProtocol = new BusinessEnterpriseListResultProtocol();
			businessEnterpriseListResultProtocol.fromJson(json);
			businessEnterpriseListResult(businessEnterpriseListResultProtocol);
			break;
		}
		case 700075: {
			BusinessEnterpriseInfoResultProtocol businessEnterpriseInfoResultProtocol = new BusinessEnterpriseInfoResultProtocol();
			businessEnterpriseInfoResultProtocol.fromJson(json);
			businessEnterpriseInfoResult(businessEnterpriseInfoResultProtocol);
			break;
		}
		/** 反馈列表 */
		case 700079: {
			FeedBackListResultProtocol feedBackListResultProtocol = new FeedBackListResultProtocol();
			feedBackListResultProtocol.fromJson(json);
			feedBackListResult(feedBackListResultProtocol);
			break;
		}
		/** 获取新闻版本号 */
		case 700085: {
			NewsVersionResultProtocol newsVersionResultProtocol = new NewsVersionResultProtocol();
			newsVersionResultProtocol.fromJson(json);
			newsVersionResult(newsVersionResultProtocol);
			break;
		}
		/** 热门搜索 */
		case 700087: {
			SearchKeywordsResultProtocol searchKeywordsResultProtocol = new SearchKeywordsResultProtocol();
			searchKeywordsResultProtocol.fromJson(json);
			searchKeywordsResult(searchKeywordsResultProtocol);
			break;
		}
		/** 发表回覆 */
		case 700089: {
			QuestionReplyResultProtocol questionReplyResultProtocol = new QuestionReplyResultProtocol();
			questionReplyResultProtocol.fromJson(json);
			questionReplyResult(questionReplyResultProtocol);
			break;
		}
		/** 相关内容 */
		case 700091: {
			// Parsed with the question list type but broadcast as related content.
			QuestionListResultProtocol relevantResultProtocol = new QuestionListResultProtocol();
			relevantResultProtocol.fromJson(json);
			relevantResult(relevantResultProtocol);
			break;
		}
		/** 获取专家政策分类列表 */
		case 700093: {
			ExpertPolicyListResultProtocol expertPolicyListResultProtocol = new ExpertPolicyListResultProtocol();
			expertPolicyListResultProtocol.fromJson(json);
			expertPolicyListResult(expertPolicyListResultProtocol);
			break;
		}
		/** 获取专家政策详情 */
		case 700095: {
			ExpertPolicyInfoResultProtocol expertPolicyInfoResultProtocol = new ExpertPolicyInfoResultProtocol();
			expertPolicyInfoResultProtocol.fromJson(json);
			expertPolicyInfoResult(expertPolicyInfoResultProtocol);
			break;
		}
		/** 获取报价 */
		case 700097: {
			QuotationResultProtocol quotationResultProtocol = new QuotationResultProtocol();
			quotationResultProtocol.fromJson(json);
			quotationResult(quotationResultProtocol);
			break;
		}
		/** 获取商品列表 */
		case 700099: {
			CommodityResultProtocol commodityResultProtocol = new CommodityResultProtocol();
			commodityResultProtocol.fromJson(json);
			commodityResult(commodityResultProtocol);
			break;
		}
		/** 获取商品详情 */
		case 700101: {
			CommodityInfoResultProtocol commodityInfoResultProtocol = new CommodityInfoResultProtocol();
			commodityInfoResultProtocol.fromJson(json);
			commodityInfoResult(commodityInfoResultProtocol);
			break;
		}
	
		// The recommended video reply reuses the video list type and handler, so it is broadcast
		// and saved exactly like 700012.
		case 700105:{
			VideoResultProtocol  videoResultProtocols = new VideoResultProtocol();
			videoResultProtocols.fromJson(json);
			videoResult(videoResultProtocols);
			
			break;

		}
		
		/** 获取红星站点返回的城市列表 */
		case 700107: {
			RsCityResultProtocol resultProtocol = new RsCityResultProtocol();
			resultProtocol.fromJson(json);
			rsCityResult(resultProtocol);
			System.out.println("红星站点城市返回 size = "+resultProtocol.getCityItemProtocols().length);
			break;

		}
		
		/** 获取区县及乡返回的城市列表 */
		case 700109: {
			RsCountrySeatResultProtocol rsCountrySeatResultProtocol = new RsCountrySeatResultProtocol();
			rsCountrySeatResultProtocol.fromJson(json);
			rsCountrySeatResult(rsCountrySeatResultProtocol);
			System.out.println("红星站点区县及乡镇返回 size = "+rsCountrySeatResultProtocol.getCountySeatItemProtocols().length);
			break;

		}
		
		
		/** 获取红星站点返回的所有村组数据列表 */
		case 700113: {
			RsVillageResultProtocol rsVillageResultProtocol = new RsVillageResultProtocol();
			rsVillageResultProtocol.fromJson(json);
			rsVillageResult(rsVillageResultProtocol);
			System.out.println("红星站点村组 size = "+rsVillageResultProtocol.getVillageItemProtocols().length);
			break;

		}
			
		/** 红星站点信息修改返回 */
		case 700111: {
			RsModifyResultProtocol reModifyResultProtocol = new RsModifyResultProtocol();
			reModifyResultProtocol.fromJson(json);
			resultModifyProtocol(reModifyResultProtocol);
			System.out.println("reModifyResultProtocol status = "+reModifyResultProtocol.getStatus());
			break;

		}
		// The score reply goes out through its own broadcast, like the other site replies above
		// it.
		case 700115: {
			ScoreResultProtocol scoreResultProtocol = new ScoreResultProtocol();
			scoreResultProtocol.fromJson(json);
			rsScoreResultProtocol(scoreResultProtocol);
			System.out.println("reModifyResultProtocol status = "+scoreResultProtocol.getScoreItemProtocols().hashCode());
			break;

		}
			
		default:
			break;
		}

	}

	/**
	 * The password change result reaches receivers only through this broadcast; nothing is cached.
	 */
	private void commodPasswordResult(ChangePasswordResultProtocol resultProtocol) {
		Log.i("onReceive", "==========发送广播================");
		SendReceiver.broadEditPasswordResult(resultProtocol);
	}
	/**
	 * Like most handlers down to feedBackResult, this one only forwards the parsed reply to its
	 * SendReceiver broadcast and stores nothing.
	 */
	private void commodityInfoResult(
			CommodityInfoResultProtocol resultProtocol) {
		SendReceiver.broadcastCommodityInfo(resultProtocol);
	}

	private void commodityResult(CommodityResultProtocol resultProtocol) {
		SendReceiver.broadcastCommodityList(resultProtocol);
	}

	private void quotationResult(QuotationResultProtocol resultProtocol) {
		SendReceiver.broadcastQuotationList(resultProtocol);
	}

	private void expertPolicyInfoResult(
			ExpertPolicyInfoResultProtocol resultProtocol) {
		SendReceiver.broadcastExpertPolicyInfo(resultProtocol);
	}

	private void expertPolicyListResult(
			ExpertPolicyListResultProtocol resultProtocol) {
		SendReceiver.broadcastExpertPolicyList(resultProtocol);
	}

	private void questionReplyResult(
			QuestionReplyResultProtocol replyResultProtocol) {
		SendReceiver.broadcastQuestionReply(replyResultProtocol);
	}

	private void relevantResult(QuestionListResultProtocol resultProtocol) {
		SendReceiver.broadcastQuestionRelevant(resultProtocol);
	}

	private void searchKeywordsResult(
			SearchKeywordsResultProtocol resultProtocol) {
		SendReceiver.broadcastSearchKeywords(resultProtocol);
	}

	private void newsVersionResult(NewsVersionResultProtocol resultProtocol) {
		SendReceiver.broadcastNewsVersion(resultProtocol);
	}

	private void feedBackListResult(FeedBackListResultProtocol resultProtocol) {
		SendReceiver.broadcastFeedBackListResult(resultProtocol);
	}

	private void businessEnterpriseListResult(
			BusinessEnterpriseListResultProtocol businessEnterpriseListResultProtocol) {
		SendReceiver
				.broadcastEnterpriseListResult(businessEnterpriseListResultProtocol);

	}

	private void businessEnterpriseInfoResult(
			BusinessEnterpriseInfoResultProtocol businessEnterpriseInfoResultProtocol) {
		SendReceiver
				.broadcastEnterpriseInfoResult(businessEnterpriseInfoResultProtocol);
	}

	private void pushCountResult(
			PushCountResultProtocol pushCountResultProtocol) {
		SendReceiver.broadcastPushCountResult(pushCountResultProtocol);
	}

	private void feedBackResult(FeedBackResultProtocol feedBackResultProtocol) {
		SendReceiver.broadcastFeedBack(feedBackResultProtocol);
	}

	/** 城市列表处理 */
	private void cityResult(CityResultProtocol cityResultProtocol) {
		/** 存到数据库里面 */
		cacheData.saveCityResultProtocol(cityResultProtocol);
		// The city list is written to both CacheData and DB before any broadcast goes out.
		DB.getInstance().saveCityList(cityResultProtocol);
		// On a successful login the login broadcast is sent from here, not from loginResult, so
		// receivers hear of success only after the city list has been stored.
		SendReceiver.broadcastloginResult();
		/** 通过获得城市列表来获得区县及乡村列表 */
		CityItemProtocol[] itemProtocols = cityResultProtocol
				.getCityItemProtocols();
		// Each city with no stored county data, or with a version below the shared county
		// classification version, triggers its own county request. For example, stored version 3
		// against version 4 is refetched, while 4 against 4 is not.
		for (int i = 0; i < itemProtocols.length; i++) {
			int tempCityId = itemProtocols[i].getCityId();
			CountrySeatResultProtocol countrySeatResultProtocol = DB
					.getInstance().getCountrySeatSification(tempCityId);
			if (countrySeatResultProtocol == null
					|| countrySeatResultProtocol.getVersion() < cityDataVersion
							.getCountryClassification()) {
				CountrySeatProtocol countrySeatProtocol = new CountrySeatProtocol();
				countrySeatProtocol.setCityId(tempCityId);
				Log.i("buzhou", "在cityResult（）方法中请求县城与乡村");
				getCountrySeat(countrySeatProtocol);
			}
		}
	}

	private void detailedOperateResult(
			DetailedOperateResultProtocol detailedOperateResultProtocol) {
		// Only detailed type 1 is handled; any other type produces no broadcast at all.
		switch (detailedOperateResultProtocol.getDetailedType()) {
		case 1: {
			String message = "";
			int errorId = detailedOperateResultProtocol.getErrorId();
			int operateType = detailedOperateResultProtocol.getOperateType();
			// Error ID 0 means success, operate type 1 is republish and type 2 is cancel. Any
			// other operate type leaves the message empty, but the empty message is still
			// broadcast.
			if (errorId == 0) {
				if (operateType == 1) {
					message = "重新发布成功..";
				} else if (operateType == 2) {
					message = "取消发布成功..";
				}
			} else {
				if (operateType == 1) {
					message = "发布失败, 请尝试稍候重新发布...";
				} else if (operateType == 2) {
					message = "删除发布失败, 请稍候再试";
				}
			}
			SendReceiver.broadcastBusinessChange(message);
			break;
		}

		}
	}

	/** 版本 */
	private void versionResult(VersionResultProtocol versionResultProtocol) {
		SendReceiver.broadcastVersion(versionResultProtocol);
	}

	/**
	 * Takes no argument because doProtocol parses nothing for 700063.
	 */
	private void CensusSubmitProtocol() {
		SendReceiver.broadcastCensusSubmit();
	}

	private void censusListResult(CensusListResultProtocol censusListResultProtocol) {
		SendReceiver.broadcastCensusList(censusListResultProtocol);
	}

	private void censusInfoResult(CensusInfoResultProtocol censusInfoResultProtocol) {
		SendReceiver.broadcastCensusInfo(censusInfoResultProtocol);
	}

	private void pushChangeResult(PushChangeResultProtocol pushChangeResultProtocol) {
		SendReceiver.broadcastPushChange(pushChangeResultProtocol);
	}

	private void pushInfoResult(PushInfoResultProtocol pushInfoResultProtocol) {
		PushFileListProtocol[] pushFileListProtocols = pushInfoResultProtocol.getPushFileListProtocols();
		int id = pushInfoResultProtocol.getDetailedId();
		// The attachment list is stored in DB under the detail id before the result is broadcast.
		DB.getInstance().saveFileInformation(id, pushFileListProtocols);
		SendReceiver.broadcastPushInfo(pushInfoResultProtocol);
	}

	private void pushListResult(PushListResultProtocol pushListResultProtocol) {
		SendReceiver.broadcastPushList(pushListResultProtocol);
	}

	/**
	 * 注册数据库排序表
	 * 
	 * @param employDateResultProtocol
	 */
	private void employDateResult(EmployDateResultProtocol employDateResultProtocol) {
		// Only the three duration fields are copied into a fresh Setup for DB.updateSort; the full
		// reply is broadcast afterwards.
		Setup setup = new Setup();
		setup.setSumEmployDate(employDateResultProtocol.getSumEmployDate());
		setup.setYearsEmployDate(employDateResultProtocol.getYearsEmployDate());
		setup.setMonthsEmployDate(employDateResultProtocol.getMonthsEmployDate());
		DB.getInstance().updateSort(setup);

		SendReceiver.broadcastSetup(employDateResultProtocol);
	}

	private void newsCityListResult(NewsCityListResultProtocol newsCityListResultProtocol) {
		// For each returned item, a news classification request with menu id 1 is sent, using the
		// item's id as its city id. The list itself is saved only after all of these requests have
		// been issued.
		for (int i = 0; i < newsCityListResultProtocol.getClassificationDataDictionaryProtocols().length; i++) {

			DB.getInstance().getMenuSification(	newsCityListResultProtocol.getClassificationDataDictionaryProtocols()[i].getId(), 1);

			GetClassificationDataDictionaryProtocol getClassificationDataDictionaryProtocol = new GetClassificationDataDictionaryProtocol();
			getClassificationDataDictionaryProtocol.setMenuId(1);
			getClassificationDataDictionaryProtocol.setCityId(newsCityListResultProtocol
					.getClassificationDataDictionaryProtocols()[i].getId());
			getNewsClassification(getClassificationDataDictionaryProtocol);
		}
		DB.getInstance().saveNewsCityList(newsCityListResultProtocol);
	}

	/** 版本号处理 */
	protected synchronized void cityDataVersionResult(CityDataVersionProtocol cityDataVersionProtocol, boolean idLocal) {
		// Copies the values into the shared field through a JSON round trip instead of keeping a
		// reference to the caller's object.
		cityDataVersion.fromJson(cityDataVersionProtocol.toJson());
		// Only versions fresh from the server (idLocal false) get the current time and are written
		// to the cache; locally read ones are used as they are.
		if (!idLocal) {
			cityDataVersionProtocol.setLastTime(System.currentTimeMillis());
			cacheData.saveCityDataVersionProtocol(cityDataVersionProtocol);
		}
		int dataCityId = cityDataVersion.getCityId();
		MainMenuResultProtocol mainMenuResultProtocol = cacheData.getMainMenuResultProtocol(dataCityId);
		// A cached menu is reused when its version is at least the menu version. For example,
		// cached 5 against 5 is reused, while 4 against 5 is refetched. A reused menu still goes
		// through mainMenuResult, which saves and broadcasts it again.
		if (mainMenuResultProtocol != null && mainMenuResultProtocol.getVersion() >= cityDataVersion.getMenuVersion()) {
			mainMenuResult(mainMenuResultProtocol);
		} else {
			MainMenuProtocol mainMenuProtocol = new MainMenuProtocol();
			mainMenuProtocol.setCityId(dataCityId);
			// Cities listed in ManageConfig's countryseat or citys sets request a menu with
			// showAll false; others keep the protocol's default.
			if (ManageConfig.getInstance().countryseat.contains(dataCityId) || ManageConfig.getInstance().citys.contains(dataCityId)) {
				mainMenuProtocol.setShowAll(false);
			}
			getMainMenu(mainMenuProtocol);
		}
	}

	private void questionInfoResult(
			QuestionInfoResultProtocol myQuestionInfoResultProtocol) {
		SendReceiver.broadcastQuestionInfo(myQuestionInfoResultProtocol);
	}

	private void countrySeatResult(
			CountrySeatResultProtocol countrySeatResultProtocol) {
		// Stored before the broadcast, which carries only the city id.
		DB.getInstance().saveCountrySeatSification(countrySeatResultProtocol);
		SendReceiver.broadcastCountrySeat(countrySeatResultProtocol.getCityId());
	}

	private void playNumberResult(PlayNumberResultProtocol playNumberResultProtocol) {
		SendReceiver.broadcastPlayNumberResult(playNumberResultProtocol);
	}

	private void businessListResult(BusinessListResultProtocol businessListResultProtocol) {
		SendReceiver.broadcastRuralBusinessList(businessListResultProtocol);
	}

	private void businessInfoResult(BusinessInfoResultProtocol businessInfoResultProtocol) {
		SendReceiver.broadcastRuralBusinessInfo(businessInfoResultProtocol);

	}

	private void businessReleaseResult(BusinessReleaseResultProtocol businessReleaseResultProtocol) {
		SendReceiver.broadcastReleaseResult(businessReleaseResultProtocol);

	}

	/**
	 * Only logs the outcome: type 1 is add and type 2 is remove, and error ID 0 means success. No
	 * broadcast is sent and nothing is stored.
	 */
	private void operateCollectResult(OperateCollectResultProtocol operateCollectResultProtocol) {
		int type = operateCollectResultProtocol.getOperateType();
		switch (type) {
		case 1:
			if (operateCollectResultProtocol.getErrorId() == 0) {
				Util.SystemToPrintln(TAG, "添加收藏成功", 2);
			} else {
				Util.SystemToPrintln(TAG, "添加收藏失败", 2);
			}
			break;
		case 2:
			if (operateCollectResultProtocol.getErrorId() == 0) {
				Util.SystemToPrintln(TAG, "取消收藏成功", 2);
			} else {
				Util.SystemToPrintln(TAG, "取消收藏失败", 2);
			}
			break;
		}
	}

	/**
	 * Collect list replies are written to DB only, with no broadcast.
	 */
	private void collectListResult(CollectListResultProtocol collectListResultProtocol) {
		DB.getInstance().saveCollectList(collectListResultProtocol);
	}

	private void expertInfoResult(ExpertInfoRsultProtocol expertInfoRsultProtocol) {
		SendReceiver.broadcastExperteInfo(expertInfoRsultProtocol);
	}

	private void questionListResult(QuestionListResultProtocol myQuestionListResultProtocol) {
		SendReceiver.broadcastExperteResult(myQuestionListResultProtocol);
	}

	private void consultationResult(ExpertConsultationResultProtocol consultationResultProtocol) {
		SendReceiver.broadcastConsultationResult(consultationResultProtocol);

	}

	/**
	 * Public, unlike the handlers around it, but it too only broadcasts the reply.
	 */
	public void expertListResult(
			ExpertListResultProtocol expertListResultProtocol) {
		SendReceiver.broadcastExperteListResult(expertListResultProtocol);
	}

	private void configRegisterResult(ConfigRegistResultProtocol configRegistResultProtocol) {
		// The event callback is told first, then the broadcast goes out; sendRegisterResult keeps
		// the same order.
		event.receiveConfigRegist(configRegistResultProtocol);
		SendReceiver.broadcastConfigRegisterResult(configRegistResultProtocol);
	}

	private void sendRegisterResult(SendRegistResultProtocol sendRegistResultProtocol) {
		event.receiveSendRegist(sendRegistResultProtocol);
		SendReceiver.broadcastCodeRegisterResult(sendRegistResultProtocol);
	}

	private void newsInfoResult(NewsInfoResultProtocol newsInfoResultProtocol) {
		// The whole reply is stored as JSON text under its detailed id, and the broadcast that
		// follows carries no arguments.
		DB.getInstance().saveNewsInfo(newsInfoResultProtocol.getDetailedId(), newsInfoResultProtocol.toJson().toString());
		SendReceiver.broadcastNewsInfoResult();
	}

	/**
	 * 视频的处理
	 * @param videoResultProtocol
	 */
	private void videoResult(VideoResultProtocol videoResultProtocol) {
		// The broadcast goes out before the DB write, the reverse of cityResult; applyResult and
		// newsResult use the same order.
		SendReceiver.broadcastVideoResult(videoResultProtocol);
		
		DB.getInstance().saveVideoList(videoResultProtocol);
	}

	private void applyResult(ApplyResultProtocol applyResultProtocol) {
		SendReceiver.broadcastApplyResult(applyResultProtocol);
		DB.getInstance().insertApply(applyResultProtocol); // 数据库SQLite
	}

	private void newsResult(NewsResultProtocol newsResultProtocol) {
		
		SendReceiver.broadcastNewsResult(newsResultProtocol);
		DB.getInstance().saveNewsList(newsResultProtocol);
	}

	/**
	 * The city id and menu id come from the reply itself, so all six classification kinds share
	 * one storage call keyed by those two values.
	 */
	private void sification(ClassificationDataDictionaryResultProtocol classificationDataDictionaryResultProtocol) {
		DB.getInstance().saveMenuSification(classificationDataDictionaryResultProtocol.getCityId(),
										classificationDataDictionaryResultProtocol.getMenuId(),
										classificationDataDictionaryResultProtocol.toJson().toString());
	}

	/** 处理推荐 */
	protected void recommendResult(RecommendResultProtocol recommendResultProtocol, boolean isLocal) {
		// The result is broadcast and stored in DB either way, but it is written to CacheData only
		// when isLocal is false.
		SendReceiver.broadcastRecommendResult(recommendResultProtocol);
		DB.getInstance().saveRecommendCity(recommendResultProtocol);
		if (!isLocal) {
			cacheData.saveRecommendResultProtocol(recommendResultProtocol);
		}
	}


	/** 菜单处理*/
	protected void mainMenuResult(MainMenuResultProtocol mainMenuResultProtocol){
		// Cached before the URL rewriting below runs.
		cacheData.saveMainMenuResultProtocol(mainMenuResultProtocol);
		
		// Non-blank icon and background URLs are passed through UrlUtil.checkUrl and written back
		// into each item, so the DB copies saved below hold the rewritten URLs.
		for (int i = 0; mainMenuResultProtocol != null&& i < mainMenuResultProtocol.getMainMenuItemProtocols().length; i++) {
			MainMenuItemProtocol mainMenuItemProtocol = mainMenuResultProtocol.getMainMenuItemProtocols()[i];
			String iconUrl = mainMenuItemProtocol.getMenuIconUrl();
			if (StringUtils.isNotBlank(iconUrl)) {
				mainMenuItemProtocol.setMenuIconUrl(UrlUtil.checkUrl(iconUrl));
			}
			String bgUrl = mainMenuItemProtocol.getMenuBgUrl();
			if (StringUtils.isNotBlank(bgUrl)) {
				mainMenuItemProtocol.setMenuBgUrl(UrlUtil.checkUrl(bgUrl));
			}

		}
		
		/**
		 * 将mainMenuData数据下载下来存入到数据库，直接从数据库获取，而不是从网络获取
		 */
		//写入数据库
		
		try {
			// The menu JSON is also kept through the MenuCity DAO, one row per city and app
			// version: an existing row is updated, otherwise a new one is inserted. Any exception
			// in this block is caught and ignored, so DB.saveMenuCity and the broadcast below
			// still run.
			MenuCityDao undateData = ApplicationEx.getInstance().getDaoSession().getMenuCityDao();
			if(undateData != null) {
				int version = ApplicationEx.getInstance().getVersion();
				MenuCity menuCity = MenuCityDaoHelper.getMenuCity(undateData, mainMenuResultProtocol.getCityId(), version);
				if (menuCity == null) {
					undateData.insert(new MenuCity(null, mainMenuResultProtocol
							.getCityId(), mainMenuResultProtocol.toJson().toString(), version));
				}else{
					menuCity.setMenuData(mainMenuResultProtocol.toJson().toString());
					undateData.update(menuCity);
				}
			}
		} catch (Exception e) {
		}
		
		// Stored a second time through DB, keyed by city id, and then broadcast with no arguments.
		DB.getInstance().saveMenuCity(mainMenuResultProtocol.getCityId(), mainMenuResultProtocol.toJson().toString());
		SendReceiver.broadcastMainMenuResult();

		MainMenuItemProtocol[] mainMenuItemProtocols = mainMenuResultProtocol.getMainMenuItemProtocols();
		int cityId = mainMenuResultProtocol.getCityId();

		if(cityId==246){
			System.out.println("cityId246:"+246);
		}else{
			System.out.println("cityId:"+cityId);
		}
		System.out.println("manimenuResult————cityid = >"+cityId);
		// For each menu item, its stored classification is checked against the matching version in
		// cityDataVersion and refetched when it is missing or older. For example, a news item with
		// stored version 2 and news version 3 is refetched.
		for (int i = 0; i < mainMenuItemProtocols.length; i++) {
			int menuId = mainMenuItemProtocols[i].getMenuId();
			GetClassificationDataDictionaryProtocol getClassificationDataDictionaryProtocol = new GetClassificationDataDictionaryProtocol();
			getClassificationDataDictionaryProtocol.setCityId(cityId);
			getClassificationDataDictionaryProtocol.setMenuId(menuId);
			ClassificationDataDictionaryResultProtocol classificationDataDictionaryResultProtocol = DB
					.getInstance().getMenuSification(cityId, menuId);
			// Menu types 1 and 96 both use the news classification, and types 2, 3, 4 and 41 map
			// to video, expert, business and party-member classifications. Any other type fetches
			// nothing.
			switch (mainMenuItemProtocols[i].getMenuType()) {
			case 1:
			case 96: {
				if (classificationDataDictionaryResultProtocol == null || classificationDataDictionaryResultProtocol.getVersion() < cityDataVersion.getNewsClassification()) {
					System.out.println("ManageConfig.getInstance().dataSourceId =======>"+ManageConfig.getInstance().dataSourceId);
					System.out.println("getClassificationDataDictionaryProtocol.getCityId() =======>"+getClassificationDataDictionaryProtocol.getCityId());
					getNewsClassification(getClassificationDataDictionaryProtocol);
				}
				break;
			}
				
			case 2: {
				if (classificationDataDictionaryResultProtocol == null || classificationDataDictionaryResultProtocol.getVersion() < 	cityDataVersion.getVideoClassification()) {
					getVideoClassification(getClassificationDataDictionaryProtocol);
				}
				break;
			}
			case 3: {
				if (classificationDataDictionaryResultProtocol == null || classificationDataDictionaryResultProtocol.getVersion() < 	cityDataVersion.getExpertClassification()) {
					getExpertClassification(getClassificationDataDictionaryProtocol);
				}
				break;
			}
			case 4: {
				if (classificationDataDictionaryResultProtocol == null || classificationDataDictionaryResultProtocol.getVersion() < 	cityDataVersion.getBusinessClassification()) {
					getBusinessClassification(getClassificationDataDictionaryProtocol);
				}
				break;
			}
			case 41: {
				if (classificationDataDictionaryResultProtocol == null || classificationDataDictionaryResultProtocol.getVersion() < 	cityDataVersion.getDangyuanClassification()) {
					getDangYuanClassification(getClassificationDataDictionaryProtocol);
				}
				break;
			}
			default:
				break;
			}
		}
		
		boolean flag = false; // 主要就是直接不用去请求主页推荐
		if(flag){
			RecommendProtocol recommendProtocol = new RecommendProtocol();
			recommendProtocol.setCityId(mainMenuResultProtocol.getCityId());
			recommendProtocol.setDetailedType(1);
			recommendProtocol.setPageIndex(1);
			recommendProtocol.setDetailedId(-1);
			recommendProtocol.setDetailedType(1);
			recommendProtocol.setPageNumber(20);
			getRecommend(recommendProtocol);
		}
		
		// 获取推送列表
		getPushList(new PushListProtocol());
	}
	
	private void weatherResult(WeatherResultProtocol weatherResultProtocol) {
		
		DB.getInstance().saveWeatherCity(weatherResultProtocol.getCityId(),
				weatherResultProtocol.toJson().toString());
		
		Log.i("weather", "IMCLint weatherResult准备发送天气广播------------");
		
		SendReceiver.broadcastWeatherResult();
	}

	private void loginResult(LoginResultProtocol loginResultProtocol) {
		// Both the login reply and its data version are cached before the error check, so a failed
		// reply also replaces the cached copies.
		cacheData.saveLoginResultProtocol(loginResultProtocol);
		cacheData.saveCityDataVersionProtocol(loginResultProtocol.getCityDataVersionProtocol());

		cityId = loginResultProtocol.getCityId();
		if (loginResultProtocol.getResultProtocol().getErrorID() == 0) {
			logined = true;
			// Each service intent is created and started only while ManageConfig holds none; a
			// later login finds it set and skips the start.
			if (ManageConfig.getInstance().setupService == null) {
				ManageConfig.getInstance().setupService = new Intent(context, SetupService.class);
				context.startService(ManageConfig.getInstance().setupService);
			}
			if (ManageConfig.getInstance().pushMessageService == null) {
				ManageConfig.getInstance().pushMessageService = new Intent(context, MessageService.class);
				context.startService(ManageConfig.getInstance().pushMessageService);
			}
			// The full city list is cached under key -99, the same check id the request uses. It
			// is refetched when missing or older than the login reply's city classification
			// version, and otherwise replayed through cityResult.
			CityResultProtocol cityResultProtocol = cacheData.getCityResultProtocol(-99);
			if (cityResultProtocol == null ||cityResultProtocol.getVersion() < loginResultProtocol.getCityDataVersionProtocol().getCityClassification()) {
				CityProtocol cityProtocol = new CityProtocol();
				cityProtocol.setCheckId(-99);
				Log.i("buzhou", "在loginReslut方法中请求城市列表");
				getCity(cityProtocol);
			}else{
				cityResult(cityResultProtocol);

			}
			
			MeUserInfoProtocol meUserInfoProtocol = loginResultProtocol.getMeUserInfoProtocol();
			// Profile fields go to the private "loginFile" preferences, the same file that
			// changeCity writes the city id and server URL to.
			SharedPreferences shared = context.getSharedPreferences("loginFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor iseditor = shared.edit();
			iseditor.putString("username", meUserInfoProtocol.getUserName());
			iseditor.putInt("countyseatid", loginResultProtocol.getCountySeatId());
			iseditor.putString("useraddress", meUserInfoProtocol.getUserAddress());
			iseditor.putInt("is_test", loginResultProtocol.getIs_test());
			String area = "";
			BusinessEnterpriseItemProtocol[] businessEnterpriseItem = meUserInfoProtocol.getBusinessEnterpriseItemProtocols();
			// Enterprise names are joined with commas: names A, B and C give "A,B,C", a single
			// name gives just that name, and an empty array gives an empty string.
			if (businessEnterpriseItem.length > 0) {
				area = businessEnterpriseItem[0].getEnterpriseName();
				if (businessEnterpriseItem.length > 1) {
					for (int i = 1; i < businessEnterpriseItem.length; i++) {
						area += "," + businessEnterpriseItem[i].getEnterpriseName();
					}
				}
			}
			iseditor.putString("userenterprise", area);
			// commit writes synchronously before the remaining settings go through
			// PreferencesUtils.
			iseditor.commit();
			
			PreferencesUtils.putInt(context, "user_cityid", loginResultProtocol.getCityId());
			PreferencesUtils.putBoolean(context, "user_isexperts", loginResultProtocol.isExperts());
			PreferencesUtils.putInt(context, "user_expertsid", loginResultProtocol.getExpertsId());
			PreferencesUtils.putInt(context, "user_expertstypeid", loginResultProtocol.getExpertsTypeId());
			PreferencesUtils.putString(context, "user_expertstype", loginResultProtocol.getExpertsType());
			PreferencesUtils.putString(context, "user_expertsaccount", loginResultProtocol.getExpertsAccount());
			PreferencesUtils.putString(context, "user_flowhint", loginResultProtocol.getFlowHint());
			PreferencesUtils.putInt(context, "config_maintype", loginResultProtocol.getMainType());
			
		} else {

			// On error the code only logs, resets the flag and sends the bare login broadcast; no
			// services start and no city list is loaded.
			String error = "LoginResultProtocol  登录返回错误：[" + loginResultProtocol.getResultProtocol().getErrorID() + loginResultProtocol.getResultProtocol().getError() + "]";
			Log.e("LoginResultProtocol", error);
			logined = false;
			SendReceiver.broadcastloginResult();
		}
	}

	/**红星站点城市返回*/
	private void rsCityResult(RsCityResultProtocol resultProtocol) {
		// The site handlers for cities, county seats, villages, edits and scores only rebroadcast
		// their replies; nothing is cached.
		SendReceiver.broadcastRSCityResult(resultProtocol);
	}
	
	/**红星站点区县及乡镇返回*/
	private void rsCountrySeatResult(RsCountrySeatResultProtocol rsCountrySeatResultProtocol) {
		SendReceiver.broadcastRSCountrySeatResult(rsCountrySeatResultProtocol);
	}
	
	/**红星站点村组返回*/
	private void rsVillageResult(RsVillageResultProtocol rsVillageResultProtocol) {
		SendReceiver.broadcastRsVillageResult(rsVillageResultProtocol);
	}
	
	/**红星站点信息修改返回*/
	private void resultModifyProtocol(RsModifyResultProtocol rsModifyResultProtocol) {
		SendReceiver.broadcastRsModifyResult(rsModifyResultProtocol);
	}
	
	/**红星积分方法*/
	private void rsScoreResultProtocol(ScoreResultProtocol scoreResultProtocol) {
		SendReceiver.broadcastScoreResultProtocol(scoreResultProtocol);
	}

	/**
	 * Runs for reply ID 4. It marks the client logged out, stops the http heartbeat, then notifies
	 * the event callback.
	 */
	public void doLoginAnother() {
		logined = false;
		System.out.println("账号另一个地方登陆");
		http.stopHeartbeat();
		event.receLoginAnother();
	}

	/**
	 * The cityId parameter shadows the field of the same name, so the field keeps the login city
	 * while ManageConfig gets the chosen one.
	 */
	public void changeCity(int cityId, int dataSourceId, String weatherCode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( "loginFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		LoginResultProtocol loginResultProtocol = cacheData.getLoginResultProtocol();

		// -1 means use the first city in the cached login reply, and its weather code replaces the
		// one passed in. An empty or null list leaves -1, which skips the version step below. Any
		// other id is saved under "cityid".
		if (cityId == -1) {
			CityItemProtocol[] cityItemProtocols = loginResultProtocol.getCityItemProtocols();
			if (cityItemProtocols != null && cityItemProtocols.length > 0) {
				cityId = cityItemProtocols[0].getCityId();
				weatherCode = cityItemProtocols[0].getWeatherCode();
			}
		}else{
			editor.putInt("cityid",cityId);
			editor.commit();
		}
		
		ManageConfig.getInstance().cityId = cityId;
		// Zero or negative data source ids fall back to the city id; for example, changeCity(12,
		// 0, code) sets both to 12.
		if (dataSourceId <= 0) {
			ManageConfig.getInstance().dataSourceId = cityId;
		} else {
			ManageConfig.getInstance().dataSourceId = dataSourceId;
		}

		// The server URL from the cached login reply is copied to ManageConfig and preferences on
		// every city change.
		ManageConfig.getInstance().httpUrl = loginResultProtocol.getHttpUrl();
		Util.SystemToPrintln(TAG, "loginResultProtocol.getHttpUrl ->"+ loginResultProtocol.getHttpUrl(), 2);

		editor.putString("httpurl", loginResultProtocol.getHttpUrl());

		editor.commit();

		// Ids -1 and 0 skip loading data. The login city reuses the version set from the login
		// reply, stamped and cached as fresh, while any other city asks for its own version
		// through getCityDataVersion.
		if (cityId != -1 && cityId != 0) {
			if (loginResultProtocol.getCityId() == cityId) {
				loginResultProtocol.getCityDataVersionProtocol().setCityId(cityId);
				cityDataVersionResult(loginResultProtocol.getCityDataVersionProtocol(), false);
			} else {
				GetCityDataVersionProtocol getCityDataVersionProtocol = new GetCityDataVersionProtocol();
				getCityDataVersionProtocol.setCityId(cityId);
				getCityDataVersion(getCityDataVersionProtocol);

			}
		}

		// Weather is requested only when a code is present, whether it was passed in or taken from
		// the first cached city.
		if (StringUtils.isNotBlank(weatherCode)) {
			WeatherProtocol weatherProtocol = new WeatherProtocol();
			weatherProtocol.setCityId(cityId);
			weatherProtocol.setWeatherCode(weatherCode);
			Log.i("buzhou", "在IMclient中的changecity方法中请求天气");
			getWeather(weatherProtocol);
		}
	}

	public CacheData getCacheData() {
		return cacheData;
	}

	public void setCacheData(CacheData cacheData) {
		this.cacheData = cacheData;
	}

	/**
	 * Sends usage date 1 through sendEmployDate; its reply refreshes the stored durations through
	 * employDateResult.
	 */
	public void sendEmpDateChange() {
		EmployDateProtocol employDateProtocol = new EmployDateProtocol();
		employDateProtocol.setEmployDate(1);
		sendEmployDate(employDateProtocol);
	}

	/**
	 * Returns the shared field itself, so any change a caller makes to it also affects later
	 * version comparisons in cityResult and mainMenuResult.
	 */
	public CityDataVersionProtocol getCityDataVersion() {
		return cityDataVersion;
	}


	/**
	 * 获取上下文
	 */
	public Context getContext() {
		return context;
	}
	
}
