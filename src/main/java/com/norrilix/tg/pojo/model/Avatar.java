/*
 * Plain model of one avatar entry: image path fields plus int ids and an s_order value.
 */
package com.norrilix.tg.pojo.model;

public class Avatar {

    public String avatar;
    public int uid;
    public int user_uid;
    public String filepath;
    public int s_order;
}
