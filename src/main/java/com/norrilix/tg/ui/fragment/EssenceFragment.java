/*
 * Shows a paged list of plan entries fetched by POST, with pull-to-refresh, automatic load-more
 * and a retry footer. request builds the page and num parameters from the shared Data holder. Its
 * callback parses the JSON with Gson, adds the items to Data.list (the same list the adapter
 * shows) and advances the page. The loading flag keeps load-more to one pending request, and the
 * footer holds either a spinner or a retry button depending on the last outcome.
 */
package com.norrilix.tg.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.adapter.EssenceAdapter;
import com.norrilix.tg.pojo.model.EssenceData;
import com.norrilix.tg.pojo.model.EssenceDataResult;
import com.norrilix.tg.selfwidget.AutoViewPager;
import com.norrilix.tg.selfwidget.ExtendedListView;
import com.norrilix.tg.selfwidget.waterfall.lib.MultiColumnListView;
import com.norrilix.tg.selfwidget.waterfall.lib.MultiColumnPullToRefreshListView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EssenceFragment extends BaseFragment implements
		ExtendedListView.OnPositionChangedListener {
	/**
	 * Paging state plus the backing list; the adapter is built on data.getData(), so changes to
	 * that list appear after notifyDataSetChanged.
	 */
	private Data data = new Data();
	@InjectView
	private LinearLayout ll_error;
	@InjectView
	private ExtendedListView essencelistview;
	private EssenceAdapter adapter;
	@InjectView
	private TextView tv_joke;
	@InjectView
	private TextView tv_noorder;
	private AutoViewPager mviewpager;
	private ArrayList<HashMap<String, Object>> imgData = new ArrayList<HashMap<String, Object>>();
	/**
	 * True while a load-more request is pending; it returns to false only after a non-empty
	 * successful page, so after an empty or failed page automatic load-more stays blocked until
	 * the retry button requests again.
	 */
	private boolean loading = false;
	private String[] jokes;
	private boolean isFirst = true;
	/**
	 * Footer views swapped by the request callbacks: pb is the spinner shown while more pages may
	 * follow, more holds the retry button shown after a failure.
	 */
	private View pb, more;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_essence, container, false);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first request starts here, before onViewCreated injects the views and builds the
		// adapter that its callbacks use.
		request(true, true);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Injector.getInstance().inject(getActivity(), this, view);
		adapter = new EssenceAdapter(getActivity(), data.getData(),
				R.layout.item_essence_list_time, R.layout.item_essence_list);
		ll_error.setVisibility(View.GONE);
		essencelistview.setRefreshing();
		essencelistview.setAdapter(adapter);
		essencelistview.setOnPositionChangedListener(this);
		essencelistview
				.setOnRefreshListener(new MultiColumnPullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						request(true, true);
					}

				});
		pb = LayoutInflater.from(mSuperActivity).inflate(
				R.layout.progressbar, null);
		more = LayoutInflater.from(mSuperActivity).inflate(
				R.layout.load_failure, null);
		more.findViewById(R.id.btn_more).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Marks a load as pending so onLoadMore will not send a second request,
						// and puts the spinner in place of the retry footer before asking for the
						// next page.
						loading = true;
						essencelistview.removeFooterView(more);
						essencelistview.addFooterView(pb);
						request(false, true);
					}
				});
		essencelistview
				.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						if (!loading) {
							loading = true;
							request(false, true);
						}
					}
				});
		essencelistview.setLockScrollWhileRefreshing(true);
		jokes = getActivity().getResources().getStringArray(R.array.joke);
		tv_joke.setVisibility(View.VISIBLE);
		// Math.random() is in [0,1), so for 5 jokes the index runs from 0 to 4; the joke array
		// must not be empty.
		tv_joke.setText(jokes[(int) (Math.random() * jokes.length)]);
		tv_noorder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_joke.setText(jokes[(int) (Math.random() * jokes.length)]);
				request(true, true);
			}
		});
	}

	/**
	 * 获取服务器的图片
	 */
	private void initViewPagerData(List<EssenceData> list) {
		imgData.clear();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("productName", "");
			map.put("picURL", CommonUtils.isNull(list.get(i).getPic()));
			imgData.add(map);
		}
		mviewpager.initData(mSuperActivity, imgData,
				R.layout.exchange_detail_viewpager_item, new String[] {
						"picURL", "productName" }, new int[] {
						R.id.imageView, R.id.textView1 });

	}

	/*
	 * flag 是否刷新 over 是否显示dialog
	 */
	private void request(final boolean flag, boolean over) {
		MyAjaxParams params = new MyAjaxParams();
		// A refresh always asks for page 1; otherwise it asks for the next page kept in data.page,
		// e.g. 3 after two successful pages.
		params.put("page", String.valueOf(flag ? 1 : data.page));
		params.put("num", String.valueOf(data.num));
		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=GetCommendFreePlan", params,
					new AjaxCallBack<Object>(getActivity()) {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(Object response) {
							try {
								Gson gson = new Gson();
								EssenceDataResult result = gson.fromJson(
										response.toString(),
										EssenceDataResult.class);
								if (result != null
										&& "1".equals(result.getSuccess())) {
									if (result.getData() != null
											&& !result.getData().isEmpty()) {
										loading = false;
										// The spinner footer is added only when no footer is
										// present and the batch filled a whole page: with num 20,
										// a 20-item batch suggests more pages, while a 12-item
										// batch does not.
										if (essencelistview
												.getFooterViewsCount() == 0
												&& result.getData().size() >= data.num)
											essencelistview.addFooterView(pb);
										// A refresh resets paging and clears the old rows before
										// the new batch is added.
										if (flag) {
											data.reset();
											data.list.clear();
											data.list.add(result.getData()
													.get(0));
										}
										data.list.addAll(result.getData());
										// After a refresh, reset set page to 1, so it becomes 2,
										// matching the page 1 just received.
										data.page++;
										adapter.notifyDataSetChanged();
										essencelistview
												.setShowLastUpdatedText(true);
										essencelistview
												.setLastUpdatedDateFormat(new SimpleDateFormat(
														"yyyy-MM-dd HH:mm"));
										if (isFirst) {
											isFirst = false;
											App.setListViewAnim_PLA(
													getActivity(),
													essencelistview);
										}
										essencelistview.onLoadMoreComplete();
									} else if (essencelistview
											.getFooterViewsCount() > 0) {
										essencelistview.removeFooterView(pb);
									}
								} else if (result!=null) {
									if (result.getError_msg() != null) {
										NewToast.makeText(mSuperActivity,
												result.getError_msg());
										
									}
									// On an error status the spinner gives way to the retry
									// footer; more is removed first so it is not added twice.
									if (essencelistview.getFooterViewsCount() > 0) {
										essencelistview.removeFooterView(pb);
										essencelistview.removeFooterView(more);
										essencelistview.addFooterView(more);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (essencelistview.getFooterViewsCount() > 0)
									essencelistview.removeFooterView(pb);
							}
							super.onSuccess(response);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (essencelistview.getFooterViewsCount() > 0) {
								essencelistview.removeFooterView(pb);
								essencelistview.removeFooterView(more);
								essencelistview.addFooterView(more);
							}
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onFinished() {
							// Ends the pull-to-refresh state, then shows the error layout instead
							// of the list whenever the adapter has no rows.
							essencelistview.onRefreshComplete();
							if (adapter == null || adapter.isEmpty()) {
								ll_error.setVisibility(View.VISIBLE);
								essencelistview.setVisibility(View.GONE);
							} else {
								ll_error.setVisibility(View.GONE);
								essencelistview.setVisibility(View.VISIBLE);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * page is the next page to fetch and num the page size; reset puts both back to their starting
	 * values.
	 */
	private class Data {
		List<EssenceData> list = new ArrayList<EssenceData>();
		int page = 1;
		int position;
		int num = 20;

		public List<EssenceData> getData() {
			return list;
		}

		public void reset() {
			page = 1;
			num = 20;
		}
	}

	@Override
	public void onPositionChanged(ExtendedListView listView, int firstVisibleItem, View scrollBarPanel) {
		// Puts the start time of the first visible row into the scrollbar panel; any exception,
		// such as an index past the list or a panel that is not a TextView, leaves the text
		// unchanged.
		try {
			((TextView) scrollBarPanel).setText(CommonUtils
					.isNull(data.getData().get(firstVisibleItem)
							.getStarttime()));
		} catch (Exception e) {
		}

	}

}
