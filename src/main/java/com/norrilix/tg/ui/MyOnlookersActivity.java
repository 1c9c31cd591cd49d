/*
 * Shows the signed-in user's own onlookers posts in a paged pull-to-refresh list loaded from the
 * MyPlonlookers endpoint, and lets the user follow a post or open its comments. onCreate builds
 * the layout and calls setView, which wires the list and its adapter around the onlookersData
 * list, and then post loads page 1. post replaces or appends rows and advances pageIndex, which
 * the pull gestures reset or reuse. A posted OnlookersData event with no onid and a tap on the
 * no-network view both request page 1 again. The follow button raises the local count and sends
 * AddPlfollow through postAttention.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.WatchAdapter;
import com.norrilix.tg.pojo.model.OnlookersData;
import com.norrilix.tg.pojo.model.OnlookersData4Gson;
import com.norrilix.tg.pojo.model.OnlookersDataResult;
import com.norrilix.tg.pojo.model.WatchAttentionAddResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOnlookersActivity extends SuperActivity implements
		PullToRefreshBase.OnRefreshListener2 {

	@InjectView
	private TextView btn_fragment_right;
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private PullToRefreshListView listId;

	private View rootView;
	private View emptyView;
	private View notNetView;
	private String sampleJson;
	/**
	 * Rows shown by the list; setView creates it and passes it to the adapter, and post and the
	 * follow callback then change it in place, each followed by notifyDataSetChanged.
	 */
	List<OnlookersData> onlookersData;
	WatchAdapter adapter;
	ArrayList<HashMap<String, String>> list;
	OnlookersDataResult onlookersDataResult;
	OnlookersData4Gson onlookersData4Gson;
	/**
	 * Next page for a pull-up load: reset to 1 by a pull-down or event reload, and raised by one
	 * after each successful load that leaves the list non-empty.
	 */
	int pageIndex = 1;
	/**
	 * Page size sent as the num parameter of each list request.
	 */
	private String num = "20";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, R.layout.base_view_titleright_fabu,
				R.layout.activity_watch_list);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		sampleJson = "{\"requestid\":200,\"currpage\":1,\"totalpage\":2,\"prepage\":1,\"nextpage\":2,\"hasnext\":true,\"size\":10,\"records\":[{\"uid\":36,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328800627},{\"uid\":35,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328788550},{\"uid\":34,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328573006},{\"uid\":33,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328000499},{\"uid\":32,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405327994936},{\"uid\":31,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405327586559},{\"uid\":12,\"userid\":\"1\",\"channelid\":1,\"title\":\"最新新闻\",\"msg\":\"王力宏生了一个女儿\",\"msgtype\":0,\"ctime\":1405058570856},{\"uid\":10,\"userid\":\"1\",\"channelid\":1,\"title\":\"天气预报\",\"msg\":\"来自雅虎天气：苏州 大部多云\",\"msgtype\":0,\"ctime\":1405058298622},{\"uid\":8,\"userid\":\"1\",\"channelid\":1,\"title\":\"\",\"msg\":\"明朝年间，玉麒麟带着养母的信物只身来到京城\",\"msgtype\":0,\"ctime\":1404988585019},{\"uid\":6,\"userid\":\"1\",\"channelid\":1,\"title\":\"\",\"msg\":\"红红的小脸儿温暖我的心窝\",\"msgtype\":0,\"ctime\":1404984695779}]}";
		// setView must run before post, because the request callback writes into onlookersData and
		// notifies adapter, and setView creates both.
		setView();

		post(1,true);
		// Registered for the activity's lifetime and removed in onDestroy, so onEventMainThread
		// receives posted OnlookersData events only while the activity exists.
		EventBus.getDefault().register(this);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for each posted OnlookersData; only an event whose
	 * onid is null triggers a reload of page 1, which replaces the current rows.
	 */
	public void onEventMainThread(OnlookersData data) {
		if (data.getOnid() == null) {
			pageIndex = 1;
			post(1, true);
		}
	}

	/**
	 * 初始化组件
	 */
	private void setView() {

		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);
		btn_fragment_right.setText(getString(R.string.Class_fabu));
		btn_fragment_right.setOnClickListener(this);
		// Both are false, so image loading is not paused while the list scrolls or flings.
		boolean pauseOnScroll = false;
		boolean pauseOnFling = false;
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
		listId.setOnScrollListener(listener);
		listId.setRefreshing();
		listId.setOnRefreshListener(this);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads pageIndex.
		listId.setMode(PullToRefreshBase.Mode.BOTH);
		listId.setShowIndicator(false);
		// 实例化没网络局
		notNetView = CommonUtils.createEmptyView(context,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						post(1,true);
					}
				});
		// 实例化没数据的View
		emptyView = LayoutInflater.from(context).inflate(R.layout.order_empty,
				null);
		ImageView empty_img = (ImageView) emptyView.findViewById(R.id.empty_img);
		TextView tv_tips = (TextView) emptyView.findViewById(R.id.tv_noorder);
		tv_tips.setText(getString(R.string.Class_no_watch_fabu));
		empty_img.setImageResource(R.drawable.img_topic_weifabu);

		txt_fragment_title.setText(getString(R.string.Class_myonlookers));
		listId.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, WatchCommentListActivity.class);
				// One is subtracted from position to index onlookersData, so the first data row is
				// expected at list position 1; the selected item goes to WatchCommentListActivity
				// under the onlook extra.
				intent.putExtra("onlook", onlookersData.get(position - 1));
				startActivity(intent, true);

			}
		});
		onlookersData = new ArrayList<OnlookersData>();

		adapter = new WatchAdapter(context, onlookersData,
				R.layout.item_watch_list, new WatchAdapter.DataChange() {

					@Override
					public void changeData(int pos) {
						// Marks the row as followed and raises its count before the server
						// answers; follow must parse as a decimal integer, for example "5" is
						// stored back as "6". The AddPlfollow reply only shows a toast and does
						// not change the row.
						onlookersData.get(pos).setFlag(true);
						String fc = onlookersData.get(pos).getFollow();
						int dd = Integer.valueOf(fc);
						onlookersData.get(pos).setFollow((dd + 1) + "");
						postAttention(onlookersData.get(pos).getOnid(), true);
						adapter.notifyDataSetChanged();

					}
				});
		listId.setAdapter(adapter);
	}

	/**
	 * 获取我的动态
	 * 
	 * @param page
	 *            页数
	 */
	public void post(int page,boolean first) {
		MyAjaxParams ajaxParams = new MyAjaxParams();
		ajaxParams.put("page", "" + page);
		ajaxParams.put("num", num + "");
		// The uid of the user object stored in App selects whose posts are listed.
		ajaxParams.put("userid", App.getInstance().getUser_2().getUid());
		try {
			FinalHttp.getInstance().myPost(
					"http://www.app.example//api/app_call.php?method=MyPlonlookers",
					ajaxParams, new AjaxCallBack<Object>(context) {

						@Override
						public void onStart() {
							super.onStart();
							MyOnlookersActivity.this.showDialog();

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A failed request sets the no-network view as the empty view, which
							// the list shows while it has no rows.
							listId.setEmptyView(notNetView);
						}

						@Override
						public void onFinished() {
							super.onFinished();
							MyOnlookersActivity.this.dismissDialog();
							// Closes the progress dialog opened in onStart and ends the pull
							// indicator.
							listId.onRefreshComplete();
						}

						@Override
						public void onSuccess(Object o) {
							try {
								Gson gson=new Gson();
								onlookersDataResult=gson.fromJson(o.toString(), OnlookersDataResult.class);

								// Only a success value of "1" updates the list; any other value
								// shows the server's error_msg as a toast.
								if (onlookersDataResult != null && "1".equals(onlookersDataResult.getSuccess())){
									onlookersData4Gson=onlookersDataResult.getData();
									// Rows are cleared only after a successful reply, so a failed
									// reload keeps the old rows on screen.
									if (first) {
										onlookersData.clear();
									}
									if (onlookersData4Gson.getData() !=null) {
										onlookersData.addAll(onlookersData4Gson.getData());
									}
									// The size test is on the whole accumulated list, so an
									// appended page that adds nothing still advances pageIndex
									// while older rows remain.
									if (onlookersData != null
											&& onlookersData.size() > 0) {
										adapter.notifyDataSetChanged();
										MyOnlookersActivity.this.onRefreshComplete(listId);
										pageIndex++;
									} else {
										if (pageIndex == 1) {
											listId.setEmptyView(emptyView);
										}
									}
								}else {
									NewToast.makeText(context, onlookersDataResult.getError_msg());
								}

							} catch (Exception e) {
								// A parse error or any other exception here is only printed;
								// super.onSuccess still runs afterwards.
								e.printStackTrace();
							}
							super.onSuccess(o);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends AddPlfollow for the post id and reports the outcome only as a toast: the attentioned
	 * string when success is "1", the server's error_msg otherwise, and nothing when the reply
	 * cannot be parsed.
	 */
	public void postAttention(String id, boolean first) {
		MyAjaxParams ajaxParams = new MyAjaxParams();
		ajaxParams.put("id", id);
		try {
			FinalHttp.getInstance().myPost(
					"http://www.app.example//api/app_call.php?method=AddPlfollow",
					ajaxParams, new AjaxCallBack<Object>(context) {

						@Override
						public void onSuccess(Object t) {
							Gson gson = new Gson();
							WatchAttentionAddResult wat = null;
							try {
								wat = gson.fromJson(
										t.toString(), WatchAttentionAddResult.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (wat != null
									&& "1".equals(wat.getSuccess())) {
								NewToast.makeText(
										context,
										MyOnlookersActivity.this.getResources().getString(
												R.string.Class_attentioned));

							} else if (wat != null) {
								NewToast.makeText(context, wat.getError_msg());
							}
							super.onSuccess(t);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_fragment_left:
			back();
			break;
		// 发布
		case R.id.btn_fragment_right:
			// Publishing needs a signed-in user; otherwise LoginActivity opens instead of
			// WatchAddActivity.
			if (App.getInstance().isUserLogin()) {
				startActivity(new Intent(context, WatchAddActivity.class));
			} else {
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resets paging so that, once page 1 succeeds, the next pull-up asks for page 2.
		pageIndex = 1;
		post(1,true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Requests pageIndex, which the last successful load has already advanced, and appends the
		// result.
		post(pageIndex,false);
	}

}
