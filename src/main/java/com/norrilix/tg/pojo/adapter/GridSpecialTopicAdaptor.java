/*
 * A raw-typed SuperAdapter that passes its context, list and row layout straight to the base
 * class; binding a row leaves the inflated layout as it is.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.View;

import com.norrilix.tg.base.SuperAdapter;

import java.util.List;

public class GridSpecialTopicAdaptor extends SuperAdapter {
    public GridSpecialTopicAdaptor(Context context, List data, int layoutRes) {
        super(context, data, layoutRes);
    }

    @Override
    protected void setData(int pos, View convertView, Object itemData) {
    }
}
