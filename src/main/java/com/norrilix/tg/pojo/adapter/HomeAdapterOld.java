/*
 * Binds a list of FreeProduct items to a two-layout list: position 0 gets a live digit-by-digit
 * countdown, other rows get a static time label, a struck-through price and a reminder button.
 * getView inflates by view type and setData either calls setFirstItem or binds a common row; both
 * paths call the TextView setLeaveTime to colour the row by its today/tomorrow label and to set up
 * the reminder button. Countdown timers live in hashMap keyed by plan id, with their phase in
 * typeMap; a finished phase-1 timer starts a phase-2 timer, and a finished phase-2 timer removes
 * the row. Tapping the button runs onClick, then alarm, which flips the button, saves an AlarmData
 * row through FinalDb and schedules a system alarm five minutes before purchase start. cancelClock
 * stops and forgets every timer, or one plan's timer.
 */
package com.norrilix.tg.pojo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norrilix.tg.MainActivity;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.AlarmData;
import com.norrilix.tg.pojo.model.FreeProduct;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class HomeAdapterOld extends SuperAdapter<FreeProduct> implements View.OnClickListener{

	
	/**
	 * Image-loader options built in each constructor; both versions use the same placeholder
	 * drawable for an empty URI and a failed load, and 4dp rounded corners.
	 */
	private final DisplayImageOptions options;
	private final List<FreeProduct> mData; 
	/**
	 * Nine background drawables; initColor fills every slot with the same drawable.
	 */
	private int[] colors = new int[9];
	private Context mContext;
	/**
	 * Scale factor from a 720-pixel-wide design to this screen; on a 1080-wide screen it is 1.5,
	 * so a 96-unit button becomes 144 pixels.
	 */
	private final float roate;
	private FinalDb finalDb;
	private long diff;
	private long now;
	private List<AlarmData> alarmDatas;
	/**
	 * Running countdown per plan id. A key being present is what stops setFirstItem from starting
	 * a second timer when the row is bound again.
	 */
	private HashMap<Integer,CountDownTimer> hashMap = new HashMap<Integer,CountDownTimer>();
	/**
	 * Countdown phase per plan id: 1 counts down to purchase start, 2 counts down to the end time,
	 * and 3 marks a plan already past its end.
	 */
	private HashMap<Integer,Integer> typeMap  = new HashMap<Integer,Integer>();
	/**
	 * Receives the tapped button's window position and the end of the flip animation; only the
	 * five-argument constructor assigns it, and alarm calls it without a null check.
	 */
	public CallBack cb;
	/**
	 * Told after a finished row has been removed from the data list.
	 */
	private RefreshCallBack refreshCallBack;
	private TextView txt_clock;
	/**
	 * Layout resources for position 0 and for the remaining rows; only the five-argument
	 * constructor assigns them.
	 */
	private int layoutId_first;
	private int layoutId_common;
	
	public TextView getTxt_clock() {
		return txt_clock;
	}

	public void setTxt_clock(TextView txt_clock) {
		this.txt_clock = txt_clock;
	}

	/**
	 * Cancels each stored timer and empties both maps, so the next bind of the first item starts a
	 * fresh countdown instead of being blocked by the hashMap guard.
	 */
	public void cancelClock(){
		Iterator iter = hashMap.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<Integer, CountDownTimer> entry = (Map.Entry<Integer, CountDownTimer>) iter.next();
			entry.getKey();
			CountDownTimer timer = entry.getValue();
			if(timer != null){
				timer.cancel();
			}
		}
		hashMap.clear();
		typeMap.clear();
	}

	/**
	 * Same as the no-argument form, for one plan; a missing or null timer is skipped, and both map
	 * entries are still removed.
	 */
	public void cancelClock(int planid){
		CountDownTimer timer = hashMap.get(planid);
		if(timer != null){
			timer.cancel();
		}
		hashMap.remove(planid);
		typeMap.remove(planid);
	}
	
	private void initColor(){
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
	
	private void initDb(){
		// Opens the database file named alarm_0.db, which alarm reads from and writes reminder
		// rows to.
		finalDb = FinalDb.create(mContext, "alarm_"+0+".db");
	}
	

	/**
	 * Sets up scale, image options, database and colours; cb and both layout ids are left at their
	 * defaults.
	 */
	public HomeAdapterOld(Context context, List<FreeProduct> data,
			int layoutRes) {
		super(context, data, layoutRes);
		mContext = context;
		mData = data;
		roate = App.getInstance().getScreenWidth() / 720.0f;
		options = new DisplayImageOptions.Builder()
		.delayBeforeLoading(0)
		.showImageForEmptyUri(R.drawable.jiazai)
		.showImageOnFail(R.drawable.jiazai)
		.cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new RoundedBitmapDisplayer(App.getInstance().getSizeUtil().dip2px(4))).build();
		initDb();
		initColor();
	}
	
	/**
	 * Same setup as the three-argument constructor, plus the click callback and the two row
	 * layouts used by getView; these options also show the placeholder while an image is loading.
	 */
	public HomeAdapterOld(Context context, List<FreeProduct> data,
			int layoutRes, int layoutRes2,CallBack cb) {
		super(context, data, layoutRes);
		mContext = context;
		this.cb = cb;
		mData = data;
		roate = App.getInstance().getScreenWidth() / 720.0f;
		layoutId_first = layoutRes;
		layoutId_common = layoutRes2;
		options = new DisplayImageOptions.Builder()
		.delayBeforeLoading(0)
		.showImageOnLoading(R.drawable.jiazai)
		.showImageForEmptyUri(R.drawable.jiazai)
		.showImageOnFail(R.drawable.jiazai)
		.cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new RoundedBitmapDisplayer(App.getInstance().getSizeUtil().dip2px(4))).build();
		initDb();
		initColor();
	}


	/**
	 * View-type values returned by getItemViewType; they must stay in the range 0 to
	 * getViewTypeCount() - 1.
	 */
	private int FIRST_ITEM = 0;
	private int COMMON_ITEM = 1;

	@Override
	public int getItemViewType(int position) {
		// Only the first row uses the countdown layout.
		return position == 0 ? FIRST_ITEM : COMMON_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Two types give the list separate recycling pools, so a recycled first-item view is never
		// passed to a common row and the reverse.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view always comes from the pool of this position's type, so inflating is
		// needed only when nothing is recycled.
		if (convertView == null) {
			if (getItemViewType(position) == FIRST_ITEM)
				convertView = View.inflate(mContext, layoutId_first, null);
			else
				convertView = View.inflate(mContext, layoutId_common, null);
		}
		setData(position, convertView, getItem(position));
		return convertView;
	}

	@Override
	protected void setData(int pos, View convertView, FreeProduct itemData) {
		
		if (getItemViewType(pos) == FIRST_ITEM)
			
			setFirstItem(pos, convertView, itemData);
		else if (getItemViewType(pos) == COMMON_ITEM) {
			// 商品状态bg
			LinearLayout rl_content = (LinearLayout) getViewFromHolder(convertView, R.id.rl_content);
			// 图片
			ImageView img_product = (ImageView) getViewFromHolder(convertView, R.id.img_product);
			ImageView img_point = (ImageView)getViewFromHolder(convertView, R.id.img_point);
			ImageView img_line = (ImageView)getViewFromHolder(convertView, R.id.img_line);
			// Draws the line image above its siblings in the same parent.
			img_line.bringToFront();
			// 点击
			TextView img_clock = (TextView)getViewFromHolder(convertView, R.id.img_clock);
			// Button size follows the screen scale: 96 units on a 720-wide design.
			img_clock.getLayoutParams().width = (int) (roate * 96);
			img_clock.getLayoutParams().height = (int) (roate * 96);
			
			// Image width is the display width minus the right-hand column and a double margin,
			// and the height is three fifths of that width; for example, 1080 - 200 - 40 = 840
			// wide gives 504 high.
			int imgWidth = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth()
							- mContext.getResources().getDimension(R.dimen.home_rigth_width) - mContext.getResources()
							.getDimension(R.dimen.common_margin_double_size));
			int imgHeight = imgWidth * 3 / 5;
			
			FrameLayout.LayoutParams llLayoutParams = new FrameLayout.LayoutParams(imgWidth, imgHeight);
			img_product.setLayoutParams(llLayoutParams);
			App.setImageViewUrl(img_product, CommonUtils.isNull(itemData.getImg_url()));
			
			// 商品名
			TextView txt_name = (TextView) getViewFromHolder(convertView, R.id.txt_name);
			TextView txt_price2 = (TextView) getViewFromHolder(convertView, R.id.txt_price2);
			TextView txt_clock = (TextView) getViewFromHolder(convertView, R.id.txt_clock);
			txt_clock.getLayoutParams().width = (int) (roate * 108);
			txt_clock.getLayoutParams().height = (int) (roate * 61);
			txt_name.setText(CommonUtils.isNull(itemData.getProductName()));
			txt_price2.setText(mContext.getString(R.string.Class_rmb)+CommonUtils.isNull(itemData.getPrice())+mContext.getString(R.string.Class_yuan));
			// setFlags replaces every paint flag with strike-through, so anti-aliasing has to be
			// switched back on in the next line.
			txt_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			txt_price2.getPaint().setAntiAlias(true); 
			// Passes the row container so this row's top margin can follow the time label.
			setLeaveTime(itemData, txt_clock, img_clock, img_point, rl_content, pos);
		}
	}

	
	/**
	 * Builds a label from the purchase date and the item's system time, cuts it, and picks red,
	 * yellow or gray styling depending on whether it contains the today or tomorrow string. It
	 * then sets the reminder button from the current time, measured against five minutes before
	 * purchase start.
	 */
	private void setLeaveTime(FreeProduct itemData, TextView txt_clock, TextView img_clock, ImageView img_point,LinearLayout rl_content, int pos) {
		
		// 开始时间
		String purchaseDateStr = CommonUtils.isNull(itemData.getPurchaseDate());
		// 系统时间
		String systimeStr = CommonUtils.isNull(itemData.getSystime());
		// 结束时间
		String endtimeStr = CommonUtils.isNull(itemData.getEndtime());

		// The label comes from CommonUtils.changeTime, and it is matched against localized strings
		// below, so it has to use the same wording as those resources.
		String realTime = CommonUtils.changeTime(getContext(), purchaseDateStr, systimeStr);
		// This drops the last three characters of the changeTime label; a shorter label stays as is.
		realTime = realTime.length() >= 3 ? realTime.substring(0, realTime.length() - 3) : realTime;
		
		// The today branch also uses a different top margin from the other two branches.
		if(realTime.contains(mContext.getString(R.string.Class_today))){
			txt_clock.setBackgroundResource(R.drawable.home_time_bg_red);
			txt_clock.setTextColor(mContext.getResources().getColor(R.color.home_red));
			img_clock.setBackgroundResource(R.drawable.home_btn_bg_red);
			img_point.setImageResource(R.drawable.home_point_red);
			// setFirstItem passes null here, so only common rows get their container margin
			// changed.
			if(rl_content != null){
				LinearLayout.LayoutParams llParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				llParams.setMargins(0, mContext.getResources().getDimensionPixelOffset(R.dimen.home_item_margin_1), 0, 0);
				rl_content.setLayoutParams(llParams);
			}
		}else if(realTime.contains(mContext.getString(R.string.Class_tomorrow))){
			txt_clock.setBackgroundResource(R.drawable.home_time_bg_yellow);
			txt_clock.setTextColor(mContext.getResources().getColor(R.color.home_yellow));
			img_clock.setBackgroundResource(R.drawable.home_btn_bg_yellow);
			img_point.setImageResource(R.drawable.home_point_yellow);
			if(rl_content != null){
				LinearLayout.LayoutParams llParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				llParams.setMargins(0, mContext.getResources().getDimensionPixelOffset(R.dimen.common_margin), 0, 0);
				rl_content.setLayoutParams(llParams);
			}
		}else{
			txt_clock.setBackgroundResource(R.drawable.home_time_bg_gray);
			txt_clock.setTextColor(mContext.getResources().getColor(R.color.home_gray));
			img_clock.setBackgroundResource(R.drawable.home_btn_bg_gray);
			img_point.setImageResource(R.drawable.home_point_gray);
			if(rl_content != null){
				LinearLayout.LayoutParams llParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				llParams.setMargins(0, mContext.getResources().getDimensionPixelOffset(R.dimen.common_margin), 0, 0);
				rl_content.setLayoutParams(llParams);
			}
		}
		
		// A double space in the label becomes a line break, so the label shows on two lines in the
		// clock badge.
		String realTime4textview = realTime.replace("  ", "\n").trim();
		Log.i("aaa", realTime4textview);
		txt_clock.setText(realTime4textview);
		
		try {
			// Dates must match this pattern exactly. A parse failure throws into the catch below,
			// and the button then keeps whatever state this recycled view had before.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long systime = CommonUtils.getSystemTime(getContext());
			// The end time is parsed as well, so a malformed end time also ends in the catch.
			long endtime = sf.parse(endtimeStr).getTime();
			long purchaseDate = sf.parse(purchaseDateStr).getTime();
			// Moves the cutoff five minutes before start; with a 10:00:00 start, at 09:56 the
			// current time is past the 09:55 cutoff and the buy label is shown.
			purchaseDate = purchaseDate - (5 * 60 * 1000);
			
			if (systime > purchaseDate) {
				img_clock.setText(mContext.getResources().getString(R.string.Class_home_buy));
				img_clock.setVisibility(View.VISIBLE);
				// The view is made non-clickable so a listener left over from an earlier binding
				// of this recycled view cannot fire.
				img_clock.setClickable(false);
			} else {
				// A reminder already exists, so the button goes gray with the not-started text and
				// loses its listener.
				if (itemData.isAlarm()) {
					img_clock.setText(mContext.getResources().getString(R.string.Class_home_notsart));
					img_clock.setVisibility(View.VISIBLE);
					img_clock.setBackgroundResource(R.drawable.home_btn_bg_gray);
					img_clock.setOnClickListener(null);
				} else {
					if(realTime.contains(mContext.getString(R.string.Class_today)) || realTime.contains(mContext.getString(R.string.Class_tomorrow))){
						img_clock.setText(mContext.getResources().getString(R.string.Class_home_setreminders));
						// The tag carries the adapter position, which onClick reads to find the
						// item in mData.
						img_clock.setTag(pos);
						img_clock.setOnClickListener(this);
						img_clock.setVisibility(View.VISIBLE);
					} else{
						img_clock.setText(mContext.getResources().getString(R.string.Class_home_setreminders));
						img_clock.setTag(pos);
						img_clock.setOnClickListener(this);
						img_clock.setVisibility(View.VISIBLE);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Applies the same five-minute cutoff to an ImageView: the clock icon is shown and clickable
	 * only while a reminder can still be set and none exists, and is hidden otherwise.
	 */
	private void setLeaveTime(FreeProduct itemData, ImageView img_clock, int pos) {
		
		// 开始时间
		String purchaseDateStr = CommonUtils.isNull(itemData.getPurchaseDate());
		// 系统时间
		String systimeStr = CommonUtils.isNull(itemData.getSystime());
		// 结束时间
		String endtimeStr = CommonUtils.isNull(itemData.getEndtime());

		try {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long systime = CommonUtils.getSystemTime(getContext());
			long endtime = sf.parse(endtimeStr).getTime();
			long purchaseDate = sf.parse(purchaseDateStr).getTime();
			purchaseDate = purchaseDate - (5 * 60 * 1000);
			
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
	 * Splits a duration into days, hours, minutes and seconds and writes one line with unit
	 * strings; 93,784,000 ms gives 1 day, 02 hours, 03 minutes, 04 seconds.
	 */
	private void setTime(final TextView txt_clock, long millisUntilFinished) {
		
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;
		long day = millisUntilFinished / dd;
		long hour = (millisUntilFinished - day * dd) / hh;
		long minute = (millisUntilFinished - day * dd - hour * hh) / mi;
		long second = (millisUntilFinished - day * dd - hour * hh - minute
				* mi)
				/ ss;
		long milliSecond = millisUntilFinished - day * dd - hour * hh - minute
				* mi - second * ss;

		// Days are not zero-padded here, so a zero day count becomes "0", which the check below
		// treats as no day part.
		String strDay = day < 10 ? "" + day : "" + day;
		String strHour = hour < 10 ? "0" + hour : "" + hour;
		String strMinute = minute < 10 ? "0" + minute : "" + minute;
		String strSecond = second < 10 ? "0" + second : "" + second;
		// Milliseconds are padded to three digits in two steps: 7 becomes "07" and then "007"; 45
		// becomes "045".
		String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : ""+ milliSecond;
		strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond	: "" + strMilliSecond;
		
		if(!"0".equals(strDay) && !"00".equals(strDay)){
			txt_clock.setText(strDay +mContext.getString(R.string.Class_day)+ strHour +mContext.getString(R.string.Class_hour)+ strMinute +mContext.getString(R.string.Class_min)+strSecond+
					mContext.getString(R.string.Class_second));
		}else{
			txt_clock.setText(strHour + mContext.getString(R.string.Class_hour)+ strMinute +mContext.getString(R.string.Class_min)+strSecond+mContext.getString(R.string.Class_second));
		}
		
	}

	
	/**
	 * Starts a countdown of diffss milliseconds that ticks every 100 ms, writes each digit into
	 * its own view, greys leading zeros and switches phase when it finishes. The started timer is
	 * returned so the caller can store it in hashMap for cancelClock.
	 */
	private CountDownTimer startCount(final TextView txt_clock,final TextView txt_day, final TextView time_day, final TextView time_day2, 
			final TextView time_hour,final TextView time_hour2, final TextView time_minute,final TextView time_minute2,
			final TextView time_second,final TextView time_second2, long diffss, final int planid,final int position, final long endtime, final long purchaseDate, final TextView img_clock, final TextView time_milli, final TextView tv_hint_seconds) {
		
		CountDownTimer timer = new CountDownTimer(diffss, 100) {
			
			boolean first = true;
			@Override
			public void onTick(long millisUntilFinished) {
				
				int ss = 1000;
				int mi = ss * 60;
				int hh = mi * 60;
				int dd = hh * 24;
				long day = millisUntilFinished / dd;
				long hour = (millisUntilFinished - day * dd) / hh;
				long minute = (millisUntilFinished - day * dd - hour * hh) / mi;
				long second = (millisUntilFinished - day * dd - hour * hh - minute
						* mi)
						/ ss;
				long milliSecond = millisUntilFinished - day * dd - hour * hh - minute
						* mi - second * ss;
				
				// Days are padded to at least two characters so the substring calls below always
				// find a first digit and a rest; 123 days shows "1" and "23".
				String strDay = day < 10 ? "0" + day : "" + day;
				String strHour = hour < 10 ? "0" + hour : "" + hour;
				String strMinute = minute < 10 ? "0" + minute : "" + minute;
				String strSecond = second < 10 ? "0" + second : "" + second;
				String strMilliSecond = milliSecond < 10 ? "0" + milliSecond
						: "" + milliSecond;
				strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond
						: "" + strMilliSecond;
				
				// During phase 1, once under five minutes are left, the button becomes gray and
				// unclickable, the same five-minute cutoff that setLeaveTime and alarm use.
				if("00".equals(strDay) && "00".equals(strHour) && minute < 5 && typeMap.get(planid) != null && typeMap.get(planid) == 1 && img_clock != null){
					img_clock.setVisibility(View.VISIBLE);
					img_clock.setBackgroundResource(R.drawable.home_btn_bg_gray);
					img_clock.setText(mContext.getResources().getString(R.string.Class_home_notsart));
					img_clock.setOnClickListener(null);
				}
				
				
				// The heading follows the phase; for phase 3 or a plan with no phase the text is
				// left unchanged.
				if(typeMap.get(planid) != null && typeMap.get(planid) == 1){
					txt_clock.setText(mContext.getString(R.string.Class_leave_start_time)+": ");
				}else if(typeMap.get(planid) != null && typeMap.get(planid) == 2){
					txt_clock.setText(mContext.getString(R.string.Class_leave_buyfinish)+": ");
				}
				
				// With at least a day left, the day digits are shown and the tenths are hidden;
				// under a day, the day views are hidden and a tenths-of-a-second digit is shown.
				if(!"0".equals(strDay) && !"00".equals(strDay)){
					time_milli.setVisibility(View.GONE);
					tv_hint_seconds.setVisibility(View.GONE);
					
					txt_day.setVisibility(View.VISIBLE);
					time_day.setVisibility(View.VISIBLE);
					time_day2.setVisibility(View.VISIBLE);
					time_day.setText(strDay.substring(0, 1));
					if("0".equals(strDay.substring(0, 1))){
						time_day.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
					}else{
						time_day.setTextColor(mContext.getResources().getColor(R.color.title_red) );
					}
					time_day2.setText(strDay.substring(1));
					if("0".equals(strDay.substring(1)) && "0".equals(strHour.substring(0, 1))){
						time_day2.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
					}else{
						time_day2.setTextColor(mContext.getResources().getColor(R.color.title_red) );
					}
				}else{
					tv_hint_seconds.setVisibility(View.VISIBLE);
					time_milli.setVisibility(View.VISIBLE);
					// Integer division gives tenths: 870 ms left shows 8.
					time_milli.setText(""+milliSecond/100);
					txt_day.setVisibility(View.GONE);
					time_day.setVisibility(View.GONE);
					time_day2.setVisibility(View.GONE);
				}
				
					// Each hour, minute and second digit is gray while it and every larger unit
					// are zero, and red otherwise. For 00:03:07 both hour digits and the minute
					// tens are gray, while "3", "0" and "7" are red.
					time_hour.setText(strHour.substring(0, 1));
					if("00".equals(strDay) && "0".equals(strHour.substring(0, 1))){
						time_hour.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
					}else{
						time_hour.setTextColor(mContext.getResources().getColor(R.color.title_red) );
					}
					time_hour2.setText(strHour.substring(1));
					if("00".equals(strDay) && "0".equals(strHour.substring(1)) && "0".equals(strHour.substring(0, 1))){
						time_hour2.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
					}else{
						time_hour2.setTextColor(mContext.getResources().getColor(R.color.title_red) );
					}

					time_minute.setText(strMinute.substring(0, 1));
					if("00".equals(strDay) && "00".equals(strHour) && "0".equals(strMinute.substring(0, 1))){
						time_minute.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
					}else{
						time_minute.setTextColor(mContext.getResources().getColor(R.color.title_red) );
					}
					time_minute2.setText(strMinute.substring(1));
					if("00".equals(strDay) && "00".equals(strHour) && "0".equals(strMinute.substring(0, 1)) && "0".equals(strMinute.substring(1))){
						time_minute2.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
					}else{
						time_minute2.setTextColor(mContext.getResources().getColor(R.color.title_red) );
					}
					
					time_second.setText(strSecond.substring(0, 1));
					if("00".equals(strDay) && "00".equals(strHour) && "00".equals(strMinute) && "0".equals(strSecond.substring(0, 1))){
						time_second.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
					}else{
						time_second.setTextColor(mContext.getResources().getColor(R.color.title_red) );
					}
					time_second2.setText(strSecond.substring(1));
					if("00".equals(strDay) && "00".equals(strHour) && "00".equals(strMinute) && "0".equals(strSecond.substring(0, 1)) && "0".endsWith(strSecond.substring(1))){
						time_second2.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
					}else{
						time_second2.setTextColor(mContext.getResources().getColor(R.color.title_red) );
					}
			}

			// Hides the day views, then uses typeMap to choose the next step. Phase 1 chains into
			// a phase-2 timer on the same captured views. Phase 2 drops the plan from both maps,
			// removes its row and tells refreshCallBack.
			@Override
			public void onFinish() {
				txt_day.setVisibility(View.GONE);
				time_day.setVisibility(View.GONE);
				time_day2.setVisibility(View.GONE);
				
				if(typeMap.get(planid) != null && typeMap.get(planid) == 1){
					typeMap.put(planid, 2);
					// Phase 2 runs for the whole purchase window, because phase 1 ends at purchase
					// start; a 10:00 start and a 12:00 end give 7,200,000 ms.
					CountDownTimer timer = startCount(txt_clock, txt_day, time_day, time_day2, time_hour,time_hour2, time_minute,time_minute2, time_second,time_second2, endtime-purchaseDate, planid, position, endtime, purchaseDate, img_clock, time_milli, tv_hint_seconds);
					// Replaces the finished timer, so cancelClock stops the new one.
					hashMap.put(planid, timer);
					// Purchase has started, so the row's reminder flag is cleared before the list
					// rebinds.
					mData.get(position).setAlarm(false);
					notifyDataSetChanged();
					
				}else if(typeMap.get(planid) != null && typeMap.get(planid) == 2){
					typeMap.remove(planid);
					hashMap.remove(planid);
					// Removes the item at the position captured when this timer was started.
					mData.remove(position);
					notifyDataSetChanged();
					if(refreshCallBack != null)refreshCallBack.CallBack();
				}
			}
		};
		
		timer.start();
		return timer;
	}
	
	/**
	 * Writes day, hour, minute and second strings into the digit views with the same gray and red
	 * rule as onTick. Each string must be non-empty, because substring(0, 1) throws on an empty
	 * string.
	 */
	private void startScale(View view,final TextView txt_day, final TextView time_day, final TextView time_day2, 
			final TextView time_hour,final TextView time_hour2, final TextView time_minute,final TextView time_minute2,
			final TextView time_second,final TextView time_second2, String strDay,String strHour,String strMinute,String strSecond){
		
		if(!"0".equals(strDay) && !"00".equals(strDay)){
			txt_day.setVisibility(View.VISIBLE);
			time_day.setVisibility(View.VISIBLE);
			time_day2.setVisibility(View.VISIBLE);
			time_day.setText(strDay.substring(0, 1));
			if("0".equals(strDay.substring(0, 1))){
				time_day.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
			}else{
				time_day.setTextColor(mContext.getResources().getColor(R.color.title_red) );
			}
			time_day2.setText(strDay.substring(1));
			if("0".equals(strDay.substring(1)) && "0".equals(strHour.substring(0, 1))){
				time_hour2.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
			}else{
				time_hour2.setTextColor(mContext.getResources().getColor(R.color.title_red) );
			}
		}else{
			txt_day.setVisibility(View.GONE);
			time_day.setVisibility(View.GONE);
			time_day2.setVisibility(View.GONE);
		}
		if("0".equals(strDay.substring(0, 1))){
			time_day.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
		}else{
			time_day.setTextColor(mContext.getResources().getColor(R.color.title_red) );
		}
		time_day2.setText(strDay.substring(1));
		if("0".equals(strDay.substring(1)) && "0".equals(strHour.substring(0, 1))){
			time_hour2.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
		}else{
			time_hour2.setTextColor(mContext.getResources().getColor(R.color.title_red) );
		}
		time_hour.setText(strHour.substring(0, 1));
		if("00".equals(strDay) && "0".equals(strHour.substring(0, 1))){
			time_hour.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
		}else{
			time_hour.setTextColor(mContext.getResources().getColor(R.color.title_red) );
		}
		time_hour2.setText(strHour.substring(1));
		if("00".equals(strDay) && "0".equals(strHour.substring(1)) && "0".equals(strHour.substring(0, 1))){
			time_hour2.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
		}else{
			time_hour2.setTextColor(mContext.getResources().getColor(R.color.title_red) );
		}

		time_minute.setText(strMinute.substring(0, 1));
		if("00".equals(strDay) && "00".equals(strHour) && "0".equals(strMinute.substring(0, 1))){
			time_minute.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
		}else{
			time_minute.setTextColor(mContext.getResources().getColor(R.color.title_red) );
		}
		time_minute2.setText(strMinute.substring(1));
		if("00".equals(strDay) && "00".equals(strHour) && "0".equals(strMinute.substring(0, 1)) && "0".equals(strMinute.substring(1))){
			time_minute2.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
		}else{
			time_minute2.setTextColor(mContext.getResources().getColor(R.color.title_red) );
		}
		
		time_second.setText(strSecond.substring(0, 1));
		if("00".equals(strDay) && "00".equals(strHour) && "00".equals(strMinute) && "0".equals(strSecond.substring(0, 1))){
			time_second.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
		}else{
			time_second.setTextColor(mContext.getResources().getColor(R.color.title_red) );
		}
		time_second2.setText(strSecond.substring(1));
		if("00".equals(strDay) && "00".equals(strHour) && "00".equals(strMinute) && "0".equals(strSecond.substring(0, 1)) && "0".endsWith(strSecond.substring(1))){
			time_second2.setTextColor(mContext.getResources().getColor(R.color.title_light_gray) );
		}else{
			time_second2.setTextColor(mContext.getResources().getColor(R.color.title_red) );
		}
	} 


	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.img_clock){
			if(!App.getInstance().isUserLogin()){
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("clazz", 105);
				((MainActivity) mContext).startActivityForResult(intent, 105);
			}else{
				// A button with no tag is ignored; setLeaveTime tags the button with its adapter
				// position whenever it attaches this listener.
				if(v.getTag() != null){
					int p = (Integer)v.getTag();
					alarm(v, p);
				}
			}
		}
	}
	
	// Doubles single quotes so the value can be embedded in a quoted SQL literal
	private static String escapeSql(Object value){
		// String.valueOf turns null into the text "null"; "it's" becomes "it''s".
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Checks that the item's start is more than five minutes away, then flips the button, stores
	 * or updates the reminder row and schedules the system alarm. Otherwise it shows a too-late
	 * toast, and parse failures are only printed.
	 */
	private void alarm(final View v, int p){
		
		
		FreeProduct itemData = mData.get(p);
		
		try {
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long purchaseTimeLong = s.parse(CommonUtils.isNull(itemData.getPurchaseDate())).getTime();
			long systemTimeLong = CommonUtils.getSystemTime(getContext());

			// Seconds left until the five-minute cutoff: a start 12 minutes away gives 720 - 300 =
			// 420, which goes ahead; 4 minutes away gives -60, which shows the toast.
			long diffs = (purchaseTimeLong - systemTimeLong)/1000 - 5*60;
			// The alarm fires five minutes before start, shifted by the offset
			// CommonUtils.readDiffTime returns.
			long alarmTimeLong = purchaseTimeLong - (5*60*1000) - CommonUtils.readDiffTime(getContext());

			if(diffs > 0){
				
				int[] windowLocation = new int[2];
				v.getLocationInWindow(windowLocation);  
				int x = windowLocation[0];  
				int y = windowLocation[1];  
				
				int[] screenLocation = new int[2];
				v.getLocationOnScreen(screenLocation);
				int screenY = screenLocation[1];
				
				// Tells the host where the tapped button sits in its window before the flip
				// begins.
				cb.callBack(x, y);
				// The first half turns the button edge-on.
				Rotate3dAnimation animation = new Rotate3dAnimation(0, 90, v.getWidth()/2f, v.getHeight()/2f, 310, false);//参数分别为：开始角度，结束角度，中心点x，中心点y，Z轴偏移
				animation.setDuration(400);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						// The alarm flag is set further down in this same call, before either
						// animation ends, so this rebind already shows the button in its
						// not-started state.
						notifyDataSetChanged();
						Rotate3dAnimation animation = new Rotate3dAnimation(-90, 0, v.getWidth()/2f, v.getHeight()/2f, 310, false);//参数分别为：开始角度，结束角度，中心点x，中心点y，Z轴偏移
						animation.setDuration(400);
						animation.setFillAfter(true);
						animation.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation arg0) {
							}
							
							@Override
							public void onAnimationRepeat(Animation arg0) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation arg0) {
								// The host is told only after the second half of the flip has
								// finished.
								cb.onClick();
							}
						});
						v.startAnimation(animation);
					}
				});
				
				v.startAnimation(animation);
				
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(alarmTimeLong);
				AlarmData alarmData = new AlarmData();
				alarmData.setPid(CommonUtils.isNull(itemData.getPid()));
				alarmData.setPlanid(CommonUtils.isNull(itemData.getPlanid()));
				alarmData.setProductName(CommonUtils.isNull(itemData.getProductName()));
				alarmData.setEndTime(CommonUtils.isNull(itemData.getEndtime()));
				alarmData.setPurchaseDate(CommonUtils.isNull(itemData.getPurchaseDate()));
				alarmData.setUid(App.getInstance().getUser_2().getUid());
				alarmData.setTime(purchaseTimeLong);
				alarmData.setAlarmTime(calendar.getTimeInMillis());
				alarmData.setLastAlarmTime(mContext.getString(R.string.Class_alarm_time5));
				alarmData.setList_img_url(CommonUtils.isNull(itemData.getList_img_url()));
				alarmData.setImg_url(CommonUtils.isNull(itemData.getImg_url()));
				alarmData.setStatus(CommonUtils.isNull(itemData.getStatus()));
				alarmData.setPrice(CommonUtils.isNull(itemData.getPrice()));
				alarmData.setPrice2("0");
				alarmData.setTotalCount(CommonUtils.isNull(itemData.getTotalCount()));
				// Quotes in the uid and plan id are doubled before they go into the SQL text, and
				// the same clause serves both the lookup and the update.
				String where = "uid='"+escapeSql(App.getInstance().getUser_2().getUid())+"' and planid='"+escapeSql(alarmData.getPlanid())+"'";
				alarmDatas = (List<AlarmData>) finalDb.findAllByWhere(AlarmData.class, where);
				// An existing row for this user and plan is updated in place, so tapping again
				// does not add a duplicate.
				if (alarmDatas != null && alarmDatas.size() > 0) {
					finalDb.update(alarmData, where);
				}else {
					finalDb.save(alarmData);
				}
				try {
					// A scheduling failure is caught on its own, so the database row and the item
					// flag are still set.
					CommonUtils.setAlarm(getContext(), itemData.getProductName(), itemData.getPurchaseDate(), itemData.getPid(), itemData.getPlanid(), calendar.getTimeInMillis());	
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				mData.get(p).setAlarm(true);
				NewToast.makeText(mContext, mContext.getString(R.string.Class_alarm_time5), Toast.LENGTH_SHORT);
			}else{
				Toast.makeText(mContext, getContext().getString(R.string.Class_leave_start_5_min), Toast.LENGTH_SHORT).show();
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		
	
	}
	
	public RefreshCallBack getRefreshCallBack() {
		return refreshCallBack;
	}

	public void setRefreshCallBack(RefreshCallBack refreshCallBack) {
		this.refreshCallBack = refreshCallBack;
	}
	
	/**
	 * Implemented by the host to reload after a phase-2 countdown has removed a row.
	 */
	public interface RefreshCallBack{
		public void CallBack();
	}
	
	/**
	 * Implemented by the host: callBack receives the button's window x and y when the flip starts,
	 * and onClick runs after it ends.
	 */
	public interface CallBack{
		public void callBack(int x, int y);
		public void onClick();
	}
	
	/**
	 * Binds the countdown row: it sizes the views, fills the price, runs setLeaveTime with no
	 * container, and then starts a countdown for the plan unless hashMap already holds one. The
	 * phase is chosen from the item's server time plus its stored offset: before start is phase 1,
	 * between start and end is phase 2, and after end is phase 3.
	 */
	public void setFirstItem(int pos, View convertView, FreeProduct itemData){
		ImageView img_product = (ImageView) getViewFromHolder(convertView, R.id.img_product);
		ImageView img_point = (ImageView)getViewFromHolder(convertView, R.id.img_point);
		img_product.getLayoutParams().height = (int)(App.getInstance().getSizeUtil().getScreenWidth()*0.6);
		int imgWidth = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth()
						- mContext.getResources().getDimension(R.dimen.home_rigth_width) - mContext.getResources()
						.getDimension(R.dimen.common_margin_double_size));
		int imgHeight = imgWidth * 3 / 5;
		FrameLayout.LayoutParams llLayoutParams = new FrameLayout.LayoutParams(imgWidth, imgHeight);
		img_product.setLayoutParams(llLayoutParams);
		
		final TextView tv_hint_seconds = (TextView)getViewFromHolder(convertView, R.id.txt_3);
		
		// 点击
		TextView img_clock = (TextView)getViewFromHolder(convertView, R.id.img_clock);
		img_clock.getLayoutParams().width = (int) (roate * 96);
		// Uses the same 96-unit scaled button size as common rows.
		img_clock.getLayoutParams().height = (int) (roate * 96);
		TextView tv_clock = (TextView)getViewFromHolder(convertView, R.id.tv_clock);
		tv_clock.getLayoutParams().width = (int) (roate * 108);
		tv_clock.getLayoutParams().height = (int) (roate * 61);
		
		final TextView txt_clock = (TextView) getViewFromHolder(convertView, R.id.txt_clock);
		final TextView txt_day = (TextView) getViewFromHolder(convertView, R.id.txt_day);
		
		final TextView time_day = (TextView) getViewFromHolder(convertView, R.id.time_day);
		final TextView time_hour = (TextView) getViewFromHolder(convertView, R.id.time_hour);
		final TextView time_minute = (TextView) getViewFromHolder(convertView, R.id.time_minute);
		final TextView time_second = (TextView) getViewFromHolder(convertView, R.id.time_second);
		
		final TextView time_day2 = (TextView) getViewFromHolder(convertView, R.id.time_day2);
		final TextView time_hour2 = (TextView) getViewFromHolder(convertView, R.id.time_hour2);
		final TextView time_minute2 = (TextView) getViewFromHolder(convertView, R.id.time_minute2);
		final TextView time_second2 = (TextView) getViewFromHolder(convertView, R.id.time_second2);
		final TextView time_milli = (TextView) getViewFromHolder(convertView, R.id.time_milli);
		
		App.setImageViewUrl(img_product, itemData.getImg_url());
		TextView txt_price2 = (TextView) getViewFromHolder(convertView, R.id.txt_price2);
		txt_price2.setText(mContext.getString(R.string.Class_rmb)+CommonUtils.isNull(itemData.getPrice())+mContext.getString(R.string.Class_yuan));
		txt_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		txt_price2.getPaint().setAntiAlias(true); 
		setLeaveTime(itemData, tv_clock, img_clock, img_point, null, pos);
		
		// A missing or non-numeric plan id falls back to 0, so all such items share one timer key.
		int planid = 0;
		try{
			planid = Integer.parseInt(itemData.getPlanid());
		}catch(Exception e){
			
		}
		
		// This method runs on every bind, including each notifyDataSetChanged, so the guard keeps
		// one timer per plan; that timer keeps writing into the views captured when it started.
		if(!hashMap.containsKey(planid)){
			// 开始时间
			String purchaseDateStr = CommonUtils.isNull(itemData.getPurchaseDate());
			// 系统时间
			String systimeStr = CommonUtils.isNull(itemData.getSystime());
			// 结束时间
			String endtimeStr = CommonUtils.isNull(itemData.getEndtime());
			
			try {
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Adds the item's stored offset to the server-supplied time, whereas setLeaveTime
				// and alarm use CommonUtils.getSystemTime.
				long systime = sf.parse(systimeStr).getTime() + itemData.getDiff();
				long endtime = sf.parse(endtimeStr).getTime();
				long purchaseDate = sf.parse(purchaseDateStr).getTime();
				
				if(systime > purchaseDate){
					if(systime > endtime){
						// This timer is never started; it only marks the plan as handled and puts
						// phase 3 into typeMap.
						CountDownTimer timer = new CountDownTimer(10,1000){

							@Override
							public void onTick(long millisUntilFinished){}
							@Override
							public void onFinish() {}
						};
						hashMap.put(planid, timer);
						typeMap.put(planid, 3);
					}else{
						// Counts down to the end time from the current offset time.
						CountDownTimer timer = startCount(txt_clock, txt_day, time_day, time_day2, time_hour,time_hour2, time_minute, time_minute2, time_second, time_second2, endtime - systime, planid, pos, endtime, purchaseDate, img_clock, time_milli, tv_hint_seconds);
						hashMap.put(planid, timer);
						typeMap.put(planid, 2);
					}
					
					
				}else{
					// Counts down to purchase start; when it ends, onFinish chains the phase-2
					// timer.
					CountDownTimer timer = startCount(txt_clock, txt_day, time_day, time_day2, time_hour,time_hour2, time_minute, time_minute2, time_second, time_second2, purchaseDate - systime, planid, pos, endtime, purchaseDate, img_clock, time_milli, tv_hint_seconds);
					hashMap.put(planid, timer);
					typeMap.put(planid, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	
	
	/**
	 * Rotates a view about its vertical axis through a span of angles while moving it along the
	 * depth axis, and writes the result into each frame's Transformation matrix.
	 */
	private class Rotate3dAnimation extends Animation {

		/**
		 * 度数起点
		 */
		private final float mFromDegrees;

		/**
		 * 度数终点
		 */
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
			// The Camera is created here, and the animation framework calls initialize before
			// applyTransformation.
			mCamera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			final float fromDegrees = mFromDegrees;
			// Interpolates linearly: from -90 to 0 at half time gives -45 degrees.
			float degrees = fromDegrees
					+ (mToDegrees - fromDegrees) * interpolatedTime;
			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;
			final Matrix matrix = t.getMatrix();
			// save and restore keep each frame's translate and rotate from carrying into the next
			// frame.
			camera.save();
			// With reverse false, which both uses here pass, the view starts at the full depth
			// offset and ends at zero depth.
			if (mReverse) {
				camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
			} else {
				camera.translate(0.0f, 0.0f, mDepthZ * (1.0f -

				interpolatedTime));
			}
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			// preTranslate moves the view's centre to the origin before the camera matrix, and
			// postTranslate moves it back, so the turn happens about the given centre.
			matrix.preTranslate(-centerX, -centerY);

			matrix.postTranslate(centerX, centerY);
		}
	}
}
