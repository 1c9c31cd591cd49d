/*
 * Binds HistoryBuyData items into purchase-history rows showing a square product image scaled to
 * the screen, the name, a struck-through value price, and start and end times. Both times go
 * through getStringDateByIndexList, which parses server timestamps and formats them for the
 * current language. Each row also gets a gray alarm background and an overlay image drawn at 0.8
 * opacity.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.HistoryBuyData;
import com.norrilix.tg.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends SuperAdapter<HistoryBuyData> {
	/**
	 * The scale factor assumes a 640-pixel design width. On a 1080-pixel screen it is 1.6875, so
	 * the 240-pixel image becomes 405 pixels square.
	 */
	private final float roate = App.getInstance().getScreenWidth() / (float) 640;
	private Context context;
	public HistoryAdapter(Context p_context, List<HistoryBuyData> p_datas,
			int itemLayoutRes) {
		super(p_context, p_datas, itemLayoutRes);
		this.context = p_context;

	}

	@Override
	protected void setData(int pos, View convertView, HistoryBuyData itemData) {
		ImageView img_product = getViewFromHolder(convertView, R.id.img_product, (int) (240 * roate), (int) (240 * roate));

		App.setImageViewUrl(img_product, CommonUtils.isNull(itemData.getImg_url()));

		TextView txt_name = getViewFromHolder(convertView, R.id.txt_name);
		txt_name.setText(CommonUtils.isNull(itemData.getProductName()));

		TextView text_alarm = getViewFromHolder(convertView, R.id.text_alarm);
		text_alarm.setBackgroundResource(R.drawable.button_alarm_gray);

		TextView txt_time_start = getViewFromHolder(convertView,
				R.id.txt_time_start);

		TextView txt_price = getViewFromHolder(convertView, R.id.txt_price);
		// Setting the flags replaces the paint's existing flags with anti-aliasing plus
		// strike-through, so the value price is drawn crossed out.
		txt_price.getPaint().setFlags(
				Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		txt_price.setText(getContext().getString(R.string.Class_jiazhi)
				+ getContext().getString(R.string.Class_rmb)
				+ CommonUtils.isNull(itemData.getPrice())
				+ getContext().getString(R.string.Class_yuan));
		TextView txt_time_end = getViewFromHolder(convertView,
				R.id.txt_time_end);
		txt_time_start.setText(getStringDateByIndexList(CommonUtils
				.isNull(itemData.getPurchaseDate())));
		txt_time_end.setText(getStringDateByIndexList(CommonUtils.isNull(itemData.getEndtime())));

		ImageView img_qiangGuangle = getViewFromHolder(convertView, R.id.img_qiangGuangle);

		// From API 11 setAlpha(float) is used directly. Older devices fake it with a zero-length
		// AlphaAnimation whose fillAfter keeps the 0.8 opacity after it ends.
		if (Build.VERSION.SDK_INT >= 11) {
			img_qiangGuangle.setAlpha(0.8f);
		} else {
			AlphaAnimation anim = new AlphaAnimation(0f, 0.8f);
			anim.setDuration(0);
			anim.setFillAfter(true);
			img_qiangGuangle.startAnimation(anim);
		}
	}

	/**
	 * 根据索引结合获取时间字符串：04月12日14 :00;
	 */
	private String getStringDateByIndexList(String time) {
		// Empty or null input returns "" without parsing.
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		SimpleDateFormat sf;
		// The Chinese format builds month and day markers from string resources around MM, dd and
		// HH:mm. Other languages get day, full English month name and year, with no time.
		if (App.getInstance().isCN()) {
			sf = new SimpleDateFormat("MM" + getContext().getString(R.string.Class_month) + "dd" + getContext().getString(R.string.Class_day2) + "HH:mm");

		} else {
			sf = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
		}
		// Input is expected in yyyy-MM-dd HH:mm:ss form.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// If parsing fails, the exception is printed and this current-time default is what gets
		// formatted.
		Date drawDate = new Date();
		try {
			drawDate = sdf1.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String sbStartDateS = sf.format(drawDate);
		return sbStartDateS;
	}

}
