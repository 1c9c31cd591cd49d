/*
 * Holds one group record read from JSON by Gson, where @SerializedName maps short wire keys such
 * as qname, des, joinnum and joinon onto longer field names, and it is Serializable so an instance
 * can be passed on whole. Most fields are private behind plain accessors, while the activenum,
 * topicnum and type fields are public. The join flag is read through getIsAdd, not through the
 * transient joinon field.
 */
package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupListData implements Serializable {
    /**
     * serialVersionUID : -5101815797068927969
     */
    private static final long serialVersionUID = -5101815797068927969L;
    @SerializedName("uid")
    private String id;
    @SerializedName("pic")
    private String pic;
    @SerializedName("qname")
    private String name;
    @SerializedName("des")
    private String description;
    /**
     * The wire key joinon fills isAdd, not the joinon field below. As a Boolean it stays null when
     * the key is absent.
     */
    @SerializedName("joinon")
    private Boolean isAdd;
    @SerializedName("nickname")
    private String uname;
    private String userlist;
    @SerializedName("totalnum")
    private String totalnumber;
    private String createtime;
    private String open;
    @SerializedName("joinnum")
    private String add_num;
    @SerializedName("activenum")
    public String activenum;
    @SerializedName("topicnum")
    public String topicnum;
    @SerializedName("type")
    public int type;
    /**
     * Marked transient, so Gson and Java serialization both skip it. It holds false until code
     * sets it after parsing.
     */
    public transient boolean joinon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserlist() {
        return userlist;
    }

    public void setUserlist(String userlist) {
        this.userlist = userlist;
    }

    public String getTotalnumber() {
        return totalnumber;
    }

    public void setTotalnumber(String totalnumber) {
        this.totalnumber = totalnumber;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getAdd_num() {
        return add_num;
    }

    public void setAdd_num(String add_num) {
        this.add_num = add_num;
    }

    /**
     * Turns the nullable isAdd into a primitive, so callers never unbox null. A missing joinon key
     * leaves isAdd null, which gives false, and Boolean.TRUE gives true.
     */
    public boolean getIsAdd() {
        return isAdd != null && isAdd;
    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
