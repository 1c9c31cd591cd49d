/*
 * Plain bean for one review entry with private fields and getters and setters: nickname, comment
 * text, rating and timestamp.
 */
package com.norrilix.tg.pojo.model;

/**
 * 评论Item实体类
 */
public class EvaluateData {

    private String user_nick;
    private String comment;
    /**
     * rate_num and timestamp are strings, so any numeric or time use needs parsing by the caller.
     */
    private String rate_num;
    private String timestamp;

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRate_num() {
        return rate_num;
    }

    public void setRate_num(String rate_num) {
        this.rate_num = rate_num;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
