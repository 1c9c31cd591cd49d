/*
 * Shows the purchase history in a pull-to-refresh list: pulling down reloads from page 1, and
 * pulling up appends the next page. request posts page, size and sort type. On success it either
 * clears and refills Data.list (on a refresh) or appends to it, then advances the page. Once a
 * non-empty page arrives, it enables both pull directions. Tapping a row opens the goods detail
 * screen with that row's product and plan ids. The first load starts at the end of onViewCreated.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.adapter.HistoryAdapter;
import com.norrilix.tg.pojo.model.HistoryBuyData;
import com.norrilix.tg.pojo.model.HistoryBuyDataResult;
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

public class HistoryFragment extends BaseFragment implements
		OnRefreshListener2 {

	private HistoryAdapter adapter;
	private ListView listview;
	private Data data = new Data();
	private HistoryBuyDataResult result;// 解析的Bean对象
	/** 刷新listview */
	@InjectView
	private PullToRefreshListView pull_to_refresh_listview;
	private View emptyView;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull down reloads from page 1 and replaces the list.
		request(true, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull up fetches data.page and appends it.
		request(false, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_history, container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		Injector.getInstance().inject(getActivity(), this, view);
		listview = pull_to_refresh_listview.getRefreshableView();
		pull_to_refresh_listview.setShowIndicator(false);// 取消上下箭头
		pull_to_refresh_listview.setOnRefreshListener(this);
		emptyView = CommonUtils.createEmptyView(getActivity(),
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Tapping the empty view reloads from page 1.
						request(true, true);

					}
				});
		adapter = new HistoryAdapter(getActivity(), data.list,
				R.layout.item_history_buy);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions count one header row ahead of the data rows, so position 1 maps to
				// list index 0.
				HistoryBuyData historyBean = data.getData().get(position - 1);
				Intent intent = new Intent(mSuperActivity,
						GoodsDetailActivity.class);
				intent.putExtra("pid",
						CommonUtils.isNull(historyBean.getPid()));
				intent.putExtra("planid",
						CommonUtils.isNull(historyBean.getPlanid()));
				// Tells the detail screen that it was opened from the history list.
				intent.putExtra("from", "history");
				startActivity(intent);
			}

		});

		pull_to_refresh_listview.setRefreshing();
		// Calls the pull-down handler directly so the first page loads as soon as the views are
		// ready.
		onPullDownToRefresh(pull_to_refresh_listview);

	}

	/**
	 * 网络请求
	 * 
	 * @param over
	 */
	private void request(final boolean flag, boolean over) {
		MyAjaxParams params = new MyAjaxParams();
		// A refresh sends page 1; otherwise it sends data.page, the page after the last one
		// received.
		params.put("page", String.valueOf(flag ? 1 : data.page));
		params.put("num", String.valueOf(data.num));
		// sorttype stays at 1; nothing here changes it.
		params.put("sorttype", String.valueOf(data.sorttype));
		try {
			FinalHttp.getInstance().myPost(API.GetHistoryProductList, params,
					new AjaxCallBack<Object>(getActivity()) {
						@Override
						public void onStart() {

							super.onStart();
						}

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(Object response) {
							try {
								Gson gson = new Gson();
								result = gson.fromJson(response.toString(),
										HistoryBuyDataResult.class);
								if (result != null
										&& "1"
												.equals(result.getSuccess())) {
									List<HistoryBuyData> list=result.getData();
									// On a refresh the list is cleared and redrawn before the new
									// items are checked, so an empty first page leaves no rows and
									// lets the empty view show.
									if (flag) {
										data.reset();
										data.list.clear();
										adapter.notifyDataSetChanged();
									}
									if (list != null && !list.isEmpty()) {
										data.list.addAll(list);
										adapter.notifyDataSetChanged();
										data.page++;
										onRefreshComplete(pull_to_refresh_listview);
										// Pull-up is switched on only after a non-empty page, so
										// an empty first load keeps the list's initial mode.
										pull_to_refresh_listview.setMode(
														Mode.BOTH);// 设置上拉和下拉
									}

								} else if (result != null
										&&result.getError_msg()!=null ){
										NewToast.makeText(mSuperActivity,
												result.getError_msg());
									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							super.onSuccess(response);
						}

						@Override
						public void onFinished() {
							// Ends the refresh animation and attaches the empty view, which shows
							// while the list has no rows.
							pull_to_refresh_listview.setEmptyView(emptyView);
							pull_to_refresh_listview.onRefreshComplete();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * reset puts page back to 1 and num to 20 but leaves sorttype unchanged.
	 */
	private class Data {
		List<HistoryBuyData> list = new ArrayList<HistoryBuyData>();
		int page = 1;
		int num = 20;
		int sorttype = 1;
		int position;

		public List<HistoryBuyData> getData() {
			return list;
		}

		public void reset() {
			page = 1;
			num = 20;
		}
	}

}
