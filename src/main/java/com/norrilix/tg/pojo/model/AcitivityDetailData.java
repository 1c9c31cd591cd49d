/*
 * Serializable Gson model of one activity's details: place, times, organizer, category,
 * description and the caller's star and join flags. Each field's SerializedName equals its own
 * name, so the JSON keys match the field names exactly.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AcitivityDetailData implements Serializable {

    /**
     * Fixed so that serialized instances stay compatible when fields are added or removed.
     */
    private static final long serialVersionUID = -8763636992493261969L;

    @SerializedName("contact_info")
    public String contact_info;
    @SerializedName("pic")
    public String pic;
    @SerializedName("address")
    public String address;
    @SerializedName("city")
    public String city;
    /**
     * isstar and joinon are the only booleans; every other field, including the ids, is kept as a
     * string.
     */
    @SerializedName("isstar")
    public boolean isstar;
    @SerializedName("qun_uid")
    public String qun_uid;
    @SerializedName("des")
    public String des;
    @SerializedName("star")
    public String star;
    @SerializedName("organizer")
    public String organizer;
    @SerializedName("category")
    public String category;
    @SerializedName("pos")
    public String pos;
    /**
     * stime, etime and ctime hold the raw strings from JSON; callers must parse them to get times.
     */
    @SerializedName("stime")
    public String stime;
    @SerializedName("etime")
    public String etime;
    @SerializedName("title")
    public String title;
    @SerializedName("joinon")
    public boolean joinon;
    @SerializedName("uid")
    public String uid;
    @SerializedName("ctime")
    public String ctime;
    @SerializedName("province")
    public String province;
    @SerializedName("organizer_uid")
    public String organizer_uid;
    @SerializedName("pos_city")
    public String pos_city;

}
