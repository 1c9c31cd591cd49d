/*
 * Binds points-history rows from IntegralData. Each row shows the description, the points value
 * coloured by its sign, and the time reformatted to minute precision through getStringDate.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.IntegralData;
import com.norrilix.tg.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//获得积分列表
public class IntegralAdapter extends SuperAdapter<IntegralData>{
    /**
     * Kept so that colour resources can be read while rows are bound.
     */
    private Context mContext;
	public IntegralAdapter(Context mContext, List<IntegralData> list,
			int layoutRes) {
		super(mContext, list, layoutRes);
		this.mContext=mContext;

	}

	@Override
	protected void setData(int pos, View convertView, IntegralData itemData) {
        TextView name = getViewFromHolder(convertView, R.id.integral_name);
		TextView jiangli = getViewFromHolder(convertView, R.id.integral_jiangli);
		TextView task_explain = getViewFromHolder(convertView, R.id.integral_explain);
		name.setText(CommonUtils.isNull(itemData.getDesc()));
		// An empty or null points value clears this row's points text.
		if (!TextUtils.isEmpty(itemData.getPoints())) {
			jiangli.setText(itemData.getPoints());
			// A value that contains a minus sign, or is exactly "0", is shown in gray; any other
			// value uses the dialog title colour. For example "-5" and "0" turn gray while "10"
			// does not.
			if(itemData.getPoints().contains("-")||itemData.getPoints().equals("0")){
				jiangli.setTextColor(mContext.getResources().getColor(R.color.title_light_gray));
			}else{
				jiangli.setTextColor(mContext.getResources().getColor(R.color.dialog_title));
			}
		} else {
			jiangli.setText("");
		}
		
		task_explain.setText(CommonUtils.isNull(getStringDate(itemData.getTime())));
	}
	/**
	 * Parses a timestamp in the seconds format and formats it again without the seconds. If
	 * parsing fails, the current time, set before the parse, is formatted instead, so the row
	 * still shows a time.
	 */
	public String getStringDate(String time) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date purchaseTime=new Date();
        try {
            purchaseTime=sdf.parse(time );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sf.format(purchaseTime);
    }
}
