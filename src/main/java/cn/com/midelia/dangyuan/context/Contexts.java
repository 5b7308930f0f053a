/*
 * Holds string constants shared across the app. Most are broadcast action names that a sender and
 * an IntentFilter must match exactly; TempRuralFragment, for one, listens for ReceiveApplyResult
 * and ReceiveApplyChange. Others are relative upload paths, resource names and a network-check
 * address built from FocuClientHttp's host and port. Every field in an interface is implicitly
 * public, static and final, so the modifiers written here add nothing.
 */
package cn.com.midelia.dangyuan.context;

import cn.com.midelia.im.FocuClientHttp;

/**
 * Because this is an interface, a class that implements it can use these names without the
 * Contexts prefix.
 */
public interface Contexts {
	public static final int INTERNET_CODE = -9999;
	public static final String HTTP_SOCKET_TIMEOUT = "cn.com.midelia.httpsockettimeout.receiver";
	/**
	 * This string is built by concatenation when Contexts is initialised. Any later change to
	 * FocuClientHttp.host or port is therefore not reflected, and the result has no trailing
	 * slash.
	 */
	public static final String INTERNET_CHECK = "http://" + FocuClientHttp.host +":" + FocuClientHttp.port;
	public static final String APK_NAME = "DangYuan";
	public static final String FILE_DIR = "DangYuanRes";
	public static final String VERSION_RECEIVER1 = "cn.com.midelia.versionnew.receiver";
	public static final String PUSH_COUNT_RECEIVER = "cn.com.midelia.push.count.receiver";
	public static final String PUSH_MESSAGE_RECEIVER = "cn.com.midelia.push.message.receiver";
	public static final String Time_RECEIVER = "cn.com.midelia.time.receiver";
	public static final String PUSH_BOOLEANE_RECEIVER = "cn.com.midelia.push.boolean.receiver";
	public static final String ReceiveCountrySeatResult = "cn.com.midelia.countryseat.result";
	

	public static final String ReceiveRuealListResult = "cn.com.midelia.rueallist.result";
	
	public static final String ReceivePushListResult = "cn.com.midelia.pushlist.result";
	public static final String ReceivePushChangeResult = "cn.com.midelia.pushchange.result";
	
	public static final String ReceivePushInfoResult = "cn.com.midelia.pushinfo.result";
	
	public static final String ReceiveInfoResultResult = "cn.com.midelia.inforesult.result";
	
	
	public static final String ReceiveReleaseResultResult = "cn.com.midelia.releaseresult.result";
	
	/**
	 * TempRuralFragment's ApplyChangeReceiver listens for this action and only redraws its list
	 * when it arrives.
	 */
	public static final String ReceiveApplyChange = "cn.com.midelia.apply.change";
	
	/**
	 * TempRuralFragment's ApplyReceiver listens for this action and reads an ApplyResultProtocol
	 * from the "applyresult" extra.
	 */
	public static final String ReceiveApplyResult = "cn.com.midelia.apply.result";
	public static final String ReceiveCollectList = "cn.com.midelia.collect.result";
	public static final String ReceiveCollectChange = "cn.com.midelia.collect.change";
	public static final String ReceiveCodeRegisterResult = "cn.com.midelia.code.result";
	public static final String ReceiveSMSResult = "cn.com.midelia.sms.result";
	public static final String ReceiveConfigRegist = "cn.com.midelia.receive.configregist";
	public static final String ReceiveConfigRegisterResult = "cn.com.midelia.configregister.result";
	public static final String receiverRSModifyResult = "cn.com.midelia.rsModifyMy.result";
	public static final String ResultEditPasswordProtocol = "cn.com.midelia.editpassword.result";
	
	public static final String ReceiveLoginResult = "cn.com.midelia.login.result";
	
	
	public static final String ResultEditLoginAnotherMachineResult = "cn.com.midelia.loginanothermachine.result";
	
	
	public static final String ReceiveVersionResult = "cn.com.midelia.version.result";
	public static final String ReceiveSearchKeywordsResult = "cn.com.midelia.searchkeywords.result";
	public static final String ReceivePlayNumberResult= "cn.com.midelia.playnumber.result";
	public static final String ReceiveMessagePlayResult = "cn.com.midelia.play.result";
	
	public static final String ReceiveMessageNumberResult = "cn.com.midelia.messagenumber.result";
	
	
	public static final String ReceiveConsultationResult = "cn.com.midelia.consultation.result";
	
	public static final String ReceiveFeedBackResult = "cn.com.midelia.feedback.result";
	
	public static final String ReceiveCensusSubmitResult = "cn.com.midelia.censussubmit.result";
	
	public static final String ReceiveSurveyInfoResult = "cn.com.midelia.issurvey.result";
	
	
	public static final String ReceiveBusinessChangeResult = "cn.com.midelia.business.change.result";
	
	
	public static final String ReceiveSetupResult = "cn.com.midelia.setup.result";
	
	
	public static final String ReceiveEnterpriseListResult = "cn.com.midelia.enterpriselist.result";
	
	
	public static final String ReceiveEnterpriseInfoResult = "cn.com.midelia.enterpriseinfo.result";
	
	public static final String ReceiveFeedBackListResult = "cn.com.midelia.feedbacklist.result";
	
	public static final String ReceiveCensusinfoResult = "cn.com.midelia.censusinfo.result";
	
	public static final String ReceiveCensusListResult = "cn.com.midelia.censuslist.result";
	
	/**
	 * A plain name rather than an action string or a path.
	 */
	public static final String TEMP_PICTURE =  "camera";
	
	/**
	 * The three upload constants are relative action paths with no leading slash, unlike the
	 * "cn.com.midelia" action names around them.
	 */
	public static final String AUDIOUPFILE = "io/upload-question-audio.action";
	
	public static final String BUSINESSUPFILE = "io/upload-business-pic.action"; 
	
	public static final String ReceiveUpFileResult = "cn.com.midelia.upfile.result";
	
	/**
	 * Some action names include a "dangyuan" segment and others do not; only the exact full string
	 * matters for matching.
	 */
	public static final String ReceiveVideoResult = "cn.com.midelia.dangyuan.video.result";
	
	public static final String ReceiveNewsList ="cn.com.midelia.dangyuan.news.list";
	
	public static final String ReceiveNewsInfoResult = "cn.com.midelia.dangyuan.newsinfo.result";
	
	public static final String ReceiveRecommendList = "cn.com.midelia.dangyuan.recommend.list";
	
	public static final String QUESTIONUPFILE = "io/upload-question-pic.action";
	

	public static final String ReceiveNewsVersionResult = "cn.com.midelia.newsversion.result";

	public static final String ReceiveExpertsListResult = "cn.com.midelia.expertslist.result";
	

	public static final String ReceiveExpertReplyResult = "cn.com.midelia.expertreply.result";
	
	public static  final String ReceiveExpertReplyInfo = "cn.com.midelia.expertreplyinfo.result";
	
	
	
	public static final String ReceiveExpertInfoResult = "cn.com.midelia.expertinfo.result";
	
	public static final String ReceiveMainMenuList = "cn.com.midelia.dangyuan.mainmenu.list";

	public static final String ReceiveMainCityResult = "cn.com.midelia.dangyuan.maincity.list";

	public static final String ReceiveWeatherResult = "cn.com.midelia.dangyan.weather.result";

	/**
	 * Matching is by exact string, so senders and filters must include the comma in this value
	 * just as written.
	 */
	public static final String RECEIVE_CITYCHANGE_MYHOME = "cn.com.midelia.citychange,receive";

	public static final String recevierPraiseResult = "cn.com.midelia.praise.result";

	/**
	 * This shares the "cn.com.midelia.praise." prefix with recevierPraiseResult but is a different
	 * string, so the two never match each other's filters.
	 */
	public static final String recevierScoreResultProtocol = "cn.com.midelia.praise.resultScoreResultProtocol";
	
	public static final String receiveRandomHouseResult = "cn.com.midelia.randomHouse.result";
	
	public static final String receiveQuestionRelevantResult = "cn.com.midelia.questionrelevant.result";
	
	public static final String receiveQuestionReplyResult = "cn.com.midelia.questionreply.result";
	
	public static final String RECEIVE_EXPERTPOLICY_RESULT="cn.com.midelia.expertspolicy.result";
	
	public static final String RECEIVE_EXPERTPOLICYINFO_RESULT="cn.com.midelia.expertspolicyinfo.result";
	
				
	public static final String receiverRSCityResult = "cn.com.midelia.rsCity.result";
	
	public static final String receiverRSCountrySeatResult = "cn.com.midelia.rsCountrySeat.result";
	/**
	 * Constant names here mix upper-case and camel-case styles, but the values all follow the same
	 * "cn.com.midelia.<name>.result" form.
	 */
	public static final String RECEIVE_QUOTATIONLIST_RESULT="cn.com.midelia.quotationlist.result";
	public static final String receiverRSVillageItemsResult = "cn.com.midelia.rsVillageItems.result";
	public static final String receiverBookDetailResult = "cn.com.midelia.bookDetail.result";
	public static final String RECEIVE_COMMODITYLIST_RESULT="cn.com.midelia.commoditylist.result";
	public static final String RECEIVE_COMMODITYINFO_RESULT="cn.com.midelia.commodityinfo.result";
}
