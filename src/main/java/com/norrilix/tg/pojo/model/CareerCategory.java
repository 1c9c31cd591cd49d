/*
 * Plain model of one career category: name, picture, s_order and uid.
 */
package com.norrilix.tg.pojo.model;

public class CareerCategory {

    public String category_name;
    public String pic;
    public int s_order;
    public int uid;
}
