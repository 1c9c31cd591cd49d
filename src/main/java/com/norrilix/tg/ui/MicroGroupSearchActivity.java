/*
 * Searches micro groups by name and lets the user join one from the results. Pressing the
 * keyboard's search action calls search, which fetches a page of groups into data1's list, shown
 * through groupAdapter. Tapping a row calls enter when a user is logged in, or opens the login
 * screen otherwise. After a join request, enter posts EventForJoinGroup, which this activity
 * receives on the main thread to rerun the current query. A successful join also shows a dialog
 * that can open the post screen for that group. EventBus registration in onCreate is paired with
 * unregistration in onDestroy so a destroyed activity gets no events.
 */
package com.norrilix.tg.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.GroupAdapter;
import com.norrilix.tg.pojo.event.EventForJoinGroup;
import com.norrilix.tg.pojo.model.GroupList;
import com.norrilix.tg.pojo.model.GroupListData;
import com.norrilix.tg.utils.AlubmBitMapUtil;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class MicroGroupSearchActivity extends SuperActivity{
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private ListView listView1;
	private View rootView;
	private GroupAdapter groupAdapter;
	private View emptyView;
	@InjectView
	private TextView text;
	@InjectView
	private EditText search_layout;
	TextView t;
	/**
	 * Holds the result list and paging state; search edits data1.list in place and then calls
	 * notifyDataSetChanged on groupAdapter, which was built from data1.getData().
	 */
	public Data data1=new Data();
	private Dialog dialog;
	/**
	 * Request code used when MicroPostAdd is started from the join dialog.
	 */
	private static final int DIS_CODE2 = 22;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0,
				R.layout.activity_microgroup_search);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
		// ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs for every EventForJoinGroup on the default bus, including the one enter posts,
	 * resetting paging to page 1 and replacing the list with fresh results for the current query.
	 */
	public void onEventMainThread(EventForJoinGroup e) {
		data1.reset();
		search(true, search_layout.getText().toString()+"");
	}
	private void setView() {
		// Must run before any @InjectView field is touched; those fields are null until injection
		// fills them.
		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText("微群搜索");
		emptyView = CommonUtils.createEmptyView(context,
				new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});


		// pos indexes data1.getData(), so it only matches a row while that list is the one the
		// adapter is showing.
		groupAdapter = new GroupAdapter(this, data1.getData(),
				R.layout.item_group, new GroupAdapter.Callback() {
					@Override
					public void call(int pos) {
						if(App.getInstance().isUserLogin()){
							enter(((GroupListData) data1.getData().get(pos))
									.getId());
						}else{
							Intent intent = new Intent(MicroGroupSearchActivity.this,
									LoginActivity.class);
							// Login is started with request code 10 and the extra clazz set to 10.
							intent.putExtra("clazz", 10);
							startActivityForResult(intent, 10);
						}
					}
				});
		listView1.setAdapter(groupAdapter);
		search_layout.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean a = false;
				// Only the search action is handled; returning true consumes it, while any other
				// action returns false and keeps its default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// 在当前界面隐藏键盘
					imm.hideSoftInputFromWindow(
							MicroGroupSearchActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					search(true, search_layout.getText().toString()+"");
					a = true;
				}
				return a;

			}
		});
	}
	private void enter(final String qid) {
		AjaxParams params = new AjaxParams();
		params.put("user_uid", App.getInstance().getUser_2().getUid()+"");
		params.put("qun_uid", qid+"");
		FinalHttp.getInstance().post(
				"http://203.0.113.10/linggouapi/weiqun/join",
				params, new AjaxCallBack<Object>(this) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// Posted before the body is parsed, so the list is refreshed through
						// onEventMainThread even when the server reports failure or the parse
						// throws.
						EventBus.getDefault().post(new EventForJoinGroup(true));
						try {
							Gson gson = new Gson();
							BaseData result = gson.fromJson(t.toString(),
									BaseData.class);
							// Success means the success field equals "1"; a null result goes to
							// the else branch, which shows no toast but still refreshes.
							if (result != null
									&& "1".equals(result.getSuccess())) {
								data1.reset();
								search(true,search_layout.getText().toString()+"");
								NewToast.makeText(
										MicroGroupSearchActivity.this,
										getResources().getString(
												R.string.Class_join));
								dialog = createDialog(
										MicroGroupSearchActivity.this,
										new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												// Clears the static image selections so the post
												// screen opens with nothing preselected.
												AlubmBitMapUtil.imgPathData
														.clear();
												AlubmBitMapUtil.selectedImgList
														.clear();
												Intent a = new Intent(
														MicroGroupSearchActivity.this,
														MicroPostAdd.class);
												a.putExtra("qid", qid);
												if (dialog != null) {
													dialog.dismiss();
												}
												startActivityForResult(a,
														DIS_CODE2);
											}
										});
								// Skips showing the dialog if the activity is already finishing,
								// since showing a dialog on a finishing window can throw.
								if (!MicroGroupSearchActivity.this.isFinishing()&&dialog!=null) {
									dialog.show();
								}
							} else {
								if (result != null) {
									NewToast.makeText(
											MicroGroupSearchActivity.this,
											result.getError_msg());
								}
								data1.reset();
								search(true,search_layout.getText().toString()+"");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFinished() {
						super.onFinished();
						dismissDialog();
					}
				});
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
	public class Data {
		List<GroupListData> list = new ArrayList<GroupListData>();
		/**
		 * Paging starts at page 1 with 20 per page; search sends only page, and reset returns both
		 * to their starting values.
		 */
		int page = 1;
		int num = 20;
		public List<GroupListData> getData() {
			return list;
		}
		public void reset() {
			page = 1;
			num = 20;
		}
	}
	/**
	 * With refresh true the list is cleared before new results are appended; with false they are
	 * added after the existing rows.
	 */
	public void search(final boolean refresh,String qname) {
		MyParams params = new MyParams();
		// uid is sent as -1 when no user is logged in.
		String uid="-1";
		if(App.getInstance().isUserLogin()){
			uid=App.getInstance().getUser_2().getUid()+"";
		}
		params.put("user_uid",uid+"");
		params.put("page", data1.page+"");
		params.put("qname", qname);
		FinalHttp.getInstance().get("http://203.0.113.10/linggouapi/weiqun/fetch", params, this, new IBack() {
			@Override
			public void onSuccess(Object o) {
				try {
					Gson gson = new Gson();
					GroupList result = gson.fromJson(o.toString(),
							GroupList.class);
					if (result!= null && "1".equals(result.getSuccess())) {
						List<GroupListData> groupListDatas = result.data;
						// A non-empty page shows the list and hides the text view; an empty page
						// clears the list and shows the text view instead; a null data field
						// leaves everything unchanged.
						if (groupListDatas != null
								&& !groupListDatas.isEmpty()) {

							listView1.setVisibility(View.VISIBLE);
							text.setVisibility(View.GONE);
							if (refresh) {
								data1.list.clear();
							}
							data1.list.addAll(groupListDatas);
							groupAdapter.notifyDataSetChanged();
						} else if (groupListDatas != null
								&& groupListDatas.isEmpty()) {
							data1.list.clear();
							groupAdapter.notifyDataSetChanged();
							listView1.setVisibility(View.GONE);
							text.setVisibility(View.VISIBLE);
						}
					} else {
						// A failure reply shows a toast only when it carries an error message.
						if (result!= null && result.getError_msg() != null) {
							NewToast.makeText(MicroGroupSearchActivity.this,
									result.getError_msg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onFinish() {
			}
			// Failures and the other progress callbacks do nothing, so the screen keeps whatever
			// it showed before.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}

	public Dialog createDialog(Context context, OnClickListener onClickListener) {
		// This local dialog shadows the field; the cancel button dismisses this instance, while
		// the submit listener refers to whatever the field holds.
		final Dialog dialog = new Dialog(context, R.style.dialog_common);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_join_micro_suc, null);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView submit = (TextView) view.findViewById(R.id.submit);

		// Touching outside does not close it; the user must press cancel or submit.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		submit.setOnClickListener(onClickListener);
		return dialog;
	}
}
