/*
 * Loads the day's free products from the server into a pull-to-refresh list and keeps each row's
 * alarm flag in step with a local alarm database. The same products are requested with the same
 * page and size each time, so every load replaces the whole list. Replies pass through request,
 * then updateFreeData, which stamps each product with the measured request time and looks up its
 * alarm with setAlarmStatus before the shared list is refilled in place. The hosting
 * SlidingTabActivity and the parent ZeroBuyFragment receive alarm changes and show the clock
 * badge. onCreate must open the database before onViewCreated starts the first request.
 */
package com.norrilix.tg.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.adapter.TodayAdapter;
import com.norrilix.tg.pojo.model.AlarmData;
import com.norrilix.tg.pojo.model.FreeProduct;
import com.norrilix.tg.pojo.model.FreeProductList;
import com.norrilix.tg.pojo.model.ResultData;
import com.norrilix.tg.ui.GoodsDetailActivity;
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
 * 首页(0元购)
 */
public class TodayFragment extends BaseFragment implements OnClickListener {

	private boolean bool;
	private TodayAdapter adapter;
	// 无网络的布局，点击可刷新
	private View notNetView;
	/**
	 * The adapter is built on this object's list, so the list must only be cleared and refilled in
	 * place; assigning a new list would leave the adapter showing the old rows.
	 */
	private Data data = new Data();
	/**
	 * Set in onSuccess to the time since the request started, for example 1350 − 1000 = 350 ms,
	 * and copied into every product from that reply.
	 */
	private long diff;// 本地时间和服务器时间差
	private long now;// 记录请求中时间
	private String Systime;// 服务器时间

	@InjectView
	private PullToRefreshListView indexlistview;
	@InjectView
	private ImageView imageView;
	@InjectView
	private ImageView img_test;
	private View viewlayout;
	@InjectView
	private RelativeLayout yule, relId, jifen, qiandao;
	@InjectView(click = "onClick")
	private ImageView indexgoto;
	private ListView listview;
	private FinalDb finalDb;// 闹钟模块专用db
	private List<AlarmData> alarmDatas;// 查询是否已有限时抢购闹钟
	private View emptyView;
	/**
	 * Assigned in onCreateView, so setAllAlarmStateCancel fails with a null parent if it is called
	 * before the view exists.
	 */
	private ZeroBuyFragment zeroBuyFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The alarm database has to be open before any reply reaches setAlarmStatus.
		initDb();
	}

	private void initDb() {
		finalDb = FinalDb.create(mSuperActivity, "alarm_0.db");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The parent must be a ZeroBuyFragment, or this cast throws ClassCastException.
		zeroBuyFragment = (ZeroBuyFragment) getParentFragment();
		return inflater.inflate(R.layout.fragment_today, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewlayout = view;
		// Fills the @InjectView fields. Everything below uses them, so this must run first.
		Injector.getInstance().inject(this);
		// Used as the list's empty view when a reply cannot be parsed; tapping it sends the
		// request again.
		notNetView = CommonUtils.createEmptyView(getActivity(),
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						request(true);
					}
				});
		emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.order_empty2, null);
		((ImageView) emptyView.findViewById(R.id.empty_img))
				.setImageResource(R.drawable.noproduct);
		indexlistview.setShowIndicator(false);
		listview = indexlistview.getRefreshableView();
		// Returning false leaves the touch unconsumed, so the list still scrolls and handles
		// clicks normally.
		listview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动状态改变时调用
				switch (scrollState) {
				// Only the idle state changes the go-to-top button. A last visible position of 12
				// shows it, and 7 hides it.
				case OnScrollListener.SCROLL_STATE_IDLE:
					// 空闲状态
					if (view.getLastVisiblePosition() >= 10) {
						indexgoto.setVisibility(View.VISIBLE);
					} else {
						indexgoto.setVisibility(View.INVISIBLE);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 在滚动时调用
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The pull-to-refresh list puts its header at position 0, so a click at pos 1 maps
				// to list index 0.
				FreeProduct freeProduct = data.getData().get(pos - 1);
				Intent intent = new Intent(mSuperActivity,
						GoodsDetailActivity.class);
				intent.putExtra("pid",
						CommonUtils.isNull(freeProduct.getPid()));
				intent.putExtra("planid",
						CommonUtils.isNull(freeProduct.getPlanid()));
				// The request is started on the activity, so result code 105 goes to the
				// activity's onActivityResult and not to this fragment.
				intent.putExtra("from", "home");
				((SlidingTabActivity) mSuperActivity).startActivityForResult(
						intent, 105);
			}
		});
		indexlistview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				request(true);
			}
		});
		// Pulling works only from the top, with no pull-up paging, because each request reloads
		// the full list.
		indexlistview.setMode(Mode.PULL_FROM_START);
		adapter = new TodayAdapter(getActivity(), data.getData(),
				R.layout.item_today_first_buy, R.layout.item_today_buy);
		adapter.setCallBack(new TodayAdapter.CallBack() {

			@Override
			public void onClick() {
				((SlidingTabActivity) getActivity()).setAllAlarmState();
			}
		});
		adapter.setRefreshCallBack(new TodayAdapter.RefreshCallBack() {

			@Override
			public void CallBack() {
				request(true);
			}
		});
		indexlistview.setAdapter(adapter);

		// setRefreshing calls no listener, so the first load is started here.
		indexlistview.setRefreshing();
		request(true);
	}

	// 上下翻滚动画
	private void startScale() {
		Animation animation = AnimationUtils.loadAnimation(mSuperActivity,
				R.anim.back_scale);
		Animation.AnimationListener listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (bool) {
					bool = false;
				} else {
					bool = true;
				}

				img_test.startAnimation(AnimationUtils.loadAnimation(
						mSuperActivity, R.anim.front_scale));

			}
		};
		animation.setAnimationListener(listener);
		img_test.startAnimation(animation);
	}

	/**
	 * Sends data.page and data.num, which nothing in this class changes. A success reply with
	 * products replaces the list. A success reply with no data, or with an empty product list,
	 * shows emptyView; the empty-list case also clears the rows first. Any other reply shows its
	 * error message as a toast, and a parse exception shows notNetView. The outer catch only
	 * covers exceptions thrown while the request is being sent.
	 */
	public void request(boolean isRefash) {
		MyAjaxParams params = new MyAjaxParams();
		params.put("page", data.page + "");
		params.put("num", data.num + "");
		try {
			FinalHttp.getInstance().myPost(
					"http://www.shop.example//api/app_call.php?method=GetFreeProduct",
					params,
					new AjaxCallBack<Object>(getActivity()) {

						@Override
						public void onStart() {
							super.onStart();
							// Marks the start time that onSuccess subtracts from to get diff.
							now = System.currentTimeMillis();
						}

						@Override
						public void onSuccess(Object o) {
							diff = System.currentTimeMillis() - now;
							try {
								Gson gson = new Gson();
								ResultData<FreeProductList> result = gson
										.fromJson(
												o.toString(),
												new TypeToken<ResultData<FreeProductList>>() {
												}.getType());
								if (result != null
										&& "1".equals(result.getSuccess())) {
									FreeProductList freeProductList = result
											.getData();
									if (freeProductList == null)
										indexlistview.setEmptyView(emptyView);
									else {
										Systime = CommonUtils
												.isNull(freeProductList
														.getSystime());
										// Stores the server time together with the measured
										// request time for later use by the countdowns.
										CommonUtils.saveDiffTime(
												mSuperActivity, Systime, diff);
										// Stops the adapter's running countdown before the rows
										// are replaced or cleared.
										adapter.cancelClock();
										// 请求成功更新界面
										if (freeProductList.getProducts() != null
												&& !freeProductList
														.getProducts()
														.isEmpty()) {
											updateFreeData(freeProductList);
											onRefreshComplete(indexlistview);
										} else {
											data.list.clear();
											adapter.notifyDataSetChanged();
											indexlistview
													.setEmptyView(emptyView);
										}
									}
								} else if (result != null
										&& result.getError_msg() != null) {
									NewToast.makeText(mSuperActivity,
											result.getError_msg());
								}
							} catch (Exception e) {
								e.printStackTrace();
								indexlistview.setEmptyView(notNetView);
							}

							// The base callback runs only after the reply has been fully handled.
							super.onSuccess(o);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onFinished() {
							// Stops the pull-to-refresh indicator when the callback finishes.
							indexlistview.onRefreshComplete();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stamps each new product with diff and its alarm flag before it enters the shared list, so
	 * the adapter never draws a row without them. Afterwards the activity is asked to recompute
	 * the overall alarm state.
	 */
	private void updateFreeData(FreeProductList newData) {
		if (newData == null || newData.getProducts() == null) {
			return;
		}
		List<FreeProduct> newFreeProductData = newData.getProducts();
		for (int i = 0; i < newFreeProductData.size(); i++) {
			FreeProduct freeProduct = newFreeProductData.get(i);
			freeProduct.setDiff(diff);
			setAlarmStatus(freeProduct);
		}
		data.list.clear();
		data.list.addAll(newData.getProducts());
		adapter.notifyDataSetChanged();

		((SlidingTabActivity) getActivity()).setAllAlarmState();

	}

	/**
	 * Looks up alarm rows for the logged-in user and this planid. The flag is true only if the
	 * first row's alarmTime is still in the future, for example now + 60000 ms gives true and a
	 * time in the past gives false. With no user, the flag is false. The return value matches the
	 * flag that was set.
	 */
	private boolean setAlarmStatus(FreeProduct freeProduct) {
		boolean result = false;
		if (App.getInstance().getUser_2() != null) {
			// 单引号转义，避免拼接的条件被破坏
			alarmDatas = finalDb.findAllByWhere(AlarmData.class, "uid='"
					+ String.valueOf(App.getInstance().getUser_2().getUid()).replace("'", "''")
					+ "' and planid='"
					+ String.valueOf(freeProduct.getPlanid()).replace("'", "''") + "'");
			if (alarmDatas != null && alarmDatas.size() > 0
					&& alarmDatas.get(0).getAlarmTime() > System
							.currentTimeMillis()) {
				freeProduct.setAlarm(true);
				result = true;
			} else {
				freeProduct.setAlarm(false);
			}
		} else {
			freeProduct.setAlarm(false);
		}

		return result;
	}

	/**
	 * 重新设置闹钟总开关状态（下拉重新获取数据后，和点击闹钟设置后调用）
	 * 
	 * @return 有开未过期闹钟的项数
	 */
	public int setAllAlarmState() {
		int result = 0;
		if (data.list == null)
			return result;
		// Queries the database once per item. With three items, two of which have future alarms,
		// the count is 2.
		for (int i = 0; i < data.list.size(); i++) {
			if (setAlarmStatus(data.list.get(i))) {
				result++;
			}
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		return result;
	}

	/**
	 * Clears every row's alarm flag, then resets the parent's clock badge text, hides the badge if
	 * it is shown, and restores the default clock button image.
	 */
	public void setAllAlarmStateCancel() {
		if (data.list != null) {
			for (int i = 0; i < data.list.size(); i++) {
				data.list.get(i).setAlarm(false);
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		zeroBuyFragment.getClockBadgeView().setText("");
		if (zeroBuyFragment.getClockBadgeView().isShown()) {
			zeroBuyFragment.getClockBadgeView().hide();
		}
		zeroBuyFragment.headView_zerobuy.getRightButton().setBackgroundResource(
				R.drawable.home_clock_btn);
	}

	@Override
	public void onClick(View v) {
		// Repeated taps within the fast-click window are ignored.
		if (CommonUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.indexgoto:
			listview.smoothScrollToPosition(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the adapter's countdown so it does not keep running after the fragment is gone.
		if (adapter != null) {
			adapter.cancelClock();
		}
	}

	private class Data {
		int position;
		List<FreeProduct> list = new ArrayList<FreeProduct>();
		int page = 1;
		/**
		 * Page size of 200, sent with page 1 on every request.
		 */
		int num = 200;

		public List<FreeProduct> getData() {
			return list;
		}

		public void reset() {
			page = 1;
			num = 200;
		}
	}
}
