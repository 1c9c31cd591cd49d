package com.norrilix.tg.pojo.event;

/**
 * Comment的数量加1
 */
public class CommentNumChangeEvent1 {

    public String id;
    public int num;

    /**
     * Same fields as CommentNumChangeEvent, but a separate class so the two are told apart by
     * type.
     */
    public CommentNumChangeEvent1(String id,int num){
        this.id = id;
        this.num = num;
    }
}
