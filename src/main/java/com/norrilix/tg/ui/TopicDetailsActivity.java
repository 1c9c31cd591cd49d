/*
 * Lists the plans of one topic in a grid under a banner image, loaded page by page through a
 * pull-to-refresh scroll view. onCreate injects views, sets the title from the "topicname" extra,
 * wires the back button and item clicks, and issues the first request with isRefresh true.
 * Pull-down resets the Data holder and reloads from page 1; pull-up asks for the next page. http
 * posts the event id, page and page size, its callback appends parsed items to data.list and
 * updates the adapter and paging flags, and onFinished ends the refresh and hides the loading
 * layer.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.TopicDetailAdapter;
import com.norrilix.tg.pojo.model.TopicDetailsData;
import com.norrilix.tg.pojo.model.TopicDetailsDataResult;
import com.norrilix.tg.selfwidget.ExtendedListView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.TimeUtil;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专题商品列表 页面
 * 
 */
public class TopicDetailsActivity extends
		SuperActivity  implements ExtendedListView.OnPositionChangedListener {
	private View rootView;
	@InjectView
	Button btn_fragment_left;
	
	@InjectView
	TextView txt_fragment_title;
	
	@InjectView
	private RelativeLayout rl_loding;


	/**
	 * Paging state shared by http, the adapter, the click handler and the scrollbar handler; the
	 * adapter is built on data.getData(), the same list http fills.
	 */
	private Data data = new Data();
	@InjectView
	private GridView gridview;
	private TopicDetailAdapter mConvertViewAdapter;
	private ArrayList<HashMap<String, Object>> imgData = new ArrayList<HashMap<String, Object>>();
	@InjectView
	private ImageView img_ad;
	/**
	 * 下拉刷新展现控件
	 */
	@InjectView
	private PullToRefreshScrollView pull_to_refresh_scrollview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0,R.layout.activity_topic_detail);
		rootView=baseView.getTitleView();
		setContentView(rootView);
		
		Injector.getInstance().inject(this);
		// "".endsWith(s) holds only when s is empty, so an empty topic name shows
		// R.string.Class_topic_null instead.
		String topicName="".endsWith( 
				CommonUtils.isNull(getIntent().getStringExtra("topicname")) ) 
				?getString(R.string.Class_topic_null):CommonUtils.isNull(getIntent().getStringExtra("topicname")) ; 
				
		txt_fragment_title.setText(topicName);

		
		btn_fragment_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// Makes the banner half as tall as the screen is wide; a 1080 px wide screen gives 540 px.
		img_ad.getLayoutParams().height=App.getInstance().getScreenWidth()/2;
		//初始化适配器
		mConvertViewAdapter = new TopicDetailAdapter(context,  data.getData(), R.layout.item_waterfall_topic);

		pull_to_refresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		
		gridview.setAdapter(mConvertViewAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(TopicDetailsActivity.this, GoodsDetailActivity.class);
				// position indexes data.list directly, so it must match the adapter's order.
				intent.putExtra("planid", CommonUtils.isNull(data.getData().get(position).getPlanid()));
				intent.putExtra("pid", CommonUtils.isNull(data.getData().get(position).getPid()));
				startActivity(intent);
			}

		});
		final String sid= getIntent().getStringExtra("sid");
		pull_to_refresh_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Resetting first puts page back to 1, so the request below asks for the
						// first page.
						data.reset();
						http(true, sid);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						http(false, sid);
					}

				});

		http(true, sid);

	}

	public void http(final boolean isRefresh,String sid) {

		MyAjaxParams params = new MyAjaxParams();
		params.put("sid", sid);
		params.put("page", data.page + "");
		params.put("num", "20");
		
		try {
			FinalHttp.getInstance().myPost(
					"http://www.shop.example//api/app_call.php?method=GetPlanByEventId", params,
					new AjaxCallBack<Object>(this) {
						@Override
						public void onStart() {
							super.onStart();

						}

						@Override
						public void onSuccess(Object t) {

							try {
								Gson gson = new Gson();
								TopicDetailsDataResult entity = gson.fromJson(t.toString(),
										TopicDetailsDataResult.class);
								if (entity != null && "1".equals(entity.getSuccess())) {
									
									if (entity.getData()!=null) {
										List<TopicDetailsData> list = entity.getData();
										if (isRefresh) {
											data.list.clear();
											data.reset();
											mConvertViewAdapter.notifyDataSetChanged();
										}

										// dataover ends true only after a full page; a batch of 12
										// with num 20 adds the items, moves page from 1 to 2, then
										// sets dataover back to false.
										if (list == null || list.isEmpty()) {
											data.dataover = false;

										} else {
											data.list.addAll(list);
											mConvertViewAdapter.notifyDataSetChanged();
											data.page++;
											data.dataover = true;
											// setData gets the whole accumulated list, so each
											// call appends one image map for every loaded item,
											// not only the new batch.
											setData(data.getData());
											if (list.size() < data.num) {
												data.dataover = false;
											}
										}

									}

								} else if (entity!=null&&entity.getError_msg()!=null) {
									NewToast.makeText(TopicDetailsActivity.this, entity.getError_msg());
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							super.onSuccess(t);
						}

						@Override
						public void onFinished() {
							
							dismissDialog();
							// Ends the pull indicator whether or not the request succeeded, and
							// hides the first-load overlay if it is still shown.
							pull_to_refresh_scrollview.onRefreshComplete();
							if (rl_loding.getVisibility() == View.VISIBLE) {
								rl_loding.setVisibility(View.GONE);
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setData(List<TopicDetailsData> list) {
		
		for(int i=0;i<list.size();i++){
			HashMap<String, Object> map=new HashMap<String, Object>();
			
			map.put("productName", "");
			// Each map carries an empty productName and the item's app picture path.
			map.put("picURL", CommonUtils.isNull(list.get(i).getApppicpath()));
			imgData.add(map);
		}
		
		
	}

	
	private class Data {
		boolean dataover = false;
		List<TopicDetailsData> list = new ArrayList<TopicDetailsData>();
		 int position;
		int page = 1;
		int num = 20;// 每页数量
		String com="";
		public List<TopicDetailsData> getData() {
			return list;
		}

		/**
		 * Resets paging only; callers clear list themselves, as http does on refresh.
		 */
		public void reset() {
			page = 1;
			num = 20;
			dataover = false;

		}
	}

	/**
	 * Labels the scrollbar panel with the start time of the item at position, formatted by
	 * TimeUtil; position must be within data.list.
	 */
	@Override
	public void onPositionChanged(ExtendedListView view, int position,
			View scrollBarPanel) {
		
		((TextView) scrollBarPanel).setText(TimeUtil.getStringDateByTopicDetails(CommonUtils.isNull(data.getData().get(position).getStarttime())));
		
	}


}
