/*
 * Holds a user's profile, account and points data, mostly as string fields with matching getters
 * and setters, and is Serializable so the whole object can be stored or passed. Two methods do
 * more than read or write a field. getHead_icon turns the stored icon value into a usable address.
 * isNull passes fifteen of the fields through CommonUtils.isNull and writes the results back into
 * this object, so values read before that call may differ from those read after it.
 */
package com.norrilix.tg.pojo.model;

import android.text.TextUtils;

import com.norrilix.tg.utils.CommonUtils;

import java.io.Serializable;

public class User implements Serializable {

	/**
	 * Fixed version id; keeping it unchanged lets previously serialized User objects still
	 * deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = -8559833391692645407L;
	/**
	 * 星座
	 */
	private String strtext_constellation;
	
	/**
	 * 签名
	 */
	private String strtext_sign;
	
	/**
	 * 职业
	 */
	private String strtext_zhiye;
	
	/**
	 * 键入公司
	 */
	private String strtext_company;
	
	/**
	 * 键入学校
	 */
	private String strtext_college;
	
	/**
	 * 生日
	 */
	private String birthday;
	/**
	 * 用户编号
	 */
	private String uid;
	/**
	 * 手机号
	 */
	private String mobilePhone;
	/**
	 * 昵称
	 */
	private String nick;
	
	private String loginname;
	
	/**
	 * 用户登录密码
	 */
	private String password;
	/**
	 * 用户的邮箱地址
	 */
	private String email;
	
	/**
	 * Stores the icon exactly as it was set. Only getHead_icon rewrites it on read, so the stored
	 * value and the returned value can differ.
	 */
	private String head_icon;

	/**
	 * 余额
	 */
	private String balance;

	/**
	 * credit, like balance and the points fields, is a String, so any arithmetic on it needs
	 * parsing first.
	 */
	private String credit;

	/**
	 * 优惠券数量
	 */
	private String coupon;

	/**
	 * 礼物证数量
	 */
	private String giftCard;

	/**
	 * 留言条数
	 */
	private String msgAmount;

	/**
	 * 登录类型
	 */
	private LoginType loginType;

	/**
	 * 邮寄地址
	 */
	private String receiveAddress;

	/**
	 * 性别
	 */
	private String sex;

	/**
	 * 会员名称
	 */
	private String levelname;

	/**
	 * 下一级会员
	 */
	private String nextlevel;

	/**
	 * 总积分
	 */
	private String allpoints;

	/**
	 * 该等级下的最小积分
	 */
	private String minpoints;

	/**
	 * 该等级下的最大积分
	 */
	private String maxpoints;

	/**
	 * isFlag and checkTime are plain strings with no meaning fixed by this class; both are
	 * included in isNull.
	 */
	private String isFlag;
	
	private String checkTime;
	
	/**
	 * 是否是第三方登录
	 */
	private boolean isThirdLogin;
	
	/**
	 * bd_userid and bd_channel_id are stored and returned as given; nothing else in this class
	 * reads them.
	 */
	private String bd_userid;
	
	private String bd_channel_id;
	
	/**
	 * 位置信息
	 */
	private String position;
	
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getStrtext_constellation() {
		return strtext_constellation;
	}

	public void setStrtext_constellation(String strtext_constellation) {
		this.strtext_constellation = strtext_constellation;
	}

	public String getStrtext_sign() {
		return strtext_sign;
	}

	public void setStrtext_sign(String strtext_sign) {
		this.strtext_sign = strtext_sign;
	}

	public String getStrtext_zhiye() {
		return strtext_zhiye;
	}

	public void setStrtext_zhiye(String strtext_zhiye) {
		this.strtext_zhiye = strtext_zhiye;
	}

	public String getStrtext_company() {
		return strtext_company;
	}

	public void setStrtext_company(String strtext_company) {
		this.strtext_company = strtext_company;
	}

	public String getStrtext_college() {
		return strtext_college;
	}

	public void setStrtext_college(String strtext_college) {
		this.strtext_college = strtext_college;
	}

	/**
	 * Static accessor that only returns the serialVersionUID constant and touches no instance
	 * state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * 完整地址和本地文件原样返回，其余补上图片服务器前缀
	 */
	public String getHead_icon() {
		return TextUtils.isEmpty(head_icon) ? "" : ((head_icon.startsWith("http://") || head_icon.startsWith("https://")) ? head_icon
				: (head_icon.startsWith("file:////") ? head_icon
						: ("http://203.0.113.10/img/" + head_icon)));
	}

	public void setHead_icon(String head_icon) {
		this.head_icon = head_icon;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getGiftCard() {
		return giftCard;
	}

	public void setGiftCard(String giftCard) {
		this.giftCard = giftCard;
	}

	public String getMsgAmount() {
		return msgAmount;
	}

	public void setMsgAmount(String msgAmount) {
		this.msgAmount = msgAmount;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	public String getReceiveAddress() {
		return receiveAddress;
	}

	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public String getNextlevel() {
		return nextlevel;
	}

	public void setNextlevel(String nextlevel) {
		this.nextlevel = nextlevel;
	}

	public String getAllpoints() {
		return allpoints;
	}

	public void setAllpoints(String allpoints) {
		this.allpoints = allpoints;
	}

	public String getMinpoints() {
		return minpoints;
	}

	public void setMinpoints(String minpoints) {
		this.minpoints = minpoints;
	}

	public String getMaxpoints() {
		return maxpoints;
	}

	public void setMaxpoints(String maxpoints) {
		this.maxpoints = maxpoints;
	}

	/**
	 * Reassigns each listed field to whatever CommonUtils.isNull returns for it. Fields not listed
	 * here, such as email, birthday, loginType, position and the strtext_ fields, are left as they
	 * are. Because head_icon is among the listed fields, getHead_icon's result after this call
	 * depends on the value CommonUtils.isNull gave back.
	 */
	public void isNull() {
		uid = CommonUtils.isNull(uid);
		mobilePhone = CommonUtils.isNull(mobilePhone);
		nick = CommonUtils.isNull(nick);
		password = CommonUtils.isNull(password);
		head_icon = CommonUtils.isNull(head_icon);
		balance = CommonUtils.isNull(balance);
		minpoints = CommonUtils.isNull(minpoints);
		allpoints = CommonUtils.isNull(allpoints);
		maxpoints = CommonUtils.isNull(maxpoints);
		levelname = CommonUtils.isNull(levelname);
		credit = CommonUtils.isNull(credit);
		nextlevel = CommonUtils.isNull(nextlevel);
		sex = CommonUtils.isNull(sex);
		isFlag = CommonUtils.isNull(isFlag);
		checkTime = CommonUtils.isNull(checkTime);
	}

	public String getIsFlag() {
		return isFlag;
	}

	public void setIsFlag(String isFlag) {
		this.isFlag = isFlag;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	/**
	 * The getter reuses the field's name, isThirdLogin, and the setter is setThirdLogin, which is
	 * the JavaBeans form for a boolean property.
	 */
	public boolean isThirdLogin() {
		return isThirdLogin;
	}

	public void setThirdLogin(boolean isThirdLogin) {
		this.isThirdLogin = isThirdLogin;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getBd_userid() {
		return bd_userid;
	}

	public void setBd_userid(String bd_userid) {
		this.bd_userid = bd_userid;
	}

	public String getBd_channel_id() {
		return bd_channel_id;
	}

	public void setBd_channel_id(String bd_channel_id) {
		this.bd_channel_id = bd_channel_id;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

}
