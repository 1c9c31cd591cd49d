/*
 * Shows FreeProduct items with a product image, name, struck-through price, a start-time text and
 * an alarm button whose label and click handling depend on stock, status and the current time. A
 * click on the reminder button carries the row position in its tag. It either opens the login
 * screen or runs alarm. alarm flips the button with a two-part 3D rotation, stores an AlarmData
 * row in a FinalDb database, schedules the reminder through CommonUtils.setAlarm and marks the
 * item as alarmed. The rebind between the two halves of the flip shows the new state, and the
 * optional CallBack fires when the flip ends. mData is the same list reference given to the
 * superclass, so tag positions index it directly.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.List;

import net.tsz.afinal.FinalDb;

public class GoodsYueAdapter extends SuperAdapter<FreeProduct> implements View.OnClickListener {

	/**
	 * Holds the rows found for the current user and plan on the last alarm click, and is read only
	 * right after that query.
	 */
	private List<AlarmData> alarmDatas;
	private final List<FreeProduct> mData;
	private FinalDb finalDb;
	/**
	 * Scale factor from a 640-pixel-wide design to the screen: on a 1080-pixel-wide screen it is
	 * 1080/640 = 1.6875, so the 240 design size becomes 405 pixels.
	 */
	private final float roate;
	public GoodsYueAdapter(Context context, List<FreeProduct> data,
			int layoutRes) {
		super(context, data, layoutRes);
		this.mData = data;
		roate = App.getInstance().getScreenWidth()/640F;
		initDb();
	}
	private void initDb() {
		// The file name is built from the literal 0, giving alarm_0.db, so the same file is opened
		// whichever user is logged in and rows are told apart by their uid column.
		finalDb = FinalDb.create(getContext(), "alarm_" + 0 + ".db");
	}
	@Override
	protected void setData(int pos, View convertView, FreeProduct itemData) {
		// Width and height are 240 design pixels scaled by roate and truncated to int.
		ImageView img_product = getViewFromHolder(convertView, R.id.img_product,
				(int)(240*roate), (int)(240*roate));
		App.setImageViewUrl(img_product, CommonUtils.isNull(itemData.getImg_url_sq()));
		TextView text_alarm = getViewFromHolder(convertView, R.id.text_alarm);
		TextView txt_name = getViewFromHolder(convertView, R.id.txt_name);
		txt_name.setText(CommonUtils.isNull(itemData.getProductName()));
		TextView txt_time_start = getViewFromHolder(convertView, R.id.txt_time_start);
		TextView txt_price = getViewFromHolder(convertView, R.id.txt_price);
		// setFlags replaces every existing paint flag, so only strike-through and anti-aliasing
		// stay set on this text.
		txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		txt_price.setText(getContext().getString(R.string.Class_jiazhi)  + getContext().getString(R.string.Class_rmb)+ CommonUtils.isNull(itemData.getPrice())
				+ getContext().getString(R.string.Class_yuan) );
		// The start text compares against the item's own systime string, whereas setLeaveTime
		// compares against CommonUtils.getSystemTime.
		txt_time_start.setText(formatTime(CommonUtils.isNull(itemData.getSystime()),CommonUtils.isNull(itemData.getPurchaseDate()),CommonUtils.isNull(itemData.getEndtime())));
		ImageView img_qiangGuangle = getViewFromHolder(convertView, R.id.img_qiangGuangle);
		setLeaveTime(itemData,img_qiangGuangle,text_alarm,pos);
	}
	/**
	 * Sets the sold-out marker and the alarm button for one row. Each branch sets the label,
	 * colours and listener again, so a view bound earlier for another item does not keep that
	 * item's state.
	 */
	private void setLeaveTime(FreeProduct itemData, ImageView img_qiangGuangle, TextView text_alarm,int pos) {
		String purchaseDateStr = CommonUtils.isNull(itemData.getPurchaseDate());
		String systimeStr = CommonUtils.isNull(itemData.getSystime());
		String endtimeStr = CommonUtils.isNull(itemData.getEndtime());
		String realTime = CommonUtils.changeTime(getContext(), purchaseDateStr,systimeStr);
		realTime = realTime.length()>=3 ? realTime.substring(0, realTime.length()-3) : realTime;
		if(realTime.contains(getContext().getString(R.string.Class_today))){
		}else if(realTime.contains(getContext().getString(R.string.Class_tomorrow))){
		}else{
		}
		// Zero or empty stock stops here before any date is parsed and shows the finished state. A
		// null nownum matches neither test and goes on to the time checks.
		if ("0".equals(itemData.getNownum()) || "".equals(itemData.getNownum())) {
			if(img_qiangGuangle!=null)img_qiangGuangle.setVisibility(View.VISIBLE);
			text_alarm.setText(getContext().getResources().getString(R.string.Class_isfinished));
			text_alarm.setTextColor(getContext().getResources().getColor(R.color.gray_b));
			text_alarm.setBackgroundResource(R.drawable.button_alarm_gray);
			text_alarm.setVisibility(View.VISIBLE);
			text_alarm.setOnClickListener(null);
			return;
		}
		// If a date fails to parse, the exception is printed and the button is cleared, with no
		// label, listener or position tag.
		try {
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Now comes from CommonUtils.getSystemTime, not from the item's systime string. Both
			// endtime and purchaseDate must parse as yyyy-MM-dd HH:mm:ss, or the catch below runs.
			long systime = CommonUtils.getSystemTime(getContext());
			long endtime = s.parse(endtimeStr).getTime();
			long purchaseDate = s.parse(purchaseDateStr).getTime();
				// A FINISH status takes precedence over the times, so the item shows as finished
				// even before its end time.
				if (BaseConstant.QIANGGOU_STATE.FINISH.getValue().equals(
						itemData.getStatus())) {
					if(img_qiangGuangle!=null)img_qiangGuangle.setVisibility(View.VISIBLE);
					text_alarm.setText(getContext().getResources().getString(R.string.Class_isfinished));
					text_alarm.setTextColor(getContext().getResources().getColor(R.color.gray_b));
					text_alarm.setBackgroundResource(R.drawable.button_alarm_gray);
					text_alarm.setVisibility(View.VISIBLE);
					text_alarm.setOnClickListener(null);
					return;
				} else {
					// Clickability is restored here because the on-sale branch turns it off on
					// this same view.
					text_alarm.setClickable(true);
					if(img_qiangGuangle!=null)img_qiangGuangle.setVisibility(View.GONE);
					// With a start at 12:00 and an end at 13:00 there are four windows. At 11:50,
					// more than 5 minutes (300000 ms) before the start, the reminder branch runs.
					// At 11:57 the item shows as not started, at 12:30 it is on sale, and from
					// 13:00 on it is finished.
					if (systime < purchaseDate - 5 * 60 * 1000) {
						// An item already alarmed shows the has-alarm label with no listener.
						// Otherwise the position tag lets onClick find the item in mData.
						if (itemData.isAlarm()) {
							text_alarm.setText(getContext().getResources().getString(R.string.Class_has_alarm));
							text_alarm.setTextColor(getContext().getResources().getColor(R.color.gray_b));
							text_alarm.setBackgroundResource(R.drawable.button_alarm_gray);
							text_alarm.setOnClickListener(null);
						} else {
							text_alarm.setText(getContext().getResources().getString(R.string.Class_home_setreminders));
							text_alarm.setBackgroundResource(R.drawable.button_bg_getpoint);
							text_alarm.setTextColor(getContext().getResources().getColor(R.color.base_title));
							text_alarm.setTag(pos);
							text_alarm.setOnClickListener(this);
						}
					} else if (systime < purchaseDate) {
						text_alarm.setText(getContext().getResources().getString(R.string.Class_home_notsart));
						text_alarm.setTextColor(getContext().getResources().getColor(R.color.gray_b));
						text_alarm.setBackgroundResource(R.drawable.button_alarm_gray);
						text_alarm.setOnClickListener(null);
					} else if (systime < endtime) {
						text_alarm.setText(getContext().getResources().getString(R.string.Class_home_buy));
						text_alarm.setBackgroundResource(R.drawable.button_bg_getpoint);
						text_alarm.setTextColor(getContext().getResources().getColor(R.color.base_title));
						text_alarm.setOnClickListener(null);
						text_alarm.setClickable(false);
					} else {
						if(img_qiangGuangle!=null)img_qiangGuangle.setVisibility(View.VISIBLE);
						text_alarm.setText(getContext().getResources().getString(R.string.Class_isfinished));
						text_alarm.setTextColor(getContext().getResources().getColor(R.color.gray_b));
						text_alarm.setBackgroundResource(R.drawable.button_alarm_gray);
						text_alarm.setVisibility(View.VISIBLE);
						text_alarm.setOnClickListener(null);
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
			text_alarm.setText("");
			text_alarm.setTag(null);
			text_alarm.setOnClickListener(null);
		}
	}
	
	/**
	 * Builds the start text from the item's own times. It returns empty when the start string or
	 * its CommonUtils.changeTime form is empty. It returns the ended text when system time is
	 * after the end, and the in-progress text when the start is before system time. Otherwise it
	 * builds a start text from the changed time. A parse failure is printed and returns what was
	 * set so far, which is the empty string.
	 */
	private String formatTime(String systemtime,String time,String endTime) {
		String timeNews = "";
		try {
			if(TextUtils.isEmpty(time))return timeNews;
			String timeNew = CommonUtils.changeTime(getContext(), time,systemtime);
			if(TextUtils.isEmpty(timeNew))return timeNews;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startData = dateFormat.parse(time);
			Date systemData = dateFormat.parse(systemtime);
			Date endData = dateFormat.parse(endTime);
			if(systemData.getTime()>endData.getTime()){
				timeNews = "抢购已结束";
			}else{
				if(startData.getTime()<systemData.getTime()){
					timeNews = "正在抢购中";
				}else{
					// For tomorrow only the tomorrow word is kept. For today the today word is
					// removed and the rest kept. Any other text keeps only its part before the
					// first space. Each result is followed by a space and the start word.
					if(timeNew.contains(getContext().getString(R.string.Class_tomorrow))){
						timeNews = getContext().getString(R.string.Class_tomorrow)+" "+"开始";
					}else if(timeNew.contains(getContext().getString(R.string.Class_today))){
						timeNew = timeNew.replace(getContext().getString(R.string.Class_today), "");
						timeNews = timeNew+" "+"开始";
					}else{
						timeNew = timeNew.trim().split(" ")[0];
						timeNews = timeNew+" "+"开始";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeNews;
	}
	
	
	@Override
	public void onClick(View v) {
		// Only the alarm button is handled, since that is the only view this adapter registers
		// itself on.
		switch (v.getId()) {
		case R.id.text_alarm:
			if (!App.getInstance().isUserLogin()) {
				Intent intent2 = new Intent(getContext(),LoginActivity.class);
				getContext().startActivity(intent2);
			} else {
				// A position tag is set only in the reminder branch of setLeaveTime, so a null tag
				// leaves nothing to act on.
				if (v.getTag() != null) {
					int p = (Integer)v.getTag();
					alarm(v,p);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/** Escapes a value for use inside a single-quoted SQL literal. */
	private static String sqlQuote(Object value) {
		// Each single quote is doubled, so O'Neil becomes O''Neil, and a null value becomes the
		// text null through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * p must be a valid index into mData. A purchase date that fails to parse is printed and
	 * nothing else happens.
	 */
	private void alarm(View v,int p) {
		FreeProduct itemData = mData.get(p);
		try {
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long purchaseTimeLong = s.parse(CommonUtils.isNull(itemData.getPurchaseDate())).getTime();

			long systemTimeLong = CommonUtils.getSystemTime(getContext());
			// Gives the seconds left until 5 minutes before the start. With a start at 12:00:00
			// and now 11:50:00 this is 600 - 300 = 300, so the reminder is accepted. At 11:56:00
			// it is 240 - 300 = -60, and the too-late toast is shown.
			long diffs = (purchaseTimeLong - systemTimeLong) / 1000 - 5 * 60;
			// The fire time is 5 minutes before the start, moved earlier again by the value from
			// CommonUtils.readDiffTime.
			long alarmTimeLong = purchaseTimeLong - 5 * 60 * 1000-CommonUtils.readDiffTime(getContext());
			if (diffs > 0) {
				// The first half turns the button from 0 to 90 degrees, edge-on to the viewer, and
				// fillAfter holds it there until the second half starts.
				Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(0, 90,
						v.getWidth() / 2F, v.getHeight() / 2F, 310.0F, false);
				rotate3dAnimation.setDuration(400);
				rotate3dAnimation.setFillAfter(true);
				rotate3dAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Rebinding while the button is edge-on swaps in the has-alarm label,
						// because setAlarm(true) on the item already ran after startAnimation
						// returned.
						notifyDataSetChanged();
						// The second half turns from -90 back to 0, so the new face seems to come
						// round from the other side.
						Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(-90, 0,
								v.getWidth() / 2F, v.getHeight() / 2F, 310.0F, false);
						rotate3dAnimation.setDuration(400);
						rotate3dAnimation.setFillAfter(true);
						rotate3dAnimation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// The callback fires only after both halves end, and is skipped
								// when none was set.
								if(mCallBack!=null)mCallBack.onClick();
							}
						});
						v.startAnimation(rotate3dAnimation);
					}
				});
				v.startAnimation(rotate3dAnimation);
				// The Calendar only round-trips alarmTimeLong, so the stored alarm time and the
				// scheduled time are the same value.
				final Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(alarmTimeLong);


				AlarmData alarmData=new AlarmData();
				alarmData.setPid(CommonUtils.isNull(itemData.getPid()));
				alarmData.setPlanid(CommonUtils.isNull(itemData.getPlanid()));
				alarmData.setProductName(CommonUtils.isNull(itemData.getProductName()));
				alarmData.setEndTime(CommonUtils.isNull(itemData.getEndtime()));
				alarmData.setPurchaseDate(CommonUtils.isNull(itemData.getPurchaseDate()));
				alarmData.setUid(App.getInstance().getUser_2().getUid());
				// time holds the raw start instant, and alarmTime holds the earlier fire instant.
				alarmData.setTime(purchaseTimeLong);
				alarmData.setAlarmTime(calendar.getTimeInMillis());
				alarmData.setLastAlarmTime(getContext().getString(R.string.Class_alarm_time5));
				alarmData.setList_img_url(CommonUtils.isNull(itemData.getList_img_url()));
				alarmData.setImg_url(CommonUtils.isNull(itemData.getImg_url()));
				alarmData.setStatus(CommonUtils.isNull(itemData.getStatus()));
				alarmData.setPrice(CommonUtils.isNull(itemData.getPrice()));
				alarmData.setPrice2("0");
				alarmData.setTotalCount(CommonUtils.isNull(itemData.getTotalCount()));
				// Looks up rows for this user and plan. If any exist they are updated instead of a
				// new row being saved, so repeat reminders for one plan add no rows.
				alarmDatas = finalDb.findAllByWhere(AlarmData.class, "uid='"+ sqlQuote(App.getInstance().getUser_2().getUid()) +"' and planid='" + sqlQuote(alarmData.getPlanid()) + "'");
				if(alarmDatas!=null&&alarmDatas.size()>0){
					finalDb.update(alarmData, "uid='"+ sqlQuote(App.getInstance().getUser_2().getUid())  +"' and planid='" + sqlQuote(alarmData.getPlanid()) + "'" );
				}else{
					finalDb.save(alarmData);
				}
				
				// A scheduling failure is only printed: the row stays stored and the item is still
				// marked alarmed.
				try {
					// 设置定时事件
					CommonUtils.setAlarm(getContext(), itemData.getProductName(),
							itemData.getPurchaseDate(), itemData.getPid(), itemData.getPlanid(),
							calendar.getTimeInMillis());
				} catch (Exception r) {
					r.printStackTrace();
				}
				// Marking the item here, before the first half of the flip ends, is what lets the
				// rebind in onAnimationEnd show the has-alarm state.
				mData.get(p).setAlarm(true);
				NewToast.makeText(getContext(), getContext().getString(R.string.Class_alarm_time5), 0);
			} else {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getContext(), getContext().getString(R.string.Class_leave_start_5_min), 0).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rotates a view about the vertical axis through the given centre while moving it along the
	 * camera's z axis, giving a card-flip effect.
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
			// The Camera is created here, so applyTransformation relies on initialize having run
			// first, which the animation framework does before it transforms.
			mCamera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final float fromDegrees = mFromDegrees;
			// Interpolates linearly between the two angles: for 0 to 90 at interpolatedTime 0.5
			// the angle is 45.
			float degrees = fromDegrees
					+ (mToDegrees - fromDegrees) * interpolatedTime;

			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;

			final Matrix matrix = t.getMatrix();

			camera.save();
			// With reverse false the depth falls from mDepthZ to 0, for example 310 at the start,
			// 155 halfway and 0 at the end. With reverse true it grows from 0 to mDepthZ.
			if (mReverse) {
				camera.translate(0.0F, 0.0F, mDepthZ * interpolatedTime);
			} else {
				camera.translate(0.0F, 0.0F, mDepthZ * (1.0F - interpolatedTime));
			}
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();

			// Moving the origin to the centre before the camera matrix and back after makes the
			// turn pivot on that centre instead of the top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
	/**
	 * Optional listener told when an alarm flip has finished; it may be null.
	 */
	private CallBack mCallBack;
	public CallBack getCallBack() {
		return mCallBack;
	}

	public void setCallBack(CallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public interface CallBack{
		void onClick();
	}
}
