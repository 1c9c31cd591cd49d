/*
 * Shows a paged, searchable list of members loaded from a remote endpoint, with pull-to-refresh at
 * both ends of the list. A pull-down or a keyboard search resets the shared Pagination and
 * requests from the start, filtered by the trimmed search text. A pull-up requests the next page
 * only when the last parsed response reported hasnext. Each successful response is parsed with
 * Gson and appended to pagination.list, which the adapter displays directly, and the page counter
 * then advances. Each row's button opens an InviteDialog built from the row data, the plan id, the
 * purchase date and the pname, pic and etime extras.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.base.Pagination;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.BeatifulData;
import com.norrilix.tg.pojo.model.BeatifulListResult;
import com.norrilix.tg.selfwidget.InviteDialog;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BeatifulListAct extends SuperActivity implements
		PullToRefreshBase.OnRefreshListener2 {

	private View rootView;

	@InjectView
	PullToRefreshListView listViewmember;

	private Pagination<BeatifulData> pagination = new Pagination<BeatifulData>();
	private BeatifullListAdapter beatifullListAdapter;
	/**
	 * Last successfully parsed list response; onPullUpToRefresh reads its hasnext flag to decide
	 * whether another page exists, and a failed parse leaves the previous value in place.
	 */
	private BeatifulListResult mResult;

	@InjectView
	private Button btn_fragment_left;
	@InjectView
	TextView txt_fragment_title;

	@InjectView
	TextView btn_fragment_right_mine;

	@InjectView
	TextView tv_search_none;

	@InjectView
	private EditText edt_search;
	
	
	
	private android.app.AlertDialog myDialog = null;
	private String planid;
	private long purchaseDate;
	
	private String pname;
	private String pic;
	private String etime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 baseView.setTitleView(
				BeatifulListAct.this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter,
				R.layout.base_view_titleright_mine,
				R.layout.activity_beautifulagree);
		rootView=baseView.getTitleView();
		setContentView(rootView);
		
		intiView();
		
		 // These extras are read after intiView, but the row button reads the fields only when it
		 // is tapped, which happens after onCreate returns.
		 pname=getIntent().getStringExtra("pname");
		 pic=getIntent().getStringExtra("pic");
		etime=getIntent().getStringExtra("etime");
	}

	/**
	 * 初始化布局。
	 */
	void intiView() {
		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText("美丽约抢");
		// 搜索扩展
		edt_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// A search from the keyboard hides the keyboard and then takes the same
						// path as a pull-down, so the list restarts from the first page with the
						// new text; returning true consumes the action.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							listViewmember.setRefreshing();
							onPullDownToRefresh(listViewmember);
							return true;
						}
						return false;
					}
				});

		listViewmember.setOnRefreshListener(this);
		// BOTH enables the pull-down callback (reload) and the pull-up callback (next page).
		listViewmember.setMode(PullToRefreshBase.Mode.BOTH);
		listViewmember.setShowIndicator(false);
		planid=getIntent().getStringExtra("plan_id");
		// Defaults to 0 when the extra is missing; the value is later passed to the invite dialog
		// as a decimal string.
		purchaseDate=getIntent().getLongExtra("purchaseDate", 0);
		// The adapter holds the same list object as pagination, so getRequest only has to change
		// pagination.list and call notifyDataSetChanged.
		beatifullListAdapter = new BeatifullListAdapter(
				context, pagination.list,
				R.layout.item_beatifulagree);
		// Copied into the adapter so each row's invite dialog can use them; they are set before
		// any row can be tapped.
		beatifullListAdapter.planid=planid;
		beatifullListAdapter.purchaseDate=purchaseDate;
		 listViewmember.setAdapter(beatifullListAdapter);
		// setRefreshing only shows the header and calls no listener, so the first page is loaded
		// through onPullDownToRefresh here.
		listViewmember.setRefreshing();
		onPullDownToRefresh(listViewmember);
		listViewmember.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(context,MicroGroupMemberInfoActivity.class);
				// Positions reported here count a leading header row, so one is subtracted:
				// tapping position 1 opens the member at list index 0.
				intent.putExtra("user_uid", pagination.list.get(position-1).user_uid+"");
				startActivity(intent);
			}
		});
		
		btn_fragment_right_mine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,MyRobActivity.class);
				intent.putExtra("planid", planid);
				startActivity(intent);
			}
		});

	}

	@Override
	public void finish() {
		// Every way of closing this screen reports result code 11 to the caller.
		setResult(11);
		super.finish();
	}

	/**
	 * Binds one BeatifulData per row through SuperAdapter's view holder and gives each row's
	 * button its own invite dialog.
	 */
	private class BeatifullListAdapter extends SuperAdapter<BeatifulData> {
		public String planid;
		public long purchaseDate;

		public BeatifullListAdapter(Context context, List<BeatifulData> list, int resId) {
			super(context, list, resId);
		}

		@Override
		protected void setData(int pos, View convertView,
				final BeatifulData itemData) {
			ImageView imageView1 = (ImageView) getViewFromHolder(convertView,
					R.id.imageView1);
			App.getInstance().setJavaImageViewUrl(imageView1,
					CommonUtils.isNull(itemData.avatar));
			TextView membername = (TextView) getViewFromHolder(convertView,
					R.id.membername);
			ImageView membersex = (ImageView) getViewFromHolder(convertView,
					R.id.membersex);
			TextView memberage = (TextView) getViewFromHolder(convertView,
					R.id.memberage);
			TextView memberdistance = (TextView) getViewFromHolder(convertView,
					R.id.memberdistance);
			TextView membercontent = (TextView) getViewFromHolder(convertView,
					R.id.membercontent);
			
			TextView memberaddress = (TextView) getViewFromHolder(convertView,
					R.id.memberaddress);
			
			membername.setText(CommonUtils.isNull(itemData.nickname));
			// A sex value of 1 shows the man icon; any other value, including 0, shows the woman
			// icon.
			membersex
					.setImageResource(itemData.sex == 1 ? R.drawable.icon_member_man
							: R.drawable.icon_member_woman);
			memberage.setText(itemData.age+ "");
			memberdistance.setText(itemData.distance + "km");
			membercontent.setText(CommonUtils.isNull((itemData.des)));
			memberaddress.setText(itemData.pos_city_name);
			final Button memberbtn = (Button) getViewFromHolder(convertView,
					R.id.memberbtn);
			memberbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The dialog is given the row's data, its button, the plan id, the purchase
					// date as a string and the activity's three extras.
					InviteDialog dialog = new InviteDialog(BeatifulListAct.this, R.style.dialog_common,
							itemData,memberbtn,planid,purchaseDate+"",pname,pic,etime);
					dialog.show();

				}
			});
		}

		private void Yao(final BeatifulData itemData,
				final Button btn) {
			try {
				MyParams params = new MyParams();
				params.put("user_uid", App.getInstance().getUser_2().getUid()
						+ "");
				params.put("invite_uid", itemData.user_uid + "");
				params.put("plan_uid", CommonUtils.isNull(planid) + "");
				params.put("ptime", purchaseDate + "");
				params.put("say", "");
				params.put("pname", pname);
				params.put("pic", pic);
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date=sf.parse(etime);
				params.put("etime",date.getTime()+"");
				FinalHttp.getInstance().post(
						"http://203.0.113.10/linggouapi/meiliyue/dating",
						params, getContext(), new IBack() {

							@Override
							public void onStart() {
								((SuperActivity) getContext()).showDialog();
							}

							@Override
							public void onLoading(long count, long current) {

							}

							@Override
							public void onSuccess(Object o) {
								try {
									BaseData mResult = new Gson().fromJson(
											o.toString(), BaseData.class);
									if (mResult != null
											&& "1".equals(mResult.getSuccess())) {
										NewToast.makeText(getContext(), "邀请成功");
										btn.setEnabled(false);
										btn.setBackgroundColor(getContext()
												.getResources().getColor(
														R.color.gray));
									} else if (mResult != null) {
										if (mResult.getError_msg() != null)
											NewToast.makeText(getContext(),
													mResult.getError_msg());

									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {

							}

							@Override
							public void onFinish() {
								((SuperActivity) getContext()).dismissDialog();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * refresh decides whether existing rows are dropped before the new records are added. The page
	 * sent is whatever pagination.page holds when the call is made.
	 */
	private void getRequest(final boolean refresh,String nickname) {
		MyParams params = new MyParams();
		params.put("user_uid", App.getInstance().getUser_2().getUid() + "");
		params.put("nickname", nickname);
		params.put("page", pagination.page + "");
		FinalHttp.getInstance().get(
				"http://203.0.113.10/linggouapi/meiliyue/members", params,
				context, new IBack() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onSuccess(Object o) {
						try {
							mResult = new Gson().fromJson(o.toString(),
									BeatifulListResult.class);
							if (mResult != null
									&& "1".equals(mResult.getSuccess())) {
								// Only a non-empty page changes the list and advances the page.
								// For example, a refresh that returns 20 records clears the list,
								// adds the 20 and moves the page up by one. An empty record list
								// hides the list and shows the no-result text instead.
								if (mResult.record != null
										&& !mResult.record.isEmpty()) {
									if (refresh)
										pagination.list.clear();
									pagination.list.addAll(mResult.record);
									beatifullListAdapter.notifyDataSetChanged();
									pagination.page++;
									tv_search_none.setVisibility(View.GONE);
									listViewmember.setVisibility(View.VISIBLE);
								} else {
									listViewmember.setVisibility(View.GONE);
									tv_search_none.setVisibility(View.VISIBLE);

								}
							}else if(mResult != null) {
								if (mResult.getError_msg() != null)
									NewToast.makeText(context,mResult
											.getError_msg());
								listViewmember.setVisibility(View.GONE);
								tv_search_none.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							listViewmember.setVisibility(View.GONE);
							tv_search_none.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {

					}

					@Override
					public void onFinish() {
						try {
							// Runs after success or failure, so the pull header or footer always
							// stops spinning.
							listViewmember.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Clearing and notifying before the request removes the old rows at once, so stale results
		// are not shown while the filtered request is in flight.
		pagination.reset();
		pagination.list.clear();
		beatifullListAdapter.notifyDataSetChanged();
		getRequest(true,edt_search.getText().toString().trim());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// When there is no next page, no request is made. Ending the refresh is queued as an idle
		// handler so it runs after this callback returns, and returning false removes the handler
		// after that single run.
		if (mResult != null && mResult.hasnext)
			getRequest(false,edt_search.getText().toString().trim());
		else
			Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
				@Override
				public boolean queueIdle() {
					listViewmember.onRefreshComplete();
					return false;
				}
			});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == btn_fragment_left)
			back();
	}
}
