/*
 * Binds each NotifiData row: message body, title, creation time, and an icon chosen by message
 * type.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.NotifiData;
import com.norrilix.tg.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *
 * 消息适配器
 *
 */
public class NotificationAdapter extends SuperAdapter<NotifiData> {

    public NotificationAdapter(Context context, List<NotifiData> data, int layoutItemId) {
        super(context, data, layoutItemId);
    }

    @Override
    protected void setData(int pos, View convertView, NotifiData itemData) {

        // Views are looked up with findViewById on each bind rather than through
        // getViewFromHolder.
        TextView textView = (TextView) convertView.findViewById(R.id.txt_content);
        textView.setText(CommonUtils.isNull(itemData.getMsg()));
        TextView textView2 = (TextView) convertView.findViewById(R.id.txt_title);
        textView2.setText(CommonUtils.isNull(itemData.getTitle()));
        TextView textView3 = (TextView) convertView.findViewById(R.id.txt_date);
        // The pattern shows month, day, hour and minute with no year. getCtime is passed to
        // Date(long), which treats it as milliseconds since the epoch, and a new formatter is
        // built on each bind.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  HH:mm");
        textView3.setText(sdf.format(new Date(itemData.getCtime())).toString());
        ImageView imageView2 = (ImageView) convertView.findViewById(R.id.imageView);
        // Only message types 1 and 2 set an icon; any other type shows the layout's envelope icon.
        if(itemData.getMsgtype() == 1){

            imageView2.setImageResource(R.drawable.ico_message_system);
        }else if(itemData.getMsgtype() == 2){
            imageView2.setImageResource(R.drawable.ico_message_gonggao);
        }else{
            // The envelope drawable is set explicitly for every other type, so a recycled row
            // never keeps the icon of its previous item.
            imageView2.setImageResource(R.drawable.img_message_envelope);
        }
    }
}
