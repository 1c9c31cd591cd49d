package com.norrilix.tg.pojo.model;

/**
 * Member profile. The block below lists the server keys. pos and pos_code come as numbers in the
 * sample, for example 4807 and 1, and Gson reads them into these String fields as "4807" and "1".
 */
public class InfoMember {
	/**
	 * <pre>
 	   "info":{
 	   		 ************************基本信息************************** 
             "des": "wow 最棒的公司",
             "sex": 1,
             "age": 29,
             "level": 8,
             "career": "销售",
             "emotion": 0,
             **************************城市头像*********************** 
             "pos_city_name": "城市 (显示使用)",
             "pos_city": "10169(城市编码)"
             "pos": 4807,(城市下的头像)
             **************************其他信息*********************** 
             "constellation": "",(星座)
             "school": "北京语言大学",(学校)
             "company": "",(公司)
             "login_time": "2天前登陆",(登陆时间)
             "pos_code": 1 (所在地编码 用于修改传参用)
             
	 *</pre>
	 */

	/**
	 * ************************基本信息************************** 本人id
	 */
	public int user_uid;
	
	/**
	 * 昵称
	 */
	public String nickname;
	/**
	 * 头像
	 */
	public String avatar;
	/**
	 * 个性签名
	 */
	public String des;
	/**
	 * 性别
	 */
	public int sex;
	/**
	 * 年龄
	 */
	public int age;
	/**
	 * 会员等级
	 */
	public int level;
	/**
	 * 职业
	 */
	public String career;
	
	/**
	 * 职业类别
	 */
	public int career_category;
	/**
	 * 情感
	 */
	public int emotion;
	/**
	 * **************************城市头像***********************
	 * 城市 (显示使用)
	 */
	public String pos_city_name;
	/**
	 * 10169(城市编码)
	 */
	public String pos_city;
	/**
	 * 4807,(城市下的头像)
	 */
	public String pos;
	/**
	 * **************************其他信息*********************** 1 (所在地编码
	 * 用于修改传参用)
	 */
	public String pos_code;
	/**
	 * 2天前登陆
	 */
	public String login_time;
	/**
	 * 星座
	 */
	public String constellation;
	/**
	 * 学校
	 */
	public String school;
	/**
	 * 公司
	 */
	public String company;

	/**
	 * 生日
	 */
	public int b_year;
	/**
	 * The birthday is split into b_year, b_month and b_day. Each one is 0 when its key is missing.
	 */
	public int b_month;
	public int b_day;
}
