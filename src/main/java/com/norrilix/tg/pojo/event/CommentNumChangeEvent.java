/*
 * Event object pairing a string id with a new comment count, both public and set in the
 * constructor.
 */
package com.norrilix.tg.pojo.event;

/**
 * 更换Comment的数量的事件
 */
public class CommentNumChangeEvent {

    public String id;
    public int num;

    public CommentNumChangeEvent(String id,int num){
        this.id = id;
        this.num = num;
    }
}
