/*
 * Binds each NewsData row of a list: picture, title, subtitle, view and review counts, and a
 * relative age that getStandardDate builds from the item's date string. getStandardDate is static
 * and uses its Context only to read the string resources for each unit, so other code can call it
 * without an adapter.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.NewsData;
import com.norrilix.tg.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 *
 * 消息适配器
 *
 */
public class NewsAdapter extends SuperAdapter<NewsData> {

    /**
     * Used only to pass into getStandardDate so it can read its string resources.
     */
    private final Context mContext;

    public NewsAdapter(Context context, List<NewsData> data, int layoutItemId) {
        super(context, data, layoutItemId);
        mContext = context;
    }

    @Override
    protected void setData(int position, View convertView, NewsData itemData) {
        ImageView imageView = getViewFromHolder(convertView, R.id.imageView);
        App.setImageViewUrl(imageView, CommonUtils.isNull(itemData.getPic()));
        TextView txt_name = getViewFromHolder(convertView, R.id.txt_name);
        TextView txt_time = getViewFromHolder(convertView, R.id.txt_time);
        TextView txt_comment_count = getViewFromHolder(convertView,R.id.txt_comment_count);
        TextView txt_content = getViewFromHolder(convertView,R.id.txt_content);
        TextView txt_glance_count = getViewFromHolder(convertView,R.id.txt_glance_count);
        txt_name.setText(CommonUtils.isNull(itemData.getTitle()));
        txt_time.setText(getStandardDate(CommonUtils.isNull(itemData.getTime()),mContext));
        txt_glance_count.setText(CommonUtils.isNull(itemData.getPvCount()));
        txt_comment_count.setText(CommonUtils.isNull(itemData.getReviewCount()));
        txt_content.setText(CommonUtils.isNull(itemData.getFtitle()));
    }

    public  static  String getStandardDate(String timeStr,Context context) {
        // Only year, month and day are parsed, so age is measured from local midnight of that
        // date. SimpleDateFormat.parse reads a leading match, so a value with a time after the
        // date still parses, but the time is dropped.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        StringBuffer sb = new StringBuffer();
        long t =0;
        try {
            // If parsing fails, the exception is only printed and t stays 0. The elapsed time then
            // runs from the epoch and the day branch is taken.
            t = dateFormat.parse(timeStr).getTime();
        }catch (Exception e){
            e.printStackTrace();
        }
        // A date in the future gives a negative difference, which fails every test below and
        // yields Class_time_13.
        long time = System.currentTimeMillis() - (t);
        long l = (long) Math.floor(time / 1000f);
        long minute = (long) Math.floor(time / 60L / 1000f);
        long hour = (long) Math.floor(time / 60L / 60L / 1000f);
        long day = (long) Math.floor(time / 24L / 60L / 60L / 1000f);
        // Each test subtracts one, so a unit is used only from 2 upward. For example, 3 days gives
        // day 3 and "3" plus Class_time_8. 30 hours gives day 1 and hour 30, so Class_time_9. 5
        // hours gives "5" plus Class_time_10. 90 minutes gives hour 1 and minute 90, so "90" plus
        // Class_time_12. Under 2 minutes gives Class_time_13.
        if ((day - 1) > 0) {
            sb.append(day + context.getString(R.string.Class_time_8));
        } else if ((hour - 1) > 0) {
            if (hour >= 24) {
                sb.append(context.getString(R.string.Class_time_9));
            } else {
                sb.append(hour + context.getString(R.string.Class_time_10));
            }
        } else if ((minute - 1) > 0) {
            // Only this branch's range of 2 to 119 minutes reaches here, and exactly 60 gets its
            // own string, Class_time_11, instead of a number.
            if (minute == 60) {
                sb.append(context.getString(R.string.Class_time_11));
            } else {
                sb.append(minute + context.getString(R.string.Class_time_12));
            }
        } else {
            sb.append(context.getString(R.string.Class_time_13));
        }

        // The Class_time_14 suffix is added to every result except the bare Class_time_13 string.
        // The check compares text, so it relies on Class_time_13 differing from every other
        // output.
        if (!sb.toString().equals(context.getString(R.string.Class_time_13))) {
            sb.append(context.getString(R.string.Class_time_14));
        }
        return sb.toString();
    }
}
