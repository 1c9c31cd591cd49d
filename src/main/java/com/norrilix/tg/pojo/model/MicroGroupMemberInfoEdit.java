package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

/**
 * Editable profile. info follows the key list below, while weiqun and avatars are extra lists that
 * stay null if absent.
 */
public class MicroGroupMemberInfoEdit extends BaseData  {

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

    public InfoMember info;
    
    public List<WeiQun> weiqun;

    public List<Avatar> avatars;
}
