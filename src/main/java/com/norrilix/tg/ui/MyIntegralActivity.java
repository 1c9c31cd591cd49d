/*
 * Shows the logged-in user's points log as a paged pull-to-refresh list, with the current balance
 * in a header row. Data holds both the list the adapter reads and the paging cursor. doHttpRequest
 * posts page, num and uid; on success it appends the parsed rows and advances the page, and a
 * pull-down first clears the rows and resets paging. The initial load and each pull-up continue
 * from the stored page. When a request completes, the refresh indicator stops and the empty view
 * is installed.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.IntegralAdapter;
import com.norrilix.tg.pojo.model.IntegralData;
import com.norrilix.tg.pojo.model.IntegralDataResult;
import com.norrilix.tg.selfwidget.GesturePullToRefreshListView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.http.API;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralActivity extends SuperActivity implements
		OnRefreshListener2 {

	@InjectView
	private Button btn_fragment_left;

	@InjectView
	private GesturePullToRefreshListView lv_myantegral;// 下拉刷新

	@InjectView
	private TextView txt_fragment_title, btn_fragment_right, tv_integral;// 标题

	/**
	 * Its list is the same instance handed to the adapter, so rows added here show up after
	 * notifyDataSetChanged without setting a new adapter.
	 */
	private Data data = new Data();
	private IntegralAdapter adapter;

	private View rootView;
	private View emptyView, emptyViewa;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, R.layout.base_view_titleright_paihang,
				R.layout.activity_myintegral);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
		// Inflated before the first request. onFinished installs it as the list's empty view.
		emptyViewa = LayoutInflater.from(context).inflate(R.layout.empty_info,
				null);
		doHttpRequest(false);
	}

	private void setView() {
		Injector.getInstance().inject(context);
		// Retry view: a tap reissues the request from the stored page.
		emptyView = CommonUtils.createEmptyView(context, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doHttpRequest(false);
			}
		});
		// 加载列表
		btn_fragment_right.setOnClickListener(this);
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText(getString(R.string.title_integral));
		adapter = new IntegralAdapter(context, data.getData(),
				R.layout.item_listview_integral);
		
		View head = LayoutInflater.from(context).inflate(R.layout.mypoint_head, null);
		// The balance TextView is taken from the header row and replaces the injected reference,
		// so the balance appears inside the list header. It is hidden when there is no user or the
		// balance is empty.
		tv_integral = (TextView) head.findViewById(R.id.tv_integral);
		lv_myantegral.getRefreshableView().addHeaderView(head);
		lv_myantegral.setRefreshing();
		lv_myantegral.setAdapter(adapter);
		lv_myantegral.setOnRefreshListener(this);
		lv_myantegral.setShowIndicator(false);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next stored
		// page.
		lv_myantegral.setMode(Mode.BOTH);
		lv_myantegral.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
		if(App.getInstance().getUser_2()!=null && !TextUtils.isEmpty(App.getInstance().getUser_2().getBalance())){
			tv_integral.setText(App.getInstance().getUser_2().getBalance());
		}else{
			tv_integral.setVisibility(View.GONE);
		}

        lv_myantegral.setGestureDetector(getDetector());
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_fragment_left:
			back();
			break;
		case R.id.btn_fragment_right:
			Intent i = new Intent(this, RankActivity.class);
			startActivity(i, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Without a user this returns before any request, so no callback runs. A refresh sends page 1
	 * but changes data.page only on success. Example: after two loaded pages data.page is 3; a
	 * pull-down sends 1, reset sets page to 1, and the increment makes it 2.
	 */
	private void doHttpRequest(final boolean refresh) {
		if (App.getInstance().getUser_2() == null)
			return;
		MyAjaxParams param = new MyAjaxParams();
		param.put("page", (refresh ? 1 : data.page) + "");
		param.put("num", data.num + "");
		param.put("uid", App.getInstance().getUser_2().getUid());
		try {
			FinalHttp.getInstance().myPost(API.GETUSERPOINTSLOG, param,
					new AjaxCallBack<Object>(context) {
						@Override
						public void onSuccess(Object t) {
							try {
								Gson gson = new Gson();
								IntegralDataResult result = gson.fromJson(
										t.toString(), IntegralDataResult.class);
								if (result != null) {
									if ("1".equals(result.getSuccess())) {
										// Rows are cleared only when a successful response
										// arrives, so a failed pull-down keeps the old list.
										if (refresh) {
											data.list.clear();
											data.reset();
										}
										if (result.getData() != null) {
											data.list.addAll(result.getData());
											// The page advances whenever the data array is
											// non-null, even if the array is empty.
											data.page++;
											adapter.notifyDataSetChanged();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Reached even when parsing threw, because the exception is caught
							// above.
							super.onSuccess(t);
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFinished() {
							super.onFinished();
							// Installs the empty view only after a request completes, then stops
							// the animation started by setRefreshing or by a pull.
							lv_myantegral.setEmptyView(emptyViewa);
							lv_myantegral.onRefreshComplete();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The paging state and the rows are reset in the callback when the request succeeds.
		doHttpRequest(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		doHttpRequest(false);
	}

	/**
	 * Paging state: page is the next page to request and starts at 1. num is the page size, 20,
	 * sent with every request. reset restores both before a pulled-down list is refilled.
	 */
	private class Data {
		List<IntegralData> list = new ArrayList<IntegralData>();

		int page = 1;
		int num = 20;

		public List<IntegralData> getData() {
			return list;
		}

		public void reset() {
			page = 1;
			num = 20;
		}
	}

}
