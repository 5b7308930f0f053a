/*
 * Builds in-app broadcast intents that carry result protocol objects, or bare notifications, from
 * the code that produces them to the screens that listen for them. Each public method sets one
 * action string, optionally attaches a payload under a fixed extra key, and hands the intent to
 * one of two private dispatchers. Both dispatchers read the activity held by the ManageConfig
 * singleton and use its package name and context to send. send() checks that activity for null
 * first and drops the intent when it is missing, while broadcast() uses it directly. Receivers
 * must register these exact action strings and read these exact extra keys, and methods that call
 * broadcast() must run only while ManageConfig holds an activity.
 */
package cn.com.midelia.dangyuan.receiver;

import android.content.Intent;
import android.util.Log;

import cn.com.midelia.dangyuan.entity.BookDetailEntity;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.apply.ApplyResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseListResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessListResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessReleaseResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.CommodityInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.CommodityResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.QuotationResultProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusListResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsCityResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsCountrySeatResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsModifyResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsVillageResultProtocol;
import cn.com.midelia.dangyuan.protocol.collect.CollectListResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PraiseNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertConsultationResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertInfoRsultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertListResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyListResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionListResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionReplyResultProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackListResultProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackResultProtocol;
import cn.com.midelia.dangyuan.protocol.keywords.SearchKeywordsResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsVersionResultProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushChangeResultProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushCountResultProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushListResultProtocol;
import cn.com.midelia.dangyuan.protocol.register.ConfigRegistResultProtocol;
import cn.com.midelia.dangyuan.protocol.register.SendRegistResultProtocol;
import cn.com.midelia.dangyuan.protocol.score.ScoreResultProtocol;
import cn.com.midelia.dangyuan.protocol.settings.ChangePasswordResultProtocol;
import cn.com.midelia.dangyuan.protocol.settings.EmployDateResultProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionResultProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoResultProtocol;

/**
 * Declares no fields and only static methods, so the one piece of shared state is ManageConfig's
 * activity, which is read at the moment each intent is dispatched.
 */
public class SendReceiver {
	public static void broadcastMainCityResult() {
		Intent intent = new Intent();
		// Carries no extras, so the action string is the whole signal; the same holds for the main
		// menu notification below.
		intent.setAction("cn.com.midelia.dangyuan.maincity.list");
		Log.i("buzhou", " 获取城市完毕准备发广播");
		broadcast(intent);
	}

	public static void broadcastMainMenuResult() {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.dangyuan.mainmenu.list");
		broadcast(intent);
	}

	/**
	 * Two overloads share the "cn.com.midelia.recommend.list" action. This one attaches the
	 * protocol under "recommendresult" and the no-argument one attaches nothing, so a receiver
	 * must handle the extra being absent.
	 */
	public static void broadcastRecommendResult(RecommendResultProtocol recommendResultProtocol) {
		Intent intent = new Intent();
		
		intent.setAction("cn.com.midelia.dangyuan.recommend.list");
		intent.putExtra("recommendresult", recommendResultProtocol);
		// The log dereferences the protocol and its scroll-item array before sending, so a null
		// protocol or a null array throws here and no intent goes out.
		Log.i("54321", "+++++++++++++++++++++++++++++++++"
				+ recommendResultProtocol.getRecommendScrollItemProtocols().length);
		broadcast(intent);
		// This second log reads the same array again after the intent has been handed to
		// sendBroadcast, which returns before any receiver runs.
		Log.i("54321", "++++++++++++after+++++++++++++++++++++"
				+ recommendResultProtocol.getRecommendScrollItemProtocols().length);
	}

	public static void broadcastRecommendResult() {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.dangyuan.recommend.list");
		broadcast(intent);
	}

	public static void broadcastNewsResult() {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.dangyuan.news.list");
		broadcast(intent);
	}

	/**
	 * Shares "cn.com.midelia.news.list" with the no-argument overload above, so receivers may get
	 * an intent with or without "newsresult".
	 */
	public static void broadcastNewsResult(NewsResultProtocol newsResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.dangyuan.news.list");
		intent.putExtra("newsresult", newsResultProtocol);
		broadcast(intent);
	}

	public static void broadcastVideoResult() {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.dangyuan.video.result");
		broadcast(intent);
	}

	/**
	 * Shares "cn.com.midelia.video.result" with the bare overload above. String concatenation in
	 * the log turns a null protocol into the text "null" instead of throwing, so a null payload is
	 * still sent.
	 */
	public static void broadcastVideoResult(VideoResultProtocol videoResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.dangyuan.video.result");
		intent.putExtra("videoresult", videoResultProtocol);
		Log.i("itssss", "videoResultProtocol>>>>>>>.......{" + videoResultProtocol + "}");
		broadcast(intent);
		Log.i("itssss", "发送了广播  》》》》》》》》》》");
	}

	public static void broadcastWeatherResult() {
		Intent intent = new Intent();
		// The prefix here is "cn.com.midelia.dangyan", not the "dangyuan" used by the neighbouring
		// actions, so a receiver's filter must copy this string character for character.
		intent.setAction("cn.com.midelia.dangyan.weather.result");
		Log.i("weather", "broadcastWeatherResult以发送天气广播------------");
		broadcast(intent);
	}

	public static void broadcastNewsInfoResult() {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.dangyuan.newsinfo.result");
		broadcast(intent);
	}

	/**
	 * This action differs from the "cn.com.midelia.configregister.result" action sent by
	 * broadcastConfigRegisterResult. The two reach different receivers.
	 */
	public static void BroadConfigResult() {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.receive.configregist");
		broadcast(intent);
	}

	/**
	 * Bare signal with no payload, dispatched through the unguarded broadcast() like every method
	 * above send().
	 */
	public static void broadSMSResult() {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.sms.result");
		broadcast(intent);
	}

	public static void broadcastloginResult() {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.login.result");
		Log.i("buzhou", "在SendReceiver中发送登录结果返回广播");
		broadcast(intent);
	}

	public static void broadcastApplyResult(ApplyResultProtocol applyResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.apply.result");
		intent.putExtra("applyresult", applyResultProtocol);
		// Extras are looked up by exact key, so receivers must read "applyresult" with the same
		// spelling.
		broadcast(intent);
	}

	public static void broadcastExperteListResult(ExpertListResultProtocol expertListResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.expertslist.result");
		// The extra key is spelled "expertslistesult", and receivers must use that exact spelling
		// to get the list back.
		intent.putExtra("expertslistesult", expertListResultProtocol);
		broadcast(intent);
	}

	/**
	 * Takes the same payload type as broadcastQuestionRelevant but uses a different action and the
	 * key "expertresultsult", so the two results reach different receivers.
	 */
	public static void broadcastExperteResult(QuestionListResultProtocol questionListResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.expertreply.result");
		intent.putExtra("expertresultsult", questionListResultProtocol);
		broadcast(intent);
	}

	public static void broadcastExperteInfo(ExpertInfoRsultProtocol expertInfoRsultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.expertinfo.result");
		intent.putExtra("expertinfo", expertInfoRsultProtocol);
		broadcast(intent);
	}

	public static void broadcastCollectInfo(CollectListResultProtocol collectListResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.collect.result");
		intent.putExtra("collectresult", collectListResultProtocol);
		// Last method before the send()-based group; like those above it, it throws if no activity
		// is set.
		broadcast(intent);
	}

	/**
	 * From here down to broadcastCommodityInfo, every method dispatches through send(). If
	 * ManageConfig has no activity the intent is silently dropped instead of throwing.
	 */
	public static void broadcastApplyChange() {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.apply.change");
		send(intent);
	}

	public static void broadcastCollectChange() {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.collect.change");
		send(intent);
	}

	public static void broadcastConsultationResult(ExpertConsultationResultProtocol expertConsultationResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.consultation.result");
		intent.putExtra("expertconsultationresultprotocol", expertConsultationResultProtocol);
		send(intent);
	}

	/**
	 * The action "expertreplyinfo.result" is distinct from "expertreply.result" used by
	 * broadcastExperteResult. The key "expertReplyInfo" is camel-cased and must be read that way,
	 * since keys are case-sensitive.
	 */
	public static void broadcastQuestionInfo(QuestionInfoResultProtocol myQuestionInfoResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.expertreplyinfo.result");
		intent.putExtra("expertReplyInfo", myQuestionInfoResultProtocol);
		send(intent);
	}

	/**
	 * The list result is stored under "businessRelease", while the release result below uses its
	 * own action with "releaseResult". Receivers must use the keys as written, not the method
	 * names.
	 */
	public static void broadcastRuralBusinessList(BusinessListResultProtocol businessListResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.rueallist.result");
		intent.putExtra("businessRelease", businessListResultProtocol);
		send(intent);
	}

	public static void broadcastReleaseResult(BusinessReleaseResultProtocol businessReleaseResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.releaseresult.result");
		intent.putExtra("releaseResult", businessReleaseResultProtocol);
		send(intent);
	}

	public static void broadcastRuralBusinessInfo(BusinessInfoResultProtocol businessInfoResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.inforesult.result");
		intent.putExtra("businessinfo", businessInfoResultProtocol);
		send(intent);
	}

	/**
	 * Carries two plain values instead of a protocol object: the URL string exactly as given,
	 * possibly null, and the int type, which receivers read with getIntExtra and a default of
	 * their choosing.
	 */
	public static void broadcastUpLoadFile(String resulturl, int uptype) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.upfile.result");
		intent.putExtra("resulturl", resulturl);
		intent.putExtra("uptype", uptype);
		send(intent);
	}

	public static void broadcastPlayNumberResult(PlayNumberResultProtocol playNumberResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.playnumber.result");
		intent.putExtra("playnumberresultprotocol", playNumberResultProtocol);
		send(intent);
	}

	public static void broadcastSetup(EmployDateResultProtocol employDateResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.setup.result");
		intent.putExtra("setupresult", employDateResultProtocol);
		send(intent);
	}

	public static void broadcastPushList(PushListResultProtocol pushListResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.pushlist.result");
		intent.putExtra("pushlist", pushListResultProtocol);
		send(intent);
	}

	/**
	 * The parameter shares its type's name, so inside this body PushInfoResultProtocol refers to
	 * the argument and the object itself is attached. broadcastPushChange below does the same.
	 */
	public static void broadcastPushInfo(PushInfoResultProtocol PushInfoResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.pushinfo.result");
		intent.putExtra("pushinfo", PushInfoResultProtocol);
		send(intent);
	}

	public static void broadcastPushChange(PushChangeResultProtocol PushChangeResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.pushchange.result");
		intent.putExtra("pushchange", PushChangeResultProtocol);
		send(intent);
	}

	public static void broadcastCensusList(CensusListResultProtocol censusListResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.censuslist.result");
		intent.putExtra("censuslist", censusListResultProtocol);
		send(intent);
	}

	public static void broadcastCensusInfo(CensusInfoResultProtocol censusInfoResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.censusinfo.result");
		intent.putExtra("censusinfo", censusInfoResultProtocol);
		send(intent);
	}

	/**
	 * The only payload is the int 1 under key "is". Calling putExtra before setAction makes no
	 * difference, because both only set fields on the intent before it is sent.
	 */
	public static void broadcastCensusSubmit() {
		Intent intent = new Intent();
		intent.putExtra("is", 1);
		intent.setAction("cn.com.midelia.censussubmit.result");
		send(intent);
	}

	public static void broadcastVersion(VersionResultProtocol versionResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.version.result");
		intent.putExtra("version", versionResultProtocol);
		send(intent);
	}

	/**
	 * Attaches a plain String under "message" rather than a protocol object.
	 */
	public static void broadcastBusinessChange(String message) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.business.change.result");
		intent.putExtra("message", message);
		send(intent);
	}

	public static void broadcastFeedBack(FeedBackResultProtocol feedBackResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.feedback.result");
		// The whole feedback protocol is stored under the key "errorid", so receivers read the
		// full result object from that key.
		intent.putExtra("errorid", feedBackResultProtocol);
		send(intent);
	}

	public static void broadcastPushCountResult(PushCountResultProtocol pushCountResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.push.count.receiver");
		intent.putExtra("pushcount", pushCountResultProtocol);
		send(intent);
	}

	public static void broadcastEnterpriseListResult(BusinessEnterpriseListResultProtocol businessEnterpriseListResultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.enterpriselist.result");
		intent.putExtra("enterpriselist", businessEnterpriseListResultProtocol);
		send(intent);
	}

	public static void broadcastEnterpriseInfoResult(BusinessEnterpriseInfoResultProtocol businessEnterpriseInfoResultProtocols) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.enterpriseinfo.result");
		intent.putExtra("enterpriseinfo", businessEnterpriseInfoResultProtocols);
		send(intent);
	}

	public static void broadEditPasswordResult(ChangePasswordResultProtocol changePasswordResultProtocol) {
		Log.i("onReceive", "broadEditPasswordResult===========");
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.editpassword.result");
		intent.putExtra("changePasswordResultProtocol", changePasswordResultProtocol);
		send(intent);
		Log.i("onReceive", "发广播送完成===========");
	}

	/**
	 * Bare notification with no extras; it is dropped when no activity is registered, like the
	 * other send()-based methods.
	 */
	public static void broadcastSocketTimeOut() {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.httpsockettimeout.receiver");
		send(intent);
	}

	public static void broadcastFeedBackListResult(FeedBackListResultProtocol resultProtocol) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.feedbacklist.result");
		intent.putExtra("feedbacklistresultprotocol", resultProtocol);
		send(intent);
	}

	/**
	 * Sends only the int city id on "countryseat.result". The full country-seat protocol goes out
	 * on the separate "rsCountrySeat.result" action below.
	 */
	public static void broadcastCountrySeat(int cityid) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.countryseat.result");
		intent.putExtra("cityid", cityid);
		send(intent);
	}
	
	/**
	 * The key "resultprotocol" is reused by this method and the next three. Only the action tells
	 * receivers which protocol type to expect, so a receiver must not cast the extra before
	 * checking the action.
	 */
	public static void broadcastNewsVersion(NewsVersionResultProtocol resultProtocol){
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.newsversion.result");
		intent.putExtra("resultprotocol", resultProtocol);
		send(intent);
	}

	public static void broadcastSearchKeywords(SearchKeywordsResultProtocol resultProtocol) {
		// The Intent(String) constructor sets the action, which is equivalent to calling setAction
		// on an empty intent.
		Intent intent = new Intent("cn.com.midelia.searchkeywords.result");
		intent.putExtra("resultprotocol", resultProtocol);
		send(intent);
	}

	public static void broadcastQuestionRelevant(QuestionListResultProtocol resultProtocol) {
		Intent intent = new Intent("cn.com.midelia.questionrelevant.result");
		intent.putExtra("resultprotocol", resultProtocol);
		send(intent);
	}

	public static void broadcastQuestionReply(QuestionReplyResultProtocol resultProtocol) {
		Intent intent = new Intent("cn.com.midelia.questionreply.result");
		intent.putExtra("resultprotocol", resultProtocol);
		send(intent);
	}

	public static void broadcastExpertPolicyList(ExpertPolicyListResultProtocol resultProtocol) {
		Intent intent = new Intent("cn.com.midelia.expertspolicy.result");
		intent.putExtra("expertpolicylistresultprotocol", resultProtocol);
		send(intent);
	}

	public static void broadcastExpertPolicyInfo(ExpertPolicyInfoResultProtocol resultProtocol) {
		Intent intent = new Intent("cn.com.midelia.expertspolicyinfo.result");
		intent.putExtra("expertpolicyinforesultprotocol", resultProtocol);
		send(intent);
	}

	public static void broadcastQuotationList(QuotationResultProtocol resultProtocol) {
		Intent intent = new Intent("cn.com.midelia.quotationlist.result");
		intent.putExtra("quotationresultprotocol", resultProtocol);
		send(intent);
	}

	public static void broadcastCommodityList(CommodityResultProtocol resultProtocol) {
		Intent intent = new Intent("cn.com.midelia.commoditylist.result");
		intent.putExtra("commodityresultprotocol", resultProtocol);
		send(intent);
	}

	public static void broadcastCommodityInfo(CommodityInfoResultProtocol resultProtocol) {
		Intent intent = new Intent("cn.com.midelia.commodityinfo.result");
		intent.putExtra("commodityinforesultprotocol", resultProtocol);
		send(intent);
	}

	// Sends only while an activity is registered with ManageConfig
	private static void send(Intent intent) {
		// broadcast() dereferences the activity without a check, so this guard is what lets these
		// callers run while the field is null; in that case nothing is sent and nothing is
		// reported back.
		if (ManageConfig.getInstance().activity != null) {
			broadcast(intent);
		}
	}

	// Delivers the intent to this application's own receivers only
	private static void broadcast(Intent intent) {
		// Both lines dereference ManageConfig's activity, so a null activity throws
		// NullPointerException and nothing is sent. setPackage has to run before sendBroadcast so
		// the restriction applies to this dispatch, and sendBroadcast returns before any receiver
		// has run.
		intent.setPackage(ManageConfig.getInstance().activity.getPackageName());
		ManageConfig.getInstance().activity.sendBroadcast(intent);
	}
	
	/**
	 * Calls broadcast() directly, so unlike the send()-based methods above it throws when no
	 * activity is registered.
	 */
	public static void BroadLoginAnothor(){
		Intent intent = new Intent("cn.com.midelia.loginanothermachine.result");
		broadcast(intent);
		Log.i("onReceive", "发广播送完成===========");
	}
	
	public static void BroadRandomHouse() {
		// Bare signal with no payload. The log comes after the send, so it is skipped if
		// broadcast() throws.
		Intent intent = new Intent("cn.com.midelia.randomHouse.result");
		broadcast(intent);
		Log.i("random", "发送获取党员书屋广播");
	}
	
	/**
	 * The entity goes under "bookdetail". Its type must match one of Intent's putExtra overloads,
	 * such as Serializable or Parcelable, for this call to compile.
	 */
	public static void BroadBookDetail(BookDetailEntity bookdetail){
		Intent intent = new Intent("cn.com.midelia.bookDetail.result");
		intent.putExtra("bookdetail",bookdetail);
		Log.i("bookdetail", "准备发送广播了书籍详细广播了");
		broadcast(intent);
	}
	
	/**
	 * 
	 * @Description 发送广播通知(市，区)
	 */
	public static void broadcastRSCityResult(RsCityResultProtocol resultProtocol) {
		// The region results for city, country seat, village and profile change each use their own
		// action and an extra key named after the protocol class. All go through the unguarded
		// broadcast().
		Intent intent = new Intent("cn.com.midelia.rsCity.result");
		intent.putExtra("rsCityResultProtocol",resultProtocol);
		broadcast(intent);
	}
	
	/**
	 * 
	 * @Description 发送广播通知(镇，区)
	 */
	public static void broadcastRSCountrySeatResult(RsCountrySeatResultProtocol rsCountrySeatResultProtocol) {
		Intent intent = new Intent("cn.com.midelia.rsCountrySeat.result");
		intent.putExtra("rsCountrySeatResultProtocol",rsCountrySeatResultProtocol);
		broadcast(intent);
	}
	
	/**
	 * 
	 * @Description 发送广播通知(村镇)
	 */
	public static void broadcastRsVillageResult(RsVillageResultProtocol rsVillageResultProtocol) {
		Intent intent = new Intent("cn.com.midelia.rsVillageItems.result");
		intent.putExtra("rsVillageResultProtocol",rsVillageResultProtocol);
		broadcast(intent);
	}
	
	/**
	 * 
	 * @Description 发送广播通知(修改我的资料)
	 */
	public static void broadcastRsModifyResult(RsModifyResultProtocol rsModifyResultProtocol) {
		Intent intent = new Intent("cn.com.midelia.rsModifyMy.result");
		intent.putExtra("rsModifyResultProtocol",rsModifyResultProtocol);
		broadcast(intent);
	}
	
	
	public static void BroadBookPraise(PraiseNumberResultProtocol praiseResultProtocol) {
		// Receivers filtering on this action get only praise results. The score method below uses
		// a longer action that merely starts with this one.
		Intent intent = new Intent("cn.com.midelia.praise.result");
		intent.putExtra("praiseResultProtocol",praiseResultProtocol);
		broadcast(intent);
	}
	
	public static void broadcastScoreResultProtocol(ScoreResultProtocol scoreResultProtocol) {
		// Actions are matched as whole strings, so receivers filtering on
		// "cn.com.midelia.praise.result" do not get this score intent even though it shares that
		// prefix.
		Intent intent = new Intent("cn.com.midelia.praise.resultScoreResultProtocol");
		intent.putExtra("rsScoreResultProtocol",scoreResultProtocol);
		broadcast(intent);
	}
	
	public static void broadcastConfigRegisterResult(ConfigRegistResultProtocol configRegisterResult) {
		Intent intent = new Intent();
		intent.setAction("cn.com.midelia.configregister.result");
		// The key "ConfigRegister" starts with a capital letter, and Bundle keys are
		// case-sensitive, so "configregister" would return null.
		intent.putExtra("ConfigRegister", configRegisterResult);
		broadcast(intent);
	}
	
	public static void broadcastCodeRegisterResult(SendRegistResultProtocol sendRegistResultProtocol) {
		Intent intent = new Intent();
		// The result goes under "CodeRegister" on "cn.com.midelia.code.result", and this method
		// throws when no activity is set, like the other broadcast()-based methods.
		intent.setAction("cn.com.midelia.code.result");
		intent.putExtra("CodeRegister", sendRegistResultProtocol);
		broadcast(intent);
	}
	
}
