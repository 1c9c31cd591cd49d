/*
 * Binds EssenceData rows with two layouts chosen by position. Position 1 gets the first layout,
 * filled with the current hour, day of month and weekday. Every other row gets the common layout,
 * showing a product image, title and a time label derived from the item's times. getViewTypeCount
 * and getItemViewType make the list recycle each layout only for rows of the same type. Tapping a
 * common row opens GoodsDetailActivity with its pid and planid.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.EssenceData;
import com.norrilix.tg.ui.GoodsDetailActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EssenceAdapter extends SuperAdapter<EssenceData> {
	/**
	 * View type IDs; the list needs them between 0 and getViewTypeCount() - 1.
	 */
	private int FIRST_ITEM = 0;
	private int COMMON_ITEM = 1;
	private final List<EssenceData> mData;
	private int layoutId_first;
	private int layoutId_common;

	/**
	 * With one layout id, both row types inflate the same layout.
	 */
	public EssenceAdapter(Context context,
			List<EssenceData> data, int layoutId) {
		super(context, data, layoutId);
		this.mData = data;
		this.layoutId_first = layoutId;
		this.layoutId_common = layoutId;
	}

	public EssenceAdapter(Context context,
			List<EssenceData> data, int layoutId_first, int layoutId_common) {
		super(context, data, layoutId_first);
		this.mData = data;
		this.layoutId_first = layoutId_first;
		this.layoutId_common = layoutId_common;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 1, not 0, is the header-type row.
		if (position == 1) {
			return FIRST_ITEM;
		} else {
			return COMMON_ITEM;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view already matches this row's type, so only a newly inflated view picks a
		// layout.
		if (convertView == null) {
			if (getItemViewType(position) == FIRST_ITEM) {
				convertView = View.inflate(getContext(), layoutId_first, null);
			} else {
				convertView = View.inflate(getContext(), layoutId_common, null);
			}
		}
		setData(position, convertView, getItem(position));
		return convertView;
	}

	@Override
	protected void setData(int position, final View convertView,
			final EssenceData itemData) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (getItemViewType(position) == FIRST_ITEM) {
			Date dd = new Date();
			SimpleDateFormat df1 = new SimpleDateFormat("dd");
			// "HH:00" keeps the hour and writes a literal :00, so 14:37 shows as 14:00 followed by
			// the Class_fabu string.
			SimpleDateFormat df2 = new SimpleDateFormat("HH:00");
			TextView time_hour = getViewFromHolder(convertView, R.id.time_hour);
			time_hour.setText(df2.format(dd)
					+ getContext().getString(R.string.Class_fabu));
			TextView time_day = getViewFromHolder(convertView, R.id.time_day);
			time_day.setText(df1.format(dd));
			TextView time_week = getViewFromHolder(convertView, R.id.time_week);
			time_week.setText(Html
					.fromHtml(TimeUtil.getStringDateByEssenceWeek(df
							.format(dd))));
		} else if (getItemViewType(position) == COMMON_ITEM) {

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							GoodsDetailActivity.class);
					intent.putExtra("pid",
							CommonUtils.isNull(itemData.getPid()));
					intent.putExtra("planid",
							CommonUtils.isNull(itemData.getPlanid()));
					getContext().startActivity(intent);
				}
			});

			ImageView essenceimageView = getViewFromHolder(convertView,
					R.id.essenceimageView);
			App.setImageViewUrl(essenceimageView,
					CommonUtils.isNull(itemData.getPic()));

			TextView essencetitle = getViewFromHolder(convertView,
					R.id.essencetitle);

			TextView essencetime = getViewFromHolder(convertView,
					R.id.essencetime);

			TextView essencetimeend = getViewFromHolder(convertView,
					R.id.essencetimeend);

			// Reset first because a recycled row may still show the previous item's label.
			essencetime.setText("");
			essencetime.setVisibility(View.INVISIBLE);
			essencetimeend.setVisibility(View.INVISIBLE);
			// All five fields must be non-empty. Otherwise the two time views stay hidden.
			if (!TextUtils.isEmpty(itemData.startTimeTrue)
					&& !TextUtils.isEmpty(itemData.getEndtime())
					&& !TextUtils.isEmpty(itemData.systemtime)
					&& !TextUtils.isEmpty(itemData.getStatus())
					&& !TextUtils.isEmpty(itemData.nownum)) {
				try {
					long start = df.parse(itemData.startTimeTrue).getTime();
					long end = df.parse(itemData.getEndtime()).getTime();
					long sys = df.parse(itemData.systemtime).getTime();
					// Worked example: start 10:00, system 11:00 and end 12:00, with nownum 3 and a
					// status other than "4", take the middle branch and show the Class_essence_ing
					// text. A system time of 12:00 or later shows essencetimeend. nownum 0 or
					// status "4" shows essencetimeend whatever the times.
					if (Integer.valueOf(itemData.nownum) > 0
							&& !itemData.getStatus().equals("4")) {
						if (start > sys) {
							essencetimeend.setVisibility(View.INVISIBLE);
							essencetime.setVisibility(View.VISIBLE);
							// Before the start, the label shows the starttime text, not the parsed
							// startTimeTrue.
							essencetime.setText(itemData.getStarttime());
						} else if (start <= sys && sys < end) {
							essencetimeend.setVisibility(View.INVISIBLE);
							essencetime.setVisibility(View.VISIBLE);
							essencetime.setText(convertView.getResources()
									.getString(R.string.Class_essence_ing));
						} else {
							essencetimeend.setVisibility(View.VISIBLE);
							essencetime.setVisibility(View.INVISIBLE);
						}
					} else {
						essencetimeend.setVisibility(View.VISIBLE);
						essencetime.setVisibility(View.INVISIBLE);
					}
				} catch (ParseException e) {
					// On a parse failure, the time views stay hidden.
					e.printStackTrace();
					Log.e("system error", "parse date error");
				}
			}

			essencetitle.setText(itemData.getPname());
		}
	}
}
