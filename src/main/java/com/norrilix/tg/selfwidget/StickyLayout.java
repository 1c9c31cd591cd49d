/*
 * A vertical compound view that inflates layout_sticky into itself and keeps references to its
 * clock and label views. This includes an extra txt_0 label and an img_clock_sticky view, which is
 * exposed through getImg_clock. Each constructor runs init before any other call. setTime writes
 * pre-formatted strings and hides the day cell for a zero day. setBuyingFinish hides the time
 * cells and separators and replaces the label; setBuying only replaces the label.
 */
package com.norrilix.tg.selfwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilix.tg.R;

public class StickyLayout extends LinearLayout {
	
	private LinearLayout layout_clock;
	private TextView time_day;
	private TextView time_hour;
	private TextView time_minute;
	private TextView time_second;
	private TextView txt_name;
	private TextView txt_day;
	private TextView txt_0;
	private TextView txt_1;
	private TextView txt_2;
	private TextView txt_3;
	/**
	 * Found by the id img_clock_sticky and cast to TextView, so that id must refer to a TextView
	 * in the layout.
	 */
	private TextView img_clock;
	
	public TextView getImg_clock() {
		return img_clock;
	}

	/**
	 * Swapping this reference does not change which view is in the hierarchy.
	 */
	public void setImg_clock(TextView img_clock) {
		this.img_clock = img_clock;
	}

	public LinearLayout getLayout_clock() {
		return layout_clock;
	}

	public void setLayout_clock(LinearLayout layout_clock) {
		this.layout_clock = layout_clock;
	}

	public TextView getTime_day() {
		return time_day;
	}

	public void setTime_day(TextView time_day) {
		this.time_day = time_day;
	}

	public TextView getTime_hour() {
		return time_hour;
	}

	public void setTime_hour(TextView time_hour) {
		this.time_hour = time_hour;
	}

	public TextView getTime_minute() {
		return time_minute;
	}

	public void setTime_minute(TextView time_minute) {
		this.time_minute = time_minute;
	}

	public TextView getTime_second() {
		return time_second;
	}

	public void setTime_second(TextView time_second) {
		this.time_second = time_second;
	}

	/**
	 * The lint annotation only silences the API-level warning for this three-argument super call.
	 */
	@SuppressLint("NewApi")
	public StickyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StickyLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);// 设置了是纵向排列
		// attachToRoot true places the inflated children under this view and returns this view, so
		// the lookups below search its subtree.
		View rootView = LayoutInflater.from(context).inflate(R.layout.layout_sticky, this, true);
		layout_clock = (LinearLayout) rootView.findViewById(R.id.layout_clock);
		time_day = (TextView) rootView.findViewById(R.id.time_day);
		time_hour = (TextView) rootView.findViewById(R.id.time_hour);
		time_minute = (TextView) rootView.findViewById(R.id.time_minute);
		time_second = (TextView) rootView.findViewById(R.id.time_second);
		txt_name = (TextView) rootView.findViewById(R.id.txt_name);
		txt_0 = (TextView) rootView.findViewById(R.id.txt_0);
		txt_day = (TextView) rootView.findViewById(R.id.txt_day);
		txt_1 = (TextView) rootView.findViewById(R.id.txt_1);
		txt_2 = (TextView) rootView.findViewById(R.id.txt_2);
		txt_3 = (TextView) rootView.findViewById(R.id.txt_3);
		img_clock = (TextView) rootView.findViewById(R.id.img_clock_sticky);
	}
	/**
	 * Strings are shown as given. For example, ("0","23","59","01") hides the day number and its
	 * label and shows 23, 59 and 01. Only "0" or "00" hides the day cell.
	 */
	public void setTime(String day, String hour, String min, String sec) {
			if("0".equals(day) || "00".equals(day)){
				time_day.setVisibility(View.GONE);
				txt_day.setVisibility(View.GONE);
			}else{
				time_day.setText(day+"");
				time_day.setVisibility(View.VISIBLE);
				txt_day.setVisibility(View.VISIBLE);
			}
			// These writes do not change visibility, so the cells stay hidden after
			// setBuyingFinish.
			time_hour.setText(hour+"");
			time_minute.setText(min+"");
			time_second.setText(sec+"");
	}
	public void setBuyingFinish(String txt){
		// INVISIBLE keeps txt_0's space in the layout, while the other views below are removed
		// from it with GONE.
		txt_0.setVisibility(View.INVISIBLE);
		txt_1.setVisibility(View.GONE);
		txt_2.setVisibility(View.GONE);
		txt_3.setVisibility(View.GONE);
		time_hour.setVisibility(View.GONE);
		time_minute.setVisibility(View.GONE);
		time_second.setVisibility(View.GONE);
		// The day cell and its label are left as setTime last set them.
		txt_name.setText(txt);
	}
	/**
	 * Only the label text changes; views hidden earlier stay hidden.
	 */
	public void setBuying(String txt){
		txt_name.setText(txt);
	}
}
