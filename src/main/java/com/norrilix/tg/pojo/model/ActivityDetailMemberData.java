/*
 * Serializable Gson model of one activity member's profile: nickname, avatar, birthday parts,
 * location, school, career, emotion, level and login time. Only sex and age are ints, so the JSON
 * values for those keys must be numbers.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityDetailMemberData implements Serializable {

    /**
     * Fixed so that serialized instances stay compatible when fields are added or removed.
     */
    private static final long serialVersionUID = -4018199380540055607L;
    @SerializedName("b_day")
    public String b_day;
    @SerializedName("school")
    public String school;
    @SerializedName("b_month")
    public String b_month;
    @SerializedName("avatar")
    public String avatar;
    /**
     * sex is an int here, so a JSON value that is not numeric makes Gson fail when it parses this
     * object.
     */
    @SerializedName("sex")
    public int sex;
    @SerializedName("emotion")
    public String emotion;
    @SerializedName("pos_city")
    public String pos_city;
    @SerializedName("career")
    public String career;
    @SerializedName("age")
    public int age;
    @SerializedName("pos")
    public String pos;
    /**
     * The birthday comes as three separate strings, b_year, b_month and b_day, with no combined
     * date field.
     */
    @SerializedName("b_year")
    public String b_year;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("des")
    public String des;
    @SerializedName("level")
    public String level;
    @SerializedName("login_time")
    public String login_time;
    @SerializedName("user_uid")
    public String user_uid;
    @SerializedName("company")
    public String company;
    @SerializedName("pos_code")
    public String pos_code;
    @SerializedName("pos_city_name")
    public String pos_city_name;
    @SerializedName("career_category")
    public String career_category;
    @SerializedName("constellation")
    public String constellation;

}
