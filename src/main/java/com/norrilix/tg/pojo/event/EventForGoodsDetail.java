/*
 * Event with no fields; receivers tell it apart only by its type.
 */
package com.norrilix.tg.pojo.event;

public class EventForGoodsDetail {

    public EventForGoodsDetail(){

    }
}
