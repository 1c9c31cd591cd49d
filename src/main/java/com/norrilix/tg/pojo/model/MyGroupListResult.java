package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class MyGroupListResult extends BaseData {

    /**
     * record : [{"uid":1,"pic":"p1.png","qname":"我的电台","des":"这是一个电台微群 ==","totalnum":4,"joinon":true,"ctime":1456204800,"user_uid":0,"type":1,"activenum":1,"topicnum":2,"joinnum":4,"nickname":""}]
     * hasnext : true
     */

    private boolean hasnext;
    /**
     * uid : 1
     * pic : p1.png
     * qname : 我的电台
     * des : 这是一个电台微群 ==
     * totalnum : 4
     * joinon : true
     * ctime : 1456204800
     * user_uid : 0
     * type : 1
     * activenum : 1
     * topicnum : 2
     * joinnum : 4
     * nickname :
     */

    private List<MyGroupListData> record;

    /**
     * hasnext true means more pages follow. A missing key reads as false.
     */
    public boolean isHasnext() {
        return hasnext;
    }

    public void setHasnext(boolean hasnext) {
        this.hasnext = hasnext;
    }

    /**
     * record is null when absent. Each element has the shape shown in the sample above.
     */
    public List<MyGroupListData> getRecord() {
        return record;
    }

    public void setRecord(List<MyGroupListData> record) {
        this.record = record;
    }
}
