/*
 * Event object carrying a single public int position set by its constructor.
 */
package com.norrilix.tg.pojo.event;

public class EventForActivityAttention {

    public int pos;
    public EventForActivityAttention(int pos){

        this.pos = pos;
    }
}
