/*
 * Event carrying one public boolean, isAdd, set by its constructor.
 */
package com.norrilix.tg.pojo.event;

public class EventForJoinGroup {

    public boolean isAdd;

    public EventForJoinGroup(boolean isAdd){
        this.isAdd = isAdd;
    }
}
