/*
 * A bottom-aligned banner that shows a list of FreeProduct items in a ChildViewPager, with a row
 * of dot indicators and an optional shadow strip along its bottom 36dp. initData copies the items
 * and builds one dot per item. It installs an inner adapter and, for three or more items, starts a
 * background thread that every 4 seconds sends the next page index through mHandler, so the page
 * changes on the handler's thread. currentPosition is shared by that thread and the page-change
 * listener, which writes back the page the pager settles on, so a manual swipe also moves where
 * auto-scrolling resumes. The adapter keeps a countdown per page that runs first to the purchase
 * date and then to the end time, and cancelClock stops the timers held in its map.
 */
package com.norrilix.tg.selfwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.pojo.adapter.SuperAutoViewPagerAdapter;
import com.norrilix.tg.pojo.model.FreeProduct;
import com.norrilix.tg.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AutoViewPagerHome extends FrameLayout {

    private final Context mContext;
    private ArrayList<FreeProduct> data = new ArrayList<FreeProduct>();
    private ArrayList<View> views = new ArrayList<View>();
    private ChildViewPager banner;
    private LinearLayout indicatorLayout;
    /**
     * Index of the page to show next. The auto-scroll thread reads and advances it, and
     * onPageSelected overwrites it on the UI side, hence the atomic type.
     */
    private AtomicInteger currentPosition = new AtomicInteger(0);
    /**
     * Created at most once, by the first initData call with three or more items, and later calls
     * reuse it. Since the field is never cleared, a thread that has left its loop is not started
     * again.
     */
    private Thread autoScrollThread;
    /**
     * While false, the thread sends no scroll messages. The banner's touch listener clears it on
     * down and move and sets it on up, and initData sets it back to true.
     */
    public boolean isContinue = true;
    public int SCROLL_ACTION = -10;
    /**
     * 自定义Viewpager是否线程循环，在首页切换底图
     */
    private boolean isRun = true;
    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * constructed this view. The auto-scroll thread posts here so that setCurrentItem runs on that
     * thread rather than on the background one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SCROLL_ACTION) {
                banner.setCurrentItem(msg.arg1);
            }
        }
    };
    private ViewPagerAdapter viewPagerAdapter;
    private OnImageClickListener mOnImageClickListener;
    private TextView textViewShadow;
    private OnImagePageChangeListener mOnImagePageChangeListener;

    public AutoViewPagerHome(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public AutoViewPagerHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public ViewPager getBaner() {
        return banner;
    }

    public LinearLayout getHuakuai() {
        return indicatorLayout;
    }

    public boolean isRun() {
        return isRun;
    }

    /**
     * Setting false makes the auto-scroll thread leave its loop at its next check, after any sleep
     * in progress, and the thread then ends.
     */
    public void setRun(boolean isRun) {
        this.isRun = isRun;
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        // Inflated without a parent and then added first, so the pager fills this FrameLayout
        // underneath the indicator strip added at the end of init.
        banner = (ChildViewPager) LayoutInflater.from(context).inflate(
                R.layout.childviewpager, null);
        // setOverScrollMode exists from API 9, hence the check for versions above 8.
        if (Build.VERSION.SDK_INT > 8) {
            banner.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        this.addView(banner);
        // 设置指示点
        RelativeLayout rl = new RelativeLayout(context);
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 6dp converted to pixels. The dot row gets 6dp margins, with a doubled 12dp on the right,
        // and sits vertically centred against the strip's right edge.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        layoutParam.setMargins(padding, padding, 2 * padding, padding);
        layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        textViewShadow = new TextView(context);
        RelativeLayout.LayoutParams lp_tvs = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp_tvs.addRule(RelativeLayout.CENTER_VERTICAL);
        textViewShadow.setBackgroundResource(R.drawable.viewpager_point_bg);
        // Hidden until showShadow is called. Added before the dots, so it fills the strip behind
        // them.
        textViewShadow.setVisibility(View.GONE);
        rl.addView(textViewShadow, lp_tvs);
        rl.addView(indicatorLayout, layoutParam);
        // The strip is 36dp tall and pinned to the bottom of the banner.
        LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                App.getInstance().getSizeUtil().dip2px(36));
        lp.gravity = Gravity.BOTTOM;
        this.addView(rl, lp);
    }

    public void showShadow() {
        textViewShadow.setVisibility(View.VISIBLE);
    }

    public void initData(Context context, List<FreeProduct> data2,
                         int itemResource) {
        // Null or empty input leaves the previous items, dots and adapter in place.
        if (data2 == null || data2.size() == 0) {
            return;
        }
        isContinue = true;// 有数据后继续滑动
        // Restarts at page 0, so the first message the thread sends shows the first item.
        currentPosition.set(0);
        this.data.clear();
        views.clear();
        indicatorLayout.removeAllViews();
        this.data.addAll(data2);
        for (int i = 0; i < this.data.size(); i++) {

            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Raw 12px spacing, not converted from dp.
            margin.leftMargin = 12;

            ImageView view = new ImageView(context);
            view.setBackgroundResource(R.drawable.point_unselect);
            // Only the first dot starts selected, matching the reset to page 0.
            if (i == 0) {
                view.setBackgroundResource(R.drawable.point_select);
            }
            views.add(view);
            indicatorLayout.addView(view, margin);
        }
        viewPagerAdapter = new ViewPagerAdapter(context, data2, itemResource);
        banner.setAdapter(viewPagerAdapter);
        // Fewer than three items get neither the touch pause nor auto-scrolling, although the
        // page-change listener below is still set.
        if (this.data.size() >= 3) {
            banner.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Down and move stop auto-scrolling while a finger is on the pager, and any
                    // other action, including cancel, resumes it. Returning false leaves the event
                    // to the pager's own handling.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            isContinue = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            isContinue = true;
                            break;
                        default:
                            isContinue = true;
                            break;
                    }
                    return false;
                }
            });
            if (autoScrollThread == null) {
                autoScrollThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Each pass sends the current index and then waits in whatOption. With
                        // isContinue true, page 0 is shown at once, page 1 after about 4 s and
                        // page 2 after about 8 s.
                        while (isRun) {
                            if (isContinue) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = SCROLL_ACTION;
                                msg.arg1 = currentPosition.get();
                                mHandler.sendMessage(msg);
                                whatOption();
                            }
                        }
                    }
                });
                autoScrollThread.start();
            }
        }
        banner.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Advances the index before sleeping, so the next message carries the following page. An
     * interrupt only ends the current 4-second wait early, and the loop goes on.
     */
    private void whatOption() {
        currentPosition.incrementAndGet();
        try {
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the page in msg.arg1 directly, the same step mHandler takes for a scroll message.
     */
    public void setCurrentItem(Message msg) {
        banner.setCurrentItem(msg.arg1);
    }

    private void setViewPagerFHeight() {
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Syncs the shared index with the page actually shown, so after a swipe auto-scrolling
            // continues from there.
            currentPosition.set(arg0);
            for (View view : views) {
                view.setBackgroundResource(R.drawable.point_unselect);
            }
            // Page indexes may exceed the item count. Taking them modulo the number of dots maps,
            // for example, page 7 of three items to dot 1.
            if (data.size() > 0 && views.size() > 0) {
                views.get(arg0 % views.size()).setBackgroundResource(R.drawable.point_select);
            }
            if (mOnImagePageChangeListener != null) {
                // The listener gets the selected dot and the dot's index, not the raw page index.
                mOnImagePageChangeListener.OnImagePageChangeListener(views.get(arg0 % views.size()), arg0 % views.size());
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Binds each FreeProduct page and drives its countdown. hashMap holds the timer kept for a
     * page position, and typeMap holds its phase: 1 counting to the purchase date, 2 counting to
     * the end time, 3 ended.
     */
    private class ViewPagerAdapter extends SuperAutoViewPagerAdapter<FreeProduct> {

        private HashMap<Integer, CountDownTimer> hashMap = new HashMap<Integer, CountDownTimer>();
        private HashMap<Integer, Integer> typeMap = new HashMap<Integer, Integer>();

        public ViewPagerAdapter(Context context, List<FreeProduct> data,
                                int itemResource) {
            super(context, data, itemResource);
        }

        /**
         * Cancels every stored timer and forgets all phases, so the next bind of any page parses
         * its times and creates a new countdown.
         */
        public void cancelClock() {
            Iterator<Map.Entry<Integer, CountDownTimer>> iter = hashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, CountDownTimer> entry = (Map.Entry<Integer, CountDownTimer>) iter.next();
                Integer key = entry.getKey();// pos

                CountDownTimer val = entry.getValue();
                if (val != null) {
                    val.cancel();
                }
            }
            hashMap.clear();
            typeMap.clear();
        }

        /**
         * Same as above for one position. A position with no entry is simply removed, without
         * error.
         */
        public void cancelClock(int pos) {
            CountDownTimer val = hashMap.get(pos);
            if (val != null) {
                val.cancel();
            }

            hashMap.remove(pos);
            typeMap.remove(pos);
        }

        @Override
        protected void setData(final int pos, View convertView, FreeProduct itemData) {
            ImageView img_product = (ImageView) getViewFromHolder(convertView, R.id.img_product);
            ImageView img_clock = (ImageView) getViewFromHolder(convertView, R.id.img_clock);
            TextView txt_name = (TextView) getViewFromHolder(convertView, R.id.txt_name);
            TextView txt_price = (TextView) getViewFromHolder(convertView, R.id.txt_price);
            TextView txt_price2 = (TextView) getViewFromHolder(convertView, R.id.txt_price2);
            TextView txt_clock = (TextView) getViewFromHolder(convertView, R.id.txt_clock);

            TextView txt_day = (TextView) getViewFromHolder(convertView, R.id.txt_day);
            TextView time_day = (TextView) getViewFromHolder(convertView, R.id.time_day);
            TextView time_hour = (TextView) getViewFromHolder(convertView, R.id.time_hour);
            TextView time_minute = (TextView) getViewFromHolder(convertView, R.id.time_minute);
            TextView time_second = (TextView) getViewFromHolder(convertView, R.id.time_second);

            App.setImageViewUrl(img_product, CommonUtils.isNull(itemData.getImg_url()));
            txt_name.setText(CommonUtils.isNull(itemData.getProductName()));
            // The current price is always shown as zero, with the item's own price struck through
            // beside it.
            txt_price.setText("￥0" + mContext.getString(R.string.Class_yuan));
            txt_price2.setText("￥" + CommonUtils.isNull(itemData.getPrice()) + mContext.getString(R.string.Class_yuan));
            txt_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间横线
            txt_price2.getPaint().setAntiAlias(true);// 去锯齿

            // The pager's single-touch listener is set again on every bind. It passes the touched
            // position reduced modulo size.
            banner.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
                @Override
                public void onSingleTouch(int position) {
                    if (mOnImageClickListener != null) {
                        mOnImageClickListener.onImageClick(position % size);
                    }
                }
            });

            // Times are parsed and a timer created only once per position. Later binds of the same
            // position keep the running timer, which still writes to the views it was given first.
            if (!hashMap.containsKey(pos)) {
                String purchaseDateStr = CommonUtils.isNull(itemData.getPurchaseDate());
                String systimeStr = CommonUtils.isNull(itemData.getSystime());
                String endtimeStr = CommonUtils.isNull(itemData.getEndtime());
                try {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long systime = sf.parse(systimeStr).getTime();
                    // getDiff is added to the parsed server time, both in epoch milliseconds.
                    systime += itemData.getDiff();
                    long endtime = sf.parse(endtimeStr).getTime();
                    long purchaseDate = sf.parse(purchaseDateStr).getTime();

                    // Phase choice, with purchase at 11:00 and end at 13:00: server time 10:00
                    // gives phase 1, counting 1 h to 11:00. 12:00 gives phase 2, counting 1 h to
                    // 13:00, and 14:00 gives phase 3. A time equal to the purchase date falls into
                    // phase 1 with a zero count.
                    if (systime > purchaseDate) {// 开始时间之后
                        if (systime > endtime) {
                            // An ended page gets a timer that is never started. Storing it still
                            // marks the position as handled, so its times are not parsed again.
                            CountDownTimer timer = new CountDownTimer(10, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            hashMap.put(pos, timer);
                            typeMap.put(pos, 3);
                        } else {
                            final CountDownTimer timer = startCount(txt_day, time_day, time_hour, time_minute, time_second, endtime - systime, pos, endtime, purchaseDate);
                            hashMap.put(pos, timer);
                            typeMap.put(pos, 2);
                        }
                    } else {

                        final CountDownTimer timer = startCount(txt_day, time_day, time_hour, time_minute, time_second, purchaseDate - systime, pos, endtime, purchaseDate);
                        hashMap.put(pos, timer);
                        typeMap.put(pos, 1);

                    }

                } catch (Exception e) {
                    // A parse failure stores nothing, so the same position is parsed again on its
                    // next bind.
                    e.printStackTrace();
                }
            }

        }


        private CountDownTimer startCount(final TextView txt_day, final TextView time_day,
                                          final TextView time_hour, final TextView time_minute,
                                          final TextView time_second,
                                          long diffss, final int pos,
                                          final long endtime, final long purchaseDate) {

            // Ticks every second, and onFinish runs once the remaining time reaches zero.
            CountDownTimer timer = new CountDownTimer(diffss, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    int ss = 1000;
                    int mi = ss * 60;
                    int hh = mi * 60;
                    int dd = hh * 24;
                    // Splits the remaining time into whole units. For example, 90,061,000 ms is 1
                    // day, 1 hour, 1 minute and 1 second, giving hour, minute and second texts
                    // 01:01:01. dd is 86,400,000, which fits in an int.
                    long day = millisUntilFinished / dd;
                    long hour = (millisUntilFinished - day * dd) / hh;
                    long minute = (millisUntilFinished - day * dd - hour * hh) / mi;
                    long second = (millisUntilFinished - day * dd - hour * hh - minute * mi) / ss;
                    long milliSecond = millisUntilFinished - day * dd - hour * hh - minute * mi - second * ss;

                    String strDay = null;
                    if (day < 10) {
                        strDay = new StringBuilder().append(day).toString();
                    } else {
                        strDay = new StringBuilder().append(day).toString();
                    }
                    String strHour = null;
                    if (hour < 10) {
                        strHour = new StringBuilder().append("0").append(hour).toString();
                    } else {
                        strHour = new StringBuilder().append(hour).toString();
                    }
                    String strMinute = null;
                    if (minute < 10) {
                        strMinute = new StringBuilder().append("0").append(minute).toString();
                    } else {
                        strMinute = new StringBuilder().append(minute).toString();
                    }
                    String strSecond = null;
                    if (second < 10) {
                        strSecond = new StringBuilder().append("0").append(second).toString();
                    } else {
                        strSecond = new StringBuilder().append(second).toString();
                    }
                    String strMilliSecond = null;
                    if (milliSecond < 10) {
                        strMilliSecond = new StringBuilder().append("0").append(milliSecond).toString();
                    } else {
                        strMilliSecond = new StringBuilder().append(milliSecond).toString();
                    }
                    if (milliSecond < 100) {
                        strMilliSecond = new StringBuilder().append("0").append(strMilliSecond).toString();
                    } else {
                        strMilliSecond = new StringBuilder().append(strMilliSecond).toString();
                    }

                    // Pulses the seconds on each tick, the minutes too when seconds read 00, and
                    // the hours as well when both minutes and seconds read 00.
                    if ("00".equals(strSecond) && "00".equals(strMinute)) {
                        startScale(time_hour);
                        startScale(time_minute);
                        startScale(time_second);
                    } else {
                        if ("00".equals(strSecond)) {
                            startScale(time_minute);
                            startScale(time_second);
                        } else {
                            startScale(time_second);
                        }
                    }
                    // The day label and value are hidden while less than one day remains.
                    if ("0".equals(strDay) || "00".equals(strDay)) {
                        txt_day.setVisibility(View.GONE);
                        time_day.setVisibility(View.GONE);
                        time_hour.setText(strHour);
                        time_minute.setText(strMinute);
                        time_second.setText(strSecond);
                    } else {
                        txt_day.setVisibility(View.VISIBLE);
                        time_day.setVisibility(View.VISIBLE);
                        time_hour.setText(strHour);
                        time_minute.setText(strMinute);
                        time_second.setText(strSecond);
                    }
                }

                @Override
                public void onFinish() {
                    // Zeroes the display when the count runs out.
                    txt_day.setVisibility(View.GONE);
                    time_day.setVisibility(View.GONE);
                    time_hour.setText("00");
                    time_minute.setText("00");
                    time_second.setText("00");

                    // Phase 1 moves to phase 2 and starts a new countdown of endtime minus
                    // purchaseDate, which begins as the purchase date is reached. Phase 2 moves to
                    // phase 3 with no further timer.
                    if (typeMap.get(pos) == 1) {
                        typeMap.put(pos, 2);
                        startCount(txt_day, time_day, time_hour, time_minute, time_second, endtime - purchaseDate, pos, endtime, purchaseDate);

                    } else if (typeMap.get(pos) == 2) {
                        typeMap.put(pos, 3);
                    }
                }
            };
            timer.start();
            return timer;
        }
    }

    /**
     * Plays back_scale on the view and, when it ends, front_scale, giving one pulse. Each call
     * loads fresh animations.
     */
    private void startScale(View view) {
        Animation backAnimation = AnimationUtils.loadAnimation(mContext, R.anim.back_scale);

        backAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation frontAnimation = AnimationUtils.loadAnimation(mContext, R.anim.front_scale);
                view.startAnimation(frontAnimation);

            }
        });

        view.startAnimation(backAnimation);
    }

    /**
     * Converts pixels to dp, rounding to nearest: 45 px at density 2.0 gives 22.5 + 0.5, truncated
     * to 23.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Does nothing before the first initData call with data, since no adapter exists until then.
     */
    public void cancelClock() {
        if (viewPagerAdapter != null) {
            viewPagerAdapter.cancelClock();
        }
    }

    public void cancelClock(int pos) {
        if (viewPagerAdapter != null) {
            viewPagerAdapter.cancelClock(pos);
        }
    }

    /**
     * position is the touched page reduced modulo the adapter's size.
     */
    public interface OnImageClickListener {
        public void onImageClick(int position);
    }

    public interface OnImagePageChangeListener {
        public void OnImagePageChangeListener(View imageView, int position);
    }

    public void setOnImageClickListener(OnImageClickListener l) {
        this.mOnImageClickListener = l;
    }

    public void setOnImagePageChangeListener(OnImagePageChangeListener l) {
        this.mOnImagePageChangeListener = l;
    }
}
