/*
 * Shows a paged feed of onlooker posts from a remote endpoint in a pull-to-refresh list, where the
 * user can follow a post or open its comment screen. onCreate registers the fragment with EventBus
 * and onDestroy unregisters it, so events posted by other screens reach onEventMainThread while
 * the fragment exists. onViewCreated injects the views, builds the header, list and adapter in
 * setView, then loads page 1. The field i is the next page to request: a reload resets it to 1,
 * and a successful load with rows in the list increments it. nowposition records the row last
 * opened, so that later events can update that row's counts in place.
 */
package com.norrilix.tg.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.adapter.WatchAdapter;
import com.norrilix.tg.pojo.model.MyEntryGroupData;
import com.norrilix.tg.pojo.model.OnlookersData;
import com.norrilix.tg.pojo.model.OnlookersData4Gson;
import com.norrilix.tg.pojo.model.ResultData;
import com.norrilix.tg.pojo.model.WatchAttentionAddResult;
import com.norrilix.tg.pojo.model.WatchList;
import com.norrilix.tg.selfwidget.TabHeadView;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.ui.WatchAddActivity;
import com.norrilix.tg.ui.WatchCommentListActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *@Description 关注
 */
//Fragment继承自BaseFragment
public class WatchFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener{

	@InjectView
	private TabHeadView headView_watch;
	private View rootView;
	private OnlookersData4Gson onlookersData4Gson ;
	@InjectView
	private PullToRefreshListView listId;
	/*listview为空时传递的是一个无数据的界面显示*/
	private View emptyView ;
	private List<OnlookersData> onlookersData;
	private List<MyEntryGroupData> mWatchData;
	private WatchAdapter adapter;
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Holds the next page number that a pull-up will request.
	 */
	private int i=1;
	/*当前打开的条目位置*/
	private int nowposition;
	/*一页有多少加载多少项数据*/
	private String num="20";
	public Data data1 = new Data();



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Three cases. An event with no onid reloads from page 1 and clears the list. An event with a
	 * comment count adds one to the comment count of the row at nowposition; for example, "4"
	 * becomes "5". An event with a follow value adds one to that row's follow count. Parse or
	 * index errors are caught and only printed.
	 */
	public void onEventMainThread(final OnlookersData event) {//用来 更新listFragment的

		if (event.getOnid()==null) {
			//刷新
			post(1, true);
		}else{

			if (event.getCommentNum()!=null) {
				//现在点了之后让传来的评论数加1  同时重新加载 显示咋样
				try {
					onlookersData.get(nowposition).setCommentNum((Integer.parseInt(onlookersData.get(nowposition).getCommentNum())+1)+"");
					//刷新当前条目
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}else if(event.getFollow()!=null){//关注的即时重新刷新
				//刷新
				try {
					onlookersData.get(nowposition).setFollow((Integer.parseInt(onlookersData.get(nowposition).getFollow())+1)+"");
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_watch_list, container , false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fields must be injected before setView dereferences headView_watch and listId.
		Injector.getInstance().inject(this);
		setView();
		post(1, true);
	}

	private void setView(){
		// The title is the third entry of the bottom_navigation array.
		headView_watch.setTitle(getResources().getStringArray(
				R.array.bottom_navigation)[2]);
		headView_watch.getRightButton().setVisibility(View.GONE);
		headView_watch.getLeftButton().setVisibility(View.GONE);
		// The right-hand text acts as the publish button, and its click is handled in onClick.
		headView_watch.getTitlebar_right_text().setText(getString(R.string.Class_fabu));
		headView_watch.getTitlebar_right_text().setVisibility(View.VISIBLE);
		headView_watch.getTitlebar_right_text().setOnClickListener(this);
		// With both flags false, images keep loading while the list scrolls or flings.
		listId.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
		listId.setOnRefreshListener(this);
		listId.setMode(PullToRefreshBase.Mode.BOTH);
		listId.setShowIndicator(false);
		//无数据时显示的界面

		emptyView = CommonUtils.createEmptyView(mSuperActivity, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The retry sends page 1 with flag false, so the list is not cleared first, and
				// the success path then moves i past 1.
				i=1;
				post(i, false);
			}
		});
		// The click position is reduced by one to index onlookersData, skipping the list's leading
		// header row. The same index is saved in nowposition for the event handler.
		listId.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent onlookers = new Intent(mSuperActivity, WatchCommentListActivity.class);
				/*原数据*/
				onlookers.putExtra("onlook", (Serializable)onlookersData.get(position-1));
				//拿到现在第几个位置
				nowposition = position-1;
				startActivity(onlookers);
			}
		});
		onlookersData = new ArrayList<OnlookersData>();
		// Following a post updates the row locally before the server answers: it marks it flagged
		// and raises its follow count, for example from "7" to "8". It then sends the follow
		// request and redraws.
		adapter = new WatchAdapter(mSuperActivity, onlookersData,R.layout.item_watch_list, new WatchAdapter.DataChange() {
			@Override
			public void changeData(int pos) {
				//关注接口
				onlookersData.get(pos).setFlag(true);
				String s = onlookersData.get(pos).getFollow();
				int i0=Integer.valueOf(s);
				onlookersData.get(pos).setFollow(++i0 + "");
				postAttention(onlookersData.get(pos).getOnid(), true);
				adapter.notifyDataSetChanged();
			}
		});
		listId.setAdapter(adapter);

		listId.setRefreshing();
	}
	/**
	 * page is the page number sent. flag true means a reload, which clears the current rows and
	 * resets i once the response succeeds.
	 */
	public void post(final int page, final boolean flag) {
		MyAjaxParams ajaxParams = new MyAjaxParams();
		ajaxParams.put("page", (""+page));
		ajaxParams.put("num", num+"");
		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=SelOnlistlookers", ajaxParams, new AjaxCallBack<Object>(mSuperActivity){
				@Override
				public void onSuccess(Object t) {
					try {
						Gson gson = new Gson();
						// A TypeToken is needed because the generic ResultData<OnlookersData4Gson>
						// type cannot be given as a plain class.
						ResultData<OnlookersData4Gson> mResult = gson.fromJson(t.toString(), new TypeToken<ResultData<OnlookersData4Gson>>(){}.getType());
						if(mResult!=null&&"1".equals(mResult.getSuccess())){
							onlookersData4Gson = mResult.getData();
							if (flag) {
								//清空ListData
								onlookersData.clear();
								adapter.notifyDataSetChanged();
								i = 1;
							}
							// A null data array appends nothing, but it still counts as a
							// successful response.
							if (onlookersData4Gson.getData()!=null) {
								onlookersData.addAll(onlookersData4Gson.getData());
							}

							// i advances whenever the list holds any rows after the append. So
							// after 20 rows from page 1, an empty page 2 still moves i to 3.
							if (onlookersData!=null&&onlookersData.size()>0) {
								adapter.notifyDataSetChanged();
								onRefreshComplete(listId);
								i++;
							}
						}else{
							if (mResult!=null&&mResult.getError_msg()!=null) {
								NewToast.makeText(mSuperActivity, mResult.getError_msg());
							}
						}

					} catch (Exception e) {
						// If parsing or handling throws, the empty view is attached so the list
						// shows the placeholder.
						try {
							listId.setEmptyView(emptyView);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						e.printStackTrace();
					}
					super.onSuccess(t);
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinished() {
					super.onFinished();
					// This stops the spinner at the end of every request.
					listId.onRefreshComplete();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					try {
						listId.setEmptyView(emptyView);
						listId.onRefreshComplete();
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onFailure(t, errorNo, strMsg);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the post id to the follow endpoint. On success it shows the followed message;
	 * otherwise it shows the server's error.
	 */
	public void postAttention(String id , final boolean flag){
		MyAjaxParams ajaxParams = new MyAjaxParams();
		ajaxParams.put("id", id);
		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=AddPlfollow", ajaxParams,new AjaxCallBack<Object>(mSuperActivity){
				@Override
				public void onSuccess(Object t)
				{
					Gson gson = new Gson();
					WatchAttentionAddResult wat = gson.fromJson(t.toString(), WatchAttentionAddResult.class);
					if(wat!=null&&"1".equals(wat.getSuccess())){

						NewToast.makeText(mSuperActivity, getResources().getString(R.string.Class_attentioned));
					}else if (wat!=null) {
						NewToast.makeText(mSuperActivity, wat.getError_msg());
					}
					super.onSuccess(t);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void postNew(int page , final boolean flag){
		MyParams ajaxParams = new MyParams() ;
		String uid ="";
		if (App.getInstance().isUserLogin()) {
			uid = App.getInstance().getUser_2().getUid()+"";
		}
		MyAjaxParams params = new MyAjaxParams();
		params.put("", "");
		params.put("", "");
	}

  public void postAttentionNew(String id , final boolean flag){}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_btn:
			back();
			break;
		case R.id.titlebar_right_text:
			if (App.getInstance().isUserLogin()) {
				startActivity(new Intent(mSuperActivity, WatchAddActivity.class));
			}else{
				startActivity(new Intent(mSuperActivity, LoginActivity.class));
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

	/**
	 * Holds a page number and a size of 20, and reset restores page 1. post does not read this
	 * object.
	 */
	public class Data {
		List<WatchList> list = new ArrayList<WatchList>();

		public List<WatchList> getData() {
			return list;
		}

		public void reset() {
			page = 1;
			num = 20;
		}

		/*起始页，说明还在第一页  一页就是固定的 默认20条数据*/
		int page = 1, num = 20;
	}

	/**
	 * Pulling down reloads page 1 and replaces the current rows.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 下拉刷新
		post(1, true);
	}

	/**
	 * Pulling up requests page i and appends the rows to the existing list.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		//上拉加载更多
		post(i, false);
	}
}
