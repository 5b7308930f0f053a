/*
 * Defines the numeric message-type codes of the IM protocol, one constant per message kind,
 * grouped by feature into number bands. Examples are session codes 1–6, friends in the 10000s and
 * 100000s, user and system settings in the 20000s and 30000s, visitors and customer service in the
 * 80000s, organization from 800001, chat rooms from 820001, P2P media from 900001 and groups from
 * 1000001. Many operations come as a request code and a result code one higher. As interface
 * fields every constant is implicitly public static final, and as compile-time constants their
 * values are copied into the classes that use them, so changing a value means recompiling those
 * classes.
 */
package cn.com.midelia.protocol;

public interface ConProtocol {
	
	/**
	 * 服务过期错误
	 */
	public static final int conServiceExpired = -1;
	
	/**
	 * 首次登录协议/负载均衡协议
	 */
	public static final int conFirstLogin = 100;
	public static final int conLoadBalancing = 1000;
	
	/**
	 * 保存聊天日志
	 */
	public static final int conSaveChatLog = 200;
	
	/**
	 * IM服务连接协议
	 */
	public static final int conLogin = 1;
	public static final int conLoginResult = 2;
	public static final int conQuit = 3;
	public static final int conLoginAnother = 4;
	public static final int conHeartbeat = 5;
	public static final int conOpenWin = 6;
	
	/**
	 *  获取在线状态列表
	 */
	public static final int congetFriendUserListStateResult = 10003;
	
	/**
	 *  好友上下线状态
	 */
	public static final int conFriendUserState = 10004;
	
	/**
	 *  获取好友用户列表
	 */
	public static final int conGetFriendUserList = 10001;
	public static final int conGetFriendUserListResult = 10002;
	
	/**
	 * 获取好友详细资料
	 */
	public static final int conGetFriendUserInfo = 10005;
	public static final int conFriendUserInfo = 10006;
	public static final int conFriendUserBaseInfo = 10007;
	
	/**
	 *  添加好友
	 */
	public static final int conAddFriendUser = 10008;

	/**
	 *  被添加好友
	 */
	public static final int conBeAddFriendUser = 100011;
	
	/**
	 *  验证加好友
	 */
	public static final int conAddFriendUserAuthentication = 10009;
	/**
	 *  添加好友返回
	 */
	public static final int conAddFriendUserResult = 10010;
	
	/**
	 *  发送好友消息
	 */
	public static final int conSendFriendUserMessage = 1014;
	
	/**
	 *  输入状态
	 */
	public static final int conInputState = 10158;
	
	/**
	 *  离线文件通知
	 */
	public static final int conOutLineFileNotice = 10303;
	
	/**
	 *  删除好友
	 */
	public static final int conDeleteFriendUser = 100014;
	public static final int conDeleteFriendUserResult = 100015;
	
	/**
	 *  修改好友备注
	 */
	public static final int conUpdateUserRemark = 100016;
	public static final int conUpdateUserRemarkResult = 100017;
	
	/**
	 *  修改联系人基本信息
	 */
	public static final int conUpdateFriendUser = 100012;
	public static final int conUpdateFriendUserResult = 100013;
	
	/**
     *  网站登录
	 */
	public static final int conWeb2Login = 500001;
	public static final int conWeb2LoginResult = 500002;
	
	/**
     *  打开网页聊天
	 */
	public static final int conWeb2OpenWebChat = 500003;
	public static final int conWeb2OpenWebChatResult = 500004;
	
	/**
     *  游客登录
	 */
	public static final int conWebAnonymousLogin = 200001;
	public static final int conWebAnonymousLoginResult = 200002;
	
	/**
     *  网页打开聊天
	 */
	public static final int conWebOpenChat = 200003;
	public static final int conWebOpenChatResult = 200004;
	
	/**
     *  添加分组
	 */
	public static final int conAddFriendBranch = 100018;
	public static final int conAddFriendBranchResult = 100019;
	
	/**
     *  修改好友/群分组名称
	 */
	public static final int conUpdateFriendBranch = 100020;
	public static final int conUpdateFriendBranchResult = 100021;
	
	/**
     *  删除好友/群分组
     */
	public static final int conDeleteFriendBranch = 100022;
	public static final int conDeleteFriendBranchResult = 100023;
	

	/**
	 *  刷屏、振动
	 */
	public static final int conRing = 100024;
	
	/**
	 * 自定义头像路径
	 */
	public static final int conCustomFaceUrl = 100025;
	
	public static final int conFriendUserInfos = 100026;
	
	/**
	 * 获取在线状态
	 */
	public static final int conGetOnLineState = 100027;
	public static final int conGetOnLineStateResult = 100028;
	
	/**
	 * 加分组群
	 */
	public static final int conGetFriendGroupList = 100100;
	public static final int conGetFriendGroupListResult = 100100;
	public static final int conAdditionalValue = 100102;
	public static final int conFriendChatStatistics = 100103;
	
	/**
	 * 客服
	 */
	public static final int conSysCustomerServiceList = 100104;
	public static final int conSysCustomerServiceStateList = 100105;
	public static final int conSysCustomerServiceState = 100106;

	/**
     *  调度服务器获取IM服务器信息
	 */
	public static final int conDispatchIMServerInfo = 10;
	public static final int conDispatchIMServerInfoResult = 11;
	
	/**
	 * 企业客户服务获取用户组织信息
	 */
	public static final int conCorpGetBranchUserList = 400001;
	public static final int conCorpGetBranchUserListResult = 400002;
	public static final int conCorpUserStateList = 400003;
	public static final int conCorpUserState = 400004;
	public static final int conGetCorpUserStateList = 400005;
	public static final int conUpdateCorpBranchUser = 400010;
	public static final int conCorpGetUserInfo = 400011;
	public static final int conCorpUserInfo = 400012;
	
	/**
	 * 获取客户端Key
	 */
	public static final int conGetClientKey = 300001;
	public static final int conGetClientKeyResult = 300002;
	
	/**
     *  查找群
	 */
	public static final int conGetFindGroupInfo = 1000046;
	public static final int conGetFindGroupInfoResult = 1000047;
	
	/**
     *  获取合作商提供的应用列表信息
	 */
	public static final int conGetIndustryAppList = 810001;
	public static final int conGetIndustryAppListResult = 810002;
	
	/**
     *  手机端获取群列表
	 */
	public static final int conMobileGetGroupList = 1010001;
	public static final int conMobileGetGroupListResult = 1010002;
	
	/**
     *  客服应用相关
	 */
	public static final int conChangeCustomerServiceState = 81001;
	public static final int conCustomerServiceMessage = 81002;
	public static final int conVisitInfo = 81003;
	public static final int conRequestVisitVisitTalk = 81004;
	public static final int conResponseVisitTalkVisitTalk = 81005;
	public static final int conBeginVisitTalk = 81006;
	public static final int conEndVisitTalk = 81007;
	
	/**
     *   访客登录
	 */
	public static final int conVisitLogin = 80001;
	public static final int conVisitLoginResult = 80002;
	
	/**
     *   访客退出登录
	 */
	public static final int conVisitOut = 80003;
	
	/**
     *   访客心跳
	 */
	public static final int conVisitHeartbeat = 80004;
	
	/**
    *   前台访客登录
	 */
	public static final int conVisitChatLogin = 80101;
	public static final int conVisitChatLogin2 = 80104;
	public static final int conVisitChatLoginResult = 80102;
	
	/**
    *   前台访客退出登录
	 */
	public static final int conVisitChatOut = 80103;
	
	/**
     *   获取访客端信息
	 */
	public static final int conVisitGetUserInfo = 82001;
	public static final int conVisitGetUserInfoResult = 82002;
	
	/**
     *   聊天室用户相关
	 */
	public static final int conChatRoomUserState = 820001;
	public static final int conChatRoomUserInfo = 820002;
	public static final int conChatRoomUserAdd = 820003;
	public static final int conChatRoomUserDelete = 820004;
	
	/**
     *   聊天大厅相关协议
	 */
	public static final int conGroupChatRoomOpen = 820005;
	public static final int conGroupChatRoomOpenResult = 820006;
	public static final int conGroupChatRoomClose = 820007;
	
	/**
	 * 获取SIP用户列表
	 */
	public static final int conGetSipUserList = 830001;
	public static final int conGetSipUserListResult = 830002;

	/**
	 * 用户登录数据包(业务)
	 */
	public static final int conGetUserInfo = 600003;
	public static final int conGetUserInfoResult = 600004;

	/**
	 * 获取组织结构（反回用户组织结构信息和用户在线状态）
	 */
	public static final int conOrganizationGetSubDirectory = 800001;
	public static final int conOrganizationGetSubDirectoryResult = 800002;

	/**
	 * 获取用户状态
	 */
	public static final int conOrganizationUserCheck = 800003;// 检测用户状态更新
	public static final int conOrganizationUserCheckResult = 800004;// 返回用户状态更新
	public static final int conOrganizationUserStateChange = 800005;// 主动发推用户状态更新

	public static final int conOrganizationSearch = 800006;// 组织结构搜索
	public static final int conOrganizationSearchResult = 800007;// 返回搜索结果

	/**
	 * 系统消息相关
	 */
	public static final int conSystemMessageList = 31001;
	public static final int conSystemMessage = 31002;
	public static final int conSystemMessageFeedback = 31003;
	public static final int conGetUserClientSetting = 20038;/** 获取用户客户端配置 */
	public static final int conUserClientSetting = 20039;/** 更新用户客户端配置 */
	public static final int conGetChatCharactersAdvert = 32019;/** 获取聊天文字广告 */
	public static final int conGetChatCharactersAdvertResult = 32020;/** 获取聊天文字广告返回 */
	public static final int conGetAdverClickAndShow = 32021;/** 获取广告的url和顯示的次數 */
	public static final int conGetMarketInformation = 32022;/** 获取市場行情 */
	public static final int conGetMarketInformationResult = 32023;/** 获取市場行情result */
	public static final int conGetAddressInformationList = 32024;
	public static final int conGetAddressInformationResult = 32025;
	public static final int conGetUserTypeList = 32026;
	public static final int conGetUserTypeListResult = 32027;

	/**
	 * iPhone设备信息
	 */
	public static final int conIPhoneDeviceInfo = 850000;
	/**
	 * 获取首页应用列表
	 */
	public static final int conGetApplicationsList = 30001;// 获取应用列表
	public static final int conGetApplicationsListResult = 30002;// 返回应用列表
	public static final int conApplicationsEvents = 30005;// 应用列表事件
	public static final int conGetConfiguration = 30003;// 配置信息
	public static final int conGetConfigurationResult = 30004;// 配置信息返回
	public static final int conAgencyEventApplicationList = 30006;// 应用列表事件
	public static final int conNewUserGuides = 32006;// 新用户指南
	/**
	 * URL lookups take 32001–32008 in request/result pairs: help 32001/32002, registration
	 * 32003/32004 and forgot password 32007/32008, with 32006 for the new-user guide.
	 */
	public static final int conGetForgotPasswordUrl = 32007;
	public static final int conGetForgotPasswordUrlResult = 32008;/** 获取忘记密码的Url */
	public static final int conGetHelpUrl = 32001;/** 获取帮助地址 */
	public static final int conGetHelpUrlResult = 32002;/** 获取帮助地址 */
	public static final int conGetRegistrationUrl = 32003;/** 获取注册的Url */
	public static final int conGetRegistrationUrlResult = 32004;/** 获取注册的Url */
	public static final int conGetRandomUser = 20012;/** 获取随机好友 */
	public static final int conGetRandomUserResult = 20013;/** 获取随机好友返回 */

	/**
	 * User profile changes use three consecutive pairs from 20001 to 20006.
	 */
	public static final int conChangeUserBaseInfo = 20001;/** 修改用户基本信息 */
	public static final int conChangeUserBaseInfoResult = 20002;/** 修改用户基本信息返回 */
	public static final int conChangeUserCardInfo = 20003;/** 修改用户名片 */
	public static final int conChangeUserCardInfoResult = 20004;/** 修改用户名片返回 */
	public static final int conChangeUserInfo = 20005;/** 修改用户信息 */
	public static final int conChangeUserInfoResult = 20006;/** 修改用户信息返回 */
	public static final int conGetUserInfoByID = 20010;/** 获取用户信息_用于申请加为好友等 */
	public static final int conGetUserInfoByIDResult = 20011;/** 获取用户信息返回 */
	public static final int conGetHisMessage = 20007;/** 获取历史消息 */
	public static final int conFindUserInfoByLogin = 20031;/** 根据登录名获取用户信息 */
	public static final int conFindUserInfoByLoginResult = 20032;/** 根据登录名获取用户信息 */
	public static final int conWeather = 20033;/** 天气 */
	public static final int conWeatherResult = 20034;/** 天气 */
	public static final int conGetServerTime = 20035;/** 请求服务器时间 */
	public static final int conGetServerTimeResult = 20036;/** 请求服务器时间 */
	public static final int conGetAdvUrl = 20037;/** 获取广告地址 */
	public static final int conGetGradeImgUrl = 20040;/** 获取等级图标地址 */
	/**
	 * 32011–32016 form three request/result pairs, while 32017 stands alone.
	 */
	public static final int conGetFaceUrl = 32011;
	public static final int conGetFaceUrlResult = 32012;
	public static final int conGetGroupTypeList = 32013;
	public static final int conGetGroupTypeListResult = 32014;
	public static final int conGetFilterContent = 32015;
	public static final int conGetFilterContentResult = 32016;
	public static final int conWarnFilterContent = 32017;
	public static final int conSearchKeyWords = 20024;/** 关键字搜索 */
	public static final int conSearchKeyWordsResult = 20025;/** 关键字搜索返回 */
	public static final int conGetMeInfo = 20020;/** 获取自己最基本的信息 */
	public static final int conGetMeInfoResult = 20021;/** 获取自己信息返回 */
	public static final int conSMS = 20028;/** 短信功能 */
	public static final int conMemo = 20022;/** 修改个人备注 */
	public static final int conGetMemo = 20023;/** 获取个人备注 */
	public static final int conFavorites = 20026;/** 关注 */
	public static final int conGetFavorites = 20027;/** 获取关注 */
	/**
	 * Each P2P id is one above the stop code of its session block below: audio stops at 900003 and
	 * its id is 900004, video 900007 and 900008, file 900011 and 900012, remote 900015 and 900016,
	 * whiteboard 900033 and 900034.
	 */
	public static final int conP2PIDAudio = 900004;/** 语音对讲 */
	public static final int conP2PIDFile = 900012;/** 文件传输 */
	public static final int conP2PIDRemote = 900016;/** 远程控制 */
	public static final int conP2PIDVideo = 900008;/** 视频对讲 */
	public static final int conP2PIDWhiteboard = 900034;/** 白板 */
	/**
	 * 群操作
	 */
	public static final int conAddGroupUser = 1000048;// 邀请加群 发群主+已验证成员
	public static final int conAddGroup = 1000023;// 申请加群
	public static final int conAddGroupResult = 1000024;// 申请加群返回
	public static final int conAssignmentGroup = 1000044; // 转让群
	public static final int conAssignmentGroupResult = 1000045;
	/**
	 * Join-group codes lie in the 21000s rather than the 1000000 group band, and the result 21016
	 * is not adjacent to the request 21012.
	 */
	public static final int conJoinGroup = 21012;
	public static final int conJoinGroupResult = 21016;
	public static final int conBeJoinGroup = 21013;
	/**
	 * 创建群
	 */
	public static final int conGroupInfo = 1000025;// 创建群 发群+管理员+建群者
	public static final int conDeleteGroup = 1000010; // 解散 （退出） 发管理员+群主+管理员
	public static final int conDeleteGroupResult = 1000011;// （退出）返回
	public static final int conQuitGroup = 1000012;
	public static final int conQuitGroupResult = 1000013;
	public static final int conDeleteGroupUser = 1000014;// 删除群用户
	public static final int conDeleteGroupUserResult = 1000015;
	public static final int conUpdateGroupUser = 1000016;
	public static final int conUpdateGroupUserResult = 1000017;
	/**
	 * 删除&恢复&批量 删除群成員
	 */
	public static final int conGroupDeleteUser = 1000028;// 批量删除群成员 发全体组员
	public static final int conRemoveGroup = 1000026; // 删除群成员（单删和恢复）发全体组员
	public static final int conUpdateGroupInfo = 1000008; // 修改群信息 发全体成员
	public static final int conUpdateGroupInfoResult = 1000009;// 返回
	/**
	 * 群更新
	 */
	public static final int conGroupCustomFaceUrl = 1000027;// .自定义头像更新
	/**
	 * 群成员开关
	 */
	public static final int conGroupConfiguration = 1000041;

	/**
	 * 群成员
	 */
	public static final int conGetGroupList = 1000001;// 获取群列表
	public static final int conGetGroupListResult = 1000002;// 返回
	public static final int conGetGroupInfo = 1000003;// 获取群信息
	public static final int conGetGroupInfoResult = 1000004;
	public static final int conGroupUserState = 1000005;// 群用户状态
	public static final int conGetGroupUserList = 1000029;// 获取群用户列表
	public static final int conGetGroupUserListResult = 1000030;// 返回DataInfo
	public static final int conGetGroupUserInfo = 1000031;// 获取群用户信息
	public static final int conGetGroupUserInfoResult = 1000032;// 返回DataInfo
	public static final int conGetGroupUserStateList = 1000033;
	public static final int conGetGroupUserStateListResult = 1000034;
	public static final int conGetGroupConfiguration = 1000037;/** 获取群和自己的开关 */
	public static final int conGetGroupUserCard = 1000038;/** 获取群用户名片信息 */
	public static final int conUpdateGroupConfiguration = 1000039;/** 修改群开关信息 */
	public static final int conUpdateGroupUserCard = 1000040;/** 修改群名片信息 */
	public static final int conGroupUserCard = 1000042;/** 群名片信息修改协议 */

	/**
	 * 群消息
	 */
	public static final int conSendGroupMessage = 1000020;
	public static final int conGroupMessageLose = 1000049;
	public static final int conReceiveAnonymityGroupMessage = 1000050;
	public static final int conReceiveAnonymityGroupMessageResult = 1000051;

	/**
	 * 群聊天记录
	 */
	public static final int conGroupLog = 1000035;
	public static final int conGroupHtmlLog = 1000036;

	/**
	 * Audio, video, file and remote sessions each use a request, response and stop triple of
	 * consecutive numbers, e.g. audio 900001–900003.
	 */
	public static final int conRequestAudio = 900001; // //语音对讲阶段
	public static final int conResponsionAudio = 900002;
	public static final int conStopAudio = 900003;
	public static final int conRequestVideo = 900005;// /视频请求阶段
	public static final int conResponsionVideo = 900006;
	public static final int conStopVideo = 900007;
	public static final int conRequestFile = 900009;// /文件传输协议
	public static final int conResponsionFile = 900010;
	public static final int conStopFile = 900011;
	public static final int conRequestRemote = 900013; // /远程控制
	public static final int conResponsionRemote = 900014;
	public static final int conStopRemote = 900015;
	/**
	 * Remote-control requests continue from 900017 to 900020, and the directory request takes
	 * 900021.
	 */
	public static final int conRequestControlRemote = 900017;
	public static final int conResponsionControlRemote = 900018;
	public static final int conStartControlRemote = 900019;
	public static final int conStopControlRemote = 900020;
	public static final int conRequestDirectory = 900021;
	/**
	 * Music sharing has only a request and a response, 900040 and 900041, while the whiteboard has
	 * a full triple from 900031 to 900033.
	 */
	public static final int conRequestMusicShare = 900040;// //音乐共享协议
	public static final int conResponsionMusicShare = 900041;
	public static final int conRequestWhiteboard = 900031;// //白板协议
	public static final int conResponsionWhiteboard = 900032;
	public static final int conStopWhiteboard = 900033;
	public static final int conGetP2PServerInfo = 900035;// 获取P2P服务器信息
	public static final int conGetP2PServerInfoResult = 900036;
}
