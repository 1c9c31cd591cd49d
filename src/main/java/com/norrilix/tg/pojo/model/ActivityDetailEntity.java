/*
 * Serializable plain model of an activity entry with description, picture, id, name, locaiton, sex
 * and age, all as strings.
 */
package com.norrilix.tg.pojo.model;

import java.io.Serializable;

public class ActivityDetailEntity implements Serializable {
    private static final long serialVersionUID = -4934039118079646237L;
    public String desc;
    public String pic;
    public String id;
    public String name;
    public String locaiton;
    public String sex;
    public String age;
}
