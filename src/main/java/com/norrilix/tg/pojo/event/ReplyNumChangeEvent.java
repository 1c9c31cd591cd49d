/*
 * Event object pairing a string id with a reply count, both public and set in the constructor.
 */
package com.norrilix.tg.pojo.event;

/**
 * Comment的数量加1
 */
public class ReplyNumChangeEvent {

    public String id;
    public int num;

    public ReplyNumChangeEvent(String id,int num){
        this.id = id;
        this.num = num;
    }
}
