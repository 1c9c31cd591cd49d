/*
 * Shows one flash-sale product plan and drives its purchase flow. At start it reads the plan id
 * from the launching intent, fetches the product parameters and the user's invite list, and then
 * renders price, stock, images and a countdown. The server time, plus the measured request
 * latency, decides the sale phase: 1 before the start, 2 while running, 3 after the end. A
 * CountDownTimer moves the screen from one phase to the next and checks the server time again from
 * time to time. Two copies of the countdown bar are kept in step: one floats over the scroll view
 * on API 11 and later, and the other is a static fallback. Buying needs at least one accepted
 * invite, and points, alarms and goods-state changes are broadcast through EventBus.
 */
package com.norrilix.tg.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import com.norrilix.tg.base.Pagination;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.GoodsDetailInviteDataAdapter;
import com.norrilix.tg.pojo.event.AlarmNumChangeEvent;
import com.norrilix.tg.pojo.event.GoodsStateEvent;
import com.norrilix.tg.pojo.model.AlarmData;
import com.norrilix.tg.pojo.model.Dispose4Dialog;
import com.norrilix.tg.pojo.model.FreeBuyingData;
import com.norrilix.tg.pojo.model.FreeBuyingDataResult;
import com.norrilix.tg.pojo.model.InviteMemberData;
import com.norrilix.tg.pojo.model.InviteMemberResult;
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
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.API;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.http.MyParams;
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
 * Implements the scroll callbacks so the floating countdown bar can follow the scroll position. It
 * also handles the button and text clicks of the screen through one onClick switch.
 */
public class GoodsDetailActivityYue extends SuperActivity implements
	PullToRefreshBase.OnRefreshListener2, ObservableScrollView.Callbacks, View.OnClickListener {
	private View rootView;
	@InjectView
	private TextView txt_company_detail, txt_goods_detail, txt_comment,
			txt_share, txt_attention, txt_fragment_title, txt_price,
			txt_productName, txt_count, txt_area, txt_tips;
	/**
	 * sticky_layout floats and is translated with scrolling on API 11 and later.
	 * sticky_layout_hidden is the copy kept in the layout flow, used on older devices and once the
	 * sale has ended. Every time, state and clock-icon change below is applied to both so that
	 * either one can be shown.
	 */
	@InjectView
	private StickyLayout sticky_layout,sticky_layout_hidden;
	@InjectView
	private LinearLayout layout_ragion,layout_add;

	/**
	 * Taken from the two sticky layouts in setView; they are not injected.
	 */
	private LinearLayout layout_clock,layout_clock_hidden;
	@InjectView
	private ImageButton btn_esoterica;
	@InjectView
	private Button btn_free_buy, btn_fragment_left;
	@InjectView
	private GridView gridView;
	@InjectView
	private AutoViewPager viewPager;
	/**
	 * Reports its scroll offset through ObservableScrollView.Callbacks, and onScrollChanged turns
	 * that offset into the floating bar's translation.
	 */
	@InjectView(vid = R.id.scrollView)
	public ObservableScrollView oScrollView;
	private LinearLayout top_layout;
	@InjectView
	private TextView txt_points;
	@InjectView
	private ImageView img_bg,talk_yue,img_ta_add,img_ticket;
	@InjectView
	private TextView tv_allget;
	/**
	 * Millisecond timestamps parsed from the server's yyyy-MM-dd HH:mm:ss strings. systime is the
	 * server time plus diff, and diff is the request round trip measured in productData. For
	 * example, a reply taking 300 ms moves the server time 300 ms forward.
	 */
	private long systime, purchaseDate, endtime, diff;
	private String purchaseDateStr, endtimeStr;
	private GoodsDetailInviteDataAdapter inviteDataAdapter;

	private ProductParameterData data;
	/**
	 * Sale phase: 1 waiting for the start, 2 running, 3 ended. The timer's onFinish moves 1 to 2
	 * and 2 to 3, and getSystemTime uses this value to pick which target time to count toward.
	 */
	private int type = 1;
	/**
	 * Remaining stock parsed from suCount. In phase 2 a value above zero enables the buy button,
	 * and zero or less shows it as sold out.
	 */
	private int productCount = 0;
	/**
	 * Wall-clock time set in the request's onStart; productData subtracts it on success to get
	 * diff.
	 */
	private long now;

	private ViewPager mBigPicViewPager;
	private ToastWindow toastWindow;
	/**
	 * planid keys every request, the saved alarm rows and the extras passed to the follow-up
	 * screens.
	 */
	public String pid = "";
	public String planid = "";
	
	private String username;
	
	/**
	 * Product name and first image URL, handed to ShareActivity.
	 */
	public String content="";
	public String img="";
	/**
	 * Parallel lists with one entry per product image. initBigPictureBrowse builds the viewer only
	 * when both lists are non-empty and of equal size.
	 */
	private ArrayList<String> mAllUrls;
	private ArrayList<ImageView> mBigViews;
	/**
	 * Rows for the auto-scrolling banner; each map holds the keys picURL and productName.
	 */
	private ArrayList<HashMap<String, Object>> imgData=new ArrayList<HashMap<String, Object>>();

	public String productMessageUrl = "";
	public String cid = "";
	private String deliverType;
	/**
	 * attention blocks repeat praise requests once one has succeeded. alarmSet makes back()
	 * broadcast the user object so that listeners refresh after an alarm was added.
	 */
	private boolean attention, alarmSet;
	private FinalDb finalDb;
	/**
	 * Saved alarm rows for this user and plan, loaded by setLoginSuccessData. When the list is
	 * non-empty, alarm() updates the existing row instead of inserting a new one.
	 */
	private List<AlarmData> alarmDatas;
	private int alarmCount=0;
	/**
	 * Caller tag: "home" makes sold-out and ended states post a GoodsStateEvent, and "history"
	 * forces the ended state in setData.
	 */
	private String from;
	/**
	 * Makes the failed-purchase branch post GoodsStateEvent at most once per screen instance.
	 */
	private boolean failture = false;

	private CountDownTimer timer;
	private String exchangeid;
	private ArrayList<PhotoViewAttacher> attachers;

	/**
	 * Server status; "4" is treated as ended in setData.
	 */
	private String mStatus;

	
	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);
		// The base view wraps the content layout under left and centre title bars. setView runs
		// only after setContentView, so the injected fields and findViewById see the inflated
		// views.
		baseView.setTitleView(this,R.layout.base_view_titleleft,R.layout.base_view_titlecenter, 0,R.layout.activity_goods_detail_yue );
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
		
		username = "shopuser100000";

	}
	
	private void setView(){
		// Fills the @InjectView fields; every listener and setter below depends on this having run
		// first.
		Injector.getInstance().inject(this);
		img_ta_add.setOnClickListener(this);
		btn_fragment_left.setOnClickListener(this);
		talk_yue.setOnClickListener(this);
		txt_fragment_title.setText(R.string.Class_goods_Panic_buying_detail);
		txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		txt_price.getPaint().setAntiAlias(true);
		// The database must exist before any request returns, because the product callback may
		// call setLoginSuccessData, which queries finalDb.
		initDb();
		// A serialized map extra takes precedence. Without it, separate string extras supply
		// exchangeid, pid and planid.
		HashMap<String, Object> item=(HashMap<String, Object>) getIntent().getSerializableExtra("item");
		from=getIntent().getStringExtra("from");
		if(item!=null){
			exchangeid=CommonUtils.methods.getMapString(item, "exchangeid");
			pid=CommonUtils.methods.getMapString(item, "pid");
			planid=CommonUtils.methods.getMapString(item, "planid");
		}else{
			exchangeid=CommonUtils.isNull(getIntent().getStringExtra("exchangeid"));
			pid=CommonUtils.isNull(getIntent().getStringExtra("pid"));
			planid=CommonUtils.isNull(getIntent().getStringExtra("planid"));
		}
		// Both requests are asynchronous and send planid, so planid must be set before this point.
		productData();
		InviteList(1);
		layout_clock = sticky_layout.getLayout_clock();
		layout_clock_hidden=sticky_layout_hidden.getLayout_clock();
		sticky_layout.getImg_clock().setOnClickListener(this);
		sticky_layout_hidden.getImg_clock().setOnClickListener(this);
		txt_company_detail.setOnClickListener(this);
		txt_goods_detail.setOnClickListener(this);
		txt_comment.setOnClickListener(this);
		txt_share.setOnClickListener(this);
		txt_attention.setOnClickListener(this);
		top_layout = (LinearLayout) findViewById(R.id.top_layout);
		btn_free_buy.setOnClickListener(this);
		// setTranslationY needs API 11. Older devices show the static copy instead, and the
		// floating one stays invisible.
		if(Build.VERSION.SDK_INT>10){
			sticky_layout.setVisibility(View.VISIBLE);
			sticky_layout_hidden.setVisibility(View.INVISIBLE);
			oScrollView.setCallbacks(this);
			// Re-runs the positioning after every layout pass, so the bar is placed correctly even
			// before the first scroll event.
			oScrollView.getViewTreeObserver()
			.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					onScrollChanged(oScrollView.getScrollY());
				}
			});
		}else{
			sticky_layout.setVisibility(View.INVISIBLE);
			sticky_layout_hidden.setVisibility(View.VISIBLE);
		}


		mAllUrls=new ArrayList<String>();
		mBigViews=new ArrayList<ImageView>();
		attachers=new ArrayList<PhotoViewAttacher>();
		// A tap on a banner image opens the full-screen viewer at the same index.
		viewPager.setOnImageClickListener(new AutoViewPager.OnImageClickListener() {
			@Override
			public void onImageClick(int position) {
				showBigPictures(position);
			}
		});
		
		// Tapping the empty view, shown after a failed or rejected load, retries the product
		// request.
		baseView.setEmptyViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				productData();
			}
		});
	}

	private void initDb() {
		// Alarm rows are stored here and looked up by uid and planid.
		finalDb = FinalDb.create(context, "alarm_0.db");
	}

	private void setCountTextView(String count) {
		// Wraps the total count in a red font tag, so the number stands out from the surrounding
		// words.
		txt_count.setText(Html.fromHtml("共 <font color='#f24936'>" + count
				+ "</font> 件"));
	}

	private void setAttentionTextView(String txt, String count) {
		txt_attention.setText(Html.fromHtml("<font color='#4b4b4b'>" + txt
				+ "</font><font color='#9b9b9b'> (" + count + ")</font>"));
	}

	private void setPointsTextView(String points) {
		txt_points.setText(Html
				.fromHtml("<font color='#4b4b4b'>"
						+ getString(R.string.Class_need)
						+ "</font><font color='#f24936'> "
						+ points
						+ " </font><font color='#4b4b4b'>"
						+ getString(R.string.Class_Panic_buying_points)
						+ "</font>"));
	}

	/**
	 * Cancels any running timer first so that only one countdown drives the views. It then ticks
	 * once a second toward diffss milliseconds from now.
	 */
	private void startCount(long diffss) {
		if (timer != null)
			timer.cancel();
		timer = new CountDownTimer(diffss, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Splits the remaining time into units. For example, 93,784,500 ms gives day 1,
				// then 7,384,500 left gives hour 2, then 184,500 gives minute 3, then 4,500 gives
				// second 4 with 500 ms over. The display strings are "01", "02", "03" and "04".
				long day = millisUntilFinished / (24 * 60 * 60 * 1000);
				long hour = (millisUntilFinished - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
				long minute = (millisUntilFinished - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000);
				long second = (millisUntilFinished - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000;
				long milliSecond = millisUntilFinished - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - minute * (60 * 1000) - second * 1000;

				String strDay =day < 10 ? "0" + day : "" + day;
				String strHour =hour < 10 ? "0" + hour : "" + hour;
				String strMinute =minute < 10 ? "0" + minute : "" + minute;
				String strSecond =second < 10 ? "0" + second : "" + second;
				String strMilliSecond =milliSecond < 10 ? "0" + milliSecond : "" + milliSecond;

				// With under five minutes left, the clock icons are hidden, matching alarm(),
				// which only accepts start times more than five minutes away.
				if("00".equals(strDay)&&"00".equals(strHour)&&minute<5){
					if(sticky_layout.getImg_clock()!=null){
						sticky_layout.getImg_clock().setVisibility(View.INVISIBLE);
					}
					if(sticky_layout_hidden.getImg_clock()!=null){
						sticky_layout_hidden.getImg_clock().setVisibility(View.INVISIBLE);
					}
				}
				
				// Grays each unit once it and every larger unit reach zero. For example, at 0 days
				// 0 hours 12 minutes, the day and hour boxes turn gray while the minute and second
				// boxes keep the active background.
				if("0".equals(strDay)||"00".equals(strDay)){
					sticky_layout.getTime_day().setBackgroundResource(
							R.drawable.bg_corner_center_gray);
					sticky_layout_hidden.getTime_day().setBackgroundResource(
							R.drawable.bg_corner_center_gray);
				}else{
					sticky_layout.getTime_day().setBackgroundResource(
							R.drawable.bg_corner_btn);
					sticky_layout_hidden.getTime_day().setBackgroundResource(
							R.drawable.bg_corner_btn);
				}
				if(("0".equals(strDay)||"00".equals(strDay))&& "00".equals(strHour)){
					sticky_layout.getTime_hour().setBackgroundResource(
							R.drawable.bg_corner_center_gray);
					sticky_layout_hidden.getTime_hour().setBackgroundResource(
							R.drawable.bg_corner_center_gray);
				}else{
					sticky_layout.getTime_hour().setBackgroundResource(
							R.drawable.bg_corner_btn);
					sticky_layout_hidden.getTime_hour().setBackgroundResource(
							R.drawable.bg_corner_btn);
				}
				if(("0".equals(strDay)||"00".equals(strDay)) && "00".equals(strHour) && "00".equals(strMinute)){
					sticky_layout.getTime_minute().setBackgroundResource(
							R.drawable.bg_corner_center_gray);
					sticky_layout_hidden.getTime_minute().setBackgroundResource(
							R.drawable.bg_corner_center_gray);
				}else{
					sticky_layout.getTime_minute().setBackgroundResource(
							R.drawable.bg_corner_btn);
					sticky_layout_hidden.getTime_minute().setBackgroundResource(
							R.drawable.bg_corner_btn);
				}
				if(("0".equals(strDay)||"00".equals(strDay)) && "00".equals(strHour) && "00".equals(strMinute) && "00".equals(strSecond)){
					sticky_layout.getTime_second().setBackgroundResource(
							R.drawable.bg_corner_center_gray);
					sticky_layout_hidden.getTime_second().setBackgroundResource(
							R.drawable.bg_corner_center_gray);
				}else{
					sticky_layout.getTime_second().setBackgroundResource(
							R.drawable.bg_corner_btn);
					sticky_layout_hidden.getTime_second().setBackgroundResource(
							R.drawable.bg_corner_btn);
				}

				sticky_layout.setTime(strDay, strHour, strMinute, strSecond);
				sticky_layout_hidden.setTime(strDay, strHour, strMinute, strSecond);
				
				// 每5分钟的第50秒与服务器时间校验一次
				if (second == 50&&minute%5==0) {
					getSystemTime();
				}
			} 
			@Override
			public void onFinish() {
				// Moves to the next phase when a countdown ends. The running phase lasts endtime
				// minus purchaseDate, using the values last parsed in setData.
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

	/**
	 * Renders one sale phase on the buy button and on both countdown bars. 1 means not started, 2
	 * running, and 3 ended.
	 */
	private void setBuyState(int i) {
		if (i == 1) {
			// 未开始
			btn_free_buy.setClickable(false);
			btn_free_buy.setText(Html
					.fromHtml(getBuyText(R.string.Class_buy_not_start)));
			btn_free_buy.setBackgroundResource(R.drawable.ico_product_details_jieshu_80);
			btn_free_buy.setVisibility(View.VISIBLE);
			sticky_layout.setBuying(getResources().getString( R.string.Class_leave_start_time));
			sticky_layout_hidden.setBuying(getResources().getString( R.string.Class_leave_start_time));
			// The alarm clock icon is offered only when no alarm row was found for this user and
			// plan.
			if(alarmCount==0){
				sticky_layout.getImg_clock().setVisibility(View.VISIBLE);
				sticky_layout_hidden.getImg_clock().setVisibility(View.VISIBLE);
			}
			// 抢购中
		} else if (i == 2) {
			sticky_layout.setTime("0", "00", "00", "00");
			sticky_layout.getTime_day().setBackgroundResource(
					R.drawable.bg_corner_center_gray);
			sticky_layout.getTime_hour().setBackgroundResource(
					R.drawable.bg_corner_center_gray);
			sticky_layout.getTime_minute().setBackgroundResource(
					R.drawable.bg_corner_center_gray);
			sticky_layout.getTime_second().setBackgroundResource(
					R.drawable.bg_corner_center_gray);
			sticky_layout_hidden.setTime("0", "00", "00", "00");
			sticky_layout_hidden.getTime_day().setBackgroundResource(
					R.drawable.bg_corner_center_gray);
			sticky_layout_hidden.getTime_hour().setBackgroundResource(
					R.drawable.bg_corner_center_gray);
			sticky_layout_hidden.getTime_minute().setBackgroundResource(
					R.drawable.bg_corner_center_gray);
			sticky_layout_hidden.getTime_second().setBackgroundResource(
					R.drawable.bg_corner_center_gray);

			// With stock left the button becomes clickable; otherwise it shows the sold-out text
			// and stays disabled.
			if (productCount > 0) {
				btn_free_buy.setClickable(true);
				btn_free_buy.setBackgroundResource(R.drawable.buy_selecter);
				btn_free_buy.setText(Html
						.fromHtml(getBuyText(R.string.Class_free_buy)));
			} else {
				// Only a screen opened from "home" tells the list that this item changed state.
				if("home".equals(from)){
					EventBus.getDefault().post(new GoodsStateEvent());
				}
				btn_free_buy.setClickable(false);
				btn_free_buy.setBackgroundResource(R.drawable.ico_product_details_jieshu_80);
				btn_free_buy.setText(Html.fromHtml(getBuyText(R.string.Class_free_buy_finish))); 
			}
			btn_free_buy.setVisibility(View.VISIBLE);
			sticky_layout.setBuying(getResources().getString( R.string.Class_leave_buyfinish));
			sticky_layout.getImg_clock().setVisibility(View.INVISIBLE);
			sticky_layout_hidden.setBuying(getResources().getString( R.string.Class_leave_buyfinish));
			sticky_layout_hidden.getImg_clock().setVisibility(View.INVISIBLE);
		} else if (i == 3) {
			if("home".equals(from)){
				EventBus.getDefault().post(new GoodsStateEvent());
			}
			sticky_layout.setTime("0", "00", "00", "00");
			sticky_layout.getTime_day().setBackgroundResource(
					R.drawable.bg_corner_center_gray);
			sticky_layout.getTime_hour().setBackgroundResource(
					R.drawable.bg_corner_center_gray);
			sticky_layout.getTime_minute().setBackgroundResource(
					R.drawable.bg_corner_center_gray);
			sticky_layout.getTime_second().setBackgroundResource(
					R.drawable.bg_corner_center_gray);
			sticky_layout_hidden.setTime("0", "00", "00", "00");
			sticky_layout_hidden.getTime_day().setBackgroundResource(
					R.drawable.bg_corner_center_gray);
			sticky_layout_hidden.getTime_hour().setBackgroundResource(
					R.drawable.bg_corner_center_gray);
			sticky_layout_hidden.getTime_minute().setBackgroundResource(
					R.drawable.bg_corner_center_gray);
			sticky_layout_hidden.getTime_second().setBackgroundResource(
					R.drawable.bg_corner_center_gray);
			// 抢购结束
			btn_free_buy.setText(Html
					.fromHtml(getBuyText(R.string.Class_free_buy_finished)));
			btn_free_buy.setClickable(false);
			btn_free_buy.setBackgroundResource(R.drawable.ico_product_details_jieshu_80);
			btn_free_buy.setVisibility(View.VISIBLE);
			sticky_layout.setBuyingFinish(getResources().getString(R.string.Class_free_buy_finished));
			sticky_layout.getImg_clock().setVisibility(View.INVISIBLE);
			sticky_layout_hidden.setBuyingFinish(getResources().getString(R.string.Class_free_buy_finished));
			sticky_layout_hidden.getImg_clock().setVisibility(View.INVISIBLE);

			// Once ended, the floating bar is removed and the static copy is shown, and the invite
			// area and partner grid are hidden.
			sticky_layout_hidden.setVisibility(View.VISIBLE);
			sticky_layout.setVisibility(View.GONE);
			layout_add.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		}
	}

	/**
	 * Splits a four-character label into two lines, so "ABCD" becomes "AB<br>CD". Other lengths
	 * pass unchanged, and a null string becomes empty.
	 */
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
	 * Fetches the product parameters again only to correct the countdown. Phase 1 counts toward
	 * purchaseDate and phase 2 toward endtime; phase 3 starts nothing.
	 */
	private void getSystemTime() {
		MyAjaxParams params = new MyAjaxParams();
		params.put("planId", planid);

		try {
			FinalHttp.getInstance().myPost(
					API.GetProductParameter,
					params,
					new AjaxCallBack<Object>(this) {
						@Override
						public void onStart() {
							super.onStart();
							// The start time is recorded here, but diff is not measured again: the
							// offset from the first load in productData is reused below.
							now = System.currentTimeMillis();
						}

						@Override
						public void onSuccess(Object o) {
							try {
								Gson gson = new Gson();
								ProductParameterDataResult result = gson
										.fromJson(
												o.toString(),
												ProductParameterDataResult.class);
								if (result != null
										&& "1".equals(result
												.getSuccess())
										&& result.getData() != null) {
									ProductParameterData data = result
											.getData();
									try {
										SimpleDateFormat sf = new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss");
										// These locals shadow the fields, so a resync restarts the
										// timer without changing the stored systime, purchaseDate
										// or endtime.
										long systime = sf
												.parse(CommonUtils.isNull(data
														.getSystime()))
												.getTime() + diff;
										long purchaseDate = sf.parse(
												CommonUtils.isNull(data
														.getPurchaseDate()))
												.getTime();
										long endtime = sf.parse(
												CommonUtils.isNull(data
														.getEndTime()))
												.getTime();
										if (type == 1) {
											startCount(purchaseDate - systime);
										} else if (type == 2) {
											startCount(endtime - systime);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(o);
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
	 * Sends the purchase request together with a partner taken from the accepted invites. It stops
	 * with a toast when the list is empty or when no invite has agree == 1.
	 */
	private void requestFreeBuy() {
		int count=0;
		MyAjaxParams params = new MyAjaxParams();
		params.put("userId", App.getInstance().getUser_2().getUid());
		params.put("planId", planid);
		if(pagination.list!=null&&pagination.list.size()>0){
			// Counts the invites that are not accepted until the first accepted one, then breaks.
			// count can only equal the list size when no invite was accepted. For example, with
			// [0, 1, 0] the loop stops at index 1 with count 1, below the size of 3.
			for(int i=0;i<pagination.list.size();i++){
				if(pagination.list.get(i).getAgree()!=1){
					count++;
				}else{
					// The partner is the other side of the invite: from_user when the current user
					// is the recipient, and to_user otherwise.
					if(CommonUtils.isNull(new StringBuilder().append(pagination.list.get(i).getTo_user()).toString()).equals(App.getInstance().getUser_2().getUid())){
						params.put("friendId", new StringBuilder().append(pagination.list.get(i).getFrom_user()).toString());
					}else{
						params.put("friendId", new StringBuilder().append(pagination.list.get(i).getTo_user()).toString());

					}
					break;
				}
			}
			if(count==pagination.list.size()){
				NewToast.makeText(context, "您还没有成功约人！");
				return;
			}

		try {
			FinalHttp.getInstance().myPost(
					"http://www.shop.example//api/app_call.php?method=BeautifulFreeBuy",
					params,
					new AjaxCallBack<Object>(this) {
						@Override
						public void onStart() {
							super.onStart();
							showDialog();
						}

						@Override
						public void onSuccess(Object o) {							
							try {
								Gson gson = new Gson();
								FreeBuyingDataResult result = gson.fromJson(o.toString(), FreeBuyingDataResult.class);
								if (result != null&& "1".equals(result.getSuccess())) {
									if (result.getData() != null) {
										final FreeBuyingData data = result.getData();
										// On success, e-ticket products offer a jump to the
										// in-progress orders, and other products open address
										// selection for the returned order id.
										if (BaseConstant.FreePanic_STATE.Success.getValue().equals(data.getState())) { // 成功
											if (BaseConstant.DELIVER_STATE.Eticket.getValue().equals(deliverType)) {
												CommonUtils.createGeneralDialog(context, getString(R.string.Class_free_buy_success_eticket_tips),new Dispose4Dialog[]{
																new Dispose4Dialog(getString(R.string.Class383)) {
																},
																new Dispose4Dialog( getString(R.string.Class_look_ticket),true) {
																	@Override
																	public void onclick(View arg0,Dialog dialog) {
																		super.onclick(arg0, dialog);
																		String orderid = CommonUtils.isNull(data.getOrderId());
																		if (orderid.length() > 0) {
																			Intent intent = new Intent(context,OrderActivity.class);
																			intent.putExtra("type", BaseConstant.ORDERSTATUS.ING.getValue());
																			startActivity(intent);
																		}
																	}
																} }).show();
											} else {
												CommonUtils.createGeneralDialog(context,getString(R.string.Class_free_buy_success_tips),new Dispose4Dialog[]{
																new Dispose4Dialog(getString(R.string.Class383)) {
																},
																new Dispose4Dialog(getString(R.string.Class382),true) {
																	@Override
																	public void onclick(View arg0,Dialog dialog) {
																		super.onclick(arg0, dialog);
																		String orderid = CommonUtils.isNull(data.getOrderId());
																		if (orderid.length() > 0) {
																			Intent intent = new Intent(context,AddressListSelectActivity.class);
																			intent.putExtra("orderid", orderid);
																			startActivityForResult(intent,-1);
																		}
																	}
																} }).show();
											}
											try {
												// Deducts the points returned by the server from the
												// cached balance and broadcasts the user object. A
												// non-numeric value throws and leaves the balance
												// unchanged.
												int points = Integer.parseInt(App.getInstance().getUser_2().getBalance())
																- Integer.parseInt(data.getPoints());
												App.getInstance().getUser_2().setBalance(new StringBuilder().append(points).toString());
												EventBus.getDefault().post(App.getInstance().getUser_2());
											} catch (Exception e) {
												e.printStackTrace();
											}
										} else if (BaseConstant.FreePanic_STATE.Failure.getValue().equals(data.getState())) {
											try{
												if(data.getAlertMsg()!=null){
													NewToast.makeText(context, data.getAlertMsg());
												}												
												// The failure branch adds the returned points to the
												// cached balance and broadcasts the user.
												int points = Integer.parseInt(App.getInstance().getUser_2().getBalance())
																+ Integer.parseInt(data.getPoints());
												App.getInstance().getUser_2().setBalance(new StringBuilder().append(points).toString());
												EventBus.getDefault().post(App.getInstance().getUser_2());
											}catch (Exception e) {
												e.printStackTrace();
											}
										
											// The flag limits the GoodsStateEvent for failures to
											// the first one; later failures only show their
											// messages.
											if (!failture) {
												failture = true;
												if("home".equals(from)){
													EventBus.getDefault().post(new GoodsStateEvent());
												}
											}
										} else {
											if(data.getAlertMsg()!=null){
												NewToast.makeText(context, data.getAlertMsg());
											}
										}
									}
								} else if (result != null&& result.getError_msg() != null) {
									NewToast.makeText(context,result.getError_msg());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(o);
						}

						@Override
						public void onFinished() {
							dismissDialog();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}} else{
			NewToast.makeText(context, "您还没有约人！");
		}
	}

	
	/**
	 * Loads the plan parameters, measures the request latency into diff, and fills the screen
	 * through setData. The error message or a network failure shows the retry empty view.
	 */
	private void productData() {
		MyAjaxParams params = new MyAjaxParams();
		params.put("planId", planid);
		try {
			FinalHttp.getInstance().myPost(
					com.norrilix.tg.utils.http.API.GetProductParameter,
					params,
					new AjaxCallBack<Object>(this) {
						@Override
						public void onStart() {
							super.onStart();
							now = System.currentTimeMillis();
							showDialog();
						}

						@Override
						public void onSuccess(Object o) {
							// Round-trip time of this request. setData adds it to the parsed
							// server time to estimate the current server time.
							diff = System.currentTimeMillis() - now;
							try {
								Gson gson = new Gson();
								ProductParameterDataResult result = gson
										.fromJson(o.toString(),
												ProductParameterDataResult.class);
								if (result != null
										&& "1".equals(result.getSuccess())) {
									if (result.getData() != null) {
										// Saved alarms are loaded before setData, so alarmCount is
										// known when setBuyState(1) decides whether to show the
										// clock icon.
										if (App.getInstance().getUser_2() != null) {
											setLoginSuccessData();
										}
										data = result.getData();
										// A non-numeric suCount throws here. The outer catch then
										// skips setData, so the screen keeps its placeholder
										// state.
										productCount=Integer.parseInt(data.getSuCount());
										mStatus=data.getStatus();
										setData();
										baseView.HideEmptyView();

										content=CommonUtils.isNull(data.getProductName());
										String[] imgUrls=data.getImgUrls();
										if(imgUrls!=null){
											// The first image becomes the share picture. An empty
											// array throws, and the outer catch handles it after
											// setData has already run.
											img=CommonUtils.isNull(imgUrls[0]);
										}
									}
								} else if (result != null
										&& result.getError_msg() != null) {
									NewToast.makeText(context,
											result.getError_msg());
									baseView.showEmptyView();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(o);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// A network failure shows the empty view so the user can retry.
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
	 * Holds at most two accepted invites shown as partners. InviteList only appends to it, so
	 * onActivityResult clears it before reloading.
	 */
	private Pagination<InviteMemberData> pagination=new Pagination<InviteMemberData>();
	/**
	 * Builds the partner grid from the user's sent and received invites for this plan. Only the
	 * page number given is requested, and nothing happens when no user is logged in.
	 */
	public void InviteList( final int page){
		if (App.getInstance().getUser_2() == null) return;
		MyParams ajaxParams = new MyParams();
		ajaxParams.put("page", ""+page);
		ajaxParams.put("user_uid", App.getInstance().getUser_2().getUid());
		ajaxParams.put("plan_uid", planid);
		try {
			FinalHttp.getInstance().get("http://203.0.113.10/shopapi/meiliyue/invites", ajaxParams, context,
					new IBack() {
					InviteMemberResult mResult = null;
						@Override
						public void onStart() {
						}
						@Override
						public void onLoading(long count, long current) {
						}
						@Override
						public void onSuccess(Object o) {
							try {
								mResult = new Gson().fromJson(o.toString(),InviteMemberResult.class);
								if (mResult != null && "1".equals(mResult.getSuccess())
										&& ((mResult.getInvites() != null && mResult.getInvites().size() > 0)||(mResult.getInvited() != null && mResult.getInvited().size() > 0))) {
										// Takes accepted invites from the first two sent invites
										// only.
										for(int i=0;mResult.getInvites()!=null&&i<mResult.getInvites().size()&&i<2;i++){
											if(mResult.getInvites().get(i).getAgree()==1){
												pagination.list.add(mResult.getInvites().get(i));
											}
										}
										// Tops the list up from received invites. With none yet,
										// up to the first two accepted received invites are added;
										// with one, only the first received invite is added, and
										// only if it is accepted. For example, a sent list of
										// [accepted, pending] and a received list of [accepted]
										// gives two partners.
										if((pagination.list.size()==0||pagination.list.size()==1) &&(mResult.getInvited() != null && mResult.getInvited().size() != 0)){
											if(pagination.list.size()==0){
												for(int i=0;i<mResult.getInvited().size()&&i<2;i++){
													if(mResult.getInvited().get(i).getAgree()==1){
														pagination.list.add(mResult.getInvited().get(i));
													}
												}
											}else if(pagination.list.size()==1){
												if(mResult.getInvited().get(0).getAgree()==1){
													pagination.list.add(mResult.getInvited().get(0));
												}
											}
										}
									inviteDataAdapter = new GoodsDetailInviteDataAdapter(
											context, pagination.list,
											R.layout.goods_detail_invite_item);
									gridView.setAdapter(inviteDataAdapter);
									// Any tap on a partner opens the plan's invite record screen;
									// its result later reloads this list through onActivityResult.
									gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
														@Override
														public void onItemClick( AdapterView<?> arg0, View arg1,int position, long arg3) {
															Intent intent = new Intent(
																	context,
																	MyRobActivity.class);
															intent.putExtra(
																	"planid",
																	planid);
															startActivityForResult( intent, 11);
														}
													});
									// Two partners get two columns spread over the screen width
									// minus 100 dp. One partner gets a single column at half that
									// width, plus the add button; zero partners show only the add
									// button.
									gridView.setNumColumns(2);
									gridView.getLayoutParams().width = App.getInstance().getScreenWidth()- App.getInstance().getSizeUtil().dip2px(100);
									gridView.getLayoutParams().height = (int)getResources().getDimension(R.dimen.yueqiang_height);
									if (pagination.list.size() == 1) {
										// On screens between 470 and 600 px wide, the label is
										// narrowed to 100 px so it fits beside the single partner.
										if (App.getInstance().getScreenWidth() > 470&& App.getInstance().getScreenWidth() < 600) {
											tv_allget.setWidth(100);
										}
										gridView.setNumColumns(1);
										gridView.getLayoutParams().width = (App
												.getInstance()
												.getScreenWidth() - App.getInstance().getSizeUtil().dip2px(100)) / 2;
										gridView.setVisibility(View.VISIBLE);
										layout_add.setVisibility(View.VISIBLE);
									} else if (pagination.list.size() == 0) {
										layout_add.setVisibility(View.VISIBLE);
										gridView.setVisibility(View.GONE);
									} else {
										gridView.setVisibility(View.VISIBLE);
										layout_add.setVisibility(View.GONE);
									}

								}  else {
									// A failed or empty reply shows only the add button.
									layout_add.setVisibility(View.VISIBLE);
									gridView.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo,String strMsg) {
						}
						@Override
						public void onFinish() {	
							
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends a praise ("attention") for this plan, with the user id when logged in. On success it
	 * updates the counter and icon, adds any awarded points, and shows a brief confirmation popup.
	 */
	private void requestZan() {
		MyAjaxParams params = new MyAjaxParams();
		params.put("planId", planid);
		if (App.getInstance().getUser_2() != null)
			params.put("uid", App.getInstance().getUser_2()
					.getUid());

		try {
			FinalHttp.getInstance().myPost(
					API.AddPraise,
					params,
					new AjaxCallBack<Object>(this) {
						@Override
						public void onStart() {
							super.onStart();
							showDialog();
						}

						@Override
						public void onSuccess(Object o) {
							try {
								Gson gson = new Gson();
								PraiseDataResult result = gson.fromJson(
										o.toString(), PraiseDataResult.class);
								if (result != null
										&& "1".equals(result
												.getSuccess())
										&& result.getData() != null) {
									String point = CommonUtils
											.isNull(result.getData().getPoint());

									// Points are added and announced only when the reply carries a
									// non-empty value other than "0".
									if (point.length() != 0
											&& !point.equals("0")) {
										try {
											int points = Integer
													.parseInt(App.getInstance()
															.getUser_2()
															.getBalance())
													+ Integer.parseInt(point);
											App.getInstance().getUser_2()
													.setBalance(points + "");
											EventBus.getDefault().post(
													App.getInstance()
															.getUser_2());
										} catch (Exception e) {
											e.printStackTrace();
										}
										NewToast.makeText(
												context,
												getString(R.string.Class_you_get)
														+ result.getData()
																.getPoint()
														+ getString(R.string.Class_point));
									}
									setAttentionTextView(getString(R.string.Class_attentioned),CommonUtils.isNull(result.getData().getAttentionCount()));
									// After this, onClick ignores further taps on the attention
									// text.
									attention = true;
									Drawable d = getResources().getDrawable(R.drawable.ico_product_attention_pressed);
									// setCompoundDrawables needs explicit bounds; without them the
									// drawable would not be drawn.
									d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
									txt_attention.setCompoundDrawables(d, null, null, null);
									
									// The popup is posted 100 ms later, after the text and icon
									// changes have been laid out.
									new Handler().postDelayed(
											new Runnable() {
												@Override
												public void run() {
													showAttentioned();
												}
											}, 100);
								} else if (result != null
										&& result.getError_msg() != null) {
									NewToast.makeText(context,
											result.getError_msg());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(o);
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
	 * Fills every product field from data, builds the image viewer and banner, and then picks the
	 * sale phase. The phase comes from stock, status, caller and the parsed server, start and end
	 * times.
	 */
	private void setData() {
		if (data != null) {
			setCountTextView(CommonUtils.isNull(data.getTotalCount()));
			setAttentionTextView(getString(R.string.Class355), CommonUtils.isNull(data.getAttentionCount()));
			setPointsTextView(CommonUtils.isNull(data.getMinPoint()));
			txt_price.setText(getString(R.string.Class_market_price)
					+ "￥"
					+ CommonUtils.isNull(data.getPrice()));
			txt_productName.setText(CommonUtils.isNull(data.getProductName()));
			txt_tips.setText(CommonUtils.isNull(data.getPromotionTips()));
			String limitArea = CommonUtils.isNull(data.getLimitArea());
			// The region row appears only when the plan has a limited area.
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
			productMessageUrl = CommonUtils
					.isNull(data.getProductMessageUrl());
			deliverType = CommonUtils.isNull(data.getDeliverType());
			if (BaseConstant.DELIVER_STATE.Eticket.getValue().equals( deliverType)) {
				img_ticket.setVisibility(View.VISIBLE);
			} else {
				img_ticket.setVisibility(View.GONE);
			}
			// 添加大图
			if(data.getImgUrls()!=null){
				mAllUrls.clear();
				mBigViews.clear();
				attachers.clear();
				for(int i=0;i<data.getImgUrls().length;i++){
					HashMap<String, Object> map=new HashMap<String, Object>();
					map.put("productName", CommonUtils.isNull(data.getProductName()));
					// Each viewer page closes the viewer when tapped.
					if(data.getImgUrls()!=null)  map.put("picURL", CommonUtils.isNull(data.getImgUrls()[i]));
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
			viewPager.initData(context, imgData, R.layout.exchange_detail_viewpager_item, new String[]{"picURL","productName"},
					new int[]{R.id.imageView,R.id.textView1});
			// The banner height is 0.618 of the screen width; for example, 720 px gives 444.96,
			// cut to 444.
			viewPager.getLayoutParams().height = (int)(App.getInstance().getSizeUtil().getScreenWidth() * 0.618);
			
			// No stock or status "4" ends the sale at once, skipping the time checks and the
			// timer.
			if(productCount<=0||"4".equals(mStatus)){// 没有剩余数量或状态为4 直接结束
				btn_free_buy.setText(Html
						.fromHtml(getBuyText(R.string.Class_free_buy_finished)));
				btn_free_buy.setClickable(false);
				btn_free_buy.setBackgroundResource(R.drawable.ico_product_details_jieshu_80);
				btn_free_buy.setVisibility(View.VISIBLE);
				sticky_layout.setBuyingFinish(getResources().getString(R.string.Class_free_buy_finished));
				sticky_layout.getImg_clock().setVisibility(View.INVISIBLE);
				sticky_layout_hidden.setBuyingFinish(getResources().getString(R.string.Class_free_buy_finished));
				sticky_layout_hidden.getImg_clock().setVisibility(View.INVISIBLE);

				sticky_layout_hidden.setVisibility(View.VISIBLE);
				sticky_layout.setVisibility(View.GONE);
				layout_add.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
			}else{
					if ("history".equals(from)) {
						setBuyState(3);
					} else {
						// If any of the three time strings is empty, the sale is shown as ended.
						if (purchaseDateStr.length() == 0
								|| systimeStr.length() == 0
								|| endtimeStr.length() == 0) {
							// 任何一个为空 结束
							setBuyState(3);
							img_bg.setVisibility(View.GONE);
							return;
						}
						try {
							SimpleDateFormat sf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							// For example, a server time of 09:58:00 with a 300 ms diff and a
							// start at 10:00:00 gives phase 1 and a countdown of 119,700 ms.
							systime = sf.parse(systimeStr).getTime() + diff;
							endtime = sf.parse(endtimeStr).getTime();
							purchaseDate = sf.parse(purchaseDateStr).getTime();
							// A server time equal to purchaseDate still counts as not started; one
							// equal to endtime counts as running.
							if (systime > purchaseDate) {// 已开始
								if (systime > endtime) {
									setBuyState(3);
								} else {// 未结束
									type = 2;
									setBuyState(2);
									startCount(endtime - systime);
								}
							} else {// 未开始
								type = 1;
								setBuyState(1);
								startCount(purchaseDate - systime);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			}
			// The background placeholder image is hidden once the data is on screen.
			img_bg.setVisibility(View.GONE);
		    
		}
	}

	/**
	 * Saves a reminder five minutes before the plan starts and registers it with the system. It
	 * then disables the clock icons, posts AlarmNumChangeEvent and sets alarmSet so back() will
	 * broadcast the user.
	 */
	private void alarm(ProductParameterData itemData) {
		try {
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long purchaseTimeLong = s.parse(
					CommonUtils.isNull(itemData.getPurchaseDate())).getTime();
			long systemTimeLong = CommonUtils.getSystemTime(context);
			// Seconds left before the five-minute mark. A start at 10:00:00 seen at 09:54:00 gives
			// 360 - 300 = 60, which passes; at 09:56:00 it gives -60, and the "less than five
			// minutes" toast is shown instead.
			long diffs = (purchaseTimeLong - systemTimeLong)/1000 - 300;
			long alarmTimeLong = purchaseTimeLong - 5 * 60 * 1000;// 提前5分钟
			// Shifts the alarm by the stored offset from CommonUtils.readDiffTime, moving it from
			// server time to device time.
			alarmTimeLong = alarmTimeLong -CommonUtils.readDiffTime(context);
			if (diffs > 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(alarmTimeLong);
				AlarmData alarmData = new AlarmData();
				alarmData.setPid(CommonUtils.isNull(itemData.getPid()));
				pid=itemData.getPid();
				alarmData.setPlanid(planid);
				alarmData.setProductName(CommonUtils.isNull(itemData
						.getProductName()));
				alarmData.setEndTime(CommonUtils
						.isNull(itemData.getEndTime()));
				alarmData.setPurchaseDate(CommonUtils.isNull(itemData
						.getPurchaseDate()));
				alarmData.setUid(App.getInstance().getUser_2().getUid());
				alarmData.setTime(purchaseTimeLong);
				alarmData.setAlarmTime(calendar.getTimeInMillis());
				alarmData.setLastAlarmTime(context
						.getString(R.string.Class_alarm_time5));
				if (itemData.getImgUrls() != null
						&& itemData.getImgUrls().length > 0) {
					alarmData.setList_img_url(CommonUtils.isNull(itemData
							.getImgUrls()[0]));
					alarmData.setImg_url(CommonUtils.isNull(itemData
							.getImgUrls()[0]));
				}
				alarmData.setStatus(CommonUtils.isNull(itemData.getStatus()));
				alarmData.setPrice(CommonUtils.isNull(itemData.getPrice()));
				alarmData.setPrice2("0");
				alarmData.setTotalCount(CommonUtils.isNull(itemData
						.getTotalCount()));
				// Inserts a new row when none exists for this user and plan; otherwise it
				// overwrites the existing row.
				if (alarmDatas == null || alarmDatas.size() <= 0) {
					finalDb.save(alarmData);
				} else {
					// sqlEscapeString quotes and escapes both values before they are joined into
					// the WHERE clause.
					finalDb.update(
							alarmData,
							"uid=" + DatabaseUtils.sqlEscapeString(String.valueOf(App.getInstance().getUser_2().getUid()))
									+ " and planid=" + DatabaseUtils.sqlEscapeString(String.valueOf(alarmData.getPlanid())));
				}
				// 发启系统闹铃
				try {
					CommonUtils.setAlarm(context, itemData.getProductName(),
							itemData.getPurchaseDate(), itemData.getPid(),planid,
							calendar.getTimeInMillis());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Clearing the click listeners prevents a second alarm for the same plan during
				// this visit.
				alarmSet = true;
				sticky_layout.getImg_clock().setVisibility(View.INVISIBLE);
				sticky_layout.getImg_clock().setOnClickListener(null);
				sticky_layout_hidden.getImg_clock().setVisibility(View.INVISIBLE);
				sticky_layout_hidden.getImg_clock().setOnClickListener(null);
				EventBus.getDefault().post(new AlarmNumChangeEvent());
				NewToast.makeText(context,
						context.getString(R.string.Class_alarm_time5), 0);
			} else {
				Toast.makeText(context,
						context.getString(R.string.Class_leave_start_5_min), 0)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The fragment found here is not kept or used further.
		getSupportFragmentManager().findFragmentByTag(getResources().getString(R.string.evaluate));
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick and onFinish from updating views after the activity is
		// gone.
		super.onDestroy();
		if (timer != null)
			timer.cancel();
	}
	@SuppressLint("NewApi") @Override
	public void onScrollChanged(int scrollY) {
		if(Build.VERSION.SDK_INT>10)
		sticky_layout.setTranslationY(Math.max(top_layout.getTop(), scrollY));
	}
	@Override
	public void onDownMotionEvent() {
	}
	@Override
	public void onUpOrCancelMotionEvent() {
	}
	@Override
	public void onClick(View v) {
		// Taps that come too quickly after the previous one are dropped before any branch runs.
		if (CommonUtils.isFastDoubleClick())
			return;
		Intent intent;
		switch (v.getId()) {
		case R.id.txt_attention:

			// A praise is sent only once per visit.
			if (attention)
				return;

			requestZan();

			break;
		case R.id.txt_share:

			if (!App.getInstance().isUserLogin()) {
				intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent, true);
			} else if (data != null) {
				intent = new Intent();
				intent.putExtra("pid", data.getPid());
				intent.putExtra("planId", planid);
				intent.putExtra("content", content);
				intent.putExtra("img", img);
				intent.setClass(context, ShareActivity.class);
				startActivity(intent, false);
			}

			break;
		case R.id.txt_company_detail:
			intent = new Intent(context, CompanyInfoActivity.class);
			intent.putExtra("cid", cid);
			startActivity(intent, true);
			break;
		case R.id.txt_goods_detail:
			intent = new Intent(context, GoodsDetailMoreActivity.class);
			intent.putExtra("url", productMessageUrl);
			startActivity(intent, true);
			break;
		case R.id.txt_comment:
			if (data == null)
				return;
			intent = new Intent(context, EvaluateActivity.class);
			intent.putExtra("pid", data.getPid());
			startActivity(intent, true);
			break;
		case R.id.btn_free_buy:
			if (!App.getInstance().isUserLogin()) {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent, true);
			} else {
				requestFreeBuy();
			}

			break;
		case R.id.talk_yue:
			if (data == null)
				return;
			if(App.getInstance().isUserLogin()) {
				// The chat account name is built from the logged-in user's uid.
				final String tousername = "shopuser"+App.getInstance().getUser_2().getUid();
				EMChatManager.getInstance().login(tousername,"YOUR_CHAT_PASSWORD", new EMCallBack() {//回调
				    @Override
				    public void onSuccess() {
				    }
					@Override
					public void onProgress(int arg0, String arg1) {
					}
					@Override
					public void onError(int arg0, String arg1) {
						// 登录失败时先注册账号再重新登录
						try {
							EMChatManager.getInstance().createAccountOnServer(tousername, "YOUR_CHAT_PASSWORD");
							EMChatManager.getInstance().login(tousername,"YOUR_CHAT_PASSWORD", new EMCallBack() {//回调
							    @Override
							    public void onSuccess() {	
							    }
								@Override
								public void onProgress(int arg0, String arg1) {
								}
								@Override
								public void onError(int arg0, String arg1) {
								}
							});
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				});
				// ChatActivity starts right away, without waiting for either login callback.
				com.norrilix.tg.chatuidemo.utils.CommonUtils.addfriend(this);
				Intent intent3 = new Intent(context, ChatActivity.class);
				intent3.putExtra("planid", planid);
				intent3.putExtra("pid", data.getPid());
				intent3.putExtra("imgUrls", data.getImgUrls());
				intent3.putExtra("price", data.getPrice());
				intent3.putExtra("productName", data.getProductName());
				startActivity(intent3,true);
			}else{
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent, true);
			}
			break;
			
		case R.id.img_ta_add:
			if (data == null)
				return;
			intent=new Intent(context,BeatifulListAct.class);
			intent.putExtra("plan_id", planid);
			// purchaseDate is passed as a long; it is still 0 if setData returned before parsing
			// the times.
			intent.putExtra("purchaseDate", purchaseDate);
			intent.putExtra("pname",data.getProductName());
			if(data.getImgUrls()!=null&&data.getImgUrls().length!=0){
			intent.putExtra("pic",data.getImgUrls()[0] );
			}
			intent.putExtra("etime",data.getEndTime());
			startActivityForResult( intent, 11);
			break;
		case R.id.btn_fragment_left:
			back();
			break;
		// Without a login, LoginActivity is started with request code 108; onActivityResult
		// reloads saved alarms when it returns result 108.
		case R.id.img_clock_sticky:
			if (data == null)
				return;
			if (!App.getInstance().isUserLogin()) {
				intent = new Intent(context, LoginActivity.class);
				intent.putExtra("clazz", 108);
				startActivityForResult(intent, 108);
			} else {
				if (data != null)
					alarm(data);
			}
			break;
		}
	}

	/**
	 * Shows a full-screen popup confirming the praise. A tap closes it, and otherwise it closes
	 * after 1100 ms; both show and timed dismiss are skipped once the activity is finishing.
	 */
	private void showAttentioned() {
		int w = App.getInstance().getSizeUtil().getScreenWidth();
		int h = App.getInstance().getSizeUtil().getScreenHeight();
		int dip2px = App.getInstance().getSizeUtil().dip2px(45);
		int i1 = dip2px+App.getInstance().getSizeUtil().getBarHeight(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.popup_attentioned, null);
		final PopupWindow window = new PopupWindow(layout, w, h);
		window.setAnimationStyle(R.style.popwin_anim_style);
		window.setContentView(layout);
		window.setFocusable(true);
		// On older platforms a PopupWindow needs a background drawable for outside touches to
		// reach it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		
		layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();

					}
				});
		if (context != null && !context.isFinishing()) {
			window.showAtLocation(baseView.getTitleView(), Gravity.CENTER, 0, 0);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (context != null && !context.isFinishing())
						window.dismiss();
				}
			}, 1100);
		}
	}
	/**
	 * Every returning screen resets the partner list and reloads page 1. Only a login that returns
	 * 108 for request 108 also reloads the saved alarms.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 108 && requestCode == 108) {
				setLoginSuccessData();
		}
		pagination.list.clear();
		if (inviteDataAdapter != null) inviteDataAdapter.notifyDataSetChanged();
		InviteList(1);
	}
	
	/**
	 * Builds the full-screen viewer, a ToastWindow holding a PhotoViewPager with one page per
	 * image. When the URL and view lists are empty or of different sizes, toastWindow is set to
	 * null and showBigPictures does nothing.
	 */
	private void initBigPictureBrowse() {
		if(mAllUrls.isEmpty() || mBigViews.isEmpty() || mAllUrls.size()!=mBigViews.size()){
			toastWindow=null; return;
		}
		toastWindow = new ToastWindow(context);
		Rect rect = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int initHeight = rect.height();
		Display d = context.getWindowManager().getDefaultDisplay();
		// The gap between the display height and the visible window frame is added to the top
		// padding, so pages start below the system bar.
		int toastWindowHeightPadding = d.getHeight() - initHeight;
		toastWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		toastWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		toastWindow.setFocusable(true);
		mBigPicViewPager = new PhotoViewPager(context);
		mBigPicViewPager.setPadding(10, toastWindowHeightPadding + 10, 10, 10);
		toastWindow.setContentView(mBigPicViewPager);
		toastWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_bigpicture));
		mBigPicViewPager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
		        // Each page creates a fresh PhotoView, loads the URL at the same index, and stops
		        // zooming out at scale 1.0.
		        PhotoView photoView = new PhotoView(container.getContext());
		        photoView.setMinScale(1.0f);
		        App.setImageViewUrl(photoView, mAllUrls.get(position));
		        container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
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
				// The page count comes from mBigViews, which setData fills with one entry per URL.
				return mBigViews.size();
			}
		});
	}
	/**
	 * Opens the viewer over the window and moves it to the tapped page. For the first page it also
	 * loads the first URL into the first stored view.
	 */
	private void showBigPictures(final int position) {
		if (toastWindow != null) {
			toastWindow.show(context.getWindow(), Gravity.NO_GRAVITY);
			if(position==0){
				ImageView img=mBigViews.get(0);
				ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(mAllUrls.get(0)), img);
				mBigPicViewPager.setCurrentItem(0);
			}else{
				mBigPicViewPager.setCurrentItem(position);
			}
		}
	}
	private void dismissBigPictures() {
		if (toastWindow != null) {
			toastWindow.dismiss();
		}
	}
	/**
	 * Loads the saved alarms for the current user and plan. When any exist, it records their count
	 * and removes the clock icons with their listeners, so a second reminder cannot be set.
	 */
	public void setLoginSuccessData() {
		alarmDatas = finalDb.findAllByWhere(AlarmData.class,"uid="+ DatabaseUtils.sqlEscapeString(String.valueOf(App.getInstance().getUser_2().getUid()))
						+ " and planid=" + DatabaseUtils.sqlEscapeString(String.valueOf(planid)));
		if (alarmDatas != null && alarmDatas.size() > 0) {
			// 已设置过提醒
			alarmCount = alarmDatas.size();
			sticky_layout.getImg_clock().setOnClickListener(null);
			sticky_layout_hidden.getImg_clock().setOnClickListener(null);
			sticky_layout.getImg_clock().setVisibility(View.GONE);
			sticky_layout_hidden.getImg_clock().setVisibility(View.GONE);
		}
	}

	
	@Override
	protected void back(){
		// Broadcasts the user object when an alarm was added during this visit, and only then
		// leaves through the base back handling.
		if(alarmSet){
			EventBus.getDefault().post(App.getInstance().getUser_2());
		}
		super.back();
	}

}
