/*
 * Shows a paged list of topics fetched from a remote endpoint in a pull-to-refresh list that can
 * be pulled down to reload and pulled up to load the next page. The first request is sent from
 * onCreate, and later requests come from the pull callbacks or the empty view's retry click. Each
 * response is parsed with Gson; its theme entries are appended to the list held by the inner Data
 * object, and the page counter advances. The adapter is built over that same list object, so
 * appending to it and calling notifyDataSetChanged is enough to update the rows.
 */
package com.norrilix.tg.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.adapter.TopicMainAdapter;
import com.norrilix.tg.pojo.model.TopicData;
import com.norrilix.tg.pojo.model.TopicDataResult;
import com.norrilix.tg.pojo.model.TopicList;
import com.norrilix.tg.selfwidget.AutoViewPager;
import com.norrilix.tg.ui.TopicDetailsActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *@Description 主题列表
 */
public class TopicFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2{
	private Data data = new Data();

	@InjectView
	private PullToRefreshListView topiclistview;
	private TopicMainAdapter mConvertViewAdapter;
	private View emptyView ;
	private AutoViewPager mviewpager;
	private ArrayList<HashMap<String, Object>> imgData = new ArrayList<HashMap<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_topic, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		request(true);
	}
	private void request(final boolean isRefresh) {
		MyAjaxParams params = new MyAjaxParams();
		// A refresh always asks for page 1; a load-more asks for data.page, which is 2 after the
		// first successful load, then 3, and so on.
		params.put("page", (isRefresh ? 1 : data.page)+"");
		params.put("num", data.num+"");
		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=GetSpecialEvents", params, new AjaxCallBack<Object>(getActivity()){
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(Object t) {
					try{
						Gson gson = new Gson();
						TopicDataResult result = gson.fromJson(t.toString(), TopicDataResult.class);
						if(result!=null&&"1".equals(result.getSuccess()))
						{
							if (result.getData()!=null) {
								TopicList topicList = result.getData();


								if (data.page==1 && topicList!=null) {
									topicList.getRecommendList().isEmpty();
								}

								if (topicList!=null&&!topicList.getThemeList().isEmpty()) {
									// The old rows are cleared only when a refresh returns themes,
									// so a refresh that comes back empty keeps the current rows.
									// reset sets page to 1 and the increment below moves it to 2.
									if (isRefresh) { data.reset(); data.list.clear(); }
									data.list.addAll(topicList.getThemeList());
									mConvertViewAdapter.notifyDataSetChanged();
									data.page++;
								}else{
									// An empty theme list marks the end of the data, and the page
									// counter does not move.
									data.dataover = true;
								}
							}
						}else{
							// A failed or non-"1" response only shows the server's message, and
							// only when one is given.
							if (result!=null&&result.getError_msg()!=null) {
								NewToast.makeText(mSuperActivity, result.getError_msg());
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}
				@Override
				public void onFinished() {
					// The empty view is attached only once a request has completed, and the
					// refresh spinner is stopped whether the request succeeded or not.
					topiclistview.setEmptyView(emptyView);
					onRefreshComplete(topiclistview);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// This fills the @InjectView fields from the given view, so it must run before
		// topiclistview is used below.
		Injector.getInstance().inject(getActivity(),this , view);
		topiclistview.setRefreshing();
		topiclistview.setShowIndicator(false);
		// Mode.BOTH turns on both onPullDownToRefresh and onPullUpToRefresh.
		topiclistview.setMode(PullToRefreshBase.Mode.BOTH);
		// Tapping the empty placeholder retries from page 1.
		emptyView = CommonUtils.createEmptyView(getActivity(), new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				request(true);
			}
		});
		// The adapter wraps data.list itself, not a copy.
		mConvertViewAdapter = new TopicMainAdapter(getActivity(), data.getData(), R.layout.item_list_topic);
		topiclistview.getRefreshableView().setAdapter(mConvertViewAdapter);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View footer = inflater.inflate(R.layout.footmore, null);
		topiclistview.setOnRefreshListener(this);
	}

	/**
	 * Builds one map per topic with the keys productName, picURL and id and appends it to imgData,
	 * which is never cleared here. Only picURL and productName are bound to views. A click takes
	 * its extras from the fragment's topic list at that position, not from the list argument.
	 */
	private void initViewPagerData(List<TopicData> list){
		for (int i = 0; i < list.size(); i ++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("productName", CommonUtils.isNull(list.get(i).getName()));
			map.put("picURL", CommonUtils.isNull(list.get(i).getAppPic()));
			map.put("id", CommonUtils.isNull(list.get(i).getTid()));
			imgData.add(map);
		}
		mviewpager.initData(mSuperActivity, imgData, R.layout.exchange_detail_viewpager_item, new String[]{"picURL","productName"}, new int[]{R.id.imageView, R.id.textView1});
		mviewpager.setOnImageClickListener(new AutoViewPager.OnImageClickListener()
		{
			@Override
			public void onImageClick(int position)
			{
				Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
				intent.putExtra("sid", CommonUtils.isNull(data.getData().get(position).getTid()));
				intent.putExtra("topicrule", CommonUtils.isNull(data.getData().get(position).getRule()));
				intent.putExtra("url", CommonUtils.isNull(data.getData().get(position).getAppPic()));
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 下拉刷新
		request(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		//上拉加载更多
		request(false);
	}

	/**
	 * Holds the paging state: the next page to request (starting at 1), the page size of 20, and
	 * the loaded rows.
	 */
	private class Data {
		int position;
		boolean dataover = false;
		List<TopicData> list = new ArrayList<TopicData>();
		public List<TopicData> getData() {
			return list;
		}
		public void reset() {
			page = 1; num = 20;
			dataover = false;
		}
		/*起始页，说明还在第一页  一页就是固定的 默认20条数据*/
		int page = 1, num = 20;
		String com = "";
	}
}
