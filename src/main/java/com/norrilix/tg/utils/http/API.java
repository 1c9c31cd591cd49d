/*
 * Holds the server endpoint addresses as string constants built by concatenation from a few roots.
 * Most entries append a server method name to BASE_URL, whose query string ends in method=, so the
 * name becomes that parameter's value. Upload calls use BASE_URL_UPLOAD the same way. A second
 * group appends path segments to PUBLIC_JAVA_URL instead. The static final fields are constant
 * expressions, so Java copies their values into the classes that read them, and those callers must
 * be recompiled after a change. The fields near the end without final are ordinary statics that
 * are read at run time.
 */
package com.norrilix.tg.utils.http;

public class API {

	/**
	 * BASE_URL and BASE_URL_UPLOAD derive from this host. SMALLSMART_EVENT names the same host in
	 * its own literal, so a host change must be made in both places.
	 */
	public static final String PUBLIC_URL = "http://www.mall.example/";
	/**
	 * Root for the path-style endpoints. It ends in a slash, so the appended paths carry none.
	 * IMG_JAVA_URL repeats this host as a separate literal, so moving the host means editing both.
	 */
	public static final String PUBLIC_JAVA_URL = "http://203.0.113.10/mallapi/";

	/**
	 * Resolves to exactly the same address as WEIQUN_MEMBERS further down, so the two fields are
	 * interchangeable.
	 */
	public static final String YAO = PUBLIC_JAVA_URL + "weiqun/members";
	/**
	 * Ends with method=, so each constant built on it only appends the method name. Any further
	 * query parameters a caller adds must therefore start with & rather than ?.
	 */
	public static final String BASE_URL = PUBLIC_URL + "/api/app_call.php?method=";
	/**
	 * Same scheme as BASE_URL but a separate script. In this class only ADDONLOOKERS and ADD_THEME
	 * are built on it.
	 */
	public static final String BASE_URL_UPLOAD = PUBLIC_URL + "/api/app_call_upload.php?method=";
	/**
	 * A standalone literal not derived from either root, so it does not follow changes made to
	 * PUBLIC_URL or PUBLIC_JAVA_URL.
	 */
	public static final String NEW_BASE_URL = "http://api.mall.example/baiduyun/fetch";

	/**
	 * Worked example: LOGIN is PUBLIC_URL, then the app_call.php path ending in method=, then
	 * LoginSystem as the method value.
	 */
	public static final String LOGIN = BASE_URL + "LoginSystem";

	public static final String REGISTE = BASE_URL + "RegisteUser";
	public static final String BindingBaiduPush = BASE_URL +"BindingBaiduPush";

	public static final String HASUSER = BASE_URL + "HasUser";
	public static final String GetNews = BASE_URL + "GetNews";


	
	
	 public static final String TG_GET_PHONE =BASE_URL+ "SendRegisteCaptcha";
	 public static final String TG_ForgetPwd =BASE_URL + "ForgetPassword";
	
	public static final String QUNTHEME = BASE_URL + "QunTheme";
	public static final String SELPLONEONLOOKERS = BASE_URL+ "SelPloneonlookers";
	public static final String ADDPLONLOOKERS = BASE_URL + "AddPlonlookers";
	/**
	 * The field name and the method differ. GetTheOneAddress sends method ModifyAddress, while
	 * AddressModify below sends AddressModify, so these are two distinct server calls.
	 */
	public static final String GetTheOneAddress = BASE_URL + "ModifyAddress";
	public static final String ADDTHEMEFOLLOW = BASE_URL + "AddThemefollow";
	public static final String SELPLONLOOKERS = BASE_URL + "SelPlonlookers";
	public static final String ADDPLFOLLOW = BASE_URL + "AddPlfollow";
	public static final String SELONLOOKERS =  BASE_URL +  "SelOnlookers";
	public static final String ADDONLOOKERS = BASE_URL_UPLOAD + "AddOnlookers";
	public static final String AttentionNews = BASE_URL + "AttentionNews";
	public static final String AddressModify = BASE_URL + "AddressModify";
	public static final String GetExchangeList = BASE_URL + "GetExchangeList";
	public static final String GetGameList = BASE_URL + "GetGameList";
	public static final String GetProductInfoById = BASE_URL + "GetProductInfoById";
	public static final String SELONLISTLOOKERS = BASE_URL + "SelOnlistlookers";
	public static final String MYONLOOKERS = BASE_URL + "MyPlonlookers";
	public static final String BINDINGLOGIN = BASE_URL + "BindingLogin";
	public static final String BINDINGSTATECHEACK = BASE_URL+ "BindingStatus";
	public static final String UNBINDING = BASE_URL + "UnBinding";
	public static final String ADD_QUNREVIEW = BASE_URL + "AddQunreview";
	public static final String SEL_QUNREVIEW = BASE_URL + "SelQunreview";
	/**
	 * ADD_QUNREVIEW_NEW and COMMENTCREATE resolve to the same topic/comment/create path.
	 * SEL_QUNREVIEW_NEW reads topic/comment/fetch, whereas COMMENTFETCH reads topic/reply/fetch.
	 */
	public static final String ADD_QUNREVIEW_NEW = PUBLIC_JAVA_URL + "topic/comment/create";
	public static final String SEL_QUNREVIEW_NEW = PUBLIC_JAVA_URL + "topic/comment/fetch";

	public static final String CHANGE_NICK = BASE_URL + "EditUserName";
	public static final String CHANGE_PWD = BASE_URL + "EditUserPasswd";
	public static final String CHANGE_SEX = BASE_URL + "EditUserSex";
	public static final String CHANGE_LOGO = BASE_URL + "EditUserLogo";
	public static final String EditUserLogoAndNickname = BASE_URL + "EditUserLogoAndNickname";
	public static final String FEED_BACK =  BASE_URL + "SetComplaintData";
	public static final String GETABOUT = BASE_URL + "GetMyCompanyInfo";
	
	public static final String GetCommendFreePlan=BASE_URL + "GetCommendFreePlan";
	
	public static final String GetSpecialEvents = BASE_URL + "GetSpecialEvents"; // 获取专题列表
	public static final String GetFreeProductForBeautiful=BASE_URL + "GetFreeProductForBeautiful"; // 美丽岛爆发，显示免费产品
	public static final String BeautifulFreeBuy=BASE_URL + "BeautifulFreeBuy"; // 美丽岛购物
	
	
	
	
	
	   public static final String TG_GET_TOMORROW_FREE_PRODUCTSS_LIST_DATA=BASE_URL + "GetFreeProductTomorrow"; //获取明日预告免费领列表数据
	   public static final String TG_GET_YUGAO_FREE_PRODUCTSS_DATA=BASE_URL + "GetFreeProductByDate"; //获取预告免费领最新数据
	   public static final String TG_GET_FREE_PanicBuying_DATA=BASE_URL + "FreePanicBuying";//获取免费领详细数据
	   public static final String TG_GET_FREE_PRODUCTS_DATA=BASE_URL + "GetFreeProduct";//获取免费领详细数据
	   public static final String TG_GET_HOME_ACTIVITIES_DATA=BASE_URL + "GetHomeActivitys";//获取免费领首页流动数据
 	   public static final String TG_GET_ORDER_DATA=BASE_URL + "MyOrder";//获取我的订单数据
	   /**
	    * TG_OPERATE_ADDRESS and TG_ADD_ADDRESS carry the same method, OperateAddress, so adding
	    * and editing an address go to one server call.
	    */
	   public static final String TG_OPERATE_ADDRESS=BASE_URL + "OperateAddress";//新增修改收货地址操作
	   public static final String TG_GET_FREE_CONFIRM_DATA=BASE_URL + "ConfirmFreeProductReceiveInfo";//获取收货后的确认数据
	   public static final String TG_GET_RECEIVE_PRODUCT=BASE_URL + "ConfirmFreeOrder";//获取收货后填写的订单编号
	   /**
	    * GetEvaluateData is the method value for three fields: this one, GET_COMMENTS, and the
	    * non-final GetEvaluateData near the end.
	    */
	   public static final String TG_PRODUCTCOMMENT_DATA=BASE_URL + "GetEvaluateData";//收货评论列表
	   public static final String TG_GET_ADDRESS_DATA=BASE_URL + "GetAddress";//获取地址信息数据
	   public static final String TG_LuckWheel =BASE_URL + "LuckWheel";//获取幸运大转盘数据
	   public static final String TG_GETTASK =BASE_URL + "GetTask";// 获取任务
	   public static final String TG_SubmitEvaluate =BASE_URL + "SubmitMemberFreeEvaluateData";//提交好评,评论晒单
	   public static final String TG_GetUserLevel =BASE_URL + "GetUserLevel";
	   public static final String TG_ADDRESS_LIST = BASE_URL + "AddressListGet";//获取地址列表数据
	   public static final String TG_DELECT_ADDRESS = BASE_URL + "AddressDelete";//删除地址列表的地址
	   public static final String TG_ADD_ADDRESS = BASE_URL + "OperateAddress";//添加地址列表数据
	   public static final String TG_SET_DEFAULT_ADDRESS = BASE_URL +"AddDefaultAddress";//设置默认地址
	   /**
	    * GetProductParameter is likewise shared by three fields: this one, GET_PRODUCT, and the
	    * non-final GetProductParameter near the end.
	    */
	   public static final String TG_SEARCH_PRODUCTPARAMETER_DATA = BASE_URL + "GetProductParameter";//搜索产品详情
	   public static final String TG_SEARCH_PRODUCT_DATA = BASE_URL + "SearchProduct";//搜索产品

	
	
	
	
	public static final String GetPlanByEventId = BASE_URL + "GetPlanByEventId"; // 搜索主题免费领
	public static final String GET_COMMENT = BASE_URL + "GetUserEvaluateByUid"; // 获取评论
	public static final String GET_POSTAGE = BASE_URL + "SearchCarriage"; // 获取快递费用
	public static final String GET_ORDERS = BASE_URL + "SearchOrder"; // 获取所有订单
	public static final String GET_PREE = BASE_URL + "GetExpressCompany"; // 获取所有快递
	public static final String SUBMIT_ORDER = BASE_URL + "SubmitOrder"; // 提交订单
	public static final String SUBMIT_COMMENT = BASE_URL + "SetEvaluateData"; // 提交评论
	public static final String GET_CONSULT = BASE_URL + "GetProductConsultData"; // 获取商品咨询
	public static final String SUBMIT_DEPOSIT = BASE_URL + "SubmitAdvancePaymentData"; // 提交预付定金
	public static final String GET_PRE_DEPOSOT = BASE_URL + "GetAdvancePaymentData"; // 获取预付款
	public static final String GET_HOME_CATS = BASE_URL + "GetHomeClassify"; // 获取首页类别
	public static final String GET_HOME_CATS_DATA = BASE_URL +"GetHomeClassifyData"; 


	
	
	public static final String GETPOINTS = BASE_URL +"GetPoints";// 获取积分(最新的各种积分)
	public static final String GETINDEXDATALIST = BASE_URL +"GetIndexDataList";// 首期列表
	public static final String GETATTENDANCELIST = BASE_URL +"GetAttendanceList";// 历史列表
	/**
	 * These two method names begin with a lowercase letter, unlike the rest, and are sent exactly
	 * as written.
	 */
	public static final String GETSMALLSMARTLIST = BASE_URL +"getSmallSmartList";// 往期中奖用户
	public static final String ADDSMALLSMARTPRAISE = BASE_URL + "addSmallSmartPraise";

	/**
	 * From here the entries are path segments under PUBLIC_JAVA_URL rather than method values. A
	 * caller that adds query parameters starts them with ?.
	 */
	public static final String All_MICROGROUP_CATEGORY = PUBLIC_JAVA_URL + "weiqun/categorys";//获取所有微群分类
	public static final String MICROGROUPDETAIL = PUBLIC_JAVA_URL + "weiqun/info";//微群详情
	public static final String SELWEIQUNLIST = PUBLIC_JAVA_URL + "weiqun/fetch";
	public static final String ADDWEIQUN = PUBLIC_JAVA_URL + "weiqun/join";
	public static final String CAREER_CATEGORY = PUBLIC_JAVA_URL + "member/CareerCategory/fetch";
	public static final String CAREER_KIND = PUBLIC_JAVA_URL + "member/career/categories";
	public static final String MYWEIQUNLIST = PUBLIC_JAVA_URL + "member/weiqun/fetch";//我的微群列表
	public static final String MYTOPIC_LIST = PUBLIC_JAVA_URL + "member/topic/fetch";//我的话题列表
	/**
	 * OUTWEIQUN and QUIT_GROUP resolve to the same weiqun/quit address.
	 */
	public static final String OUTWEIQUN = PUBLIC_JAVA_URL+ "weiqun/quit";
	public static final String DETAIL_MEMBER = PUBLIC_JAVA_URL + "member/info";
	public static final String UPDATE_MEMBER = PUBLIC_JAVA_URL + "member/update";
	public static final String WEIQUN_MEMBERS = PUBLIC_JAVA_URL + "weiqun/members";
	public static final String EDIT_MEMBER = PUBLIC_JAVA_URL + "member/edit";
	public static final String WATCH_LISTVIEW=PUBLIC_JAVA_URL + "weiguan/listWeiGuan";

	/**
	 * ICALL reads meiliyue/invites/from, OTHERCALL reads invites/to, and INVITE_LIST reads the
	 * bare invites path, so the three differ only in the final segment.
	 */
	public static final String ICALL = PUBLIC_JAVA_URL + "meiliyue/invites/from";

	public static final String UPDATE = BASE_URL + "GetVersion";
	public static final String NEWS_COMMENT = BASE_URL + "NewsComment";

	/**
	 * Unlike the other method URLs, this one ends in a slash after the name, and that slash
	 * becomes part of the method value sent.
	 */
	public static final String GET_IMAGE = BASE_URL + "GetImage/";

	public static final String OTHER_URLS = BASE_URL + "GetUrls";
	public static final String ADDTHEMEFOLLOW_NEW = PUBLIC_JAVA_URL + "topic/addStar";
	public static final String QUNTHEME_NEW = PUBLIC_JAVA_URL + "topic/fetch";
	public static final String COMMENTCREATE = PUBLIC_JAVA_URL + "topic/comment/create";
	public static final String COMMENTFETCH = PUBLIC_JAVA_URL + "topic/reply/fetch";

	public static final String ADD_THEME = BASE_URL_UPLOAD + "AddTheme";
	public static final String ADD_THEME_NEW = PUBLIC_JAVA_URL + "topic/create";
	public static final String ACTIVE_JOIN = PUBLIC_JAVA_URL + "active/join";
	public static final String ACTIVE_EXIT = PUBLIC_JAVA_URL + "active/quit";

	public static final String ELECTTRONIC_TICKET = BASE_URL + "SendElectronicTicket";

	public static final String WITHDROW_APPLY = BASE_URL + "WithdrawApply";


	public static final String ORDER_PAY = BASE_URL + "GetOrderPayOffReturnInfo"; // 充值支付完成后返回信息

	public static final String GET_SHOPS = BASE_URL + "SearchStore"; // 搜索店铺
	public static final String GET_PRODUCTS = BASE_URL + "GetProductSearchData"; // 返回所有商品信息
	public static final String GET_PRODUCT_CATS = BASE_URL + "GetClassify"; // 返回商品分类
	public static final String GET_PRODUCT = BASE_URL +"GetProductParameter"; // 返回商品参数
	public static final String GET_HOT_KEYWORD = BASE_URL + "GetHotWords"; // 返回热门关键词
	public static final String GET_SERVICE_CALL = BASE_URL + "GetServiceCall"; // 返回客服电话
	public static final String GET_NEWS = BASE_URL + "GetAnnouncement"; // 返回公告
	public static final String GET_COMMENTS = BASE_URL + "GetEvaluateData";
	public static final String NEAR_MEMBERS = PUBLIC_JAVA_URL + "nearby/person";
	public static final String DATING = PUBLIC_JAVA_URL + "meiliyue/dating";
	public static final String INVITE_LIST = PUBLIC_JAVA_URL + "meiliyue/invites";
	public static final String OTHERCALL = PUBLIC_JAVA_URL + "meiliyue/invites/to";
	public static final String AGREE_YAO = PUBLIC_JAVA_URL + "meiliyue/agree";
	public static final String FAIL_YAO = PUBLIC_JAVA_URL + "meiliyue/reject";
	public static final String IMG_JAVA_URL = "http://203.0.113.10/img/";

	public static final String MEILIYUE = PUBLIC_JAVA_URL + "meiliyue/members";
	public static final String SYNC_LOGIN = PUBLIC_JAVA_URL + "sync/login";

	public static final String ACTIVE_LIST = PUBLIC_JAVA_URL + "active/fetch"; // 活动列表
	public static final String ACTIVE_DETAIL = PUBLIC_JAVA_URL + "active/info"; // 活动详情
	public static final String ACTIVE_MEMBER_LIST = PUBLIC_JAVA_URL+ "active/members";
	public static final String ACTIVE_ATTENTION = PUBLIC_JAVA_URL + "active/star";
	public static final String QUIT_GROUP =  PUBLIC_JAVA_URL + "weiqun/quit";
	/**
	 * From here the fields lack final, so they are not compile-time constants. Readers get the
	 * current value at run time, and any code may reassign them, which changes the URL for every
	 * later caller.
	 */
	public static String AddPraise  = BASE_URL + "AddPraise";      //点赞
	public static String Checkin  = BASE_URL + "Checkin";      //签到

	public static String HasRegistration  = BASE_URL + "HasRegistration";
	public static String GETUSERPOINTSLOG  = BASE_URL + "GetUserPointsLog";      //积分记录
	public static String GetCompanyInfo  = BASE_URL + "GetCompanyInfo";
	public static String GetEvaluateData  = BASE_URL + "GetEvaluateData";
	public static String SendFeed  = BASE_URL + "SendFeed";      //反馈建议
	public static String GetProductParameter  = BASE_URL + "GetProductParameter";      //商品详情
    public static String GetUserPointsByUid  = BASE_URL + "GetUserPointsByUid";      //用户积分
    public static String PointsSortList  = BASE_URL + "PointsSortList";
    public static String GetHistoryProductList  = BASE_URL + "GetHistoryProductList";
    public static String GetFreeProductExceptOne  = BASE_URL + "GetFreeProductExceptOne";
	public static String Exchange  = BASE_URL + "Exchange";      //兑换
	public static String ShareSuccess  = BASE_URL + "ShareSuccess";      //分享成功
	/**
	 * Built as a literal rather than from PUBLIC_URL. It ends in ?, so a caller appends its query
	 * string directly.
	 */
	public static final String SMALLSMART_EVENT = "http://www.mall.example//eventsmsg.php?";

}
