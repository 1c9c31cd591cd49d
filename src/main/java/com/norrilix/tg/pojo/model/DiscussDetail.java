/*
 * Plain model of one reply in a discussion, with author and replied-to user fields, content, a
 * topic id and a long ctime.
 */
package com.norrilix.tg.pojo.model;

public class DiscussDetail {

    public String user_uid;
    public String content;
    public int topic_uid;
    public String reply_nickname;
    public long ctime;
    public String reply_user_uid;
    public String uid;
    public String nickname;
    public String dis_pic;
}
