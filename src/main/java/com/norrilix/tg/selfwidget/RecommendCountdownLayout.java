/*
 * A vertical compound view that inflates a countdown layout into itself and keeps references to
 * its child views. Callers then push strings that are already formatted into those views. Each
 * constructor runs init, so the child lookups happen however the view is created. setTime fills
 * the day, hour, minute and second cells, and hides the day cell when the day is zero.
 * setBuyingFinish hides the time cells and separators and replaces the label; setBuying only
 * replaces the label.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilix.tg.R;

public class RecommendCountdownLayout extends LinearLayout {
	
	/**
	 * Looked up by id in init. The setter below only swaps this reference; it does not add or
	 * remove a view in the hierarchy.
	 */
	private LinearLayout layout_clock;
	private TextView time_day;
	private TextView time_hour;
	private TextView time_minute;
	private TextView time_second;
	private TextView txt_name;
	private TextView txt_day;
	private TextView txt_1;
	private TextView txt_2;
	private TextView txt_3;
	
	public LinearLayout getLayout_clock() {
		return layout_clock;
	}

	public void setLayout_clock(LinearLayout layout_clock) {
		this.layout_clock = layout_clock;
	}

	public TextView getTime_day() {
		return time_day;
	}

	/**
	 * Replacing a time view here redirects later setTime writes to the new view. The view that was
	 * inflated stays on screen, untouched.
	 */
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

	public RecommendCountdownLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init must run after super so the inflated children exist before any setTime or setBuying
		// call.
		init(context);
	}

	public RecommendCountdownLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecommendCountdownLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);// 设置了是纵向排列
		// With a root and attachToRoot true, the inflated children are added under this view and
		// the return value is this view itself, so the lookups below search this view's own
		// subtree.
		View rootView = LayoutInflater.from(context).inflate(R.layout.layout_recommond_countdown, this, true);
		layout_clock = (LinearLayout) rootView.findViewById(R.id.layout_clock);
		time_day = (TextView) rootView.findViewById(R.id.time_day);
		time_hour = (TextView) rootView.findViewById(R.id.time_hour);
		time_minute = (TextView) rootView.findViewById(R.id.time_minute);
		time_second = (TextView) rootView.findViewById(R.id.time_second);
		txt_name = (TextView) rootView.findViewById(R.id.txt_name);
		txt_day = (TextView) rootView.findViewById(R.id.txt_day);
		txt_1 = (TextView) rootView.findViewById(R.id.txt_1);
		txt_2 = (TextView) rootView.findViewById(R.id.txt_2);
		txt_3 = (TextView) rootView.findViewById(R.id.txt_3);
	}
	/**
	 * Values are shown exactly as passed, with no padding. For example, ("00","05","09","30")
	 * hides the day number and its label and shows 05, 09 and 30. A null argument becomes the text
	 * "null" through the string concatenation.
	 */
	public void setTime(String day, String hour, String min, String sec) {
			// Only the exact strings "0" or "00" hide the day cell. "000" or "" would be
			// displayed.
			if("0".equals(day) || "00".equals(day)){
				time_day.setVisibility(View.GONE);
				txt_day.setVisibility(View.GONE);
			}else{
				time_day.setText(day+"");
				time_day.setVisibility(View.VISIBLE);
				txt_day.setVisibility(View.VISIBLE);
			}
			// Hour, minute and second are written on every call, with no visibility change, so
			// they remain hidden after setBuyingFinish.
			time_hour.setText(hour+"");
			time_minute.setText(min+"");
			time_second.setText(sec+"");
	}
	/**
	 * The day cell and its label are left as the last setTime call set them. No method here makes
	 * the hidden views visible again.
	 */
	public void setBuyingFinish(String txt){
		txt_1.setVisibility(View.GONE);
		txt_2.setVisibility(View.GONE);
		txt_3.setVisibility(View.GONE);
		time_hour.setVisibility(View.GONE);
		time_minute.setVisibility(View.GONE);
		time_second.setVisibility(View.GONE);
		txt_name.setText(txt);
	}
	/**
	 * Only the label changes; visibility set by setBuyingFinish stays as it is.
	 */
	public void setBuying(String txt){
		txt_name.setText(txt);
	}
}
