/*
 * Integer message codes for the client–server protocol, implicitly public static final because
 * they sit in an interface. Most features have a request code and a result code exactly one
 * higher, e.g. conMainMenu 700005 and conMainMenuResult 700006. Login codes use small numbers,
 * registration uses the 600000 block, content features use the 700000 block and version and
 * city-data checks use the 800000 block. All values are distinct, but declaration order does not
 * follow numeric order.
 */
package cn.com.midelia.dangyuan.protocol;

public interface DangYuanConProtocol {
	// 登录信息
	public static final int conLogin = 1;

	/**
	 * Login result is request plus one. The other small code, conLoginAnother (4), is declared at
	 * the end of the interface and has no result partner.
	 */
	public static final int conLoginResult = 2;
	// 发送短信验证码
	public static final int conSendRegist = 600000;
	/**
	 * The 600000 block pairs SMS code sending, registration and password change as request/result,
	 * each result one above its request.
	 */
	public static final int conSendRegistResult = 600001;

	// 注册
	public static final int conConfigRegist = 600002;
	public static final int conConfigRegistResult = 600003;

	// 修改密码
	public static final int conChangePassword = 600004;
	public static final int conChangePasswordResult = 600005;

	/**
	 * This phone-state code has no matching result constant. Nothing in this interface uses
	 * 600007.
	 */
	public static final int conPhoneRequestState = 600006;

	// 获取天气信息
	public static final int conWeather = 700003;

	/**
	 * Weather sits at 700003/700004 because the lowest pair of the block, 700001/700002, belongs
	 * to the city codes declared further down.
	 */
	public static final int conWeatherResult = 700004;
	// 首页菜单
	public static final int conMainMenu = 700005;

	public static final int conMainMenuResult = 700006;

	// 首页推荐
	public static final int conRecommend = 700007;

	public static final int conRecommendResult = 700008;

	// 新闻
	public static final int conNews = 700009;

	public static final int conNewsResult = 700010;

	// 视频
	public static final int conVideos = 700011;

	public static final int conVideosResult = 700012;

	// 申请
	public static final int conApplys = 700013;

	public static final int conApplysResult = 700014;

	// 新闻详情
	public static final int conNewsInfo = 700015;

	public static final int conNewsInfoResult = 700016;

	// 新闻分类类型
	public static final int conNewssification = 700017;

	public static final int conNewssificationResult = 700018;

	// 城市
	public static final int conCity = 700001;

	/**
	 * Although declared here, the city pair holds the first values of the 700000 block.
	 */
	public static final int conCityResult = 700002;

	// 视频分类类型
	public static final int conVideosification = 700019;

	public static final int conVideosificationResult = 700020;

	// 问答
	public static final int conQuestions = 700021;

	public static final int conQuestionsResult = 700022;

	// 专家
	public static final int conExperts = 700023;

	public static final int conExpertsResult = 700024;

	// 咨询
	public static final int conConsul = 700025;

	public static final int conConsulResult = 700026;

	// 专家分类
	public static final int conExpertsification = 700027;

	public static final int conExpertsificationResult = 700028;

	// 收藏
	public static final int conCollect = 700029;

	public static final int conCollectResult = 700030;

	// 收藏操作
	public static final int conOperateCollect = 700031;

	public static final int conOperateCollectResult = 700032;

	// 专家详情
	public static final int conExpertInfo = 700033;

	public static final int conExpertInfoReslut = 700034;

	// 乡镇产业
	public static final int conBusiness = 700035;

	public static final int conBusinessResult = 700036;

	// 乡镇产业详情
	public static final int conBusinessInfo = 700037;

	public static final int conBusinessInfoResult = 700038;

	// 点击播放+1
	public static final int conPlayNumber = 700041;

	/**
	 * The play-count pair (700041/700042) and business classification (700043/700044) are declared
	 * before the business release pair, whose values 700039/700040 fill the gap after 700038.
	 */
	public static final int conPlayNumberResult = 700042;

	// 乡镇产业分类
	public static final int conBusinessClassification = 700043;

	public static final int conBusinessClassificationResult = 700044;

	// 乡镇产业操作
	public static final int conBusinessRelease = 700039;

	/**
	 * Business release takes 700039/700040, completing the run between business detail (700038)
	 * and play count (700041).
	 */
	public static final int conBusinessReleaseResult = 700040;

	// 带班骨干
	public static final int conCountrySeat = 700045;

	public static final int conCountrySeatResult = 700046;

	// 问题详情
	public static final int conQuestionInfo = 700047;

	public static final int conQuestionInfoResult = 700048;

	// 城市列表
	public static final int conNewsCityList = 700049;

	public static final int conNewsCityListResult = 700050;

	// 招聘日期
	public static final int conEmployDate = 700051;

	public static final int conEmployDateResult = 700052;
	// 招聘列表
	public static final int conPushList = 700053;

	public static final int conPushListResult = 700054;

	// 招聘改变
	public static final int conPushchange = 700055;

	public static final int conPushchangeResult = 700056;

	// 招聘信息
	public static final int conPushInfo = 700057;

	public static final int conPushInfoResult = 700058;

	// 党员列表
	public static final int conCensusList = 700059;

	public static final int conCensusListResult = 700060;

	// 党员信息
	public static final int conCensusInfo = 700061;

	public static final int conCensusInfoResult = 700062;

	// 党员提交
	public static final int conCensusSubmit = 700063;

	// 党员分类
	public static final int conDangYuanClassification = 700064;

	/**
	 * conCensusSubmit (700063) has no result constant, so this classification pair starts at
	 * 700064. From here on the pattern of request at an even offset changes: requests continue as
	 * 700066, 700068 and so on, each result still one higher.
	 */
	public static final int conDangYuanClassificationResult = 700065;

	// 党员操作
	public static final int conDetailOperate = 700066;

	public static final int conDetailOperateResult = 700067;

	// 意见反馈
	public static final int conFeedBack = 700068;

	public static final int conFeedBackResult = 700069;

	// 记录使用系统次数
	public static final int conPushCount = 700070;

	public static final int conPushCountResult = 700071;

	// 乡镇企业活动
	public static final int conBusinessEnterpriseList = 700072;

	public static final int conBusinessEnterpriseListResult = 700073;

	// 乡镇企业活动信息
	public static final int conBusinessEnterpriseInfo = 700074;

	public static final int conBusinessEnterpriseInfoResult = 700075;

	// 统计分类
	public static final int conCensusClassification = 700076;

	public static final int conCensusClassificationResult = 700077;

	// 意见反馈列表
	public static final int conFeedBackList = 700078;

	public static final int conFeedBackListResult = 700079;

	// 删除招转列表
	public static final int conPushDelete = 700080;

	public static final int conPushDeleteResult = 700081;

	// 增加播放时长
	public static final int conPlayLonger = 700082;

	public static final int conPlayLongerResult = 700083;

	// 获取新闻版本
	public static final int conNewsVersion = 700084;

	public static final int conNewsVersionResult = 700085;

	// 获取搜索关键字
	public static final int conSearchKeywords = 700086;

	public static final int conSearchKeywordsResult = 700087;

	// 专家问答回复
	public static final int conQuestionReply = 700088;

	public static final int conQuestionReplyResult = 700089;

	// 专家问答查询
	public static final int conQuestionRelevant = 700090;

	public static final int conQuestionRelevantResult = 700091;

	// 招转政策
	public static final int conExpertsPolicy = 700092;

	public static final int conExpertsPolicyResult = 700093;

	// 招转政策信息
	public static final int conExpertsPolicyInfo = 700094;

	public static final int conExpertsPolicyInfoResult = 700095;

	// 行情
	public static final int conQuotation = 700096;

	public static final int conQuotationResult = 700097;

	// 商品
	public static final int conCommodity = 700098;

	public static final int conCommodityResult = 700099;

	// 商品信息
	public static final int conCommodityInfo = 700100;

	public static final int conCommodityInfoResult = 700101;
	
	// 点赞
	public static final int conPraiseNumber = 700102;

	public static final int conPraiseNumberResult = 700103;
	
	// 推荐视频列表
	public static final int conRecommendVideoList = 700104;

	public static final int conRecommendVideoListResult = 700105;
	
	// 申请带班骨干市列表
	public static final int conRsCity = 700106;

	public static final int conRsCityResult = 700107;
	
	// 申请带班骨干社列表
	public static final int conRsCountrySeat = 700108;

	public static final int conRsCountrySeatResult = 700109;
	
	// 修改带班骨干申请
	public static final int conRsModify = 700110;

	public static final int conRsModifyResult = 700111;
	
	// 带班骨干村信息
	public static final int conRsVillage = 700112;

	public static final int conRsVillageResult = 700113;
	
	// 带班骨干当前用户信息获取
	public static final int conRsScore = 700114;

	/**
	 * conRsScoreResult, 700115, is the highest value in the 700000 block.
	 */
	public static final int conRsScoreResult = 700115;
	
	// 软件升级
	public static final int conVersionCheck = 800003;

	/**
	 * Version check uses 800003/800004 although it is declared before the city-data version pair,
	 * which holds 800001/800002.
	 */
	public static final int conVersionCheckResult = 800004;
	
	// 获取城市数据版本
	public static final int conGetCityDataVersion = 800001;

	/**
	 * City-data version holds the first pair of the 800000 block. After it, only the
	 * login-elsewhere code (4) remains, and it has no result partner.
	 */
	public static final int conGetCityDataVersionResult = 800002;

	// 以下为去重复登录相关
	public static final int conLoginAnother = 4;
}
