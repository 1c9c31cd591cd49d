/*
 * Shows one post with its paged comments and lets the user add a comment. The post arrives as the
 * Serializable "onlook" extra, and its id keys both the list request and the add request. getPl
 * asks for the page and size held in Data, appends each non-empty page and advances the page; the
 * scroll listener calls it when the list rests on its last row and no load is running. After a
 * comment is accepted, the page goes back to 1, getPl reloads with refreshList true so the rows
 * are replaced, and an OnlookersData carrying the post id is posted on the EventBus.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.WatchCommentAdapter;
import com.norrilix.tg.pojo.model.CommentData;
import com.norrilix.tg.pojo.model.CommentData4Gson;
import com.norrilix.tg.pojo.model.CommentDataResult;
import com.norrilix.tg.pojo.model.NotifiData;
import com.norrilix.tg.pojo.model.NotifiDataResult;
import com.norrilix.tg.pojo.model.OnlookersData;
import com.norrilix.tg.pojo.model.SendWatchCommentResult;
import com.norrilix.tg.selfwidget.ImgListView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.ICallBack;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @name com.norrilix.tg.ui ------ WatchCommentListActivity
 * @todo 类功能: 围观评快列表
 */

public class WatchCommentListActivity extends SuperActivity implements PullToRefreshBase.OnRefreshListener2 {

	@InjectView
	private EditText text;
	@InjectView
	private ImgListView listId;
	private View rootView;
	@InjectView
	private ImageView send;
	private WatchCommentAdapter adapter;
	private View emptyView;
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	private OnlookersData onlookersData;
	private CommentDataResult result;
	private NotifiDataResult notifiDataResult;
	private List<NotifiData> notifiData;
	private SendWatchCommentResult sendSuc;
	private boolean refresh;
	private boolean loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(WatchCommentListActivity.this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0,
				R.layout.activity_watch_comment_list);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
		// The first load asks for page 1 with refreshList false, so it appends to the empty list
		// and sets the loading guard.
		getPl(CommonUtils.isNull(onlookersData.getOnid()), false);
	}

	private String onId;

	private void setView() {
		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);
		send.setOnClickListener(this);
		onlookersData = (OnlookersData) getIntent().getExtras().getSerializable("onlook");
		if (onlookersData != null) {
			onId = onlookersData.getOnid();
			listId.setOnId(CommonUtils.isNull(onlookersData.getOnid()));
			listId.setImageURl(CommonUtils.isNull(onlookersData.getPic()));
			listId.setTextView(CommonUtils.isNull(onlookersData.getCommentNum()), CommonUtils.isNull(onlookersData.getFollow()),
					CommonUtils.isNull(onlookersData.getContent()));
			// An empty count becomes "0" before parsing, so "" gives 0 and "12" gives 12;
			// Integer.valueOf throws on any other non-numeric text.
			String num = CommonUtils.isNull(onlookersData.getCommentNum());
			if ("".equals(num)) {
				num = "0";
			}
			comNum = Integer.valueOf(num);
		}
		emptyView = CommonUtils.createEmptyView(this, new View.OnClickListener() {
			public void onClick(View arg0) {
			};
		});
		txt_fragment_title.setText("围观评价");
		
		// load the next page once the list is scrolled to the bottom
		listId.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// A new page is requested only when scrolling stops with the last row visible,
					// for example index 19 of 20 rows, and no scroll-triggered load is still
					// running.
					if(!loading && view.getLastVisiblePosition()==view.getCount()-1){
						getPl(onId, false);
					}
					break;
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});

		// The adapter wraps data.list itself, so adding to that list and calling
		// notifyDataSetChanged updates the rows without a new adapter.
		adapter = new WatchCommentAdapter(context, data.getData(), R.layout.item_watch_comment_list);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listId.setAdapter(adapter);

			}
		}, 200);
	}

	/**
	 * Only non-refresh loads set the loading flag, so a refresh after sending a comment never
	 * blocks scroll loading or waits for it.
	 */
	private void getPl(String lid, final boolean refreshList) {
		if (!refreshList) {
			loading = true;
		}
		MyAjaxParams params = new MyAjaxParams();
		params.put("lid", lid);
		// Requests start with page 1 and num 20, so the second scroll load sends page=2.
		params.put("page", data.page + "");
		params.put("num", data.num + "");
		FinalHttp.getInstance().myPost("http://www.app.example//api/app_call.php?method=SelPloneonlookers", params, context, new ICallBack() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long count, long current) {

			}

			@Override
			public void onSuccess(Object o) {
				try {
					Gson gson = new Gson();
					result = gson.fromJson(o.toString(), CommentDataResult.class);
					if (result != null && "1".equals(result.getSuccess())) {
						CommentData4Gson mData = result.getData();
						List<CommentData> list = mData.getData();
						// The page only advances when rows arrive, so an empty page leaves it
						// unchanged and the next scroll asks for the same page again.
						if (list != null && !list.isEmpty()) {
							// The list is cleared only when new rows are ready, so old comments
							// stay visible until the refreshed first page arrives.
							if (refreshList) {
								data.list.clear();
							}
							data.list.addAll(list);
							adapter.notifyDataSetChanged();
							data.page++;
						}

					}

					else if (result != null && result.getError_msg() != null) {
						NewToast.makeText(context, result.getError_msg());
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
				if (!refreshList) {
					loading = false;
				}
			}

			@Override
			public boolean[] onCancel() {
				return new boolean[1];
			}
		});

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}
	int comNum;
	/**
	 * 发送评论
	 */
	private void sendComment(String content) {
		// The dialog shown in onStart is dismissed in onFinish, so it covers the whole request.
		MyAjaxParams sendParams = new MyAjaxParams();
		sendParams.put("lid", onId);
		sendParams.put("content", content);
		sendParams.put("userid", App.getInstance().getUser_2().getUid());

		FinalHttp.getInstance().myPost("http://www.app.example//api/app_call.php?method=AddPlonlookers", sendParams, context, new ICallBack() {
			@Override
			public void onStart() {
				showDialog();
			}

			@Override
			public void onLoading(long count, long current) {

			}

			@Override
			public void onSuccess(Object o) {

				try {
					Gson gson = new Gson();
					sendSuc = gson.fromJson(o.toString(), SendWatchCommentResult.class);
					if (sendSuc != null && "1".equals(sendSuc.getSuccess())) {
						NewToast.makeText(context, getResources().getString(R.string.Class_watch_com_send_success));
						CommonUtils.hide(context, text.getApplicationWindowToken());
						text.setText("");
						// Resetting to page 1 and reloading with refreshList true replaces the
						// list with the newest first page that includes the new comment.
						data.page = 1;
						getPl(onId, true);
						listId.commentAdd1();
						// This local variable hides the Data field; the event carries the post id
						// in its commentNum field.
						OnlookersData data = new OnlookersData();
						data.setCommentNum(onId + "");
						EventBus.getDefault().post(data);
					}

					else if (sendSuc != null && sendSuc.getError_msg() != null) {
						NewToast.makeText(context, sendSuc.getError_msg());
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
				dismissDialog();
			}

			@Override
			public boolean[] onCancel() {
				return new boolean[1];
			}
		});

	}

	/**
	 * Paging state shared by getPl and the adapter: the rows shown, the next page to request
	 * (starting at 1) and the page size of 20.
	 */
	private class Data {
		List<CommentData> list = new ArrayList<CommentData>();
		int page = 1;
		int num = 20;

		public List<CommentData> getData() {
			return list;
		}

		public void reset() {
			page = 1;
			num = 20;
		}

	}

	private Data data = new Data();
	int i = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fragment_left:
			back();
			break;
		case R.id.send:
			// Checks run in order: empty trimmed text, more than 140 trimmed characters, then no
			// logged-in user; only when all three pass is anything sent.
			if ("".equals(text.getText().toString().trim())) {
				NewToast.makeText(context, getResources().getString(R.string.Class_say_some));
				return;
			}
			if (text.getText().toString().trim().length() > 140) {
				NewToast.makeText(context, "最多输入140个字");
				return;
			}
			if (App.getInstance().getUser_2() == null) {
				NewToast.makeText(context, getResources().getString(R.string.Class_say_login));
				return;
			}
			// The untrimmed text is sent, even though the checks above counted the trimmed text.
			sendComment(text.getText().toString());
			break;
		default:
			break;
		}
	}
}
