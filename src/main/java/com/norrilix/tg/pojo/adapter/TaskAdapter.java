/*
 * Binds each TaskData row: icon, name, description, and a reward line built from
 * Class_task_harvest with the task's points. The reward line's top icon and text color switch
 * between a gray and an active look according to the task's Candoit value.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.TaskData;
import com.norrilix.tg.utils.CommonUtils;

import java.util.List;

/**
 *
 * 任务列表适配器
 *
 */
public class TaskAdapter extends SuperAdapter<TaskData> {

    /**
     * Used for string formatting, drawables and colors during binding.
     */
    private Context mContext;

    public TaskAdapter(Context context, List<TaskData> data, int layoutItemId) {
        super(context, data, layoutItemId);
        mContext = context;
    }

    @Override
    protected void setData(int pos, View convertView, TaskData itemData) {

        ImageView icon = getViewFromHolder(convertView, R.id.task_icon);
        TextView name = getViewFromHolder(convertView, R.id.task_name);
        TextView jiangli = getViewFromHolder(convertView, R.id.task_jiangli);
        TextView task_explain = getViewFromHolder(convertView, R.id.task_explain);

        App.setImageViewUrl(icon, CommonUtils.isNull(itemData.getPic()));
        name.setText(CommonUtils.isNull(itemData.getName()));
        // The points go in as the format argument of Class_task_harvest.
        jiangli.setText(mContext.getResources().getString(R.string.Class_task_harvest,CommonUtils.isNull(itemData.getPoints())));
        task_explain.setText(CommonUtils.isNull(itemData.getDesc()));
        // Candoit "0" gets the gray integral_d icon and gray text; any other value gets the active
        // icon and the dialog_title color. The value is compared with "0" exactly.
        if ("0".equals(CommonUtils.isNull(itemData.getCandoit()))) {
            Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.integral_d);
            // 这一步必须要做,否则不会显示
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            // setCompoundDrawables uses the bounds set just above rather than measuring the
            // drawable. The second argument places the icon above the text.
            jiangli.setCompoundDrawables(null, drawable1, null, null);
            jiangli.setTextColor(mContext.getResources().getColor(R.color.title_light_gray));
        } else {
            Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.integral);
            // 这一步必须要做,否则不会显示
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            // Both branches set the icon and the color, so a reused row never keeps the other
            // state's look.
            jiangli.setCompoundDrawables(null, drawable1, null, null);
            jiangli.setTextColor(mContext.getResources().getColor(R.color.dialog_title));
        }
    }

}
