/*
 * Shows a pull-to-refresh list of games under a header image. The list is filled by one request
 * per load. request posts the current page and page size. On a non-empty successful reply it
 * replaces Data.list, the list the adapter shows, and advances the page. The header image comes
 * from the first item's ad image, or a bundled drawable when that is empty. The first request
 * starts in onCreate, and its callbacks use the adapter, header and list that onViewCreated
 * creates.
 */
package com.norrilix.tg.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.adapter.GameDataAdapter;
import com.norrilix.tg.pojo.model.GameData;
import com.norrilix.tg.pojo.model.GameDataResult;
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

public class GameCentreFragment extends BaseFragment implements OnClickListener {
	private Data data = new Data();
	@InjectView
	private PullToRefreshListView listview;
	private GameDataAdapter gameDataAdapter;
	private ImageView imageView;// 头部viewpager单个图
	private ArrayList<HashMap<String, Object>> imgData = new ArrayList<HashMap<String, Object>>();
	private View emptyView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recreational_centre,
				container, false);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		request();

	}

	private void request() {
		MyAjaxParams params = new MyAjaxParams();
		// Sends data.page, which is 1 at first and after a pull refresh, and higher after earlier
		// successful loads.
		params.put("page", String.valueOf(data.page));
		params.put("num", String.valueOf(data.num));
		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=GetGameList", params,
					new AjaxCallBack<Object>(getActivity()) {
						@Override
						public void onStart() {
							super.onStart();

						}

						@Override
						public void onSuccess(Object response) {
							try {
								Gson gson = new Gson();
								GameDataResult result = gson.fromJson(
										response.toString(),
										GameDataResult.class);
								if (result != null
										&& "1".equals(result.getSuccess())) {// 成功状态
									if (result.getData() != null
											&& !result.getData().isEmpty()) {
										// Each successful batch replaces the list instead of
										// appending to it, so only the latest page is shown.
										data.list.clear();
										data.list.addAll(result.getData());
										gameDataAdapter.notifyDataSetChanged();
										// A later request without a reset asks for the following
										// page; e.g. an empty-view retry after one load sends page
										// 2.
										data.page++;

										try {
											// 设置头部图片
											if (!TextUtils
													.isEmpty(result.getData()
															.get(0).getAdImage())) {
												App.setImageViewUrl(imageView,
														result.getData().get(0)
																.getAdImage());
											} else {
												imageView
														.setImageResource(R.drawable.game_defalues);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								} else{
									// A failed status shows the server message when there is one
									// and leaves the list as it is.
									if(result!=null&&result.getError_msg() != null) {
										NewToast.makeText(mSuperActivity,
												result.getError_msg());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								
							}

							super.onSuccess(response);
						}

						@Override
						public void onFinished() {
						try{
							// The empty view is attached only once a response has been handled, so
							// it stays hidden while the first load runs.
							listview.setEmptyView(emptyView);
							listview.onRefreshComplete();
							}catch(Exception e){
								e.printStackTrace();
						}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		Injector.getInstance().inject(this);
		LinearLayout frameLayout = (LinearLayout) LayoutInflater.from(
				mSuperActivity).inflate(R.layout.activity_topic_viewpager, null);
		// The retry reuses the current page without resetting it.
		emptyView=CommonUtils.createEmptyView(getActivity(), new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				request();
				
			}
		});
		imageView = (ImageView) frameLayout.findViewById(R.id.mviewpager);
		listview.setShowIndicator(false);
		// The header layout becomes the first row of the inner list, above all game rows.
		listview.getRefreshableView().addHeaderView(frameLayout);
		gameDataAdapter = new GameDataAdapter(getActivity(), data.getData(),
				R.layout.item_game_list);
		listview.setAdapter(gameDataAdapter);
		listview.setRefreshing();
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull sets page back to 1 before reloading.
				data.reset();
				request();
			}

		});

	}

	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * page is the next page to request and num the page size.
	 */
	private class Data {
		List<GameData> list = new ArrayList<GameData>();
		int page = 1;
		int position;
		int num = 20;
		String com = "";

		public List<GameData> getData() {
			return list;
		}

		public void reset() {
			page = 1;
			num = 20;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

}
