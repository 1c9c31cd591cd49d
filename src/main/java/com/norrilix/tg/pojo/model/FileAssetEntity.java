/*
 * Serializable Gson model of one file attached to a topic, holding type, uid and topic_uid as
 * ints.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FileAssetEntity implements Serializable {
    private static final long serialVersionUID = 1537709580137276112L;

    @SerializedName("type")
    public int type;

    @SerializedName("uid")
    public int uid;

    /**
     * The JSON key annex is stored in the field url.
     */
    @SerializedName("annex")
    public String url;

    @SerializedName("topic_uid")
    public int topic_uid;
}
