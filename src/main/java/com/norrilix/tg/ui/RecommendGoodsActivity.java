/*
 * Shows a promoted item's picture at full screen width and runs a countdown whose phase depends on
 * where the server time falls against the item's start and end times. onCreate parses the three
 * timestamps, picks phase 1 (counting down to the start) or phase 2 (counting down to the end) and
 * calls startCount. The timer's onFinish moves phase 1 into phase 2 by starting a new countdown
 * for the sale window, and moves phase 2 to 3. Tapping the picture opens GoodsDetailActivity and
 * closes this screen, tapping the clock just closes it, and onDestroy cancels the running timer.
 */
package com.norrilix.tg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.pojo.model.PlanData;
import com.norrilix.tg.selfwidget.RecommendCountdownLayout;
import com.norrilix.tg.utils.CommonUtils;

import java.text.SimpleDateFormat;

public class RecommendGoodsActivity extends Activity implements View.OnClickListener{
	private RecommendCountdownLayout countdownLayout;
	private ImageView img_clock,img;
	/**
	 * Countdown phase: 1 means counting down to the start time, 2 means counting down to the end
	 * time, 3 means the end was reached; onFinish reads it to decide what follows.
	 */
	private int type=1;
	private long systime, purchaseDate, endtime;
	private PlanData data;
	private CountDownTimer timer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_goods);
		try {
			// If the intent has no extras, getExtras returns null and the resulting exception
			// drops into the outer catch, leaving the screen without an image or countdown.
			data=(PlanData)getIntent().getExtras().getSerializable("data");
			String systemtime=getIntent().getExtras().getString("systemtime");
			countdownLayout=(RecommendCountdownLayout)findViewById(R.id.countdownLayout);
			img_clock=(ImageView)findViewById(R.id.img_clock);
			img=(ImageView)findViewById(R.id.img);
			// Keeps a 640:752 aspect ratio with integer arithmetic, e.g. a 1080 px wide screen
			// gives 1080*752/640 = 1269 px.
			img.getLayoutParams().height=App.getInstance().getScreenWidth()*752/640;
			img.setOnClickListener(this);
			App.setImageViewUrl(img, CommonUtils.isNull(data.getPic()));
			img_clock.setOnClickListener(this);
			try {
				SimpleDateFormat sf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
				// Server time is moved one second forward, so each countdown starts one second
				// shorter than the raw difference.
				systime = sf.parse(CommonUtils.isNull(systemtime)).getTime() + 1000;
				purchaseDate = sf.parse(
				CommonUtils.isNull(data.getStarttime()))
				.getTime();
				endtime = sf.parse(CommonUtils.isNull(data.getEndtime()))
				.getTime();
				if (systime > purchaseDate) {
					if (systime > endtime) {
						// Once the end time has passed, no timer is started and the countdown
						// keeps its layout defaults.
						return;
					}
					else{
						type = 2;
						countdownLayout.setBuying(getString(R.string.Class_leave_buyfinish));
						startCount(endtime - systime);
					}
				}
				else{
					type = 1;
					startCount(purchaseDate - systime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Cancels any earlier timer first, so that only one countdown ticks into the layout at a time.
	 */
	private void startCount(long diffss) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new CountDownTimer(diffss, 1000L) {

			public void onTick(long millisUntilFinished) {
				// Splits the remaining time into units, e.g. 90061500 ms gives 1 day, 1 hour, 1
				// minute, 1 second and 500 ms, shown as "01" for each of the four units passed to
				// setTime.
				long day = millisUntilFinished / (24 * 60 * 60 * 1000);
				long hour = (millisUntilFinished - day * (24 * 60 * 60 * 1000))
				/ (60 * 60 * 1000);
				long minute = (millisUntilFinished - day * (24 * 60 * 60 * 1000) - hour
				* (60 * 60 * 1000))
				/ (60 * 1000);
				long second = (millisUntilFinished - day * (24 * 60 * 60 * 1000)
				- hour * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000;
				long milliSecond = millisUntilFinished - day
				* (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - minute
				* (60 * 1000) - second * 1000;
				String strDay = day < 10 ? "0" + day : "" + day;
				String strHour = hour < 10 ? "0" + hour : "" + hour;
				String strMinute = minute < 10 ? "0" + minute : "" + minute;
				String strSecond = second < 10 ? "0" + second : "" + second;
				String strMilliSecond = milliSecond < 10 ? "0" + milliSecond
				: "" + milliSecond;
				// Milliseconds get padded to three digits, e.g. 5 becomes "005".
				strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond
				: "" + strMilliSecond;
				if ("00".equals(strDay) && "00".equals(strHour)) {
				}
						// a unit turns gray once it and every larger unit have reached zero
						if (("0".equals(strDay) || "00".equals(strDay))) {
							countdownLayout.getTime_day()
							.setBackgroundResource(R.drawable.bg_corner_center_gray);
						} else {
							countdownLayout.getTime_day()
							.setBackgroundResource(R.drawable.bg_corner_btn);
						}
						if ((("0".equals(strDay) || "00".equals(strDay)) && "00"
								.equals(strHour))) {
							countdownLayout.getTime_hour()
							.setBackgroundResource(R.drawable.bg_corner_center_gray);
						} else {
							countdownLayout.getTime_hour()
							.setBackgroundResource(R.drawable.bg_corner_btn);
						}
		
						if ((("0".equals(strDay) || "00".equals(strDay)) && "00"
								.equals(strHour)) && "00".equals(strMinute)) {
		
							countdownLayout.getTime_minute()
							.setBackgroundResource(R.drawable.bg_corner_center_gray);
						} else {
							countdownLayout.getTime_minute()
							.setBackgroundResource(R.drawable.bg_corner_btn);
						}
						if ((("0".equals(strDay) || "00".equals(strDay)) && "00"
								.equals(strHour)) && "00".equals(strMinute)
								&& "00".equals(strSecond)) {
							countdownLayout.getTime_second()
							.setBackgroundResource(R.drawable.bg_corner_center_gray);
						} else {
							countdownLayout.getTime_second()
							.setBackgroundResource(R.drawable.bg_corner_btn);
						}
					countdownLayout.setTime(strDay, strHour, strMinute, strSecond);
			}

			public void onFinish() {
				if (type == 1) {
					type=2;
					countdownLayout.setBuying(getString(R.string.Class_leave_buyfinish));
					// The first timer ended at the start time, so the second one runs for the
					// whole sale window, end minus start.
					startCount(endtime - purchaseDate);
				} else if (type == 2) {
					type=3;
				}
			}
		};
		timer.start();
	}
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	public void onClick(View view){
		if(view==img_clock){
			finish();
		}
		else if(view==img){
			// Navigation happens only when the plan data was read from the intent.
			if(data!=null){
				Intent intent=new Intent(RecommendGoodsActivity.this, GoodsDetailActivity.class);
				intent.putExtra("pid", data.getPid());
				intent.putExtra("planid", data.getPlanid());
				startActivity(intent);
				finish();
			}
		}
	}
}
