/*
 * Shows the server's list of reservable products and marks each one with the current user's alarm
 * state, which it reads from a local FinalDb table keyed by uid and planid. onCreate opens the
 * database and then calls setView, which binds the views and wires their listeners. setView also
 * hands the adapter the Data list and starts request. A successful response goes through
 * updateFreeData, which calls setAlarmStatus for each product and then setAllAlarmState to redraw
 * the list and the count badge on the title clock button. The adapter and Data share one list
 * instance, so it is always changed in place and followed by notifyDataSetChanged.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.GoodsYueAdapter;
import com.norrilix.tg.pojo.model.AlarmData;
import com.norrilix.tg.pojo.model.FreeProduct;
import com.norrilix.tg.pojo.model.FreeProductList;
import com.norrilix.tg.pojo.model.ResultData;
import com.norrilix.tg.selfwidget.BadgeView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Reached from other screens. Alarm edits made on the record page come back through
 * onActivityResult with request code 106.
 */
public class GoodsYueListActivity extends SuperActivity {
	@InjectView(click = "onClick")
	private ImageView indexgoto;
	@InjectView
	private ImageView img_test;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private Button btn_fragment_left;
	@InjectView(vid = R.id.btn_fragment_right)
	private ImageView btn_fragment_right;
	@InjectView
	private PullToRefreshListView indexlistview;
	@InjectView
	private ImageView imageView;
	private ListView listview;
	private GoodsYueAdapter adapter;
	/**
	 * 数据库
	 */
	private FinalDb finalDb;
	/**
	 * 闹钟的AlarmData数据集
	 */
	private List<AlarmData> alarmDatas;
	private BadgeView badgeView;
	private View rootView;
	private View emptyView;
	/**
	 * Server time string from the last successful response, passed on to CommonUtils.saveDiffTime.
	 */
	private String Systime;
	/**
	 * Wall-clock time at which the current request started; onSuccess subtracts it to get diff.
	 */
	private long now;
	/**
	 * Round-trip duration of the last request in milliseconds, stored on every product and saved
	 * together with the server time.
	 */
	private long diff;
	/**
	 * Holds the product list shared with the adapter, plus the page and num values sent with each
	 * request.
	 */
	private Data data = new Data();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, R.layout.base_view_titleright_img, R.layout.activity_goods_yue);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		// finalDb must exist before setView runs, because the request started there and the
		// adapter callback both query it.
		initDb();
		setView();
	}

	private void initDb() {
		// AlarmData rows for all users live in this database file and are filtered by uid when
		// read.
		finalDb = FinalDb.create(context, "alarm_0.db");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setView() {
		// Binds the @InjectView fields; every view access below depends on this running first.
		Injector.getInstance().inject(this);
		txt_fragment_title.setText("约抢商品");
		btn_fragment_left.setOnClickListener(this);
		btn_fragment_right.setVisibility(View.VISIBLE);
		btn_fragment_right.setImageResource(R.drawable.btn_title_clock_selector);
		btn_fragment_right.setOnClickListener(new View.OnClickListener() {
			/**
			 * 判断是否有闹钟。有闹钟则跳转闹钟页面,没有闹钟则给吐司
			 */
			@Override
			public void onClick(View v) {
				// Without a login, the login screen opens with request code 105, and
				// onActivityResult takes no action on that code.
				if (!App.getInstance().isUserLogin()) {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("clazz", 105);
					startActivityForResult(intent, 105);
				} else {
					// The badge is created only by the first setAllAlarmState call. Until then it
					// is null and the alarm record page opens; a toast appears only when the badge
					// exists but is hidden.
					if (badgeView != null && !badgeView.isShown()) {
						NewToast.makeText(context, getString(R.string.Class_no_alarm_num));
					} else {
						Intent intent = new Intent(context, AlarmRecordActivity.class);
						intent.putExtra("clazz", 106);
						startActivityForResult(intent, 106);
					}
				}
			}
		});
		// Tapping this view re-runs the same full request as a pull-to-refresh.
		emptyView = CommonUtils.createEmptyView(context, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				request(true);
			}
		});
		indexlistview.setShowIndicator(false);
		listview = indexlistview.getRefreshableView();
		listview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// handles item clicks itself.
				return false;
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_FLING:
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				case SCROLL_STATE_IDLE:
					// 滚动停止在第10项之后时显示回到顶部按钮
					if (view.getLastVisiblePosition() >= 10) {
						indexgoto.setVisibility(View.VISIBLE);
					} else {
						indexgoto.setVisibility(View.INVISIBLE);
					}

					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!App.getInstance().isUserLogin()) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					// The pull-to-refresh list puts its loading header at position 0, so rows are
					// offset by one. Tapping the first product gives position 1, which maps to
					// index 0.
					FreeProduct mFreeProduct = data.getData().get(position - 1);
					Intent intent = new Intent(context, GoodsDetailActivityYue.class);
					intent.putExtra("pid", CommonUtils.isNull(mFreeProduct.getPid()));
					intent.putExtra("planid", CommonUtils.isNull(mFreeProduct.getPlanid()));
					intent.putExtra("from", "home");
					startActivityForResult(intent, 105);
				}
			}
		});
		indexlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				request(true);
			}
		});
		// The adapter is given data.list itself, so later in-place changes to that list show up
		// after notifyDataSetChanged.
		adapter = new GoodsYueAdapter(context, data.getData(), R.layout.goods_yue_item);
		adapter.setCallBack(new GoodsYueAdapter.CallBack() {

			@Override
			public void onClick() {
				// Recomputes every product's alarm flag and the badge after the adapter reports a
				// click on an item.
				setAllAlarmState();
			}
		});
		indexlistview.setAdapter(adapter);
		// Shows the refreshing header; setRefreshing does not call the refresh listener, so the
		// first load is started here.
		indexlistview.setRefreshing();
		request(true);
	}

	public void request(final boolean refresh) {
		MyAjaxParams params = new MyAjaxParams();
		// page and num are never changed in this class, so every call asks for page 1 with 200
		// items. updateFreeData then replaces the whole list.
		params.put("page", data.page + "");
		params.put("num", data.num + "");
		// 排序类型
		params.put("sorttype", "1");
		try {
			FinalHttp.getInstance().myPost("http://shop.example//api/app_call.php?method=GetFreeProductForBeautiful", params, new AjaxCallBack<Object>(context) {
				@Override
				public void onStart() {
					super.onStart();
					now = System.currentTimeMillis();
				}

				@Override
				public void onSuccess(Object t) {
					// For example, a request that starts at 1000 ms and succeeds at 1350 ms gives
					// diff = 350.
					diff = System.currentTimeMillis() - now;
					try {
						Gson gson = new Gson();
						ResultData<FreeProductList> result = gson.fromJson(t.toString(), new TypeToken<ResultData<FreeProductList>>() {
						}.getType());
						// Only a success value of "1" updates the list. Any other result shows the
						// server's error message if one is present.
						if (result != null && "1".equals(result.getSuccess())) {
							FreeProductList mNewFreeData = result.getData();
							if (mNewFreeData != null && mNewFreeData != null) {
								Systime = CommonUtils.isNull(mNewFreeData.getSystime());
								CommonUtils.saveDiffTime(context, Systime, diff);
								// An empty or missing product list leaves the products already
								// shown unchanged.
								if (mNewFreeData.getProducts() != null && !mNewFreeData.getProducts().isEmpty()) {
									updateFreeData(mNewFreeData);
									onRefreshComplete(indexlistview);
								}
							}
						} else if (result != null && result.getError_msg() != null) {
							NewToast.makeText(context, result.getError_msg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Parsing errors are caught above, so the base callback still receives the
					// response.
					super.onSuccess(t);
				};

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onFinished() {
					// Closes the pull-to-refresh header when the request ends.
					indexlistview.onRefreshComplete();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stamps each new product with diff and its alarm flag, then swaps the new products into the
	 * shared list and refreshes the list and the badge.
	 */
	private void updateFreeData(FreeProductList mNewFreeData) {
		if (mNewFreeData == null || mNewFreeData.getProducts() == null) {
			return;
		}
		List<FreeProduct> newFreeProductData = mNewFreeData.getProducts();
		for (int i = 0; i < newFreeProductData.size(); i++) {
			FreeProduct mFreeProduct = newFreeProductData.get(i);
			mFreeProduct.setDiff(diff);
			setAlarmStatus(mFreeProduct);
		}
		// The list is cleared and refilled rather than reassigned, because the adapter holds a
		// reference to this same instance.
		data.list.clear();
		data.list.addAll(newFreeProductData);
		adapter.notifyDataSetChanged();
		setAllAlarmState();
	}

	/**
	 * 设置mFreeProduct闹钟状态
	 * 
	 * @param mFreeProduct
	 * @return true=存在,false=不存在
	 */
	private boolean setAlarmStatus(FreeProduct mFreeProduct) {
		// A product counts as alarmed only when the user is logged in and the first stored row for
		// the uid and planid has an alarm time still in the future. For example, a time of
		// now+60000 gives true, and a past time gives false.
		boolean ret = false;
		// 获取当前闹钟
		if(App.getInstance().getUser_2() != null){
			// Single quotes in planid are doubled for the SQL literal, so O'x becomes O''x.
			alarmDatas = finalDb.findAllByWhere(AlarmData.class, "uid='" + App.getInstance().getUser_2().getUid() + "' and planid='" + String.valueOf(mFreeProduct.getPlanid()).replace("'", "''") + "'");
			if (alarmDatas != null && alarmDatas.size() > 0 && alarmDatas.get(0).getAlarmTime() > System.currentTimeMillis()) {
				mFreeProduct.setAlarm(true);
				ret = true;
			} else {
				mFreeProduct.setAlarm(false);
			}
		}else{
			mFreeProduct.setAlarm(false);
		}
		return ret;
	}

	/**
	 * 设置所有闹钟状态
	 * 
	 * @return 闹钟的数目
	 */
	public int setAllAlarmState() {
		// 刷新显示数据
		if (data.list != null) {
			// Re-reads each product's alarm flag from the database before the badge is updated.
			for (int i = 0; i < data.list.size(); i++) {
				FreeProduct mFreeProductS = data.list.get(i);
				setAlarmStatus(mFreeProductS);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		// This local variable hides the field. The count covers all of the user's stored alarms
		// whatever their time, so it can be larger than the number of flagged products.
		List<AlarmData> alarmDatas = null;
		int size = 0;
		if(App.getInstance().getUser_2() != null){
			// 查询当前用户的全部闹钟
			alarmDatas = finalDb.findAllByWhere(AlarmData.class, "uid='" + App.getInstance().getUser_2().getUid() + "'");
			size = alarmDatas.size();
		}
		// 标题栏闹钟数字显示
		if (alarmDatas != null && size > 0) {
			getClockBadgeView().setText(size + "");
			// The badge is shown only if it is hidden, the clock button is visible and the text is
			// not empty.
			if (!getClockBadgeView().isShown() && btn_fragment_right.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(getClockBadgeView().getText())) {
				getClockBadgeView().show();
			}
			btn_fragment_right.setImageResource(R.drawable.home_clock_btn_red);
		} else {
			// With no logged-in user or no alarms, the badge is cleared and hidden and the plain
			// clock icon is restored.
			getClockBadgeView().setText("");
			if (getClockBadgeView().isShown()) {
				getClockBadgeView().hide();
			}
			btn_fragment_right.setImageResource(R.drawable.home_clock_btn);
		}
		return size;
	}

	/** 取消所有闹钟状态 */
	public void setAllAlarmStateCancel() {
		// 刷新显示数据
		if (data.list != null) {
			// Clears only the in-memory flags and the badge; the database rows are left unchanged.
			for (int i = 0; i < data.list.size(); i++) {
				FreeProduct mFreeProductS = data.list.get(i);
				mFreeProductS.setAlarm(false);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		getClockBadgeView().setText("");
		if (getClockBadgeView().isShown()) {
			getClockBadgeView().hide();
		}
		btn_fragment_right.setImageResource(R.drawable.home_clock_btn);
	}

	/**
	 * 获取标题栏闹钟按钮上的数字角标
	 */
	public BadgeView getClockBadgeView() {
		// Created lazily and attached to the clock button, so it exists only after its first use.
		if (badgeView == null) {
			badgeView = new BadgeView(context, btn_fragment_right);
			badgeView.setBadgePosition(2);
			badgeView.setBadgeMargin(getResources().getDimensionPixelSize(R.dimen.menu_clock_margin), 0);
			badgeView.setBackgroundResource(R.drawable.img_index_number_bg);
			badgeView.setGravity(Gravity.CENTER);
			badgeView.setTextSize(getResources().getDimensionPixelSize(R.dimen.home_clock_numb));
			badgeView.setPadding(0, 0, 0, 0);
		}
		return badgeView;
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive too close to the previous one are dropped.
		if(CommonUtils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
		// indexgoto reaches this method through its @InjectView click binding.
		case R.id.indexgoto:
			listview.smoothScrollToPosition(0);
			break;
		case R.id.btn_fragment_left:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the alarm record page (106) triggers a recount; 105 is
		// ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 106:
				setAllAlarmState();
				break;
			case 105:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Page state for the request. reset restores page 1 and 200 items per page.
	 */
	private class Data {
		private Data() {
		}

		List<FreeProduct> list = new ArrayList<FreeProduct>();
		int page = 1;
		int num = 200;
		int position;

		public List<FreeProduct> getData() {
			return list;
		}

		public void reset() {
			page = 1;
			num = 200;
		}
	}
}
