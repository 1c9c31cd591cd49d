/*
 * Serializable model of one call record: sender and receiver ids, plan fields, message text,
 * picture and agree flag. ctime and ptime are longs and the ids are ints.
 */
package com.norrilix.tg.pojo.model;

import java.io.Serializable;

//call
public class BeautyICallData implements Serializable {
    private static final long serialVersionUID = -969188071190213877L;
    public String pname;
    public int uid;
    public int plan_uid;
    public long ctime;
    public String pic;
    public String say;
    public int from_user;
    public String avatar;
    public long ptime;
    public String nickname;
    public int agree;
    public int to_user;
}
