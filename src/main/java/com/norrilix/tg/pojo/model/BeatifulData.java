/*
 * Gson model of one nearby user entry with position, profile basics and distance. lat and lng are
 * doubles, login_time is a long, and sex, age and distance are ints, so these JSON values must be
 * numeric.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;

public class BeatifulData {

    @SerializedName("pos")
    public String pos;
    /**
     * lat and lng are read as doubles from JSON keys of the same names.
     */
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;
    @SerializedName("sex")
    public int sex;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("login_time")
    public long login_time;
    @SerializedName("user_uid")
    public String user_uid;
    @SerializedName("pos_city_name")
    public String pos_city_name;
    @SerializedName("age")
    public int age;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("des")
    public String des;
    @SerializedName("distance")
    public int distance;
}
