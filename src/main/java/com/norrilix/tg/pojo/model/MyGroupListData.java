/*
 * Holds one group record of a group list response, read by Gson and Serializable, with private
 * fields behind plain getters and setters. Unlike GroupListData, every count, id and time here is
 * an int. Gson accepts a quoted number for these keys, but text that is not a number makes parsing
 * throw rather than being kept as text.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 我的创建的小组列表
 */
public class MyGroupListData implements Serializable {
    /**
     * serialVersionUID : -5101815797068927969
     */
    private static final long serialVersionUID = -5101815797068927969L;

    /**
     * uid : 1
     * pic : p1.png
     * qname : 我的电台
     * des : 这是一个电台微群 ==
     * totalnum : 4
     * joinon : true
     * ctime : 1456204800
     * user_uid : 0
     * type : 1
     * activenum : 1
     * topicnum : 2
     * joinnum : 4
     * nickname :
     */

    @SerializedName("uid")
    private int uid;
    @SerializedName("pic")
    private String pic;
    @SerializedName("qname")
    private String qname;
    @SerializedName("des")
    private String des;
    @SerializedName("totalnum")
    private int totalnum;
    /**
     * Primitive boolean, so a missing joinon key leaves it false. GroupListData reaches the same
     * result through a null check in its getter.
     */
    @SerializedName("joinon")
    private boolean joinon;
    /**
     * ctime is an int. The sample value 1456204800 fits, since it lies below the int maximum of
     * 2147483647.
     */
    @SerializedName("ctime")
    private int ctime;
    @SerializedName("user_uid")
    private int user_uid;
    @SerializedName("type")
    private int type;
    @SerializedName("activenum")
    private int activenum;
    @SerializedName("topicnum")
    private int topicnum;
    @SerializedName("joinnum")
    private int joinnum;
    @SerializedName("nickname")
    private String nickname;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getQname() {
        return qname;
    }

    public void setQname(String qname) {
        this.qname = qname;
    }

    public int getJoinnum() {
        return joinnum;
    }

    public void setJoinnum(int joinnum) {
        this.joinnum = joinnum;
    }

    public int getTopicnum() {
        return topicnum;
    }

    public void setTopicnum(int topicnum) {
        this.topicnum = topicnum;
    }

    public int getActivenum() {
        return activenum;
    }

    public void setActivenum(int activenum) {
        this.activenum = activenum;
    }

    /**
     * This boolean getter uses the is prefix, so bean-style tools see the property under the name
     * joinon.
     */
    public boolean isJoinon() {
        return joinon;
    }

    public void setJoinon(boolean joinon) {
        this.joinon = joinon;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public int getUser_uid() {
        return user_uid;
    }

    public void setUser_uid(int user_uid) {
        this.user_uid = user_uid;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
