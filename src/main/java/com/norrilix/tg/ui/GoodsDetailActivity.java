/*
 * Shows one free-buying plan: it reads the plan id from the launching intent, loads the product
 * parameters from the server, fills the page and drives a countdown through three buying states.
 * The fields `type`, `diff`, `purchaseDate`, `endtime` and `productCount` are shared by `setData`,
 * `startCount`, `setBuyState` and `getSystemTime`, so the countdown and the buy button always
 * reflect the latest server reply. Other server calls and the local alarm database handle like,
 * free-buy and reminder actions. These update the cached user balance and post EventBus events so
 * that other screens can refresh.
 */
package com.norrilix.tg.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseConstant;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.event.AlarmNumChangeEvent;
import com.norrilix.tg.pojo.event.GoodsStateEvent;
import com.norrilix.tg.pojo.model.AlarmData;
import com.norrilix.tg.pojo.model.Dispose4Dialog;
import com.norrilix.tg.pojo.model.FreeBuyingData;
import com.norrilix.tg.pojo.model.FreeBuyingDataResult;
import com.norrilix.tg.pojo.model.PraiseDataResult;
import com.norrilix.tg.pojo.model.ProductParameterData;
import com.norrilix.tg.pojo.model.ProductParameterDataResult;
import com.norrilix.tg.selfwidget.AutoViewPager;
import com.norrilix.tg.selfwidget.ObservableScrollView;
import com.norrilix.tg.selfwidget.StickyLayout;
import com.norrilix.tg.selfwidget.ToastWindow;
import com.norrilix.tg.selfwidget.photoview.PhotoView;
import com.norrilix.tg.selfwidget.photoview.PhotoViewAttacher;
import com.norrilix.tg.selfwidget.photoview.PhotoViewPager;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.Log;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.ScreenSizeUtil;
import com.norrilix.tg.utils.http.API;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * One click listener serves every button, with `onClick` switching on the view id. The scroll-view
 * callbacks keep the sticky countdown header pinned, and the pull-to-refresh hooks are only stubs
 * here.
 */
public class GoodsDetailActivity extends SuperActivity implements PullToRefreshBase.OnRefreshListener2,
                ObservableScrollView.Callbacks, View.OnClickListener {

        /**
         * Bound by `Injector` in `setView`, with the view id given through `vid`. Once the API
         * check in `setView` passes, its scroll callbacks drive `onScrollChanged`.
         */
        @InjectView(vid = R.id.scrollView)
        public ObservableScrollView oScrollView;// 重写的scrollView

        @InjectView
        private Button
                        btn_fragment_left,
                        btn_free_buy;
        @InjectView
        private ImageButton btn_esoterica;
        @InjectView
        private ImageView img_bg, img_ticket, talk;
        @InjectView
        private TextView txt_fragment_title,// 标题
                        txt_price,// 原价
                        txt_productName,// 商品名称
                        txt_tips,// 商品提示
                        txt_company_detail,// 公司信息
                        txt_goods_detail,// 商品详情
                        txt_comment,// 商品评论
                        txt_area,// 限购地区
                        txt_count,// 已夺宝人次
                        txt_attention,// 关注
                        txt_points,// 积分
                        tv_count,// 剩余数量 / 已夺宝人次
                        txt_share, txt_shopping;

        @InjectView
        private LinearLayout layout_ragion;
        /**
         * These are not injected. `setView` takes them from the two sticky layouts, so they are
         * null until `setView` has run.
         */
        private LinearLayout layout_clock_hidden, layout_clock;// 倒计时
        /**
         * This copy moves with scrolling through `setTranslationY` on API level 11 and above.
         * Every countdown and state update writes to both sticky layouts, so either one can be the
         * visible copy.
         */
        @InjectView
        private StickyLayout sticky_layout;// 吸顶布局
        /**
         * A static copy of the countdown header. It is shown instead of the scrolling one on old
         * API levels, and in the finished state where the scrolling copy is set to GONE.
         */
        @InjectView
        private StickyLayout sticky_layout_hidden;

        private Context mContext;

        @InjectView
        private AutoViewPager viewPager;// 轮播

        /**
         * `planid` is the key sent with every product, free-buy and like request and stored with
         * saved alarms. `pid` is only passed on to the comment, share and chat screens.
         */
        public String pid = "", planid = "";

        /**
         * The last product reply from `productData`. It stays null until the first successful
         * response, which is why the click handlers test it before use.
         */
        private ProductParameterData data;

        /**
         * Order matters: the title frame and content layout must be set before `setView` injects
         * and looks up views.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                mContext = this;
                // Builds a page from a left title bar layout, a centre title layout and the goods
                // detail content. The returned title view becomes the activity's content view.
                baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0, R.layout.activity_goods_detail);
                rootView = baseView.getTitleView();
                setContentView(rootView);
                setView();
                username = "shopuser166329";
        }

        private void setView() {
                // Injection must come first, because every listener and text call below reads the
                // injected view fields.
                Injector.getInstance().inject(this);
                btn_fragment_left.setOnClickListener(this);
                btn_esoterica.setOnClickListener(this);
                talk.setOnClickListener(this);
                txt_fragment_title.setText(R.string.Class_goods_Panic_buying_detail);
                // Strikes through the market price text so it reads as a crossed-out reference
                // price. Anti-aliasing keeps the line smooth.
                txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
                txt_price.getPaint().setAntiAlias(true);

                // The alarm database must exist before any product reply is handled, because
                // `productData` calls `setLoginSuccessData`, which queries `finalDb`.
                initDb();
                // Callers pass either a serialized map under "item" or three separate string
                // extras. Both paths fill `exchangeid`, `pid` and `planid` through `CommonUtils`
                // helpers.
                HashMap<String, Object> item = (HashMap<String, Object>) getIntent().getSerializableExtra("item");
                from = getIntent().getStringExtra("from");
                if (item != null) {
                        exchangeid = CommonUtils.methods.getMapString(item, "exchangeid");
                        pid = CommonUtils.methods.getMapString(item, "pid");
                        planid = CommonUtils.methods.getMapString(item, "planid");
                } else {
                        exchangeid = CommonUtils.isNull(getIntent().getStringExtra("exchangeid"));
                        pid = CommonUtils.isNull(getIntent().getStringExtra("pid"));
                        planid = CommonUtils.isNull(getIntent().getStringExtra("planid"));
                }

                // Starts the first load. The reply later calls `setData`, which fills the page and
                // chooses the buying state.
                productData();

                layout_clock = sticky_layout.getLayout_clock();
                layout_clock_hidden = sticky_layout_hidden.getLayout_clock();
                sticky_layout.getImg_clock().setOnClickListener(this);
                sticky_layout_hidden.getImg_clock().setOnClickListener(this);
                txt_company_detail.setOnClickListener(this);
                txt_goods_detail.setOnClickListener(this);
                txt_comment.setOnClickListener(this);
                txt_share.setOnClickListener(this);
                txt_shopping.setOnClickListener(this);
                txt_attention.setOnClickListener(this);

                top_layout = (LinearLayout) findViewById(R.id.top_layout);
                btn_free_buy.setOnClickListener(this);

                // `View.setTranslationY` exists only from API level 11. On newer devices the
                // scrolling header is shown and follows the scroll. On older ones the static copy
                // is shown and no scroll callback is registered.
                if (android.os.Build.VERSION.SDK_INT > 10) {
                        sticky_layout.setVisibility(View.VISIBLE);
                        sticky_layout_hidden.setVisibility(View.INVISIBLE);
                        oScrollView.setCallbacks(this);
                        // Re-applies the header position after every layout pass. This keeps the
                        // header correct when content height changes, such as after images or
                        // server text arrive, without any scroll event. The listener is never
                        // removed.
                        oScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                        // Passes the current scroll offset so the header is placed
                                        // exactly as a real scroll would place it.
                                        onScrollChanged(oScrollView.getScrollY());
                                }
                        });
                } else {
                        sticky_layout.setVisibility(View.INVISIBLE);
                        sticky_layout_hidden.setVisibility(View.VISIBLE);
                }

                // `setData` clears and refills these three lists, so they must exist before a
                // product reply is handled. `initBigPictureBrowse` requires `mAllUrls` and
                // `mBigViews` to be the same size.
                mAllUrls = new ArrayList<String>();
                mBigViews = new ArrayList<ImageView>();
                attachers = new ArrayList<PhotoViewAttacher>();
                // Tapping a carousel image opens the full-screen browser at the same index.
                viewPager.setOnImageClickListener(new AutoViewPager.OnImageClickListener() {

                        @Override
                        public void onImageClick(int position) {
                                showBigPictures(position);
                        }
                });
                // When the page shows its empty view after a failed or rejected load, tapping it
                // repeats the product request.
                baseView.setEmptyViewClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                productData();
                        }
                });

        }

        /**
         * Holds `AlarmData` rows keyed by user id and plan id. `alarm` writes these rows and
         * `setLoginSuccessData` reads them.
         */
        private FinalDb finalDb;

        private void initDb() {
                // Opens, or creates, the local database named "alarm_0.db" through the context
                // field inherited from `SuperActivity`.
                finalDb = FinalDb.create(context, "alarm_0.db");
        }

        /**
         * Builds HTML with the label in dark grey and the count in lighter grey inside brackets.
         * For example, a label and "12" become "label (12)".
         */
        private void setAttentionTextView(String txt, String count) {
                txt_attention
                                .setText(Html.fromHtml("<font color='#4b4b4b'>" + txt + "</font><font color='#9b9b9b'> (" + count + ")</font>"));
        }

        private void setPointsTextView(String points) {
                txt_points.setText(points);
        }

        /** 倒计时按钮 */
        private CountDownTimer timer;
        /**
         * Milliseconds taken by the first product request from start to reply. It is added to the
         * server time to make up for the delay before the reply arrived.
         */
        private long diff;
        /**
         * Wall-clock time at the start of a product request. `productData` uses it to compute
         * `diff`.
         */
        private long now;

        /** 启动倒计时 */
        private void startCount(final long millissss) {
                if (timer != null) {
                        timer.cancel();
                }
                timer = new CountDownTimer(millissss, 1000) {
                        /* 时间为毫秒 */
                        @Override
                        public void onTick(long millisUntilFinished) {
                                // Splits the remaining milliseconds into days, hours, minutes and
                                // seconds. For example, 90,061,000 ms gives 1 day (86,400,000),
                                // then 3,661,000 gives 1 hour, 61,000 gives 1 minute and 1,000
                                // gives 1 second.
                                long days = millisUntilFinished / (1000 * 60 * 60 * 24);
                                long hours = (millisUntilFinished - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                                long minutes = (millisUntilFinished - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
                                long seconds = (millisUntilFinished - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60))
                                                / 1000;
                                long milliseconds = millisUntilFinished - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes
                                                * (1000 * 60) - seconds * 1000;
                                // Each unit is padded to two digits, so 1 becomes "01". The
                                // milliseconds value is padded to three digits but never passed to
                                // the layouts.
                                String strDay = "", strHour = "", strMinute = "", strSecond = "", strMilliSecond = "", strMillisSecond = "";
                                if (days < 10) {
                                        strDay = "0" + days;
                                } else {
                                        strDay = days + "";
                                }

                                if (hours < 10) {
                                        strHour = "0" + hours;
                                } else {
                                        strHour = hours + "";
                                }

                                if (minutes < 10) {
                                        strMinute = "0" + minutes;
                                } else {
                                        strMinute = minutes + "";
                                }

                                if (seconds < 10) {
                                        strSecond = "0" + seconds;
                                } else {
                                        strSecond = seconds + "";
                                }
                                if (milliseconds < 10) {
                                        strMilliSecond = "0" + milliseconds;
                                } else {
                                        strMilliSecond = milliseconds + "";
                                }
                                if (milliseconds < 100) {
                                        strMillisSecond = "0" + strMilliSecond;
                                } else {
                                        strMillisSecond = strMilliSecond + "";
                                }

                                // With under five minutes left in the countdown, the reminder icon
                                // is hidden. A reminder is meant to fire five minutes before the
                                // start, and `alarm` refuses to set one inside that window.
                                if ("00".equals(strDay) && "00".equals(strHour) && minutes < 5) {
                                        if (sticky_layout.getImg_clock() != null) {
                                                sticky_layout.getImg_clock().setVisibility(View.INVISIBLE);
                                        }
                                        if (sticky_layout_hidden.getImg_clock() != null) {
                                                sticky_layout_hidden.getImg_clock().setVisibility(View.INVISIBLE);
                                        }
                                }
                                // A unit cell is highlighted while it or any larger unit is
                                // non-zero, and grey once all of them reach zero. The day is also
                                // tested against "0", because `setBuyState` writes a single "0"
                                // day.
                                if (!"0".equals(strDay) && !"00".equals(strDay)) {
                                        sticky_layout.getTime_day().setBackgroundResource(R.drawable.bg_corner_btn);
                                        sticky_layout_hidden.getTime_day().setBackgroundResource(R.drawable.bg_corner_btn);
                                } else {
                                        sticky_layout.getTime_day().setBackgroundResource(R.drawable.bg_corner_center_gray);
                                        sticky_layout_hidden.getTime_day().setBackgroundResource(R.drawable.bg_corner_center_gray);
                                }

                                // Example: 0 days, 0 hours, 3 minutes and 10 seconds leaves the
                                // day and hour cells grey, while the minute and second cells stay
                                // highlighted.
                                if (!"0".equals(strDay) && !"00".equals(strDay) || !"00".equals(strHour)) {
                                        sticky_layout.getTime_hour().setBackgroundResource(R.drawable.bg_corner_btn);
                                        sticky_layout_hidden.getTime_hour().setBackgroundResource(R.drawable.bg_corner_btn);
                                } else {
                                        sticky_layout.getTime_hour().setBackgroundResource(R.drawable.bg_corner_center_gray);
                                        sticky_layout_hidden.getTime_hour().setBackgroundResource(R.drawable.bg_corner_center_gray);
                                }

                                if (!"0".equals(strDay) && !"00".equals(strDay) || !"00".equals(strHour) || !"00".equals(strMinute)) {
                                        sticky_layout.getTime_minute().setBackgroundResource(R.drawable.bg_corner_btn);
                                        sticky_layout_hidden.getTime_minute().setBackgroundResource(R.drawable.bg_corner_btn);
                                } else {
                                        sticky_layout.getTime_minute().setBackgroundResource(R.drawable.bg_corner_center_gray);
                                        sticky_layout_hidden.getTime_minute().setBackgroundResource(R.drawable.bg_corner_center_gray);
                                }

                                if (!"0".equals(strDay) && !"00".equals(strDay) || !"00".equals(strHour) || !"00".equals(strMinute)
                                                || !"00".equals(strSecond)) {
                                        sticky_layout.getTime_second().setBackgroundResource(R.drawable.bg_corner_btn);
                                        sticky_layout_hidden.getTime_second().setBackgroundResource(R.drawable.bg_corner_btn);
                                } else {
                                        sticky_layout.getTime_second().setBackgroundResource(R.drawable.bg_corner_center_gray);
                                        sticky_layout_hidden.getTime_second().setBackgroundResource(R.drawable.bg_corner_center_gray);
                                }
                                // Both sticky copies receive the same digits, so switching which
                                // copy is visible never shows stale time.
                                sticky_layout.setTime(strDay, strHour, strMinute, strSecond);
                                sticky_layout_hidden.setTime(strDay, strHour, strMinute, strSecond);

                                // Resyncs with the server once every five minutes of countdown, on
                                // ticks that read 50 seconds. For example, ticks at 10:50, 5:50
                                // and 0:50 remaining each call `getSystemTime`, which restarts the
                                // timer with a fresh remaining time.
                                if (seconds == 50 && minutes % 5 == 0) {
                                        getSystemTime();
                                }
                        }

                        /* 时间到后执行finish */
                        @Override
                        public void onFinish() {
                                // When the countdown to the start ends, buying opens. The timer
                                // then restarts for the whole buying window, `endtime` minus
                                // `purchaseDate`, using values that `setData` parsed. When the
                                // buying countdown ends, the plan becomes finished. A type 3
                                // finish does nothing.
                                if (type == 1) {
                                        type = 2;
                                        setBuyState(2);
                                        startCount(endtime - purchaseDate);
                                } else if (type == 2) {
                                        type = 3;
                                        setBuyState(3);
                                }
                        }
                };
                timer.start();
        }

        /** 设置购买状态、数量 */
        private void setBuyState(int type) {
                // The parameter hides the field of the same name. This method only changes the
                // views, and callers set the `type` field themselves before calling.
                if (type == 1) {
                        btn_free_buy.setClickable(false);
                        btn_free_buy.setText(Html.fromHtml(getBuyText(R.string.Class_buy_not_start)));
                        btn_free_buy.setBackgroundResource(R.drawable.ico_product_details_jieshu_80);
                        btn_free_buy.setVisibility(View.VISIBLE);
                        sticky_layout.setBuying(getResources().getString(R.string.Class_leave_start_time));
                        sticky_layout_hidden.setBuying(getResources().getString(R.string.Class_leave_start_time));
                        // The reminder icon appears only when `setLoginSuccessData` found no saved
                        // alarm for this user and plan.
                        if (alarmCount == 0) {
                                sticky_layout.getImg_clock().setVisibility(View.VISIBLE);
                                sticky_layout_hidden.getImg_clock().setVisibility(View.VISIBLE);
                        }

                } else if (type == 2) {
                        // Buying is open, so the digits are reset to zeros and greyed, and the
                        // sticky header shows the "buy until finish" label instead of a running
                        // count.
                        sticky_layout.setTime("0", "00", "00", "00");
                        sticky_layout.getTime_day().setBackgroundResource(R.drawable.bg_corner_center_gray);
                        sticky_layout.getTime_hour().setBackgroundResource(R.drawable.bg_corner_center_gray);
                        sticky_layout.getTime_minute().setBackgroundResource(R.drawable.bg_corner_center_gray);
                        sticky_layout.getTime_second().setBackgroundResource(R.drawable.bg_corner_center_gray);

                        sticky_layout_hidden.setTime("0", "00", "00", "00");
                        sticky_layout_hidden.getTime_day().setBackgroundResource(R.drawable.bg_corner_center_gray);
                        sticky_layout_hidden.getTime_hour().setBackgroundResource(R.drawable.bg_corner_center_gray);
                        sticky_layout_hidden.getTime_minute().setBackgroundResource(R.drawable.bg_corner_center_gray);
                        sticky_layout_hidden.getTime_second().setBackgroundResource(R.drawable.bg_corner_center_gray);
                        // The button is clickable only while stock remains. At zero stock it shows
                        // the sold-out text. When the page was opened from the home screen, it
                        // also posts a `GoodsStateEvent` for home subscribers.
                        if (productCount > 0) {
                                btn_free_buy.setClickable(true);
                                btn_free_buy.setBackgroundResource(R.drawable.buy_selecter);
                                btn_free_buy.setText(Html.fromHtml(getBuyText(R.string.Class_free_buy)));
                        } else {
                                if ("home".equals(from)) {
                                        EventBus.getDefault().post(new GoodsStateEvent());
                                }
                                btn_free_buy.setClickable(false);
                                btn_free_buy.setBackgroundResource(R.drawable.ico_product_details_jieshu_80);
                                btn_free_buy.setText(Html.fromHtml(getBuyText(R.string.Class_free_buy_finish)));
                        }

                        btn_free_buy.setVisibility(View.VISIBLE);
                        sticky_layout.setBuying(getResources().getString(R.string.Class_leave_buyfinish));
                        sticky_layout.getImg_clock().setVisibility(View.INVISIBLE);

                        sticky_layout_hidden.setBuying(getResources().getString(R.string.Class_leave_buyfinish));
                        sticky_layout_hidden.getImg_clock().setVisibility(View.INVISIBLE);
                } else if (type == 3) {
                        // Finished state. Same reset as type 2, but the button is always disabled,
                        // the static header copy replaces the scrolling one, and the total count
                        // is shown.
                        if ("home".equals(from)) {
                                EventBus.getDefault().post(new GoodsStateEvent());
                        }
                        sticky_layout.setTime("0", "00", "00", "00");
                        sticky_layout.getTime_day().setBackgroundResource(R.drawable.bg_corner_center_gray);
                        sticky_layout.getTime_hour().setBackgroundResource(R.drawable.bg_corner_center_gray);
                        sticky_layout.getTime_minute().setBackgroundResource(R.drawable.bg_corner_center_gray);
                        sticky_layout.getTime_second().setBackgroundResource(R.drawable.bg_corner_center_gray);

                        sticky_layout_hidden.setTime("0", "00", "00", "00");
                        sticky_layout_hidden.getTime_day().setBackgroundResource(R.drawable.bg_corner_center_gray);
                        sticky_layout_hidden.getTime_hour().setBackgroundResource(R.drawable.bg_corner_center_gray);
                        sticky_layout_hidden.getTime_minute().setBackgroundResource(R.drawable.bg_corner_center_gray);
                        sticky_layout_hidden.getTime_second().setBackgroundResource(R.drawable.bg_corner_center_gray);
                        btn_free_buy.setText(Html.fromHtml(getBuyText(R.string.Class_free_buy_finished)));
                        btn_free_buy.setClickable(false);
                        btn_free_buy.setBackgroundResource(R.drawable.ico_product_details_jieshu_80);
                        btn_free_buy.setVisibility(View.VISIBLE);
                        sticky_layout.setBuyingFinish(getResources().getString(R.string.Class_free_buy_finished));
                        sticky_layout.getImg_clock().setVisibility(View.INVISIBLE);

                        sticky_layout_hidden.setBuyingFinish(getResources().getString(R.string.Class_free_buy_finished));
                        sticky_layout_hidden.getImg_clock().setVisibility(View.INVISIBLE);
                        sticky_layout_hidden.setVisibility(View.VISIBLE);
                        sticky_layout.setVisibility(View.GONE);
                        // Reads `data`, so this branch needs a product reply already stored. All
                        // callers reach it after `setData` has run.
                        txt_count.setText(CommonUtils.isNull(data.getTotalCount()) + getString(R.string.Class_jian));
                        tv_count.setText(R.string.Class_buy_amount);
                }
        }

        /** 四个字的文字从中间换行 */
        private String getBuyText(int id) {
                String s = getString(id);
                if (s != null) {
                        if (s.length() == 4) {
                                s = s.substring(0, 2) + "<br>" + s.substring(2, 4);
                        }
                } else {
                        s = "";
                }
                return s;
        }

        /**
         * Server time in milliseconds, plus `diff`, as parsed by `setData` from the "yyyy-MM-dd
         * HH:mm:ss" strings.
         */
        private long systime;// 系统时间
        /**
         * Start of buying in milliseconds. It is the target of the type 1 countdown and the base
         * of the buying window in `onFinish`.
         */
        private long purchaseDate;// 开始时间
        /**
         * End of buying in milliseconds. It is the target of the type 2 countdown.
         */
        private long endtime;// 结束时间

        /** 获取系统时间 */
        private void getSystemTime() {
                MyAjaxParams params = new MyAjaxParams();
                params.put("planId", planid);
                try {
                        FinalHttp.getInstance().myPost(API.GetProductParameter, params, new AjaxCallBack<Object>(GoodsDetailActivity.this) {

                                @Override
                                public void onStart() {
                                        super.onStart();
                                        now = System.currentTimeMillis();
                                }

                                @Override
                                public void onSuccess(Object response) {
                                        try {
                                                Gson gson = new Gson();
                                                ProductParameterDataResult result = gson.fromJson(response.toString(),
                                                                ProductParameterDataResult.class);
                                                if (result != null && "1".equals(result.getSuccess())) {
                                                        if (result.getData() != null) {
                                                                ProductParameterData data = result.getData();
                                                                try {
                                                                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                                        // Server time plus the earlier request delay. For
                                                                        // example, a reply stamped 12:00:00 with `diff` 300
                                                                        // counts as 12:00:00.300.
                                                                        long systime = sf.parse(CommonUtils.isNull(data.getSystime())).getTime() + diff;
                                                                        long purchaseDate = sf.parse(CommonUtils.isNull(data.getPurchaseDate())).getTime();
                                                                        long endtime = sf.parse(CommonUtils.isNull(data.getEndTime())).getTime();
                                                                        // Restarts the timer for the current state only: the
                                                                        // remaining time to the start in state 1, or to the
                                                                        // end in state 2. In state 3 the timer is left
                                                                        // alone.
                                                                        if (type == 1) {
                                                                                startCount(purchaseDate - systime);

                                                                        } else if (type == 2) {

                                                                                startCount(endtime - systime);
                                                                        }
                                                                } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                }
                                                        }
                                                }
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }
                                        super.onSuccess(response);
                                }

                                @Override
                                public void onFinished() {
                                        dismissDialog();
                                }
                        });
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /** 免费夺宝 请求 */
        private void requestFreeBuy() {
                // 参数：userId、planId
                MyAjaxParams params = new MyAjaxParams();
                // Reads the logged-in user, so callers must check `isUserLogin` first, as the buy
                // button handler does.
                params.put("userId", App.getInstance().getUser_2().getUid());
                params.put("planId", planid);
                try {
                        // The reply is parsed into `FreeBuyingDataResult` and handled only when
                        // its success flag is "1" and its data object is present.
                        FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=FreePanicBuying", params,
                                        new AjaxCallBack<Object>(GoodsDetailActivity.this) {

                                                @Override
                                                public void onStart() {
                                                        super.onStart();
                                                        showDialog();
                                                }

                                                @Override
                                                public void onSuccess(Object response) {
                                                        try {
                                                                Log.i("onSuccess-->", response.toString() + "");
                                                                Gson gson = new Gson();
                                                                FreeBuyingDataResult result = gson.fromJson(response.toString(),
                                                                                FreeBuyingDataResult.class);
                                                                if (result != null && "1".equals(result.getSuccess())) {
                                                                        if (result.getData() != null) {
                                                                                final FreeBuyingData data = result.getData();
                                                                                // On success, e-ticket goods offer a jump to the
                                                                                // order list on the in-progress tab, and other goods
                                                                                // offer address selection for the new order. Both
                                                                                // buttons act only when the reply carries a
                                                                                // non-empty order id.
                                                                                if (BaseConstant.FreePanic_STATE.Success.getValue().equals(data.getState())) {
                                                                                        if (BaseConstant.DELIVER_STATE.Eticket.getValue().equals(deliverType)) {
                                                                                                CommonUtils.createGeneralDialog(context,
                                                                                                                getString(R.string.Class_free_buy_success_eticket_tips),
                                                                                                                new Dispose4Dialog[] { new Dispose4Dialog(getString(R.string.Class383)) {
                                                                                                                },
                                                                                                                new Dispose4Dialog(getString(R.string.Class_look_ticket), true) {

                                                                                                                        @Override
                                                                                                                        public void onclick(View v, Dialog dialog) {
                                                                                                                                super.onclick(v, dialog);
                                                                                                                                String orderid = CommonUtils
                                                                                                                                                .isNull(data.getOrderId());
                                                                                                                                if (orderid.length() > 0) {
                                                                                                                                        Intent intent = new Intent(
                                                                                                                                                        context,
                                                                                                                                                        OrderActivity.class);
                                                                                                                                        intent.putExtra("type",
                                                                                                                                                        BaseConstant.ORDERSTATUS.ING
                                                                                                                                                                        .getValue());
                                                                                                                                        startActivity(intent);
                                                                                                                                }
                                                                                                                        }

                                                                                                                } }).show();
                                                                                        } else {
                                                                                                CommonUtils.createGeneralDialog(context,
                                                                                                                getString(R.string.Class_free_buy_success_tips),
                                                                                                                new Dispose4Dialog[] { new Dispose4Dialog(getString(R.string.Class383)) {
                                                                                                                },
                                                                                                                new Dispose4Dialog(getString(R.string.Class382),
                                                                                                                                true) {

                                                                                                                        @Override
                                                                                                                        public void onclick(View v, Dialog dialog) {
                                                                                                                                super.onclick(v, dialog);
                                                                                                                                String orderid = CommonUtils
                                                                                                                                                .isNull(data.getOrderId());
                                                                                                                                if (orderid.length() > 0) {
                                                                                                                                        Intent intent = new Intent(
                                                                                                                                                        context,
                                                                                                                                                        AddressListSelectActivity.class);
                                                                                                                                        intent.putExtra("orderid",
                                                                                                                                                        orderid);
                                                                                                                                        // A negative request code means no result is
                                                                                                                                        // delivered back to `onActivityResult`.
                                                                                                                                        startActivityForResult(
                                                                                                                                                        intent,
                                                                                                                                                        -1);
                                                                                                                                }
                                                                                                                        }

                                                                                                                } }).show();
                                                                                        }

                                                                                        // Deducts the spent points from the cached balance
                                                                                        // and posts the user object so other screens can
                                                                                        // show it. For example, a balance of "500" and
                                                                                        // points of "20" store "480". A non-numeric value
                                                                                        // throws, is caught, and leaves the balance
                                                                                        // unchanged.
                                                                                        try {
                                                                                                int points = Integer.parseInt(App.getInstance()
                                                                                                                .getUser_2().getBalance())
                                                                                                                - Integer.parseInt(data.getPoints());
                                                                                                App.getInstance().getUser_2()
                                                                                                                .setBalance(points + "");
                                                                                                EventBus.getDefault().post(App.getInstance().getUser_2());
                                                                                        } catch (Exception e) {
                                                                                                e.printStackTrace();
                                                                                        }

                                                                                } else if (BaseConstant.FreePanic_STATE.Failure.getValue().equals(data.getState())) {
                                                                                        // On failure the reply's points are added back
                                                                                        // instead, so 480 plus 20 becomes 500. The
                                                                                        // home-screen event is posted at most once per page,
                                                                                        // guarded by `failture`.
                                                                                        try {
                                                                                                if (data.getAlertMsg() != null) {
                                                                                                        NewToast.makeText(context,
                                                                                                                        data.getAlertMsg());
                                                                                                }
                                                                                                int points = Integer.parseInt(App.getInstance()
                                                                                                                .getUser_2().getBalance())
                                                                                                                + Integer.parseInt(data.getPoints());
                                                                                                App.getInstance().getUser_2()
                                                                                                                .setBalance(points + "");
                                                                                                EventBus.getDefault().post(App.getInstance().getUser_2());
                                                                                        } catch (Exception e) {
                                                                                                e.printStackTrace();
                                                                                        }
                                                                                        if (!failture) {
                                                                                                failture = true;
                                                                                                if ("home".equals(from)) {
                                                                                                        EventBus.getDefault().post(new GoodsStateEvent());
                                                                                                }
                                                                                        }
                                                                                } else {
                                                                                        // Any other state only shows the server's alert
                                                                                        // message, if present.
                                                                                        if (data.getAlertMsg() != null) {
                                                                                                NewToast.makeText(context, data.getAlertMsg());
                                                                                        }
                                                                                }
                                                                        }
                                                                } else if (result != null && result.getError_msg() != null) {
                                                                        NewToast.makeText(context, result.getError_msg());
                                                                }
                                                        } catch (Exception e) {
                                                                e.printStackTrace();
                                                        }

                                                        super.onSuccess(response);
                                                }

                                                @Override
                                                public void onFinished() {
                                                        dismissDialog();
                                                }
                                        });
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * 获取夺宝状态及剩余件数
         */
        private void productData() {
                // 参数：planId
                MyAjaxParams params = new MyAjaxParams();
                params.put("planId", planid);
                try {
                        FinalHttp.getInstance().myPost(API.GetProductParameter, params, new AjaxCallBack<Object>(GoodsDetailActivity.this) {

                                @Override
                                public void onStart() {
                                        super.onStart();
                                        now = System.currentTimeMillis();
                                        showDialog();
                                }

                                @Override
                                public void onSuccess(Object response) {
                                        // Measured before parsing so that it covers only the
                                        // network delay. For example, a start at 1,000 ms and a
                                        // reply at 1,250 ms give `diff` = 250.
                                        diff = System.currentTimeMillis() - now;
                                        try {
                                                Gson gson = new Gson();
                                                ProductParameterDataResult result = gson.fromJson(response.toString(),
                                                                ProductParameterDataResult.class);
                                                if (result != null && "1".equals(result.getSuccess())) {
                                                        if (result.getData() != null) {
                                                                // Saved alarms are loaded before `setData` so that
                                                                // `alarmCount` is known when `setBuyState(1)`
                                                                // decides whether to show the reminder icon.
                                                                if (App.getInstance().getUser_2() != null) {
                                                                        setLoginSuccessData();
                                                                }
                                                                data = result.getData();
                                                                // A non-numeric stock count throws here, so the
                                                                // outer catch skips `setData` and the empty view
                                                                // stays as it was.
                                                                productCount = Integer.parseInt(data.getSuCount());
                                                                mStatus = data.getStatus();
                                                                setData();
                                                                baseView.HideEmptyView();
                                                                // `content` and `img` are kept for the share screen.
                                                                // The first image URL is used as the share picture.
                                                                content = CommonUtils.isNull(data.getProductName());
                                                                String[] imgUrls = data.getImgUrls();
                                                                if (imgUrls != null) {
                                                                        img = CommonUtils.isNull(imgUrls[0]);
                                                                }
                                                        }
                                                } else if (result != null && result.getError_msg() != null) {

                                                        NewToast.makeText(context, result.getError_msg());
                                                        baseView.showEmptyView();
                                                }
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }

                                        super.onSuccess(response);
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                        super.onFailure(t, errorNo, strMsg);
                                        baseView.showEmptyView();
                                }

                                @Override
                                public void onFinished() {
                                        dismissDialog();
                                }
                        });
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * A status of "4" makes `setData` show the finished state. `deliverType` chooses the
         * e-ticket badge and the free-buy success dialog.
         */
        private String mStatus, deliverType;
        private int productCount;
        /**
         * The company id from the last reply, passed to the company page.
         */
        public String cid = "";

        /** 点赞请求 */
        private void requestZan() {
                // 参数：planId、uid
                MyAjaxParams params = new MyAjaxParams();
                params.put("planId", planid);
                if (App.getInstance().getUser_2() != null) {
                        params.put("uid", App.getInstance().getUser_2().getUid());
                }
                try {
                        FinalHttp.getInstance().myPost(API.AddPraise, params, new AjaxCallBack<Object>(GoodsDetailActivity.this) {

                                @Override
                                public void onStart() {
                                        super.onStart();
                                        showDialog();
                                }

                                @Override
                                public void onSuccess(Object response) {
                                        try {
                                                Gson gson = new Gson();
                                                PraiseDataResult result = gson.fromJson(response.toString(), PraiseDataResult.class);
                                                if (result != null && "1".equals(result.getSuccess()) && result.getData() != null) {
                                                        // 返回积分，获得积分的话弹窗。
                                                        String point = CommonUtils.isNull(result.getData().getPoint());
                                                        // Awarded points raise the cached balance and
                                                        // trigger a toast. An empty point value or "0" skips
                                                        // both.
                                                        if (point.length() != 0 && !point.equals("0")) {
                                                                try {
                                                                        int points = Integer.parseInt(App.getInstance().getUser_2()
                                                                                        .getBalance())
                                                                                        + Integer.parseInt(point);
                                                                        App.getInstance().getUser_2().setBalance(points + "");
                                                                        EventBus.getDefault().post(App.getInstance().getUser_2());
                                                                } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                }
                                                                NewToast.makeText(context, getString(R.string.Class_you_get)
                                                                                + result.getData().getPoint() + getString(R.string.Class_point));
                                                        }
                                                        setAttentionTextView(getString(R.string.Class_attentioned),
                                                                        CommonUtils.isNull(result.getData().getAttentionCount()));
                                                        // Setting `attention` makes later taps on the like
                                                        // text do nothing, so a like is sent only once per
                                                        // page.
                                                        attention = true;
                                                        // `setCompoundDrawables` uses the drawable's bounds
                                                        // as given, so they are set to the drawable's own
                                                        // minimum size first.
                                                        Drawable d = getResources().getDrawable(R.drawable.ico_details_attention_pressed2x);
                                                        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                                                        txt_attention.setCompoundDrawables(d, null, null, null);
                                                        // The popup opens 100 ms later, after the new text
                                                        // and icon have been applied.
                                                        new Handler().postDelayed(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                        showAttentioned();
                                                                }
                                                        }, 100);

                                                } else if (result != null && result.getError_msg() != null) {
                                                        NewToast.makeText(context, result.getError_msg());
                                                }
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }

                                        super.onSuccess(response);
                                }

                                @Override
                                public void onFinished() {
                                        dismissDialog();
                                }
                        });
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * Number of saved alarms found for this user and plan. A value above zero keeps the
         * reminder icon hidden in the not-started state.
         */
        private int alarmCount = 0;

        private void shareUseUmeng() {
        }

        /**
         * Fills the page from `data`, rebuilds the image lists and then picks the buying state
         * from the stock, the status, the launch source and the three server times. It does
         * nothing while `data` is null.
         */
        private void setData() {
                if (data != null) {

                        txt_count.setText(CommonUtils.isNull(data.getTotalCount()) + getString(R.string.Class_jian));
                        tv_count.setText(R.string.Class_buy_amount);

                        setAttentionTextView(getString(R.string.Class355), CommonUtils.isNull(data.getAttentionCount()));
                        setPointsTextView(CommonUtils.isNull(data.getMinPoint()));
                        txt_price.setText(getString(R.string.Class_market_price) + "\uffe5" + CommonUtils.isNull(data.getPrice()));
                        txt_productName.setText(CommonUtils.isNull(data.getProductName()));
                        txt_tips.setText(CommonUtils.isNull(data.getPromotionTips()));

                        // An empty limit-area string hides the region row completely.
                        String limitArea = CommonUtils.isNull(data.getLimitArea());
                        if ("".equals(limitArea)) {
                                layout_ragion.setVisibility(View.GONE);
                        } else {
                                txt_area.setText(limitArea);
                                layout_ragion.setVisibility(View.VISIBLE);
                        }
                        cid = CommonUtils.isNull(data.getCid());
                        purchaseDateStr = CommonUtils.isNull(data.getPurchaseDate());
                        String systimeStr = CommonUtils.isNull(data.getSystime());
                        endtimeStr = CommonUtils.isNull(data.getEndTime());
                        productMessageUrl = CommonUtils.isNull(data.getProductMessageUrl());
                        deliverType = CommonUtils.isNull(data.getDeliverType());
                        if (BaseConstant.DELIVER_STATE.Eticket.getValue().equals(deliverType)) {
                                img_ticket.setVisibility(View.VISIBLE);
                        } else {
                                img_ticket.setVisibility(View.GONE);
                        }

                        // For each image URL, one map feeds the carousel, one URL feeds the
                        // full-screen browser and one `PhotoView` is added. This keeps `mAllUrls`
                        // and `mBigViews` the same size, as `initBigPictureBrowse` requires.
                        if (data.getImgUrls() != null) {
                                mAllUrls.clear();
                                mBigViews.clear();
                                attachers.clear();
                                for (int i = 0; i < data.getImgUrls().length; i++) {
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        map.put("productName", CommonUtils.isNull(data.getProductName()));
                                        if (data.getImgUrls() != null) {
                                                map.put("picURL", CommonUtils.isNull(data.getImgUrls()[i]));
                                        }
                                        imgData.add(map);
                                        mAllUrls.add(data.getImgUrls()[i]);
                                        PhotoView imageView = new PhotoView(context);
                                        imageView.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View arg0) {
                                                        dismissBigPictures();
                                                }
                                        });
                                        mBigViews.add(imageView);
                                }
                                initBigPictureBrowse();
                        }
                        // Maps the "picURL" and "productName" keys onto the image and text views
                        // of the carousel item layout.
                        viewPager.initData(context, imgData, R.layout.exchange_detail_viewpager_item, new String[] { "picURL", "productName" },
                                        new int[] { R.id.imageView, R.id.textView1 });
                        // Carousel height is the screen width times 0.618, truncated to int. For
                        // example, a width of 1080 gives 667.
                        viewPager.getLayoutParams().height = (int) (App.getInstance().getSizeUtil().getScreenWidth() * 0.618);

                        // Zero stock or a status of "4" goes straight to the finished branch. A
                        // page opened from history is always shown as finished, even while stock
                        // remains.
                        if (productCount > 0 && !"4".equals(mStatus)) {
                                if ("history".equals(from)) {
                                        setBuyState(3);
                                        txt_count.setText(CommonUtils.isNull(data.getTotalCount()) + getString(R.string.Class_jian));
                                        tv_count.setText(R.string.Class_buy_amount);
                                } else {

                                        // If any of the three time strings is empty, no countdown
                                        // can be computed, so the page is shown as finished.
                                        if (purchaseDateStr.length() == 0 || systimeStr.length() == 0 || endtimeStr.length() == 0) {
                                                setBuyState(3);
                                                return;
                                        } else {
                                                try {
                                                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                        // Server time past the end gives state 3. Past the
                                                        // start but before the end gives state 2, counting
                                                        // to the end. Otherwise state 1 counts to the start.
                                                        // For example, a server time of 10:00, a start of
                                                        // 10:30 and an end of 11:00 give state 1 with
                                                        // 1,800,000 ms.
                                                        systime = sf.parse(systimeStr).getTime() + diff;
                                                        endtime = sf.parse(endtimeStr).getTime();
                                                        purchaseDate = sf.parse(purchaseDateStr).getTime();
                                                        if (systime > purchaseDate) {
                                                                if (systime > endtime) {
                                                                        setBuyState(3);
                                                                } else {
                                                                        type = 2;
                                                                        setBuyState(2);
                                                                        startCount(endtime - systime);
                                                                }
                                                        } else {
                                                                // When the server time equals the start, this branch
                                                                // starts a zero-length timer, which finishes at once
                                                                // and moves to state 2.
                                                                type = 1;
                                                                setBuyState(1);
                                                                startCount(purchaseDate - systime);
                                                        }
                                                } catch (Exception e) {
                                                        e.printStackTrace();
                                                }

                                        }
                                }

                        } else {
                                // Same finished look as `setBuyState(3)`, without resetting the
                                // timer digits or the count text.
                                btn_free_buy.setText(Html.fromHtml(getBuyText(R.string.Class_free_buy_finished)));
                                btn_free_buy.setClickable(false);
                                btn_free_buy.setBackgroundResource(R.drawable.ico_product_details_jieshu_80);
                                btn_free_buy.setVisibility(View.VISIBLE);
                                sticky_layout.setBuyingFinish(getResources().getString(R.string.Class_free_buy_finished));
                                sticky_layout.getImg_clock().setVisibility(View.INVISIBLE);

                                sticky_layout_hidden.setBuyingFinish(getResources().getString(R.string.Class_free_buy_finished));
                                sticky_layout_hidden.getImg_clock().setVisibility(View.INVISIBLE);
                                sticky_layout_hidden.setVisibility(View.VISIBLE);
                                sticky_layout.setVisibility(View.GONE);
                        }
                        // 去掉图片背景
                        img_bg.setVisibility(View.GONE);
                }
        }

        /**
         * Result of the latest lookup in `setLoginSuccessData`. In `alarm`, a non-empty result
         * means the existing row is updated instead of a new one being inserted.
         */
        private List<AlarmData> alarmDatas;

        /**
         * Stores and schedules a reminder five minutes before buying starts, but only when that
         * moment is still ahead. After success the reminder icons are hidden and disabled.
         */
        private void alarm(ProductParameterData itemData) {
                // 判断是否还有五分钟才开始。
                int minute = 5 * 60;
                try {
                        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        long purchaseTimeLong = simple.parse(CommonUtils.isNull(itemData.getPurchaseDate())).getTime();
                        long systemTimeLong = CommonUtils.getSystemTime(context);
                        // Seconds left before the reminder moment. For example, a start at
                        // 10:30:00 with a system time of 10:20:00 gives 600 − 300 = 300, so the
                        // reminder is set.
                        long diffs = (purchaseTimeLong - systemTimeLong) / 1000 - minute;
                        // Reminder time is the start minus five minutes, further shifted by the
                        // time difference that `CommonUtils.readDiffTime` returns.
                        long alarmTimeLong = purchaseTimeLong - minute * 1000 - CommonUtils.readDiffTime(context);
                        if (diffs > 0) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(alarmTimeLong);
                                AlarmData bean = new AlarmData();
                                bean.setPid(CommonUtils.isNull(itemData.getPid()));
                                bean.setPlanid(planid);
                                bean.setProductName(CommonUtils.isNull(itemData.getProductName()));
                                bean.setEndTime(CommonUtils.isNull(itemData.getEndTime()));
                                bean.setPurchaseDate(CommonUtils.isNull(itemData.getPurchaseDate()));
                                // Reads the logged-in user, so the clock handler calls this only
                                // after checking `isUserLogin`.
                                bean.setUid(App.getInstance().getUser_2().getUid());
                                bean.setTime(purchaseTimeLong);
                                bean.setAlarmTime(calendar.getTimeInMillis());
                                bean.setLastAlarmTime(context.getString(R.string.Class_alarm_time5));
                                if (itemData.getImgUrls() != null && itemData.getImgUrls().length > 0) {
                                        bean.setList_img_url(CommonUtils.isNull(itemData.getImgUrls()[0]));
                                        bean.setImg_url(CommonUtils.isNull(itemData.getImgUrls()[0]));
                                }
                                bean.setStatus(CommonUtils.isNull(itemData.getStatus()));
                                bean.setPrice(CommonUtils.isNull(itemData.getPrice()));
                                bean.setPrice2("0");
                                bean.setTotalCount(CommonUtils.isNull(itemData.getTotalCount()));
                                // This keeps one row per user and plan: an existing row is updated
                                // by a where clause on uid and planid, otherwise a new row is
                                // saved.
                                if (alarmDatas != null && alarmDatas.size() > 0) {
                                        finalDb.update(bean, "uid='" + escapeSql(App.getInstance().getUser_2().getUid()) + "' and " + "planid='"
                                                        + escapeSql(bean.getPlanid()) + "'");
                                } else {
                                        finalDb.save(bean);
                                }

                                // A failure to schedule the system alarm is caught. The database
                                // row and the hidden icons stay as set.
                                try {
                                        CommonUtils.setAlarm(context, itemData.getProductName(), itemData.getPurchaseDate(), itemData.getPid(), planid,
                                                        calendar.getTimeInMillis());
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                                // `alarmSet` makes `back` post the user object on leaving.
                                // Listeners are removed so a second tap cannot store the alarm
                                // again.
                                alarmSet = true;
                                sticky_layout.getImg_clock().setVisibility(View.INVISIBLE);
                                sticky_layout.getImg_clock().setOnClickListener(null);
                                sticky_layout_hidden.getImg_clock().setVisibility(View.INVISIBLE);
                                sticky_layout_hidden.getImg_clock().setOnClickListener(null);
                                EventBus.getDefault().post(new AlarmNumChangeEvent());
                                NewToast.makeText(context, context.getString(R.string.Class_alarm_time5), Toast.LENGTH_SHORT);
                        } else {
                                // Inside the last five minutes only a toast is shown, and nothing
                                // is stored.
                                Toast.makeText(context, context.getString(R.string.Class_leave_start_5_min), Toast.LENGTH_SHORT).show();
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /** 转义SQL条件中的单引号 */
        private static String escapeSql(String value) {
                return value == null ? null : value.replace("'", "''");
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getSupportFragmentManager().findFragmentByTag("" + getResources().getString(R.string.evaluate));
        }

        /** 结束页面 */
        @Override
        protected void onDestroy() {
                super.onDestroy();
                if (timer != null) {
                        timer.cancel();
                }
        }

        /**
         * Share text and share image taken from the product reply and passed to `ShareActivity`.
         */
        public String content = "";
        public String img = "";

        private String from;
        private String username;
        private String exchangeid;
        private String purchaseDateStr, endtimeStr;
        /**
         * Buying state: 1 means not started, 2 means buying and 3 means finished. `setData` sets
         * it, and the timer's `onFinish` advances it from 1 to 2 to 3.
         */
        private int type = 1;
        /**
         * Becomes true after the first failed free-buy reply, so the home-screen event is posted
         * only once.
         */
        private boolean failture = false;

        @SuppressLint("NewApi")
        @Override
        public void onScrollChanged(int scrollY) {
                if (android.os.Build.VERSION.SDK_INT > 10) {
                        sticky_layout.setTranslationY(Math.max(top_layout.getTop(), scrollY));
                }
        }

        /**
         * Found by id in `setView`. Its top edge is the resting position of the sticky header.
         */
        private LinearLayout top_layout;

        @Override
        public void onDownMotionEvent() {

        }

        @Override
        public void onUpOrCancelMotionEvent() {

        }

        private boolean attention;

        /**
         * `CommonUtils.isFastDoubleClick` filters out rapid repeat taps before any action is
         * dispatched by view id.
         */
        @Override
        public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                        switch (v.getId()) {
                        case R.id.btn_fragment_left:
                                back();
                                break;
                        case R.id.btn_esoterica:
                                Intent intent = new Intent(context, BuyingCheatsActivity.class);
                                startActivity(intent, true);
                                break;
                        // For a logged-in user, starts a chat login with a name built from the
                        // user id. If login fails, it creates that account and logs in again. It
                        // also adds the support contact on a worker thread and then opens the chat
                        // with this product's details.
                        case R.id.talk:
                                if (App.getInstance().isUserLogin()) {
                                        final String userName = "shopuser" + App.getInstance().getUser_2().getUid();
                                        final String password = "CHAT_PASSWORD_PLACEHOLDER";
                                        EMChatManager.getInstance().login(userName, // 用户名
                                                        password, // 密码
                                                        new EMCallBack() {// 回调
                                                                @Override
                                                                public void onSuccess() {

                                                                }

                                                                @Override
                                                                public void onProgress(int progress, String status) {
                                                                }

                                                                @Override
                                                                public void onError(int code, final String message) {

                                                                        try {
                                                                                EMChatManager.getInstance().createAccountOnServer(userName, password);
                                                                                EMChatManager.getInstance().login(userName, // 用户名
                                                                                                password, // 密码
                                                                                                new EMCallBack() {// 回调
                                                                                                        @Override
                                                                                                        public void onSuccess() {
                                                                                                        }

                                                                                                        @Override
                                                                                                        public void onProgress(int progress,
                                                                                                                        String status) {
                                                                                                        }

                                                                                                        @Override
                                                                                                        public void onError(int code,
                                                                                                                        final String message) {
                                                                                                        }
                                                                                                });
                                                                        } catch (EaseMobException e) {
                                                                                e.printStackTrace();
                                                                        }
                                                                }
                                                        });
                                        // `addfriend` runs on a plain background thread, away from
                                        // the main thread.
                                        new Thread() {

                                                @Override
                                                public void run() {
                                                        super.run();
                                                        // 添加客服为好友
                                                        com.norrilix.tg.chatuidemo.utils.CommonUtils.addfriend(GoodsDetailActivity.this);
                                                }

                                        }.start();
                                        // Without a loaded product the chat screen is not opened,
                                        // although the login and the friend request above have
                                        // already started.
                                        if (data == null) {
                                                break;
                                        }
                                        Intent intent2 = new Intent(context, ChatActivity.class);
                                        intent2.putExtra("planid", planid);
                                        intent2.putExtra("pid", data.getPid());
                                        intent2.putExtra("imgUrls", data.getImgUrls());
                                        intent2.putExtra("price", data.getPrice());
                                        intent2.putExtra("productName", data.getProductName());
                                        startActivity(intent2, true);
                                } else {
                                        Intent intent3 = new Intent(context, LoginActivity.class);
                                        startActivity(intent3, true);
                                }
                                break;
                        case R.id.txt_company_detail:
                                Intent intent_company = new Intent(context, CompanyInfoActivity.class);
                                intent_company.putExtra("cid", cid);
                                startActivity(intent_company, true);
                                break;
                        case R.id.txt_goods_detail:
                                Intent intent_goods = new Intent(context, GoodsDetailMoreActivity.class);
                                intent_goods.putExtra("url", productMessageUrl);
                                startActivity(intent_goods, true);
                                break;
                        case R.id.txt_comment:
                                Intent intent_evaluate = new Intent(context, EvaluateActivity.class);
                                intent_evaluate.putExtra("pid", pid);
                                startActivity(intent_evaluate, true);
                                break;
                        case R.id.txt_attention:
                                // Once liked, further taps are ignored until the page is
                                // recreated.
                                if (!attention) {
                                        requestZan();
                                }
                                break;
                        case R.id.txt_share:
                                // Sharing requires login. A logged-in user gets the plan ids and
                                // the cached `content` and `img` passed to the share screen.
                                if (!App.getInstance().isUserLogin()) {
                                        Intent intent_login = new Intent();
                                        intent_login.setClass(context, LoginActivity.class);
                                        startActivity(intent_login, true);
                                } else {
                                        Intent intent_share = new Intent();
                                        intent_share.putExtra("pid", pid);
                                        intent_share.putExtra("planId", planid);
                                        intent_share.putExtra("content", content);
                                        intent_share.putExtra("img", img);
                                        intent_share.setClass(context, ShareActivity.class);
                                        startActivity(intent_share, false);
                                }
                                break;
                        case R.id.txt_shopping:
                                // Opens the shop's web page in a browser through a VIEW intent,
                                // with the product code as a query parameter. It needs loaded
                                // data.
                                if (data == null) {
                                        break;
                                }
                                String code = data.getCode();
                                Uri url = Uri.parse("http://m.shop.example/sjtz.php?code=" + code);
                                Intent ic = new Intent("android.intent.action.VIEW", url);
                                startActivity(ic);

                                break;
                        // 快速夺宝
                        case R.id.btn_free_buy:
                                // A guest is sent to login, and nothing is bought.
                                if (App.getInstance().isUserLogin()) {
                                        requestFreeBuy();
                                } else {
                                        Intent intent_buy = new Intent(context, LoginActivity.class);
                                        startActivity(intent_buy, true);
                                }
                                break;
                        // Both sticky copies use this id for their clock icon. A guest is sent to
                        // login with request and result code 108. On return, `onActivityResult`
                        // only reloads saved alarms, so the user must tap again to set one.
                        case R.id.img_clock_sticky:
                                if (data != null) {
                                        if (!App.getInstance().isUserLogin()) {
                                                Intent intent_login1 = new Intent(context, LoginActivity.class);
                                                intent_login1.putExtra("clazz", 108);
                                                startActivityForResult(intent_login1, 108);
                                        } else {
                                                if (data != null) {
                                                        alarm(data);
                                                }
                                        }
                                }
                                break;
                        }
                }
        }

        /**
         * Shows a full-screen popup over the title view. It closes on a tap, on a touch outside,
         * or after 1,100 ms.
         */
        private void showAttentioned() {
                int w = App.getInstance().getSizeUtil().getScreenWidth();
                int h = App.getInstance().getSizeUtil().getScreenHeight();
                int dip2px = App.getInstance().getSizeUtil().dip2px(45);
                App.getInstance().getSizeUtil();
                int i = dip2px + ScreenSizeUtil.getBarHeight(context);
                View layout = LayoutInflater.from(context).inflate(R.layout.popup_attentioned, null);
                final PopupWindow window = new PopupWindow(layout, w, h);
                window.setAnimationStyle(R.style.popwin_anim_style);
                window.setContentView(layout);
                // 设置popupWindow的焦点
                window.setFocusable(true);
                // 设置popupWindow的背景
                window.setBackgroundDrawable(new BitmapDrawable());
                // 设置popupWindow是否可以点击外部区域而消失
                window.setOutsideTouchable(true);
                layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                window.dismiss();
                        }
                });
                // Showing or dismissing a window on a finishing activity can fail, so both steps
                // are skipped once the page is finishing.
                if (context != null && !context.isFinishing()) {
                        window.showAtLocation(baseView.getTitleView(), Gravity.CENTER, 0, 0);
                        new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                        if (context != null && !context.isFinishing()) {
                                                window.dismiss();
                                        }
                                }
                        }, 1100);
                }

        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                // 登录成功，刷新数据
                if (resultCode == 108 && requestCode == 108) {
                        setLoginSuccessData();
                }
        }

        // 是否已设置提醒
        private boolean alarmSet;

        /**
         * Loads this user's saved alarms for the plan. If any exist, both reminder icons are
         * hidden and their click listeners removed. It needs a logged-in user, because the uid is
         * read without a null check.
         */
        public void setLoginSuccessData() {
                alarmDatas = finalDb.findAllByWhere(AlarmData.class, "uid='" + escapeSql(App.getInstance().getUser_2().getUid()) + "' and " + "planid='"
                                + escapeSql(planid) + "'");
                if (alarmDatas != null && alarmDatas.size() > 0) {
                        alarmCount = alarmDatas.size();
                        sticky_layout.getImg_clock().setOnClickListener(null);
                        sticky_layout_hidden.getImg_clock().setOnClickListener(null);
                        sticky_layout.getImg_clock().setVisibility(View.GONE);
                        sticky_layout_hidden.getImg_clock().setVisibility(View.GONE);
                }
        }

        private ToastWindow toastWindow;
        private ViewPager mBigPicViewPager;
        private View rootView;
        private ArrayList<ImageView> mBigViews;
        private ArrayList<PhotoViewAttacher> attachers;
        private ArrayList<String> mAllUrls;
        private ArrayList<HashMap<String, Object>> imgData = new ArrayList<HashMap<String, Object>>();
        public String productMessageUrl = "";

        /**
         * After a reminder was set, posts the user object so subscribers can refresh before the
         * page closes.
         */
        @Override
        protected void back() {
                if (alarmSet) {
                        EventBus.getDefault().post(App.getInstance().getUser_2());
                }
                super.back();
        }

        /**
         * Builds the full-screen image browser once per `setData`. It is left null when the lists
         * are empty or differ in size, which makes `showBigPictures` do nothing.
         */
        private void initBigPictureBrowse() {
                if (mAllUrls.isEmpty() || mBigViews.isEmpty() || mAllUrls.size() != mBigViews.size()) {
                        toastWindow = null;
                        return;
                }
                toastWindow = new ToastWindow(context);
                Rect rect = new Rect();
                context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int initHeight = rect.height();
                Display d = context.getWindowManager().getDefaultDisplay();
                // The gap between the display height and the visible frame, such as a status bar,
                // is added to the top padding. For example, 1,920 − 1,848 gives 72, so the top
                // padding is 82.
                int toastWindowHeightPadding = d.getHeight() - initHeight;
                toastWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                toastWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                toastWindow.setFocusable(true);
                mBigPicViewPager = new PhotoViewPager(context);
                mBigPicViewPager.setPadding(10, 10 + toastWindowHeightPadding, 10, 10);
                toastWindow.setContentView(mBigPicViewPager);
                toastWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_bigpicture));
                // Each page gets a new zoomable view that loads its URL from `mAllUrls`. A tap on
                // it closes the browser. The page count follows `mBigViews`, which the guard above
                // keeps equal to `mAllUrls`.
                mBigPicViewPager.setAdapter(new PagerAdapter() {
                        @Override
                        public Object instantiateItem(ViewGroup container, int position) {
                                PhotoView photoView = new PhotoView(container.getContext());
                                photoView.setMinScale(1.0f);
                                photoView.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                                dismissBigPictures();
                                        }
                                });
                                App.setImageViewUrl(photoView, mAllUrls.get(position));
                                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                return photoView;
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                                container.removeView((View) object);
                        }

                        @Override
                        public boolean isViewFromObject(View arg0, Object arg1) {
                                return arg0 == arg1;
                        }

                        @Override
                        public int getCount() {
                                return mBigViews.size();
                        }
                });
        }

        /**
         * Opens the browser over the window and moves it to the tapped index. For index 0 it also
         * loads the first URL into the first prebuilt view through ImageLoader.
         */
        private void showBigPictures(int position) {
                if (toastWindow != null) {
                        toastWindow.show(context.getWindow(), 0);
                        if (position == 0) {
                                mBigPicViewPager.setCurrentItem(0);
                                ImageView img = mBigViews.get(0);
                                ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(mAllUrls.get(0)), img);
                        } else {
                                mBigPicViewPager.setCurrentItem(position);
                        }
                }
        }

        /**
         * Does nothing when the browser was never built.
         */
        private void dismissBigPictures() {
                if (toastWindow != null) {
                        toastWindow.dismiss();
                }
        }
}
