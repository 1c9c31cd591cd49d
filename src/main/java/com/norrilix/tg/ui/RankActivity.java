/*
 * Shows a points ranking list. The list is fetched by a POST to the points-sort endpoint, parsed
 * with Gson and shown through a RankingAdapter inside a pull-to-refresh list. onCreate sends the
 * first request and then initView wires up the views. Pulling down resets the paging values and
 * requests again. A reply marked successful that carries rank data replaces the contents of the
 * single list the adapter was built on. After a finished request leaves rows, a footer with a
 * submit button is appended once.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.RankingAdapter;
import com.norrilix.tg.pojo.model.RankData;
import com.norrilix.tg.pojo.model.RankDataResult;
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

public class RankActivity extends SuperActivity implements PullToRefreshBase.OnRefreshListener2{

	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private PullToRefreshListView pull_to_refresh_listview;
	@InjectView
	private LinearLayout ll_btn;
	
	private Button submit;
	
	/**
	 * emptyView and footerView are created in initView; emptyView becomes the list's empty view
	 * only when a request finishes.
	 */
	private View rootView,emptyView,footerView;
	
	private RankingAdapter adapter;
	
	/**
	 * Holds the row list the adapter was built on, so replies change this list in place rather
	 * than replacing it.
	 */
	private Data data = new Data();
	/**
	 * Prevents footerView from being added twice, since every finished request checks whether to
	 * add it.
	 */
	private boolean isfooterAdded;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置具体的view显示
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0, R.layout.fragment_ranking);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		request(false);
		initView();
	}

	public void initView() {
		Injector.getInstance().inject(this);
		// Puts the list into its refreshing state for the first load; onFinished ends it with
		// onRefreshComplete.
		pull_to_refresh_listview.setRefreshing();
		
		btn_fragment_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		txt_fragment_title.setText("排行榜");

		emptyView = CommonUtils.createEmptyView(this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the empty view retries the request without resetting the paging
						// values.
						request(true);
					}

				});

		footerView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_ranking, null);
		submit = (Button) footerView.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a user who is not logged in gets a reaction: the login screen opens with
				// extra clazz 3, and its result comes back under request code 1; a logged-in
				// user's tap does nothing here.
				if (!App.getInstance().isUserLogin()) {
					Intent intent = new Intent(v.getContext(), LoginActivity.class);
					intent.putExtra("clazz", 3);
					startActivityForResult(intent, 1);
				}
			}
		});
		
		// Only pull-from-start is enabled, so only pull-down refreshes reach this activity.
		pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pull_to_refresh_listview.setShowIndicator(false);
		pull_to_refresh_listview.setOnRefreshListener(this);
		adapter = new RankingAdapter(this, data.getData(), R.layout.fragment_ranking_item);
		pull_to_refresh_listview.setAdapter(adapter);
		
		isfooterAdded = false;	
	}

	/**
	 * Paging state kept next to the rows; reset restores page 1 and 10 rows per page, and only num
	 * is sent with the request.
	 */
	private class Data {

		List<RankData> list = new ArrayList<RankData>();
		int page = 1, num = 10;

		public List<RankData> getData() {
			return list;
		}
		
		public void reset() {
			page = 1;num = 10;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resets paging before reloading so the request asks for the default 10 rows again.
		data.reset();
		request(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}


	private void request( final boolean refresh) {
		MyAjaxParams params = new MyAjaxParams();
		// Only the page size goes to the server, sent as a string, e.g. 10 becomes "10".
		params.put("num", data.num + "");// 一页多少条
		try {
			FinalHttp.getInstance().myPost(API.PointsSortList, params,
				new AjaxCallBack<Object>(this) {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object o) {
						
						try {
							
							Gson gson = new Gson();
							RankDataResult result = gson
									.fromJson(o.toString(), RankDataResult.class);

							// A reply counts as successful only when its success field is the
							// string "1"; other replies show error_msg if it is present and leave
							// the list unchanged.
							if (result != null && "1".equals(result.getSuccess())) {
								if (result.getRankData() != null ) {
									// Clearing and then adding into the same list keeps the
									// adapter's reference valid; a successful reply without rank
									// data leaves the old rows in place.
									data.list.clear();
									data.list.addAll(result.getRankData());
									adapter.notifyDataSetChanged();
									onRefreshComplete(pull_to_refresh_listview);
								}

							} else if (result != null
									&& result.getError_msg() != null) {
								NewToast.makeText(RankActivity.this, result.getError_msg());
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						// The parent callback still runs after parsing, even when parsing throws,
						// because the exception is caught above.
						super.onSuccess(o);
					}

					@Override
					public void onFinished() {
						// The empty view is attached only once a request has finished, so it
						// cannot show while the first load is in flight.
						pull_to_refresh_listview.setEmptyView(emptyView);
						pull_to_refresh_listview.onRefreshComplete();
						// The footer is added only when rows exist and it is not attached yet;
						// e.g. a first reply with no rows adds none, and a later reply with 10
						// rows adds it once.
						if (data.getData() != null && !data.getData().isEmpty() && !isfooterAdded) {
							pull_to_refresh_listview.getRefreshableView().addFooterView(footerView);
							isfooterAdded = true;
						}
					}

				});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
