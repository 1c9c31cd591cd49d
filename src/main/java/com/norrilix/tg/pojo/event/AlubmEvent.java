/*
 * Event object carrying a list position and a list of ImageItem; the constructor stores both
 * references as given.
 */
package com.norrilix.tg.pojo.event;

import com.norrilix.tg.pojo.model.ImageItem;

import java.util.List;

/**
 * 多图
 */
public class AlubmEvent {

    public int position;
    public List<ImageItem> imageList;

    public AlubmEvent(int position,List<ImageItem> imageList){
        this.position = position;
        this.imageList = imageList;
    }
}
