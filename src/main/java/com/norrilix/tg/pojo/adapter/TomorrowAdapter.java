/*
 * Binds each FreeProduct row to its views: a product image, the name, a struck-through price, a
 * start-time label and one action button. The button's label, colours and click handling depend on
 * stock, status and the current time measured against the purchase and end times. An enabled
 * button leads to onClick, which sends a logged-out user to LoginActivity. For a logged-in user it
 * calls alarm(), which plays a two-stage flip, saves or updates an AlarmData row in FinalDb,
 * schedules a system alarm and flags the item so the next bind shows the set-reminder state. The
 * row position passes from setLeaveTime to onClick through the button's tag.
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

/**
 * The adapter is itself the click listener for every enabled alarm button, so one instance serves
 * all rows and tells them apart only by the tag.
 */
public class TomorrowAdapter extends SuperAdapter<FreeProduct> implements View.OnClickListener {

    /**
     * Screen width divided by a 640-pixel reference width. For example, a 1080-pixel screen gives
     * 1.6875, so the 240-unit image becomes 405 pixels.
     */
    private final float roate;
    private FinalDb finalDb;
    /**
     * Holds only the result of the last lookup in alarm(), where it decides between update and
     * save.
     */
    private List<AlarmData> alarmDatas;
    /**
     * May stay null; it is checked before being called when the second flip ends.
     */
    private CallBack mCallBack;
    /**
     * This is the same list handed to super. alarm() reads and flags items by the tagged position,
     * so those positions must match this list.
     */
    private final List<FreeProduct> mData;

    public TomorrowAdapter(Context context, List<FreeProduct> data, int layoutRes) {
        super(context, data, layoutRes);
        mData = data;
        // Computed once, so a later change in screen width is not reflected in image sizes.
        roate = (float) App.getInstance().getScreenWidth() / 640;
        initDb();
    }

    private void initDb() {
        // Opens the named FinalDb store that alarm() queries and writes AlarmData rows into.
        finalDb = FinalDb.create(getContext(), "alarm_0.db");
    }

    @Override
    protected void setData(final int pos, View convertView, FreeProduct itemData) {
        // Keeps the image square at 240 reference units scaled by roate; the int cast truncates
        // the result.
        ImageView img_product = getViewFromHolder(convertView, R.id.img_product, (int) (240 * roate),
                (int) (240 * roate));
        App.setImageViewUrl(img_product, CommonUtils.isNull(itemData.getImg_url_sq()));

        TextView text_alarm = getViewFromHolder(convertView, R.id.text_alarm);
        TextView txt_name = getViewFromHolder(convertView, R.id.txt_name);// 名称
        txt_name.setText(CommonUtils.isNull(itemData.getProductName()));

        TextView txt_time_start = getViewFromHolder(convertView, R.id.txt_time_start);
        TextView txt_price = getViewFromHolder(convertView, R.id.txt_price);
        // setFlags replaces all existing paint flags with exactly strike-through and anti-alias,
        // so the price always renders crossed out.
        txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        txt_price.setText(getContext().getString(R.string.Class_jiazhi) + getContext().getString(R.string.Class_rmb)
                + CommonUtils.isNull(itemData.getPrice()) + getContext().getString(R.string.Class_yuan));
        // formatTime takes its arguments in the order system time, purchase date, end time, which
        // differs from the order of the getters read here.
        txt_time_start.setText(formatTime(CommonUtils.isNull(itemData.getSystime()),
                CommonUtils.isNull(itemData.getPurchaseDate()), CommonUtils.isNull(itemData.getEndtime())));
        ImageView img_qiangGuangle = getViewFromHolder(convertView, R.id.img_qiangGuangle);

        // Called last, so it sees views already reset for this row.
        setLeaveTime(itemData, img_qiangGuangle, text_alarm, pos);
    }

    /** 设置离商品开始抢购剩余时间 */
    private void setLeaveTime(FreeProduct itemData, ImageView img_qiangGuangle, TextView text_alarm, int pos) {
        String purchaseDateStr = CommonUtils.isNull(itemData.getPurchaseDate());
        String systimeStr = CommonUtils.isNull(itemData.getSystime());
        String endtimeStr = CommonUtils.isNull(itemData.getEndtime());
        String realTime = CommonUtils.changeTime(getContext(), purchaseDateStr, systimeStr);
        // Drops the last three characters only when the text has at least three, so substring
        // never gets a negative end index.
        realTime = realTime.length() >= 3 ? realTime.substring(0, realTime.length() - 3) : realTime;
        boolean isToday = realTime.contains(getContext().getString(R.string.Class_today));
        boolean isTomorrow = realTime.contains(getContext().getString(R.string.Class_tomorrow));

        // Stock of "0" or an empty string forces the ended state whatever the times say. A null
        // count fails both equals checks and takes the time-based branch.
        if ("0".equals(itemData.getNownum()) || "".equals(itemData.getNownum())) {
            if (img_qiangGuangle != null) {
                img_qiangGuangle.setVisibility(View.VISIBLE);
            }
            text_alarm.setText(getContext().getResources().getString(R.string.Class_isfinished));
            text_alarm.setTextColor(getContext().getResources().getColor(R.color.gray_b));
            text_alarm.setBackgroundResource(R.drawable.button_alarm_gray);
            text_alarm.setVisibility(View.VISIBLE);
            // Because a row's views may be reused for another item, every branch sets or clears
            // the listener explicitly rather than keeping the previous row's handler.
            text_alarm.setOnClickListener(null);
        } else {

            // 还没有开始抢购，设置提醒
            try {
                // A null or malformed purchase or end time makes parse throw, which lands in the
                // catch below and blanks the button.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long currentTime = CommonUtils.getSystemTime(getContext());
                long endtime = sf.parse(endtimeStr).getTime();
                long purchaseDate = sf.parse(purchaseDateStr).getTime();
                // Any status other than the FINISH value goes through the time checks; FINISH goes
                // straight to the ended state.
                if (!BaseConstant.QIANGGOU_STATE.FINISH.getValue().equals(itemData.getStatus())) {
                    // This re-enables clicks that the on-sale branch turns off, in case the view
                    // last showed such a row.
                    text_alarm.setClickable(true);
                    if (img_qiangGuangle != null) {
                        img_qiangGuangle.setVisibility(View.GONE);
                    }
                    // A reminder is offered only while more than five minutes remain before the
                    // start. With a start of 10:00:00, 09:54:59 offers it, while 09:55:00 falls to
                    // the not-started state. The 5l keeps the product in long arithmetic.
                    if (currentTime < (purchaseDate - 5l * 60 * 1000)) {
                        // The isAlarm flag is set by alarm() after a reminder is stored.
                        if (itemData.isAlarm()) {
                            text_alarm.setText(getContext().getResources().getString(R.string.Class_has_alarm));
                            text_alarm.setTextColor(getContext().getResources().getColor(R.color.gray_b));
                            text_alarm.setBackgroundResource(R.drawable.button_alarm_gray);
                            text_alarm.setOnClickListener(null);
                        } else {
                            text_alarm.setText(getContext().getResources().getString(R.string.Class_home_setreminders));
                            text_alarm.setBackgroundResource(R.drawable.button_bg_getpoint);
                            text_alarm.setTextColor(getContext().getResources().getColor(R.color.base_title));
                            // onClick reads this position back to find the item.
                            text_alarm.setTag(pos);
                            text_alarm.setOnClickListener(this);
                        }

                    } else if (currentTime < purchaseDate) {
                        // This branch covers the last five minutes before the start: a grey label
                        // with no reminder allowed.
                        text_alarm.setText(getContext().getResources().getString(R.string.Class_home_notsart));
                        text_alarm.setTextColor(getContext().getResources().getColor(R.color.gray_b));
                        text_alarm.setBackgroundResource(R.drawable.button_alarm_gray);
                        text_alarm.setOnClickListener(null);
                    } else if (currentTime < endtime) {// 可以抢购
                        text_alarm.setText(getContext().getResources().getString(R.string.Class_home_buy));
                        text_alarm.setBackgroundResource(R.drawable.button_bg_getpoint);
                        text_alarm.setTextColor(getContext().getResources().getColor(R.color.base_title));
                        text_alarm.setOnClickListener(null);
                        // Clearing the listener does not change clickability, so it is switched
                        // off explicitly.
                        text_alarm.setClickable(false);

                    } else {
                        // The current time has reached the end time, so the row shows the ended
                        // state with the overlay image.
                        if (img_qiangGuangle != null) {
                            img_qiangGuangle.setVisibility(View.VISIBLE);
                        }
                        text_alarm.setText(getContext().getResources().getString(R.string.Class_isfinished));
                        text_alarm.setTextColor(getContext().getResources().getColor(R.color.gray_b));
                        text_alarm.setBackgroundResource(R.drawable.button_alarm_gray);
                        text_alarm.setVisibility(View.VISIBLE);
                        text_alarm.setOnClickListener(null);
                    }
                } else {
                    // A FINISH status shows the ended state regardless of the times.
                    if (img_qiangGuangle != null) {
                        img_qiangGuangle.setVisibility(View.VISIBLE);
                    }
                    text_alarm.setText(getContext().getResources().getString(R.string.Class_isfinished));
                    text_alarm.setTextColor(getContext().getResources().getColor(R.color.gray_b));
                    text_alarm.setBackgroundResource(R.drawable.button_alarm_gray);
                    text_alarm.setVisibility(View.VISIBLE);
                    text_alarm.setOnClickListener(null);
                }
            } catch (Exception e) {
                // On any failure the label is emptied and the tag removed, so a stray click makes
                // onClick return early.
                e.printStackTrace();
                text_alarm.setText("");
                text_alarm.setTag(null);
                text_alarm.setOnClickListener(null);
            }
        }
    }

    /**
     * Rotates a view about its vertical axis through a given centre while moving it along the
     * camera's z axis. alarm() chains two of these, 0 to 90 and then -90 to 0, to make a card
     * flip.
     */
    private class Rotate3dAnimation extends Animation {

        private final float mFromDegrees;

        private final float mToDegrees;

        private final float mCenterX;

        private final float mCenterY;

        private final float mDepthZ;

        private final boolean mReverse;

        private Camera mCamera;

        public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
                boolean reverse) {
            mFromDegrees = fromDegrees;

            mToDegrees = toDegrees;

            mCenterX = centerX;

            mCenterY = centerY;

            mDepthZ = depthZ;

            mReverse = reverse;

        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {

            super.initialize(width, height, parentWidth, parentHeight);

            // Animation calls initialize before any applyTransformation, so the Camera exists by
            // the first frame.
            mCamera = new Camera();

        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            final float fromDegrees = mFromDegrees;

            // Linear interpolation between the angles: from 0 to 90, a time of 0.5 gives 45
            // degrees.
            float degrees = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;

            final float centerX = mCenterX;

            final float centerY = mCenterY;

            final Camera camera = mCamera;

            final Matrix matrix = t.getMatrix();

            // save and restore keep each frame's translate and rotate from piling up on the shared
            // Camera.
            camera.save();

            // When reversed, depth grows from 0 to mDepthZ over the run; otherwise it shrinks from
            // mDepthZ to 0. With 310 at time 0.25, the forward case pushes the view 232.5 away.
            if (this.mReverse) { // 图像往后面翻转

                camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);

            } else { // 图像往前翻转

                camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));

            }

            camera.rotateY(degrees);

            camera.getMatrix(matrix);

            camera.restore();

            // Moving the centre to the origin before and back after makes the rotation pivot on
            // the view's centre instead of its top-left corner.
            matrix.preTranslate(-centerX, -centerY);

            matrix.postTranslate(centerX, centerY);

        }

    }

    /**
     * Returns an empty string when the purchase time is empty, when changeTime gives nothing, or
     * on any parse failure. After the end time it returns the fixed ended text, and once the start
     * has passed it returns the in-progress text. Otherwise it builds a start label from the
     * changeTime result.
     */
    private String formatTime(String systemtime, String time, String endTime) {
        try {
            if (TextUtils.isEmpty(time)) {
                return "";
            }
            String timeNew = CommonUtils.changeTime(getContext(), time, systemtime);
            if (TextUtils.isEmpty(timeNew)) {
                return "";
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startData = dateFormat.parse(time);
            Date systemData = dateFormat.parse(systemtime);
            Date endData = dateFormat.parse(endTime);
            // The comparison is strict, so a system time equal to the end time is not yet ended. A
            // start equal to the system time is not in progress either and falls to the label
            // branches.
            if (systemData.getTime() > endData.getTime()) {
                return "抢购已结束";
            } else {
                if (startData.getTime() < systemData.getTime()) {
                    return "正在抢购中";
                }
                if (timeNew.contains(getContext().getString(R.string.Class_tomorrow))) {
                    return getContext().getString(R.string.Class_tomorrow) + " 开始";
                } else if (timeNew.contains(getContext().getString(R.string.Class_today))) {
                    return timeNew.replace(getContext().getString(R.string.Class_today), "") + " 开始";
                } else {
                    // When neither the today nor the tomorrow label is present, only the first
                    // space-separated token is kept: "a b" gives "a".
                    String[] strs = timeNew.trim().split(" ");
                    timeNew = strs[0];
                    return timeNew + " 开始";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // The login check comes before the tag check, so a logged-out user is sent to log in even
        // on a row with no tag.
        if (v.getId() == R.id.text_alarm) {
            if (!App.getInstance().isUserLogin()) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(intent);
                return;
            }
            if (v.getTag() == null) {
                return;
            }
            // The cast relies on the tag being the Integer stored by setTag(pos).
            int p = (Integer) v.getTag();
            alarm(v, p);
        }
    }

    private void alarm(final View v, int p) {
        // Throws if the tagged position is out of range for mData; the outer catch absorbs this.
        final FreeProduct itemData = mData.get(p);
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long purchaseTimeLong = sf.parse(CommonUtils.isNull(itemData.getPurchaseDate())).getTime();
            long systemTimeLong = CommonUtils.getSystemTime(getContext());
            // Counts the seconds left beyond the five-minute margin. A start of 10:00:00 at
            // 09:50:00 gives 600 - 300 = 300, which is positive, so the reminder proceeds.
            long diffs = (purchaseTimeLong - systemTimeLong) / 1000 - 5 * 60;
            // The alarm fires five minutes before the start, further offset by the value from
            // CommonUtils.readDiffTime.
            long alarmTimeLong = purchaseTimeLong - 5l * 60 * 1000-CommonUtils.readDiffTime(getContext());
            if (diffs > 0) {
                // 显示翻转效果
                Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90f, v.getWidth() / 2.0f, v.getHeight() / 2.0f,
                        310.0f, false);
                // Each half of the flip lasts 400 ms, so the whole flip takes 800 ms.
                rotation.setDuration(400);// 设置动画的过渡时间
                // Fill-after holds the view edge-on at 90 degrees until the second half starts.
                rotation.setFillAfter(true);
                rotation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The rebind runs while the view is edge-on. setAlarm(true) below has
                        // already run by then, so the view flips back showing the reminder-set
                        // state.
                        notifyDataSetChanged(); // 重新加载数据
                        Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0f, v.getWidth() / 2.0f,
                                v.getHeight() / 2.0f, 310.0f, false);
                        rotation.setDuration(400);// 设置动画的过渡时间
                        rotation.setFillAfter(true);
                        rotation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {
                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                // The callback fires only after both halves of the flip have
                                // finished.
                                if (mCallBack != null) {
                                    mCallBack.onClick();
                                }
                            }
                        });
                        v.startAnimation(rotation);
                    }
                });
                v.startAnimation(rotation);

                Calendar calendar = Calendar.getInstance();
                // The Calendar only wraps alarmTimeLong; reading it back gives the same
                // millisecond value.
                calendar.setTimeInMillis(alarmTimeLong);
                // 将用户提醒放在后台保存
                AlarmData alarmData = new AlarmData();
                alarmData.setPid(CommonUtils.isNull(itemData.getPid()));
                alarmData.setPlanid(CommonUtils.isNull(itemData.getPlanid()));
                alarmData.setProductName(CommonUtils.isNull(itemData.getProductName()));
                alarmData.setEndTime(CommonUtils.isNull(itemData.getEndtime()));
                alarmData.setPurchaseDate(CommonUtils.isNull(itemData.getPurchaseDate()));
                // The uid comes from App.getInstance().getUser_2(), the same source the lookup and
                // update filters use.
                alarmData.setUid(App.getInstance().getUser_2().getUid());
                alarmData.setTime(purchaseTimeLong);
                alarmData.setAlarmTime(calendar.getTimeInMillis());
                alarmData.setLastAlarmTime(getContext().getString(R.string.Class_alarm_time5));
                alarmData.setList_img_url(CommonUtils.isNull(itemData.getList_img_url()));
                alarmData.setImg_url(CommonUtils.isNull(itemData.getImg_url()));
                alarmData.setStatus(CommonUtils.isNull(itemData.getStatus()));
                alarmData.setPrice(CommonUtils.isNull(itemData.getPrice()));
                alarmData.setPrice2("0");
                alarmData.setTotalCount(CommonUtils.isNull(itemData.getTotalCount()));
                // Looks up rows by uid and planid, with both values quote-escaped, so each user
                // and plan pair maps to one stored reminder.
                alarmDatas = finalDb.findAllByWhere(AlarmData.class, "uid='" + escapeSql(App.getInstance().getUser_2().getUid())
                        + "' and planid='" + escapeSql(alarmData.getPlanid()) + "'");

                // An existing match is updated rather than saved again, so repeated reminders for
                // one plan do not add duplicate rows.
                if (alarmDatas != null && alarmDatas.size() > 0) {
                    finalDb.update(alarmData, "uid='" + escapeSql(App.getInstance().getUser_2().getUid()) + "' and planid='"
                            + escapeSql(alarmData.getPlanid()) + "'");
                } else {
                    finalDb.save(alarmData);
                }
                // A failure to schedule the system alarm is caught here, so the item is still
                // flagged and the message still runs.
                try {
                    // 在本机通知栏设置闹铃
                    CommonUtils.setAlarm(getContext(), itemData.getProductName(), itemData.getPurchaseDate(),
                            itemData.getPid(), itemData.getPlanid(), calendar.getTimeInMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This flag drives the reminder-set branch of setLeaveTime on the next bind.
                mData.get(p).setAlarm(true);
                NewToast.makeText(getContext(), getContext().getString(R.string.Class_alarm_time5), Toast.LENGTH_SHORT);
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.Class_leave_start_5_min),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Doubles single quotes so a value can be placed inside a quoted SQL literal. */
    private static String escapeSql(Object value) {
        // String.valueOf turns null into the text "null" rather than throwing.
        return String.valueOf(value).replace("'", "''");
    }

    public CallBack getCallBack() {
        return mCallBack;
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Implemented by the owner of the adapter and called once each successful reminder flip
     * completes.
     */
    public interface CallBack {

        void onClick();
    }

}
