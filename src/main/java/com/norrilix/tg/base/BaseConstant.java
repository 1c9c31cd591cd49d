/*
 * Collects app-wide constants: page defaults, key names for account data, integer codes named
 * after screens, file names, and codes for order, comment, task, purchase and delivery states.
 * Every enum except EXCHANGE_TYPE wraps a string code read through getValue; EXCHANGE_TYPE wraps
 * an int. Some int codes are shared by two names: 3, 108 and 112 each appear twice, so a check
 * against one name also matches the other. OrderActivityType and ishttp are the only mutable
 * statics, shared process-wide.
 */
package com.norrilix.tg.base;

public class BaseConstant {
	/**
	 * Not final, so any class may reassign it and every reader sees the latest value; it starts at
	 * 0.
	 */
	public static int OrderActivityType = 0;

	/**
	 * first page
	 */
	public static final int PAGE = 1;

	/**
	 * 每页显示数量
	 */
	public static final int PAGE_NUM = 20;

	// 第一次登陆
	public static final String ACCOUNT_USERNAME_KEY = "account_username";

	public static final String ACCOUNT_PASSWORD_KEY = "account_password";

	public static final String LAST_LOGIN_USERNAME_KEY = "last_account_username";

	// 首页
	public static final int HOME_FRAGMENT = 0;
	// 精华
	public static final int ESSENCE_FRAGMENT = 1;
	// 话题
	public static final int TOPIC_FRAGMENT = 2;
	// 新闻
	public static final int NEWS_CENTER_FRAGMENT = 3;
	// 娱乐
	public static final int Entertainment_Fragment = 3;
	// 游戏中心
	public static final int GAME_CENTRE_FRAGMENT = 4;
	// 会话中心
	public static final int CONVERSIO_CENTER_FRAGMENT = 5;
	// 排行榜
	public static final int RANKING_FRAGMENT = 6;
	// 历史
	public static final int HISTORY_FRAGMENT = 7;

	/**
	 * 收货地址Activit页面
	 */
	public static final int AddressListActivity = 102;

	/**
	 * 评论Activity页面
	 */
	public static final int CommentActivity = 103;
	/**
	 * A String, not an int, so compare it with equals against "0".
	 */
	public static final String TASK_DOAGAIN_NO = "0";
	/**
	 * 我的任务
	 */
	public static final int MyTaskActivity = 104;

	/**
	 * 签到
	 */
	public static final int HomeFragment = 105;
	/**
	 * 我的订单Activity页面
	 */
	public static final int OrderActivity = 101;

	/**
	 * 我的个人信息Activity页面
	 */
	public static final int PersonalMessActivity = 100;
	/**
	 * 喇叭记录Actitvity
	 */
	public static final int AlarmRecordActivity = 106;

	
	/**
	 * 我的好友
	 */
	public static final int OnlookersActivity = 112;
	
	/**
	 * 我的微群
	 */
	public static final int MyMicroGroupActivity = 112;

	/**
	 * 取得 获得我的评论数量/执行状态 返回码
	 */
	public static final String SUCCESS = "1";

	/**
	 * 设置Activity页面
	 */
	public static final int SettingActivity = 107;

	/**
	 * 微信登陆
	 */
	public static final int LoginActivity = 108;
	
	/**
	 * 我的个人信息Activity页面
	 */
	public static final int PersonalMessageActivity = 109;
	
	/**
	 * 我的积分
	 */
	public static final int MyIntegralActivity = 110;
	
	/**
	 * 我的好友
	 */
	public static final int MyOnlookersActivity = 111;
	
	/**
	 * 获取积分
	 */
	public static final int GETPOINT = 115;
	
	/**
	 * 微群类型
	 */
	public static final int MICROGROUP = 116;
	/**
	 * 微群详情
	 */
	public static final int MICROGROUPDETAIL = 117;
	/**
	 * 我的微群
	 */
	public static final int MYMICROGROUP = 118;
	
	/**
	 * Goods详情
	 */
	public static final int GoodsDetailActivity = 108;
	/**
	 * 微信APPID
	 */
	public static final String WEIXIN_KEY = "YOUR_WEIXIN_APP_ID";

	/**
	 * GAME_SCREEN ： 竖屏
	 */
	public static final String GAMESCREEN_VERTICAL = "0";

	/**
	 * DATABASE_FILENAME ends in .sqlite while the three names below end in .db.
	 */
	public static final String DATABASE_FILENAME = "BaseData.sqlite";
	
	public static final String ALARM_0="alarm_0.db";//热门
	
	public static final String Attention="Attention.db";//关注
	
	public static final String TIANGOU = "tiangou.db";//天狗


	/**
	 * 微博类型:QQ
	 */
	public static final String THIRDACCOUNT_TYPE_QQ = "1";
	/**
	 * 微博类型:新浪微博
	 */
	public static final String THIRDACCOUNT_TYPE_SINA = "2";
	/**
	 * 微博类型:腾讯微博
	 */
	public static final String THIRDACCOUNT_TYPE_TENTENT = "3";

	/**
	 * 绑定状态:未绑定
	 */
	public static final String THIRDACCOUNT_BINDINDSTATE_NO = "0";
	/**
	 * 绑定状态:绑定
	 */
	public static final String THIRDACCOUNT_BINDINDSTATE_YES = "1";

	/**
	 * 下单类型
	 */
	public enum ORDERTYPE {
		/**
		 * 0元（PC）
		 */
		ZEROBYPC("1"),
		/**
		 * 0元
		 */
		ZERO("2"),
		/**
		 * 积分
		 */
		INTEGRATION("3"),
		/**
		 * 有价证券
		 */
		SECURITIES("10"),
		/**
		 * 新0元
		 */
		ZERO_NEW("101"),
		/**
		 * 新积分
		 */
		INTEGRATION_NEW("102"),
		/**
		 * 有价证券
		 */
		SECURITIES_NEW("103");

		/**
		 * Each constant keeps the code passed here, which differs from name() and ordinal():
		 * SECURITIES_NEW has ordinal 6 but code "103".
		 */
		ORDERTYPE(String value) {
			this.value = value;
		}

		private final String value;

		/**
		 * No method in this enum maps a code back to its constant, so callers match a raw code by
		 * comparing getValue() results.
		 */
		public String getValue() {
			return value;
		}
	};

	/**
	 * 晒单 订单发表状态
	 */
	public enum ORDER_COMMENT_STATE {

		/**
		 * THIRDACCOUNT_BINDINDSTATE_YES and _NO use the same "1" and "0", so a raw string alone
		 * doesn't show which field it came from.
		 */
		COMMENT_YES("1"), COMMENT_NO("0");

		ORDER_COMMENT_STATE(String value) {
			this.value = value;
		}

		private final String value;

		public String getValue() {
			return value;
		}
	};

	/**
	 * 评论状态
	 */
	public enum ORDER_COMMENT {

		/**
		 * Parsed as ints, the codes order good > neutral > bad (1 > 0 > -1), so a numeric
		 * comparison can rank ratings.
		 */
		COMMENT_good("1"), COMMENT_center("0"), COMMENT_bad("-1");

		ORDER_COMMENT(String value) {
			this.value = value;
		}

		private final String value;

		public String getValue() {
			return value;
		}
	};

	/**
	 * 订单状态
	 */
	public enum ORDERSTATUS {
		/**
		 * Cancelled
		 */
		CANCELLED("0"),
		/**
		 * Ordered
		 */
		START("2"),
		/**
		 * payment successed
		 */
		ING("3"),
		/**
		 * Purchased
		 */
		OVER("4"),
		/**
		 * the lack of address
		 */
		LACKADDRESS("7");

		private final String value;

		/**
		 * The codes skip 1, 5 and 6, so ordinal() cannot replace the code: LACKADDRESS has ordinal
		 * 4 but code "7".
		 */
		ORDERSTATUS(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	};

	/**
	 * TASKTYPE
	 */
	public enum TASKTYPE {
		/**
		 * 推荐任务
		 */
		RECOMMEND("3"),
		/**
		 * 新手任务
		 */
		NOVICE("1"),
		/**
		 * 每日任务
		 */
		DAILY("2");

		private final String value;

		/**
		 * Declaration order differs from code order: RECOMMEND has ordinal 0 but code "3".
		 */
		TASKTYPE(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}
	}

	/**
	 * AddressActivity
	 */
	public static final String ADDRESS_NOT_DEFAULT = "1";
	/**
	 * AddressActivity
	 */
	public static final String ADDRESS_DEFAULT = "2";
	/**
	 * 添加
	 */
	public static final String ADDRESS_TYPE_ADD = "1";// 添加
	/**
	 * 编修
	 */
	public static final String ADDRESS_TYPE_MODIFY = "2";// 编修

	/**
	 * 免费抢购开奖状态
	 */
	public enum FreePanic_STATE {

		/**
		 * Here ordinal()+1 happens to equal the code ("1" to "5"), unlike in ORDERSTATUS, but
		 * getValue() remains the source of the code.
		 */
		Success("1"),
		/**
		 * 免费抢购
		 */
		FreePanic("2"), Failure("3"),
		Time_No("4"),
		/**
		 * 积分不够
		 */
		Point_No("5");

		private final String value;

		FreePanic_STATE(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	// 2 待开始 3进行中 4已开奖
	/**
	 * PANIC_BUYING
	 */
	public static final String PANIC_BUYING = "3";
	/**
	 * PANIC_BUYING_FINISH
	 */
	public static final String PANIC_BUYING_FINISH = "4";
	/**
	 * PANIC_BUYING_WAITING
	 */
	public static final String PANIC_BUYING_WAITING = "2";

	/**
	 * 抢购状态
	 */
	public enum QIANGGOU_STATE {

		/**
		 * CANCELED
		 */
		CANCEL("1"),
		/**
		 * waitting
		 */
		WAITING("2"),
		/**
		 * starting
		 */
		STARTING("3"),
		/**
		 * finished
		 */
		FINISH("4");

		private final String value;

		/**
		 * Codes "2", "3" and "4" are the same strings as PANIC_BUYING_WAITING, PANIC_BUYING and
		 * PANIC_BUYING_FINISH, so both sets match the same raw value.
		 */
		QIANGGOU_STATE(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}
	};

	/**
	 * 订单
	 */
	public enum DELIVER_STATE {
		/**
		 * Express coming
		 */
		Express("1"),
		/**
		 * E-ticket
		 */
		Eticket("2");

		private final String value;

		DELIVER_STATE(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}
	};

	/**
	 * 小主秀数据
	 */
	public static final String TIANGOU_DB = "_tiangou_db";
	/**
	 * 是否显示秘密活动
	 */
	public static final boolean SHOWJOKE = true;
	
	/**
	 * 抽奖判断
	 */
	public static boolean ishttp = false;
	
	/**
	 * Exchange Type
	 */
	public enum EXCHANGE_TYPE {
		/**
		 * by point
		 */
		BYPOINT(1),
		/**
		 * Buy ahead of time
		 */
		BYTIME(2);

		private final int value;

		/**
		 * The only enum here holding an int: compare getValue() with ==, and convert it before
		 * matching a string code.
		 */
		EXCHANGE_TYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}
}
