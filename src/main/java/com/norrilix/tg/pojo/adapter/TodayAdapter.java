/*
 * Binds a list of FreeProduct entries to rows and drives the flash-sale state of each row.
 * Position 0 uses its own layout, where setFirstItem runs a live countdown. That countdown first
 * runs to the purchase start and then to the end time, and it removes the row when it finishes.
 * Every other row gets a static action button from setLeaveTime, with states for sold out, set
 * reminder, reminded, not started, buy and finished. A click on that button goes through onClick
 * to alarm, which plays a flip animation, stores an AlarmData row in the FinalDb database and
 * schedules a system alarm. The running timers are kept in hashMap and their phases in typeMap,
 * both keyed by the numeric planid, and cancelClock must be called to stop them.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseConstant;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.AlarmData;
import com.norrilix.tg.pojo.model.FreeProduct;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * Acts as its own click listener, so the reminder buttons share one handler. They find their row
 * through the position stored in the view tag.
 */
public class TodayAdapter extends SuperAdapter<FreeProduct> implements View.OnClickListener {

	/**
	 * Opened on "alarm_0.db" by initDb in both constructors. Only alarm reads it or writes to it.
	 */
	private FinalDb finalDb;
	private long now;
	private long diff;
	/**
	 * 列表数据
	 */
	private final List<FreeProduct> mData;

	private CallBack mCallBack;
	/**
	 * Holds one timer per planid. A key that is present, even with a timer that was never started,
	 * stops setFirstItem from creating a second one when the row is rebound. typeMap uses the same
	 * keys: 1 counts down to the start, 2 counts down to the end, and 3 means the sale was already
	 * over on the first bind.
	 */
	private HashMap<Integer, CountDownTimer> hashMap = new HashMap<Integer, CountDownTimer>();
	/**
	 * 1代表开始时间，2代表结束时间
	 */
	private HashMap<Integer, Integer> typeMap = new HashMap<Integer, Integer>();
	private RefreshCallBack refreshCallBack;
	/**
	 * Holds the result of the latest uid and planid lookup in alarm, which decides between update
	 * and save.
	 */
	private List<AlarmData> alarmDatas;
	/**
	 * The two ids are the same when the three-argument constructor is used, so both view types
	 * then inflate one layout.
	 */
	private int layoutId_first, layoutId_common;
	/**
	 * View type values must stay within 0 and getViewTypeCount() minus 1, which are 0 and 1 here.
	 */
	private int FIRST_ITEM = 0;
	private int COMMON_ITEM = 1;
	/**
	 * Scale factor for the 240-pixel product image. For example, a 1080-pixel-wide screen gives
	 * 1080 / 720 = 1.5 here, so the image is sized to 360 by 360.
	 */
	private final float roate;
	private final DisplayImageOptions options;
	/**
	 * Filled by initColor, which puts the same corner drawable in all nine slots.
	 */
	private int[] colors = new int[9];

	/**
	 * Single-layout constructor. It scales against a 720-pixel reference width and sets no loading
	 * placeholder in the image options.
	 */
	public TodayAdapter(Context context, List<FreeProduct> data, int layoutId) {
		super(context, data, layoutId);
		mData = data;
		float screenWidth = App.getInstance().getScreenWidth();
		roate = screenWidth / 720;
		this.layoutId_first = layoutId;
		this.layoutId_common = layoutId;
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(0)
				.showImageForEmptyUri(R.drawable.jiazai)
				.showImageOnFail(R.drawable.jiazai).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(App.getInstance().getSizeUtil().dip2px(4)))
				.build();

		initDb();

		initColor();
	}

	/**
	 * Two-layout constructor. Position 0 inflates layoutId and all other rows inflate layoutId_2.
	 * It scales against a 640-pixel reference width and shows the placeholder drawable while an
	 * image is loading.
	 */
	public TodayAdapter(Context context, List<FreeProduct> data, int layoutId,
			int layoutId_2) {
		super(context, data, layoutId);
		mData = data;
		float screenWidth = App.getInstance().getScreenWidth();
		roate = screenWidth / 640;
		this.layoutId_first = layoutId;
		this.layoutId_common = layoutId_2;
		options = new DisplayImageOptions.Builder().delayBeforeLoading(0)
				.showImageOnLoading(R.drawable.jiazai)
				.showImageForEmptyUri(R.drawable.jiazai)
				.showImageOnFail(R.drawable.jiazai).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(App.getInstance().getSizeUtil().dip2px(4)))
				.build();

		initDb();

		initColor();
	}

	/**
	 * Cancels every countdown and empties both maps. Without this, the timers keep ticking and
	 * writing to views after the list is gone, and the next bind of the first row would find the
	 * stale planid and start no new timer.
	 */
	public void cancelClock() {
		Iterator<Map.Entry<Integer, CountDownTimer>> iter = hashMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, CountDownTimer> entry = iter.next();
			@SuppressWarnings("unused")
			Integer key = entry.getKey();
			CountDownTimer val = entry.getValue();
			// A key can map to the placeholder timer created in setFirstItem. Cancelling that
			// timer is harmless because it was never started.
			if (val != null)
				val.cancel();
		}
		hashMap.clear();
		typeMap.clear();
	}

	/**
	 * Stops the timer of one plan and forgets its phase, so the next bind of that row builds a
	 * fresh countdown.
	 */
	public void cancelClock(int planid) {
		CountDownTimer countDownTimer = hashMap.get(planid);
		if (countDownTimer != null)
			countDownTimer.cancel();
		hashMap.remove(planid);
		typeMap.remove(planid);
	}

	/**
	 * Fills all nine slots with the same drawable, so any index into colors gives the same
	 * background.
	 */
	private void initColor() {
		colors[0] = R.drawable.bg_corner_0;
		colors[1] = R.drawable.bg_corner_0;
		colors[2] = R.drawable.bg_corner_0;
		colors[3] = R.drawable.bg_corner_0;
		colors[4] = R.drawable.bg_corner_0;
		colors[5] = R.drawable.bg_corner_0;
		colors[6] = R.drawable.bg_corner_0;
		colors[7] = R.drawable.bg_corner_0;
		colors[8] = R.drawable.bg_corner_0;
	}

	/**
	 * Each of the two constructors runs this, so each adapter instance holds its own FinalDb
	 * handle on the shared file.
	 */
	private void initDb() {
		finalDb = FinalDb.create(getContext(), "alarm_0.db");
	}

	/**
	 * Only position 0 is treated as the featured row. When items are removed, whichever entry
	 * moves into position 0 becomes the featured row on the next bind.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return FIRST_ITEM;
		}
		return COMMON_ITEM;
	}

	/**
	 * Reports two types, so the list recycles the two layouts separately and a convertView passed
	 * in always matches its position's type.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Inflates a row only when no recycled view is given. A recycled row is rebound in place by
	 * setData, so every view state the binders set must also be reset by them.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			if (this.getItemViewType(position) == FIRST_ITEM) {
				convertView = View.inflate(getContext(), layoutId_first, null);
			} else {
				convertView = View.inflate(getContext(), layoutId_common, null);
			}
		}

		// The base class's getItem supplies the entry for this position.
		setData(position, convertView, getItem(position));

		return convertView;
	}

	/**
	 * Sends position 0 to setFirstItem. The other rows get a static layout here, with no timer.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void setData(final int pos, View convertView, final FreeProduct itemData) {
		if (this.getItemViewType(pos) == FIRST_ITEM) {
			setFirstItem(pos, convertView,itemData);
		} else if (this.getItemViewType(pos) == COMMON_ITEM) {

			// Sizes the product image to a square of 240 times the screen scale factor.
			final ImageView img_product = (ImageView) getViewFromHolder(
					convertView, R.id.img_product, (int) (240 * roate),
					(int) (240 * roate));
			final TextView text_alarm = (TextView) getViewFromHolder(
					convertView, R.id.text_alarm);
			App.setImageViewUrl(img_product, CommonUtils.isNull(itemData.getImg_url_sq()));
			TextView txt_name = (TextView) getViewFromHolder(convertView,
					R.id.txt_name);
			TextView txt_price2 = (TextView) getViewFromHolder(convertView,
					R.id.txt_price2);

			txt_name.setText(CommonUtils.isNull(itemData.getProductName()));
			txt_price2.setText(getContext().getString(R.string.Class_jiazhi)
					+ getContext().getString(R.string.Class_rmb)
					+ CommonUtils.isNull(itemData.getPrice())
					+ getContext().getString(R.string.Class_yuan));
			// The listed value is drawn struck through. Calling setFlags replaces any other paint
			// flags on that view, so anti-aliasing is turned on again on the next line.
			txt_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			txt_price2.getPaint().setAntiAlias(true);

			TextView text_start = (TextView) getViewFromHolder(convertView,
					R.id.text_start);
			// Shows only the part after the first space of a "yyyy-MM-dd HH:mm:ss" purchase date,
			// which is the time of day. A value with no space throws, the exception is caught, and
			// the view keeps its text from the previous binding.
			try {
				text_start
						.setText(getContext().getString(R.string.Class_start)
								+ ":"
								+ CommonUtils
										.isNull(itemData.getPurchaseDate())
										.split(" ")[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			ImageView img_qiangGuangle = (ImageView) getViewFromHolder(
					convertView, R.id.img_qiangGuangle);

			// All of the button state for a normal row comes from this call.
			setLeaveTime(itemData, img_qiangGuangle, text_alarm, pos);

		}
	}

	/**
	 * Builds a status label from three "yyyy-MM-dd HH:mm:ss" strings. It returns an empty string
	 * when the start time is empty, when CommonUtils.changeTime returns nothing, or when any parse
	 * fails.
	 */
	private String formatTime(String systemtime, String time, String endTime) {

		String realTime = "";
		try {
			if (TextUtils.isEmpty(time)) {
				return realTime;
			}
			// changeTime gives a relative text for the start time. The text is only used when the
			// sale has not begun yet.
			realTime = CommonUtils.changeTime(getContext(), time, systemtime);
			if (TextUtils.isEmpty(realTime)) {
				return "";
			}

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = simpleDateFormat.parse(time);
			Date date2 = simpleDateFormat.parse(systemtime);
			Date date3 = simpleDateFormat.parse(endTime);

			// The end time is checked first, so a past end gives the fixed ended text even when
			// the start is also past. A start before the system time gives the in-progress text.
			if (date2.getTime() > date3.getTime()) {
				realTime = "抢购已结束";
			} else {
				if (date.getTime() < date2.getTime()) {
					realTime = "正在抢购中";
				} else {
					// For a future start, the tomorrow marker is kept on its own, the today marker
					// is removed so only the time remains, and any other text keeps only its first
					// space-separated word. Each is then followed by the start suffix.
					if (realTime.contains(getContext().getString(
							R.string.Class_tomorrow))) {
						realTime = getContext().getString(
								R.string.Class_tomorrow)
								+ " 开始";
					} else {
						if (realTime.contains(getContext().getString(
								R.string.Class_today))) {
							realTime = realTime.replace(getContext()
									.getString(R.string.Class_today), "")
									+ " 开始";
						} else {
							realTime = realTime.trim().split(" ")[0] + " 开始";
						}
					}
				}
			}

		} catch (Exception e) {
			realTime = "";
			e.printStackTrace();
		}
		return realTime;
	}

	/**
	 * Sets the label, colours, background and click handling of text_alarm for one row, and shows
	 * img_qiangGuangle when the sale is over. Each branch sets the views it needs, because a
	 * recycled row carries over the last row's state.
	 */
	private void setLeaveTime(FreeProduct itemData, ImageView img_qiangGuangle,
			TextView text_alarm, int pos) {

		String purchaseDateStr = CommonUtils.isNull(itemData.getPurchaseDate());
		String systimeStr = CommonUtils.isNull(itemData.getSystime());
		String endtimeStr = CommonUtils.isNull(itemData.getEndtime());
		String realTime = CommonUtils.changeTime(getContext(),
				purchaseDateStr, systimeStr);
		// Drops the last three characters when the text has at least three. Shorter text is left
		// as it is.
		realTime = realTime.length() >= 3 ? realTime.substring(0, realTime.length() - 3) : realTime;
		if (realTime.contains(getContext().getString(R.string.Class_today))) {
		} else if (realTime.contains(getContext().getString(
				R.string.Class_tomorrow))) {
		}

		// A stock count of "0" or an empty string is treated as sold out before any date is
		// parsed. A null count does not match and goes on to the date checks.
		if ("0".equals(itemData.getNownum()) || "".equals(itemData.getNownum())) {
			if (img_qiangGuangle != null) {
				img_qiangGuangle.setVisibility(View.VISIBLE);
			}
			// 已抢完
			text_alarm
					.setText(getContext().getResources().getString(
							R.string.Class_isfinished));
			text_alarm.setTextColor(getContext().getResources().getColor(
					R.color.gray_b));
			text_alarm.setBackgroundResource(R.drawable.button_alarm_gray);
			text_alarm.setVisibility(View.VISIBLE);
			text_alarm.setOnClickListener(null);
		} else {

			// A date string that fails to parse ends in the catch. The button is then cleared, with
			// no label, listener or position tag.
			try {

				SimpleDateFormat sf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// 当前服务器的时间
				long systime = CommonUtils.getSystemTime(getContext());
				// Both parses use the "yyyy-MM-dd HH:mm:ss" pattern, so a different format or an
				// empty string throws into the catch below.
				long endtime = sf.parse(endtimeStr).getTime();
				long purchaseDate = sf.parse(purchaseDateStr).getTime();
				// A FINISH status from the server wins over the time comparison and returns early.
				if (BaseConstant.QIANGGOU_STATE.FINISH.getValue().equals(
						itemData.getStatus())) {
					if (img_qiangGuangle != null) {
						img_qiangGuangle.setVisibility(View.VISIBLE);
					}
					// 已抢完
					text_alarm.setText(getContext().getResources().getString(
							R.string.Class_isfinished));
					text_alarm.setTextColor(getContext().getResources()
							.getColor(R.color.gray_b));
					text_alarm
							.setBackgroundResource(R.drawable.button_alarm_gray);
					text_alarm.setVisibility(View.VISIBLE);
					text_alarm.setOnClickListener(null);
					return;
				}

				// Turns clicking back on, because the buy branch below turns it off and a recycled
				// view may still carry that setting.
				text_alarm.setClickable(true);
				if (img_qiangGuangle != null) {
					img_qiangGuangle.setVisibility(View.GONE);
				}
				// 300000 ms is five minutes, so reminders can only be set more than five minutes
				// before the start. With the start at T, a system time of T minus 6 minutes gives
				// the reminder button, T minus 4 minutes gives not started, T plus 1 minute before
				// the end gives buy, and any time past the end gives finished.
				if (systime < purchaseDate - 300000) {
					// 可以提醒
					if (itemData.isAlarm()) {
						// 已提醒
						text_alarm.setText(getContext().getResources()
								.getString(R.string.Class_has_alarm));
						text_alarm.setTextColor(getContext().getResources()
								.getColor(R.color.gray_b));
						text_alarm
								.setBackgroundResource(R.drawable.button_alarm_gray);
						text_alarm.setOnClickListener(null);
					} else {
						// 可以提醒
						text_alarm.setText(getContext().getResources()
								.getString(R.string.Class_home_setreminders));
						text_alarm
								.setBackgroundResource(R.drawable.button_bg_getpoint);
						text_alarm.setTextColor(getContext().getResources()
								.getColor(R.color.base_title));

						// The position stored here is what onClick parses to find the row. Only
						// this branch sets a listener on the button.
						text_alarm.setTag(pos);
						text_alarm.setOnClickListener(this);
					}
				} else {
					// 抢购还未开始
					if (systime < purchaseDate) {
						// 抢购未开始
						text_alarm.setText(getContext().getResources()
								.getString(R.string.Class_home_notsart));
						text_alarm.setTextColor(getContext().getResources()
								.getColor(R.color.gray_b));
						text_alarm
								.setBackgroundResource(R.drawable.button_alarm_gray);
						text_alarm.setOnClickListener(null);
					} else {
						// Between the start and the end the buy label is shown, but the button is
						// made unclickable and gets no listener.
						if (systime < endtime) {
							// 可以购买
							text_alarm.setText(getContext().getResources()
									.getString(R.string.Class_home_buy));
							text_alarm
									.setBackgroundResource(R.drawable.button_bg_getpoint);
							text_alarm.setTextColor(getContext().getResources()
									.getColor(R.color.base_title));
							text_alarm.setOnClickListener(null);
							text_alarm.setClickable(false);
						} else {
							// 已抢完
							if (img_qiangGuangle != null) {
								img_qiangGuangle.setVisibility(View.VISIBLE);
							}
							text_alarm.setText(getContext().getResources()
									.getString(R.string.Class_isfinished));
							text_alarm.setTextColor(getContext().getResources()
									.getColor(R.color.gray_b));
							text_alarm
									.setBackgroundResource(R.drawable.button_alarm_gray);
							text_alarm.setVisibility(View.VISIBLE);
							text_alarm.setOnClickListener(null);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				text_alarm.setText("");
				text_alarm.setTag(null);
				text_alarm.setOnClickListener(null);
			}
		}
	}

	/**
	 * Variant that drives a clock icon instead of a text button. The icon is hidden once the
	 * system time is past five minutes before the start, or when a reminder is already set.
	 * Otherwise it becomes visible and clickable with the row position as its tag.
	 */
	private void setLeaveTime(FreeProduct itemData, ImageView img_clock, int pos) {

		String purchaseDateStr = CommonUtils.isNull(itemData.getPurchaseDate());
		String systimeStr = CommonUtils.isNull(itemData.getSystime());
		String endtimeStr = CommonUtils.isNull(itemData.getEndtime());

		try {

			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 当前服务器的时间
			long systime = CommonUtils.getSystemTime(getContext());
			long endtime = sf.parse(endtimeStr).getTime();
			// Moves the purchase time five minutes earlier, so the comparison below is against the
			// reminder cut-off rather than the start itself.
			long purchaseDate = sf.parse(purchaseDateStr).getTime() - 5 * 60
					* 1000;
			if (systime > purchaseDate) {
				img_clock.setVisibility(View.INVISIBLE);
			} else {

				if (itemData.isAlarm()) {
					img_clock.setOnClickListener(null);
					img_clock.setVisibility(View.INVISIBLE);
				} else {
					img_clock.setTag(pos);
					img_clock.setOnClickListener(this);
					img_clock.setImageResource(R.drawable.clock);
					img_clock.setVisibility(View.VISIBLE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits a remaining time in milliseconds into day, hour, minute, second and millisecond and
	 * writes one text with unit labels. For example, 90061000 ms is 1 day, 1 hour, 1 minute and 1
	 * second, and shows as "1", the day label, "01", the hour label, "01", the minute label, "01"
	 * and the second label.
	 */
	private void setTime(TextView txt_clock, long millisUntilFinished) {
		long day = millisUntilFinished / (24 * 60 * 60 * 1000);
		long hour = (millisUntilFinished - day * (24 * 60 * 60 * 1000))
				/ (60 * 60 * 1000);
		long minute = (millisUntilFinished - day * (24 * 60 * 60 * 1000) - hour
				* (60 * 60 * 1000))
				/ (60 * 1000);
		long second = (millisUntilFinished - day * (24 * 60 * 60 * 1000) - hour
				* (60 * 60 * 1000) - minute * (60 * 1000)) / 1000;
		long milliSecond = millisUntilFinished - day * (24 * 60 * 60 * 1000)
				- hour * (60 * 60 * 1000) - minute * (60 * 1000) - second
				* 1000;

		String strDay;
		String strHour;
		String strMinute;
		String strSecond;
		String strMilliSecond;
		// Both branches give the same result, so the day is never padded. Only a day count of 0
		// prints "0", which hides the day part below.
		if (day < 10) {
			strDay = day + "";
		} else {
			strDay = day + "";
		}
		if (hour < 10) {
			strHour = "0" + hour;
		} else {
			strHour = hour + "";
		}
		if (minute < 10) {
			strMinute = "0" + minute;
		} else {
			strMinute = minute + "";
		}
		if (second < 10) {
			strSecond = "0" + second;
		} else {
			strSecond = second + "";
		}
		// The two steps pad milliseconds to three digits. For example, 7 becomes "07" and then
		// "007", 45 becomes "045", and 450 stays "450".
		if (milliSecond < 10) {
			strMilliSecond = "0" + milliSecond;
		} else {
			strMilliSecond = milliSecond + "";
		}
		if (milliSecond < 100) {
			strMilliSecond = "0" + strMilliSecond;
		} else {
			strMilliSecond = strMilliSecond + "";
		}

		// With a zero day count the text starts at hours.
		if (!"0".equals(strDay) && !"00".equals(strDay)) {
			txt_clock.setText(strDay + getContext().getString(R.string.Class_day)+strHour
					+ getContext().getString(R.string.Class_hour)+strMinute
					+ getContext().getString(R.string.Class_min)+strSecond
					+ getContext().getString(R.string.Class_second));
		} else {
			txt_clock.setText(strHour + getContext().getString(R.string.Class_hour)+strMinute
					+ getContext().getString(R.string.Class_min)+strSecond
					+ getContext().getString(R.string.Class_second));
		}
	}

	/**
	 * 开启抢单倒计时
	 */
	private CountDownTimer startCount(final FreeProduct itemData,
			final TextView txt_clock, final TextView txt_day,
			final TextView time_day, final TextView time_day2,
			final TextView time_hour, final TextView time_hour2,
			final TextView time_minute, final TextView time_minute2,
			final TextView time_second, final TextView time_second2,
			long diffss, final int planid, final int position,
			final long endtime, final long purchaseDate,
			final TextView img_clock, final TextView time_milli,
			final TextView tv_hint_seconds) {
		// Ticks every 100 ms so the tenths digit can update. The returned timer is already
		// started, and the caller must store it in hashMap so cancelClock can stop it.
		CountDownTimer timer = new CountDownTimer(diffss, 100) {
			private boolean first = true;

			@Override
			public void onTick(long millisUntilFinished) {

				long day = millisUntilFinished / (24 * 60 * 60 * 1000);
				long hour = (millisUntilFinished - day * (24 * 60 * 60 * 1000))
						/ (60 * 60 * 1000);
				long minute = (millisUntilFinished - day
						* (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000))
						/ (60 * 1000);
				long second = (millisUntilFinished - day
						* (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - minute
						* (60 * 1000))
						/ 1000;
				long milliSecond = millisUntilFinished - day
						* (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)
						- minute * (60 * 1000) - second * 1000;

				// Cuts the milliseconds down to whole hundreds, for example 450 becomes 400, so
				// only tenths of a second change between ticks.
				milliSecond = milliSecond / 100 * 100;

				String strDay;
				String strHour;
				String strMinute;
				String strSecond;
				String strMilliSecond;
				// Unlike setTime, the day is padded here, so a zero day is "00". Counts of 100 or
				// more days give three digits.
				if (day < 10) {
					strDay = "0" + day;
				} else {
					strDay = day + "";
				}
				if (hour < 10) {
					strHour = "0" + hour;
				} else {
					strHour = hour + "";
				}
				if (minute < 10) {
					strMinute = "0" + minute;
				} else {
					strMinute = minute + "";
				}
				if (second < 10) {
					strSecond = "0" + second;
				} else {
					strSecond = second + "";
				}
				if (milliSecond < 10) {
					strMilliSecond = "0" + milliSecond;
				} else {
					strMilliSecond = milliSecond + "";
				}
				if (milliSecond < 100) {
					strMilliSecond = "0" + strMilliSecond;
				} else {
					strMilliSecond = strMilliSecond + "";
				}

				if ("00".equals(strDay) && "00".equals(strHour) && minute < 5) {
				}

				// The heading follows the phase stored in typeMap: 1 counts to the start and 2
				// counts to the end. When no phase is stored, the heading keeps its previous text.
				if (typeMap.get(planid) != null && typeMap.get(planid) == 1) {
					txt_clock.setText(getContext().getString(
							R.string.Class_leave_start_time)
							+ ": ");
				} else if (typeMap.get(planid) != null
						&& typeMap.get(planid) == 2) {
					txt_clock.setText(getContext().getString(
							R.string.Class_leave_buyfinish)
							+ ": ");
				}
				// Under one day, the day views are hidden and a tenths digit appears. For example,
				// 3723450 ms is 0 days, 1 hour, 2 minutes, 3 seconds and 450 ms. It shows hours
				// "0""1", minutes "0""2", seconds "0""3" and the tenths digit 4.
				if ("0".equals(strDay) || "00".equals(strDay)) {
					tv_hint_seconds.setVisibility(View.VISIBLE);
					time_milli.setVisibility(View.VISIBLE);
					time_milli.setText(milliSecond / 100 + "");
					txt_day.setVisibility(View.GONE);
					time_day.setVisibility(View.GONE);
					time_day2.setVisibility(View.GONE);
				} else {
					time_milli.setVisibility(View.GONE);
					tv_hint_seconds.setVisibility(View.GONE);
					txt_day.setVisibility(View.VISIBLE);
					time_day.setVisibility(View.VISIBLE);
					time_day2.setVisibility(View.VISIBLE);
					// Each digit goes into its own view. A leading zero is grey and a significant
					// digit is red, so in the example above the first hour digit is grey and the
					// second is red.
					time_day.setText(strDay.substring(0, 1));
					if ("0".equals(strDay.substring(0, 1))) {
						time_day.setTextColor(getContext().getResources()
								.getColor(R.color.title_light_gray));
					} else {
						time_day.setTextColor(getContext().getResources()
								.getColor(R.color.title_red));
					}
					time_day2.setText(strDay.substring(1));
					if ("0".equals(strDay.substring(1))
							&& "0".equals(strHour.substring(0, 1))) {
						time_day2.setTextColor(getContext().getResources()
								.getColor(R.color.title_light_gray));
					} else {
						time_day2.setTextColor(getContext().getResources()
								.getColor(R.color.title_red));
					}

				}

				// Each digit of hours, minutes and seconds is greyed only while every larger unit
				// is also zero. This gives a grey run of leading zeros followed by red digits.
				time_hour.setText(strHour.substring(0, 1));
				if ("00".equals(strDay) && "0".equals(strHour.substring(0, 1))) {
					time_hour.setTextColor(getContext().getResources()
							.getColor(R.color.title_light_gray));
				} else {
					time_hour.setTextColor(getContext().getResources()
							.getColor(R.color.title_red));
				}
				time_hour2.setText(strHour.substring(1));
				if ("00".equals(strDay) && "0".equals(strHour.substring(1))
						&& "0".equals(strHour.substring(0, 1))) {
					time_hour2.setTextColor(getContext().getResources()
							.getColor(R.color.title_light_gray));
				} else {
					time_hour2.setTextColor(getContext().getResources()
							.getColor(R.color.title_red));
				}
				time_minute.setText(strMinute.substring(0, 1));
				if ("00".equals(strDay) && "00".equals(strHour)
						&& "0".equals(strMinute.substring(0, 1))) {
					time_minute.setTextColor(getContext().getResources()
							.getColor(R.color.title_light_gray));
				} else {
					time_minute.setTextColor(getContext().getResources()
							.getColor(R.color.title_red));
				}
				time_minute2.setText(strMinute.substring(1));
				if ("00".equals(strDay) && "00".equals(strHour)
						&& "0".equals(strMinute.substring(0, 1))
						&& "0".equals(strMinute.substring(1))) {
					time_minute2.setTextColor(getContext().getResources()
							.getColor(R.color.title_light_gray));
				} else {
					time_minute2.setTextColor(getContext().getResources()
							.getColor(R.color.title_red));
				}
				time_second.setText(strSecond.substring(0, 1));
				if ("00".equals(strDay) && "00".equals(strHour)
						&& "00".equals(strMinute)
						&& "0".equals(strSecond.substring(0, 1))) {
					time_second.setTextColor(getContext().getResources()
							.getColor(R.color.title_light_gray));
				} else {
					time_second.setTextColor(getContext().getResources()
							.getColor(R.color.title_red));
				}
				time_second2.setText(strSecond.substring(1));
				if ("00".equals(strDay) && "00".equals(strHour)
						&& "00".equals(strMinute)
						&& "0".equals(strSecond.substring(0, 1))
						&& "0".endsWith(strSecond.substring(1))) {
					time_second2.setTextColor(getContext().getResources()
							.getColor(R.color.title_light_gray));
				} else {
					time_second2.setTextColor(getContext().getResources()
							.getColor(R.color.title_red));
				}

			}

			// Changes phase when the countdown reaches zero. Any exception, such as a removed
			// position, is caught and printed.
			@Override
			public void onFinish() {
				try {

					txt_day.setVisibility(View.GONE);
					time_day.setVisibility(View.GONE);
					time_day2.setVisibility(View.GONE);
					// When the start is reached, the phase becomes 2 and a new timer runs for the
					// full sale length, endtime minus purchaseDate, not for the time left until
					// the end. That timer replaces this one in hashMap.
					if (typeMap.get(planid) != null && typeMap.get(planid) == 1) {
						typeMap.put(planid, 2);
						CountDownTimer countDownTimer = startCount(itemData,
								txt_clock, txt_day, time_day, time_day2,
								time_hour, time_hour2, time_minute,
								time_minute2, time_second, time_second2,
								endtime - purchaseDate, planid, position,
								endtime, purchaseDate, img_clock, time_milli,
								tv_hint_seconds);
						hashMap.put(planid, countDownTimer);
						// Clears the reminder flag on the item and rebinds the list so the rows
						// show their sale state. The button captured by this timer is then set to
						// the unclickable buy state directly.
						mData.get(position).setAlarm(false);
						notifyDataSetChanged();
						img_clock.setText(getContext().getResources()
								.getString(R.string.Class_home_buy));
						img_clock
								.setBackgroundResource(R.drawable.button_bg_getpoint);
						img_clock.setTextColor(getContext().getResources()
								.getColor(R.color.base_title));
						img_clock.setOnClickListener(null);
						img_clock.setClickable(false);
					} else if (typeMap.get(planid) != null
							&& typeMap.get(planid) == 2) {
						// When the end is reached, the row at the captured position is removed and
						// its keys are dropped. If refreshCallBack is set, the owner is told so it
						// can reload.
						typeMap.remove(planid);
						hashMap.remove(planid);
						mData.remove(position);
						notifyDataSetChanged();
						if (refreshCallBack != null)
							refreshCallBack.CallBack();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		timer.start();
		return timer;
	}

	/**
	 * Writes day, hour, minute and second digits from ready-made strings with the same grey and
	 * red rule as startCount. Each string needs at least two characters, because the code reads
	 * substring(0, 1) and substring(1).
	 */
	private void startScale(View view, final TextView txt_day,
			TextView time_day, TextView time_day2, TextView time_hour,
			TextView time_hour2, TextView time_minute, TextView time_minute2,
			TextView time_second, TextView time_second2, String strDay,
			final String strHour, final String strMinute, final String strSecond) {
		if (!"0".equals(strDay) && !"00".equals(strDay)) {
			txt_day.setVisibility(View.VISIBLE);
			time_day.setVisibility(View.VISIBLE);
			time_day2.setVisibility(View.VISIBLE);
			time_day.setText(strDay.substring(0, 1));
			if ("0".equals(strDay.substring(0, 1))) {
				time_day.setTextColor(getContext().getResources().getColor(
						R.color.title_light_gray));
			} else {
				time_day.setTextColor(getContext().getResources().getColor(
						R.color.title_red));
			}
			time_day2.setText(strDay.substring(1));
			if ("0".equals(strDay.substring(1))
					&& "0".equals(strHour.substring(0, 1))) {
				time_hour2.setTextColor(getContext().getResources().getColor(
						R.color.title_light_gray));
			} else {
				time_hour2.setTextColor(getContext().getResources().getColor(
						R.color.title_red));
			}

		} else {
			txt_day.setVisibility(View.GONE);
			time_day.setVisibility(View.GONE);
			time_day2.setVisibility(View.GONE);
		}

		// Runs outside the day check, so day texts and colours are written even when the day views
		// are hidden.
		if ("0".equals(strDay.substring(0, 1))) {
			time_day.setTextColor(getContext().getResources().getColor(
					R.color.title_light_gray));
		} else {
			time_day.setTextColor(getContext().getResources().getColor(
					R.color.title_red));
		}
		time_day2.setText(strDay.substring(1));
		if ("0".equals(strDay.substring(1))
				&& "0".equals(strHour.substring(0, 1))) {
			time_hour2.setTextColor(getContext().getResources().getColor(
					R.color.title_light_gray));
		} else {
			time_hour2.setTextColor(getContext().getResources().getColor(
					R.color.title_red));
		}
		time_hour.setText(strHour.substring(0, 1));
		if ("00".equals(strDay) && "0".equals(strHour.substring(0, 1))) {
			time_hour.setTextColor(getContext().getResources().getColor(
					R.color.title_light_gray));
		} else {
			time_hour.setTextColor(getContext().getResources().getColor(
					R.color.title_red));
		}
		time_hour2.setText(strHour.substring(1));
		if ("00".equals(strDay) && "0".equals(strHour.substring(1))
				&& "0".equals(strHour.substring(0, 1))) {
			time_hour2.setTextColor(getContext().getResources().getColor(
					R.color.title_light_gray));
		} else {
			time_hour2.setTextColor(getContext().getResources().getColor(
					R.color.title_red));
		}
		time_minute.setText(strMinute.substring(0, 1));
		if ("00".equals(strDay) && "00".equals(strHour)
				&& "0".equals(strMinute.substring(0, 1))) {
			time_minute.setTextColor(getContext().getResources().getColor(
					R.color.title_light_gray));
		} else {
			time_minute.setTextColor(getContext().getResources().getColor(
					R.color.title_red));
		}
		time_minute2.setText(strMinute.substring(1));
		if ("00".equals(strDay) && "00".equals(strHour)
				&& "0".equals(strMinute.substring(0, 1))
				&& "0".equals(strMinute.substring(1))) {
			time_minute2.setTextColor(getContext().getResources().getColor(
					R.color.title_light_gray));
		} else {
			time_minute2.setTextColor(getContext().getResources().getColor(
					R.color.title_red));
		}
		time_second.setText(strSecond.substring(0, 1));
		if ("00".equals(strDay) && "00".equals(strHour)
				&& "00".equals(strMinute) && "0".equals(strSecond.substring(0, 1))) {
			time_second.setTextColor(getContext().getResources().getColor(
					R.color.title_light_gray));
		} else {
			time_second.setTextColor(getContext().getResources().getColor(
					R.color.title_red));
		}
		time_second2.setText(strSecond.substring(1));
		if ("00".equals(strDay) && "00".equals(strHour)
				&& "00".equals(strMinute) && "0".equals(strSecond.substring(0, 1))
				&& "0".endsWith(strSecond.substring(1))) {
			time_second2.setTextColor(getContext().getResources().getColor(
					R.color.title_light_gray));
		} else {
			time_second2.setTextColor(getContext().getResources().getColor(
					R.color.title_red));
		}

	}

	/**
	 * Only the text_alarm id is handled. A user who is not logged in is sent to LoginActivity and
	 * no reminder is set.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.text_alarm:

			if (!App.getInstance().isUserLogin()) {
				Intent intent = new Intent(getContext(), LoginActivity.class);
				getContext().startActivity(intent);
			} else {
				if (v.getTag() != null) {
					// The tag is the adapter position that setLeaveTime stored. Views without a
					// tag are ignored.
					int p = Integer.parseInt(v.getTag() + "");
					alarm(v, p);
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Sets a reminder for the row at position p when more than five minutes remain before the
	 * start. Otherwise it only shows a short toast.
	 */
	private void alarm(final View v, int p) {
		final FreeProduct itemData = mData.get(p);

		try {

			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long purchaseTimeLong = s.parse(
					CommonUtils.isNull(itemData.getPurchaseDate())).getTime();
			long systemTimeLong = CommonUtils.getSystemTime(getContext());
			// Seconds left until the five-minute cut-off. For example, a start 600 s away gives
			// 600 - 300 = 300, which is positive, so the reminder is set. A start 200 s away gives
			// -100, so the toast is shown instead.
			long diffs = (purchaseTimeLong - systemTimeLong) / 1000 - (5 * 60);
			// The alarm fires five minutes before the start, moved by the offset from
			// CommonUtils.readDiffTime.
			long alarmTimeLong = purchaseTimeLong - 5 * 60 * 1000
					- CommonUtils.readDiffTime(getContext());

			// Flips the button 90 degrees away. At the end of the flip the list is rebound and the
			// button turns back from -90 degrees, so the change of label is hidden while the view
			// is edge-on.
			if (diffs > 0) {
				Rotate3dAnimation animation = new Rotate3dAnimation(0, 90,
						v.getWidth() / 2.0f, v.getHeight() / 2.0f, 310.0f,
						false);
				animation.setDuration(400);
				animation.setFillAfter(true);
				animation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0) {

							}

							@Override
							public void onAnimationRepeat(Animation arg0) {

							}

							@Override
							public void onAnimationEnd(Animation arg0) {
								// setAlarm(true) on the item runs right after this animation is
								// started, well before it ends 400 ms later, so this rebind
								// already shows the reminded state.
								notifyDataSetChanged();
								Rotate3dAnimation animation = new Rotate3dAnimation(
										-90, 0, v.getWidth() / 2.0f,
										v.getHeight() / 2.0f, 310.0f, false);
								animation.setDuration(400);
								animation.setFillAfter(true);
								animation
										.setAnimationListener(new Animation.AnimationListener() {

											@Override
											public void onAnimationStart(
													Animation arg0) {

											}

											@Override
											public void onAnimationRepeat(
													Animation arg0) {

											}

											@Override
											public void onAnimationEnd(
													Animation arg0) {
												// mCallBack runs only after the second flip ends.
												if (mCallBack != null) {
													mCallBack.onClick();
												}
											}
										});
								v.startAnimation(animation);
							}
						});
				v.startAnimation(animation);

				// The calendar only carries alarmTimeLong and is read back as the same
				// milliseconds for the database row and the system alarm.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(alarmTimeLong);

				AlarmData alarmData = new AlarmData();
				alarmData.setPid(CommonUtils.isNull(itemData.getPid()));
				alarmData.setPlanid(CommonUtils.isNull(itemData.getPlanid()));
				alarmData.setProductName(CommonUtils.isNull(itemData
						.getProductName()));
				alarmData
						.setEndTime(CommonUtils.isNull(itemData.getEndtime()));
				alarmData.setPurchaseDate(CommonUtils.isNull(itemData
						.getPurchaseDate()));
				alarmData
						.setUid(App.getInstance().getUser_2().getUid());
				alarmData.setTime(purchaseTimeLong);
				alarmData.setAlarmTime(calendar.getTimeInMillis());
				alarmData.setLastAlarmTime(getContext().getString(
						R.string.Class_alarm_time5));
				alarmData.setList_img_url(CommonUtils.isNull(itemData
						.getList_img_url()));
				alarmData.setImg_url(CommonUtils.isNull(itemData.getImg_url()));
				alarmData.setStatus(CommonUtils.isNull(itemData.getStatus()));
				alarmData.setPrice(CommonUtils.isNull(itemData.getPrice()));

				// 闹钟设置里添加上这个字段
				alarmData.setPrice2("0");
				alarmData.setTotalCount(CommonUtils.isNull(itemData
						.getTotalCount()));
				// quotes are doubled so the values stay inside the SQL literals
				alarmDatas = finalDb
						.findAllByWhere(
								AlarmData.class,
								"uid='"
										+ String.valueOf(App.getInstance()
												.getUser_2().getUid()).replace("'", "''")
										+ "' and planid='"
										+ String.valueOf(alarmData.getPlanid()).replace("'", "''") + "'");
				// Keeps one row per user and plan. An existing row is updated and a new one is
				// saved, so setting a reminder twice does not duplicate it.
				if (alarmDatas != null && alarmDatas.size() > 0) {
					finalDb.update(alarmData, "uid='"
							+ String.valueOf(App.getInstance().getUser_2().getUid()).replace("'", "''")
							+ "' and planid='" + String.valueOf(alarmData.getPlanid()).replace("'", "''") + "'");
				} else {
					finalDb.save(alarmData);
				}

				// A failure here is only printed. The database row has already been written and
				// the item is still marked as reminded below.
				try {
					CommonUtils.setAlarm(getContext(),
							itemData.getProductName(),
							itemData.getPurchaseDate(), itemData.getPid(),
							itemData.getPlanid(), calendar.getTimeInMillis());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Marks the in-memory item so later binds show the reminded state. The flag does
				// not come from the database.
				mData.get(p).setAlarm(true);

				NewToast.makeText(
						getContext(),
						getContext().getString(R.string.Class_alarm_time5),
						Toast.LENGTH_SHORT);
			} else {
				// Shown when five minutes or less remain before the start.
				Toast.makeText(getContext(),
						getContext().getString(R.string.Class_leave_start_5_min), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called after the flip animation of a reminder that was set.
	 */
	public interface CallBack {
		void onClick();
	};

	public CallBack getCallBack() {
		return mCallBack;
	}

	public void setCallBack(CallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	/**
	 * Called after the featured row's sale ends and its item has been removed from the list.
	 */
	public interface RefreshCallBack {
		void CallBack();
	};

	public RefreshCallBack getRefreshCallBack() {
		return refreshCallBack;
	}

	public void setRefreshCallBack(RefreshCallBack refreshCallBack) {
		this.refreshCallBack = refreshCallBack;
	}

	/**
	 * Turns a view about its vertical axis through a Camera, with a depth offset that gives
	 * perspective. The centre and depth are fixed at construction.
	 */
	private class Rotate3dAnimation extends Animation {
		private final float mFromDegrees;
		private final float mToDegrees;
		private final float mCenterX;
		private final float mCenterY;
		private final float mDepthZ;
		private final boolean mReverse;
		private Camera mCamera;

		public Rotate3dAnimation(float fromDegrees, float toDegrees,
				float centerX, float centerY, float depthZ, boolean reverse) {
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			mCenterX = centerX;
			mCenterY = centerY;
			mDepthZ = depthZ;
			mReverse = reverse;
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// The Camera is created here and not in the constructor. The animation framework calls
			// initialize before applyTransformation, which reads mCamera.
			mCamera = new Camera();
		}

		/**
		 * Interpolates the angle between the from and to degrees. For example, 0 to 90 at a
		 * halfway time of 0.5 gives 45 degrees.
		 */
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final float fromDegrees = mFromDegrees;
			float degrees = fromDegrees
					+ ((mToDegrees - fromDegrees) * interpolatedTime);

			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;

			final Matrix matrix = t.getMatrix();

			camera.save();
			// Without reverse, the depth starts at mDepthZ and falls to 0, so the view starts
			// pushed back and ends flat. With reverse, it moves away instead.
			if (mReverse) {
				camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
			} else {
				camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
			}
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();

			// Moves the pivot to the given centre, so the rotation turns about the middle of the
			// view and not its top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
	
	

	/**
	 * Binds the featured row and starts its countdown. It is called from setData for position 0
	 * and reads the same views setLeaveTime uses.
	 */
	public void setFirstItem(final int pos, View convertView,final FreeProduct itemData) {
		final ImageView img_product = (ImageView) getViewFromHolder(convertView,
				R.id.img_product, (int) (240 * roate), (int) (240 * roate));
		TextView tv_hint_seconds = (TextView) getViewFromHolder(convertView,
				R.id.txt_3);
		final TextView text_alarm = (TextView) getViewFromHolder(convertView,
				R.id.text_alarm);
		LinearLayout layout_clock = (LinearLayout) getViewFromHolder(
				convertView, R.id.layout_clock);
		TextView txt_name = (TextView) getViewFromHolder(convertView,
				R.id.txt_name);
		TextView txt_price2 = (TextView) getViewFromHolder(convertView,
				R.id.txt_price2);

		final ImageView img_qiangGuangle = (ImageView) getViewFromHolder(
				convertView, R.id.img_qiangGuangle);

		TextView text_start = (TextView) getViewFromHolder(convertView,
				R.id.text_start);
		try {
			text_start.setText(getContext().getString(R.string.Class_start)
					+ ":"
					+ CommonUtils.isNull(itemData.getPurchaseDate()).split(
							" ")[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shows the clock block and hides the start-time text by default. The ended case below
		// swaps the two.
		layout_clock.setVisibility(View.VISIBLE);
		text_start.setVisibility(View.GONE);
		txt_name.setText(CommonUtils.isNull(itemData.getProductName()));
		txt_price2.setText(getContext().getString(R.string.Class_jiazhi)
				+ getContext().getString(R.string.Class_rmb)
				+ CommonUtils.isNull(itemData.getPrice())
				+ getContext().getString(R.string.Class_yuan));
		txt_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		txt_price2.getPaint().setAntiAlias(true);

		App.setImageViewUrl(img_product, CommonUtils.isNull(itemData.getImg_url_sq()));

		final TextView txt_clock = (TextView) getViewFromHolder(convertView,
				R.id.txt_clock);
		txt_clock.setVisibility(View.VISIBLE);
		final TextView txt_day = (TextView) getViewFromHolder(convertView,
				R.id.txt_day);
		final TextView time_day = (TextView) getViewFromHolder(convertView,
				R.id.time_day);
		final TextView time_hour = (TextView) getViewFromHolder(convertView,
				R.id.time_hour);
		final TextView time_minute = (TextView) getViewFromHolder(convertView,
				R.id.time_minute);
		final TextView time_second = (TextView) getViewFromHolder(convertView,
				R.id.time_second);
		final TextView time_day2 = (TextView) getViewFromHolder(convertView,
				R.id.time_day2);
		final TextView time_hour2 = (TextView) getViewFromHolder(convertView,
				R.id.time_hour2);
		final TextView time_minute2 = (TextView) getViewFromHolder(convertView,
				R.id.time_minute2);
		final TextView time_second2 = (TextView) getViewFromHolder(convertView,
				R.id.time_second2);
		final TextView time_milli = (TextView) getViewFromHolder(convertView,
				R.id.time_milli);
		// The button state is set first. The countdown below can later change that button through
		// its onFinish.
		setLeaveTime(itemData, img_qiangGuangle, text_alarm, pos);

		// A sold-out item gets no countdown and keeps whatever clock views the layout shows.
		if ("0".equals(itemData.getNownum())
				|| "".equals(itemData.getNownum())) {

		} else {
			// A planid that does not parse falls back to key 0, so all such items share one timer
			// slot.
			int planid = 0;

			try {
				planid = Integer.parseInt(itemData.getPlanid());
			} catch (Exception e) {
			}

			// Phase 3 means the sale was already over when first seen, so the start text replaces
			// the clock on every rebind.
			if (typeMap.get(planid) != null && typeMap.get(planid) == 3) {
				layout_clock.setVisibility(View.GONE);
				text_start.setVisibility(View.VISIBLE);
				txt_clock.setVisibility(View.GONE);
			}
			// The countdown is created once per planid. On later binds the running timer keeps
			// writing to the views it captured first.
			if (!hashMap.containsKey(planid)) {
				String purchaseDateStr = CommonUtils.isNull(itemData
						.getPurchaseDate());
				String systimeStr = CommonUtils.isNull(itemData.getSystime());
				String endtimeStr = CommonUtils.isNull(itemData.getEndtime());
				try {

					// Unlike setLeaveTime, the current time here is the item's own systime string
					// plus its getDiff() offset.
					SimpleDateFormat sf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// 当前服务器的时间
					long systime = sf.parse(systimeStr).getTime()
							+ itemData.getDiff();
					long endtime = sf.parse(endtimeStr).getTime();
					long purchaseDate = sf.parse(purchaseDateStr).getTime();
					// Three cases. Past the end, a placeholder timer that is never started is
					// stored with phase 3. Between start and end, the countdown runs to the end
					// with phase 2. Before the start, it runs to the start with phase 1.
					if (systime > purchaseDate) {
						if (systime > endtime) {
							// The 10 ms, 1000 ms timer is never started here. It only fills the
							// key so the row is not processed again.
							hashMap.put(planid, new CountDownTimer(10, 1000) {

								@Override
								public void onTick(long millisUntilFinished) {
								}

								@Override
								public void onFinish() {
								}
							});
							typeMap.put(planid, 3);
							layout_clock.setVisibility(View.GONE);
							text_start.setVisibility(View.VISIBLE);
							txt_clock.setVisibility(View.GONE);
						} else {
							// Counts down endtime minus systime, which is the real time left until
							// the end.
							CountDownTimer countDownTimer = startCount(itemData,
									txt_clock, txt_day, time_day, time_day2,
									time_hour, time_hour2, time_minute,
									time_minute2, time_second, time_second2,
									endtime - systime, planid, pos, endtime,
									purchaseDate, text_alarm, time_milli,
									tv_hint_seconds);

							hashMap.put(planid, countDownTimer);
							typeMap.put(planid, 2);
						}
					} else {
						// Counts down to the start. When it ends, onFinish moves this plan to
						// phase 2.
						CountDownTimer countDownTimer = startCount(itemData,
								txt_clock, txt_day, time_day, time_day2,
								time_hour, time_hour2, time_minute,
								time_minute2, time_second, time_second2,
								purchaseDate - systime, planid, pos,
								endtime, purchaseDate, text_alarm, time_milli,
								tv_hint_seconds);
						hashMap.put(planid, countDownTimer);
						typeMap.put(planid, 1);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
}
