/*
 * Shows upcoming free products in a paged pull-to-refresh list. Pulling down asks for page 1 and
 * replaces the rows; pulling up appends the page held in data.page. Each reply that has rows moves
 * data.page to the next page, turns on both pull directions and asks the hosting
 * SlidingTabActivity to recompute alarm state. setAlarmStatus reads each row's alarm from the same
 * local database as the today list. Item clicks open the product detail without waiting for a
 * result.
 */
package com.norrilix.tg.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.adapter.TomorrowAdapter;
import com.norrilix.tg.pojo.model.AlarmData;
import com.norrilix.tg.pojo.model.FreeProduct;
import com.norrilix.tg.pojo.model.FreeProductList;
import com.norrilix.tg.pojo.model.ResultData;
import com.norrilix.tg.ui.GoodsDetailActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.API;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 预告(0元购)
 */
public class TomorrowFragment extends BaseFragment implements
		OnRefreshListener2 {

	/**
	 * The adapter is built on data.list, so rows are only added to or cleared from that list in
	 * place.
	 */
	private Data data = new Data();
	private ResultData<FreeProduct> result;

	@InjectView
	private PullToRefreshListView pull_to_refresh_listview;
	// 无网络的布局，点击可刷新
	private View notNetView;
	private ListView listview;
	private FinalDb finalDb;// 闹钟模块专用db
	private List<AlarmData> alarmDatas;// 查询是否已有限时抢购闹钟
	private TomorrowAdapter adapter;
	private View emptyView;
	private ZeroBuyFragment zeroBuyFragment;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down asks for page 1. Paging is reset and the list cleared only if the reply has rows.
		request(true, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Asks for data.page, which already points past the last page that returned rows.
		request(false, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDb();
	}

	private void initDb() {
		// The alarm database has to be open before setAllAlarmState can look up alarms.
		finalDb = FinalDb.create(mSuperActivity, "alarm_0.db");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The parent must be a ZeroBuyFragment; setAllAlarmStateCancel uses it.
		zeroBuyFragment = (ZeroBuyFragment) getParentFragment();
		return inflater.inflate(R.layout.fragment_history, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Fills the @InjectView fields before pull_to_refresh_listview is used below.
		Injector.getInstance().inject(getActivity(), this, view);
		listview = pull_to_refresh_listview.getRefreshableView();
		pull_to_refresh_listview.setShowIndicator(false);
		pull_to_refresh_listview.setOnRefreshListener(this);
		// Shown when a reply cannot be parsed; tapping it reloads page 1.
		notNetView = CommonUtils.createEmptyView(getActivity(),
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						request(true, true);
					}
				});
		emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.order_empty2, null);
		((ImageView) emptyView.findViewById(R.id.empty_img))
				.setImageResource(R.drawable.noproduct);

		adapter = new TomorrowAdapter(getActivity(), data.list,
				R.layout.item_tomorrow_buy);
		adapter.setCallBack(new TomorrowAdapter.CallBack() {

			@Override
			public void onClick() {
				((SlidingTabActivity) getActivity()).setAllAlarmState();
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Position 0 is the pull-to-refresh header, so pos − 1 gives the list index.
				FreeProduct freeProduct = data.getData().get(pos - 1);
				Intent intent = new Intent(mSuperActivity,
						GoodsDetailActivity.class);
				intent.putExtra("pid",
						CommonUtils.isNull(freeProduct.getPid()));
				intent.putExtra("planid",
						CommonUtils.isNull(freeProduct.getPlanid()));
				// Started from this fragment with no request code, so no result comes back.
				startActivity(intent);
			}
		});
		// setRefreshing calls no listener, so the first page is loaded here.
		pull_to_refresh_listview.setRefreshing();
		onPullDownToRefresh(pull_to_refresh_listview);
	}

	/**
	 * UI调用 isRefash=true 刷新，否则滚动
	 * 
	 * @param isRefash
	 */
	private void request(boolean isRefash, boolean showDialog) {
		MyAjaxParams params = new MyAjaxParams();
		// Worked example: the first pull-down asks for page 1; rows arrive, reset sets page to 1
		// and the increment makes it 2. A pull-up then asks for page 2 and, if rows arrive, page
		// becomes 3. An empty reply leaves page unchanged.
		params.put("page", (isRefash ? 1 : data.page) + "");
		params.put("num", data.num + "");
		params.put("sorttype", data.sorttype + "");
		try {
			FinalHttp.getInstance().myPost(API.GetFreeProductExceptOne, params,
					new AjaxCallBack<Object>(getActivity()) {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(Object o) {

							try {
								Gson gson = new Gson();
								ResultData<FreeProductList> result = gson
										.fromJson(
												o.toString(),
												new TypeToken<ResultData<FreeProductList>>() {
												}.getType());
								if (result != null
										&& "1".equals(result.getSuccess())) {
									// A success reply with no data throws here; the catch below
									// then shows notNetView.
									List<FreeProduct> freeProducts = result
											.getData().getProducts();
									// 请求成功更新界面
									if (freeProducts != null
											&& !freeProducts.isEmpty()) {
										if (isRefash) {
											data.reset();
											data.list.clear();
										}
										data.list.addAll(freeProducts);
										adapter.notifyDataSetChanged();
										data.page++;
										
										((SlidingTabActivity) getActivity()).setAllAlarmState();
										
										onRefreshComplete(pull_to_refresh_listview);
										// From the first non-empty reply onward, both pull-down
										// and pull-up trigger requests.
										pull_to_refresh_listview
												.setMode(Mode.BOTH);
									} else {
										pull_to_refresh_listview
												.setEmptyView(emptyView);
									}
								} else if (result != null
										&& result.getError_msg() != null) {
									NewToast.makeText(mSuperActivity,
											result.getError_msg());
								}
							} catch (Exception e) {
								e.printStackTrace();
								pull_to_refresh_listview
										.setEmptyView(notNetView);
							}

							super.onSuccess(o);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onFinished() {
							// Stops the refresh indicator when the callback finishes.
							pull_to_refresh_listview.onRefreshComplete();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flag is true only when the logged-in user has an alarm row for this planid whose
	 * alarmTime is still ahead of the current clock. The return value matches the flag.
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
		// Counts the rows whose alarm is still pending after re-reading each one from the
		// database, then redraws the list.
		int result = 0;
		if (data.list == null)
			return result;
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
	 * Clears every row's alarm flag, then resets the parent's badge text, hides the badge if it is
	 * shown, and restores the default clock button.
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

	private class Data {
		int position;
		List<FreeProduct> list = new ArrayList<FreeProduct>();
		int page = 1;
		int num = 20;
		/**
		 * Sent with every request; reset leaves it unchanged.
		 */
		int sorttype = 1;

		public List<FreeProduct> getData() {
			return list;
		}

		public void reset() {
			page = 1;
			num = 20;
		}
	}
}
