/*
 * Holds one comment read by Gson, and it is Serializable. Gson maps several wire keys onto fields
 * with different names, so the field names here do not match the keys.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 帖子详情评论
 */
public class MicroGroupPostCommentEntity implements Serializable {

    /**
     * serialVersionUID : -2750201745705251247
     */
    private static final long serialVersionUID = -2750201745705251247L;

    /**
     * <pre>
     * "content": "这里是内容",
     * "topic_uid": 6,
     * "nickname": "对方用户名",
     * "avatar": "avatar"
	 *</pre>
     */
    @SerializedName("uid")
    public int id;

    /**
     * topic_uid fills hid. The uid field below comes from user_uid, while the wire key uid fills
     * id.
     */
    @SerializedName("topic_uid")
    public int hid;

    @SerializedName("user_uid")
    public int uid;

    @SerializedName("sex")
    public int sex;

    @SerializedName("content")
    public String content;

    @SerializedName("nickname")
    public String name;

    @SerializedName("avatar")
    public String pic;

    /**
     * The ctime key lands in a long field named time.
     */
    @SerializedName("ctime")
    public long time;

    @SerializedName("reply_num")
    public int reply_num;

}
