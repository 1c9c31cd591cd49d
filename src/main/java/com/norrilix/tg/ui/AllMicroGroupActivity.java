/*
 * Shows a pull-to-refresh list of micro-group categories fetched page by page from a remote
 * endpoint, with a search box in the list header that opens MicroGroupSearchActivity. Pulling down
 * requests page 1 and replaces the list; pulling up requests the page after i and appends to it. A
 * response parsed with Gson updates allMicroGroup, the list the adapter was built over, and its
 * hasnext flag decides whether pulling up stays enabled.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.AllMicroGroupAdapter;
import com.norrilix.tg.pojo.model.AllMicroGroupData;
import com.norrilix.tg.pojo.model.AllMicroGroupResult;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有微群
 */
public class AllMicroGroupActivity extends SuperActivity implements PullToRefreshBase.OnRefreshListener2 {
	private View rootView;
	private LayoutInflater inflater;
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	private LinearLayout ll_Allgrouplayout;
	@InjectView
	private PullToRefreshListView lv_allMicroGroup;
	/**
	 * The adapter is given this same list object, so clearing and appending here shows up in the
	 * list after notifyDataSetChanged.
	 */
	private List<AllMicroGroupData> allMicroGroup = new ArrayList<AllMicroGroupData>();
	/**
	 * Page number of the last loaded page. It is set when a page arrives, so a failed request
	 * leaves it as it was.
	 */
	private int i = 1;
	private AllMicroGroupAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0, R.layout.activity_allmicrogroup_list);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fragment_left:
			back();
			break;
		default:
			break;
		}
	}

	private void initView() {
		// The annotated views are used on the next lines, so injection has to run before any of
		// them.
		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText(getResources().getString(R.string.all_microgroup));
		// 上拉,下拉刷新
		lv_allMicroGroup.setMode(PullToRefreshBase.Mode.BOTH);
		lv_allMicroGroup.setShowIndicator(false);
		lv_allMicroGroup.setOnRefreshListener(this);
		inflater = LayoutInflater.from(this);
		// 添加布局
		RelativeLayout re = (RelativeLayout) inflater.inflate(R.layout.item_allmicrogroup_cen, null);
		EditText search_layout = (EditText) re.findViewById(R.id.search_layout);
		adapter = new AllMicroGroupAdapter(this, allMicroGroup, R.layout.item_allmicrogroup);
		// The search header is added before setAdapter, the order ListView needs for header views.
		lv_allMicroGroup.getRefreshableView().addHeaderView(re);
		lv_allMicroGroup.setAdapter(adapter);
		// Starts the first load through the refresh listener set above (setRefreshing itself
		// calls no listener).
		lv_allMicroGroup.setRefreshing();
		onPullDownToRefresh(lv_allMicroGroup);
		// 搜索
		search_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AllMicroGroupActivity.this, MicroGroupSearchActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * page is the page number to fetch, and flag true means the result replaces the list instead
	 * of being appended. For example, with pages 1 and 2 loaded, i is 2 and a pull-up asks for
	 * page 3; if that request fails, i stays 2 and the next pull-up asks for page 3 again.
	 */
	private void requestInfo(final int page, final boolean flag) {
		MyParams ajaxParams = new MyParams();
		ajaxParams.put("page", "" + page);
		try {
			FinalHttp.getInstance().get("http://203.0.113.10/api/weiqun/categorys", ajaxParams, this, new IBack() {
				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long count, long current) {

				}

				@Override
				public void onSuccess(Object t) {
					try {
						Gson gson = new Gson();
						AllMicroGroupResult result = gson.fromJson(t.toString(), AllMicroGroupResult.class);
						// The list changes only when success is the string "1". Any other result
						// leaves the list unchanged.
						if (result != null && "1".equals(result.getSuccess())) {
							// Clearing happens inside the success check, so a failed pull-down
							// keeps the old rows on screen.
							if (flag) {
								allMicroGroup.clear();
							}
							i = page;
							allMicroGroup.addAll(result.getRecord());
							adapter.notifyDataSetChanged();
							lv_allMicroGroup.onRefreshComplete();
							// With no next page, only pulling down is allowed, so
							// onPullUpToRefresh cannot fire again until a later response with
							// hasnext true restores BOTH.
							if (!result.isHasnext()) {
								lv_allMicroGroup.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								lv_allMicroGroup.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {

				}

				@Override
				public void onFinish() {
					// The refresh indicator is closed here as well as on success, since onFailure
					// does nothing itself.
					lv_allMicroGroup.onRefreshComplete();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// A pull-down always restarts from page 1 and replaces the list.
		requestInfo(1, true);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Asks for the page after the last one that loaded successfully.
		requestInfo(i + 1, false);
	}
}
