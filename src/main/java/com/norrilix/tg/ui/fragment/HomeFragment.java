/*
 * Shows a pull-to-refresh list of free products and keeps a count of the user's pending alarms on
 * the host activity's clock button and badge. onCreate opens the local alarm database.
 * onViewCreated binds the views, builds the adapter over the shared Data list and starts the
 * app-update check. Each onResume posts a product request. On success the products are stamped
 * with the request's round-trip time, marked from the database, copied into the list, and
 * recounted by setAllAlarmStatus. Item taps, the clock controls and the update dialog start other
 * activities or the download, with request codes 105 and 106.
 */
package com.norrilix.tg.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.MainActivity;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.adapter.TodayAdapter;
import com.norrilix.tg.pojo.model.AlarmData;
import com.norrilix.tg.pojo.model.FreeProduct;
import com.norrilix.tg.pojo.model.FreeProductList;
import com.norrilix.tg.pojo.model.FreeProductResult;
import com.norrilix.tg.ui.AlarmRecordActivity;
import com.norrilix.tg.ui.GoodsDetailActivity;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

@Deprecated
public class HomeFragment extends BaseFragment implements OnClickListener {
	
	
	
	
	@InjectView
	private ImageView img_test;
	/**
	 * Flipped at the end of each back_scale animation in startScale.
	 */
	private boolean bool;
	
	
	
	@InjectView
	private PullToRefreshListView indexlistview;
	@InjectView
	private RelativeLayout relId;
	/**
	 * Inner ListView taken from the pull-to-refresh wrapper in onViewCreated; the scroll,
	 * item-click and back-to-top code use it.
	 */
	private ListView listview;
	@InjectView(click = "onClick")
	private ImageView indexgoto;
	/**
	 * Built over data.list itself, so updateFreeData's clear and addAll change what it shows once
	 * notifyDataSetChanged is called.
	 */
	private TodayAdapter adapter;
	@InjectView(click = "onClick")
	private TextView txt_clock_list;
	
	@InjectView
	private ImageView imageView;

	/**
	 * Result of the latest query in setAlarmStatus; each product overwrites it.
	 */
	private List<AlarmData> alarmDatas;
	private FinalDb finalDb;
	private View viewlayout;

	@InjectView
	private RelativeLayout yule;

	@InjectView
	private RelativeLayout jifen;

	@InjectView
	private RelativeLayout qiandao;
	
	private View emptyView;
	
	/**
	 * Bundle key that onSaveInstanceState uses to store mCid.
	 */
	public static final String ARG_CID = "cid";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened here, before any view or resume callback, so finalDb exists when the first
		// request's results reach setAlarmStatus.
		initDb();
	}

	private void initDb() {
		finalDb = FinalDb.create(mSuperActivity, "alarm_0.db");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_index, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(ARG_CID, mCid);
		super.onSaveInstanceState(outState);
	}



	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the list, so alarm state is recounted after returning from the
		// login, alarm-record or detail screens.
		request(false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		viewlayout = view;
		// Fills the @InjectView fields from the layout; the code below reads them, so it must run
		// first.
		Injector.getInstance().inject(this);
		
		((MainActivity) getActivity()).getRightClockBtn().setVisibility(View.VISIBLE);
		((MainActivity) getActivity()).getRightClockBtn().setImageResource(R.drawable.btn_title_clock_selector);
		((MainActivity) getActivity()).getRightClockBtn().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// A logged-out user is sent to login with request code 105 (also passed as the
				// "clazz" extra). A logged-in user goes to the alarm records with 106.
				if (!App.getInstance().isUserLogin()) {
					Intent intent = new Intent(mSuperActivity, LoginActivity.class);
					intent.putExtra("clazz", 105);
					((MainActivity) (mSuperActivity)).startActivityForResult(intent, 105);

				} else {

					// setAllAlarmStatus writes text only when the count is above zero, so empty
					// text here means no pending alarms.
					if (txt_clock_list.getText().toString().length() == 0) {
						NewToast.makeText(mSuperActivity, getString(R.string.Class_no_alarm_num));
					} else {
						
						Intent intent = new Intent(mSuperActivity, AlarmRecordActivity.class);
						intent.putExtra("clazz", 106);
						((MainActivity) (mSuperActivity)).startActivityForResult(intent, 106);
					}

				}
				
				
			}
		});
		
		// Shows the refreshing state at once; onFinished of the request ends it with
		// onRefreshComplete.
		indexlistview.setRefreshing();

		// Tapping the empty view reloads. It is attached to the list only in onFinished, so it
		// does not show while the first load is running.
		emptyView = CommonUtils.createEmptyView(getActivity(), new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				request(true);
			}
		});
		
		indexlistview.setShowIndicator(false);
		listview = indexlistview.getRefreshableView();

		listview.setDividerHeight(0);

		listview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Checked only when scrolling stops. A last visible position of 12 shows the
					// back-to-top button; 9 hides it.
					if (view.getLastVisiblePosition() >= 10) {
						indexgoto.setVisibility(View.VISIBLE);
					} else {
						indexgoto.setVisibility(View.INVISIBLE);
					}
					break;
				case OnScrollListener.SCROLL_STATE_FLING:

					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position is one ahead of data.list, because row 0 of the wrapped list is not a
				// product; position 1 maps to list index 0.
				FreeProduct product = (FreeProduct) data.getData().get(position - 1);
				Intent intent = new Intent(mSuperActivity, GoodsDetailActivity.class);
				intent.putExtra("pid", CommonUtils.isNull(product.getPid()));
				intent.putExtra("planid", CommonUtils.isNull(product.getPlanid()));
				intent.putExtra("from", "home");
				((MainActivity) (mSuperActivity)).startActivityForResult(intent, 105);
				
			}
		});

		// 刷新.
		indexlistview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				request(true);

			}
		});


		// Passes the same list object that updateFreeData later refills, so the adapter and the
		// fragment share one list.
		adapter = new TodayAdapter(getActivity(), data.getData(), R.layout.home_viewpager_item_new,
				R.layout.home_item_new);
		// The adapter can ask for a reload, and it gets the same request as a pull-to-refresh.
		adapter.setRefreshCallBack(new TodayAdapter.RefreshCallBack() {
			@Override
			public void CallBack() {
				request(true);
			}
		});
		indexlistview.setAdapter(adapter);

		update();
	}

	public void update() {

		final String version = CommonUtils.getVersionName(mSuperActivity);
		// Turns off the agent's own popup so that only the custom dialog below is shown.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, final UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Any other status is ignored and no dialog appears.
				case 0: // has update
					final Dialog dialog = new Dialog(mSuperActivity, R.style.Theme_mydialog);
					// Not cancelable, so only the two buttons can close it.
					dialog.setCancelable(false);
					View inflate = LayoutInflater.from(mSuperActivity).inflate(R.layout.umeng_update_dialog, null);
					TextView umeng_update_content = (TextView) inflate.findViewById(R.id.umeng_update_content);
					Button umeng_update_id_ok = (Button) inflate.findViewById(R.id.umeng_update_id_ok);
					Button umeng_update_id_cancel = (Button) inflate.findViewById(R.id.umeng_update_id_cancel);
					inflate.findViewById(R.id.umeng_update_id_check).setVisibility(View.GONE);
					umeng_update_content.setText(CommonUtils.isNull(updateInfo.updateLog));
					umeng_update_id_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							// The download starts in both cases. When checkVersion reports a newer
							// major version, the dialog stays open, which blocks the screen until
							// the app is replaced.
							UmengUpdateAgent.startDownload(mSuperActivity, updateInfo);

							// 非强制更新时关闭对话框
							if (!checkVersion(version, updateInfo.version)) {
								if (!getActivity().isFinishing()) {
									dialog.cancel();
								}
							}

						}
					});
					umeng_update_id_cancel.setOnClickListener(new OnClickListener() {

						// 判断并改变id_cancel按钮的动作
						@Override
						public void onClick(View v) {
							// For a newer major version, cancel closes the dialog and also
							// finishes the activity. Otherwise it only closes the dialog.
							if (checkVersion(version, updateInfo.version)) {
								if (!getActivity().isFinishing()) {
									dialog.cancel();
									mSuperActivity.finish();
								}
							} else {
								if (!getActivity().isFinishing()) {
									dialog.cancel();
								}
							}

						}

					});
					dialog.setContentView(inflate);
					dialog.show();
					break;
				}
			}
		});
		// Starts the check; the listener is registered above first so the result reaches it.
		UmengUpdateAgent.forceUpdate(mSuperActivity);

	}

	/**
	 * Compares only the integer before the first dot of each string. For "2.3.1" against "3.0", 3
	 * > 2 gives true; "2.3" against "2.9" gives false. It is false when s is null, when either
	 * string has no dot after its first character, or when the part before the dot is not numeric.
	 */
	private boolean checkVersion(String v, String s) {
		boolean b = false;
		if (s != null) {
			try {
				if (v.indexOf(".") > 0 && s.indexOf(".") > 0) {
					int version = Integer.parseInt(v.substring(0, v.indexOf(".")));
					int serviceVersion = Integer.parseInt(s.substring(0, s.indexOf(".")));
					if (serviceVersion > version) {
						b = true;
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return b;
	}

	/**
	 * Plays back_scale on img_test; when it ends, bool is toggled and front_scale is played.
	 */
	private void startScale() {
		
		// 缩放效果
		Animation animation = AnimationUtils.loadAnimation(mSuperActivity, R.anim.back_scale);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				if(bool) {
					bool = false;
				}else {
					bool = true;
				}
				
				img_test.startAnimation(AnimationUtils.loadAnimation(mSuperActivity,
					    R.anim.front_scale));
			}
		});
		
		img_test.startAnimation(animation);
	}
	
	/**
	 * Paging values sent with each request and the product list the adapter displays.
	 */
	private class Data {

		List<FreeProduct> list;
		
		int page, num;
		
		int position;
		
		{
			list = new ArrayList<FreeProduct>();
			page = 1;
			// Page 1 with 200 items, so one request is meant to return the whole list.
			num = 200;
		}

		public List<FreeProduct> getData() {
			return list;
		}

		/**
		 * Restores the initial paging values; the list contents are left as they are.
		 */
		public void reset() {
			page = 1;
			num = 200;
		}

	}
	
	
	private Data data = new Data();

	/**
	 * 加载免费商品列表
	 * 
	 * @param refresh
	 */
	public void request(boolean refresh) {
		MyAjaxParams params = new MyAjaxParams();
		params.put("page", data.page + "");
		params.put("num", data.num + "");

		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=GetFreeProduct", params,
					new AjaxCallBack<Object>(getActivity()) {
						@Override
						public void onStart() {
							super.onStart();
							// now and diff are shared fields: diff is the round-trip time in
							// milliseconds. updateFreeData stamps it on each product, and it is
							// saved together with the server time.
							now = System.currentTimeMillis();
						}

						@Override
						public void onSuccess(Object o){
							diff = System.currentTimeMillis() - now;
							try {

								Gson gson = new Gson();
								FreeProductResult result = gson.fromJson(o.toString(), FreeProductResult.class);

								// Success is the string "1". Other results show the server's error
								// message, if there is one, as a toast.
								if (result != null && "1".equals(result.getSuccess())) {
									FreeProductList data = result.getData();
									if (data != null) {
										if (data == null) {
											return;
										}

										Systime = CommonUtils.isNull(data.getSystime());
										CommonUtils.saveDiffTime(mSuperActivity,Systime,diff);
										// Stops the adapter's clock before the list contents are
										// replaced.
										adapter.cancelClock();
										// Only a non-empty product list replaces the items, so an
										// empty reply keeps the previous list on screen.
										if (data != null && data.getProducts() != null && !data.getProducts().isEmpty()) {
											updateFreeData(data);
											onRefreshComplete(indexlistview);
										}
									}
								} else if (result != null && result.getError_msg() != null) {
									NewToast.makeText(mSuperActivity, result.getError_msg());
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							// The parent callback runs after parsing, even when parsing threw.
							super.onSuccess(o);
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onFinished() {
							// Runs after the request ends, whether or not it succeeded. It
							// attaches the empty view and ends the pull-to-refresh state.
							indexlistview.setEmptyView(emptyView);
							indexlistview.onRefreshComplete();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks each product's diff and alarm flag, then refills the shared list in place so the
	 * adapter sees it. setAllAlarmStatus then queries the database again for every item to produce
	 * the count.
	 */
	private void updateFreeData(FreeProductList newData) {

		if (newData != null && newData.getProducts() != null) {
			List<FreeProduct> newFreeProductData = newData.getProducts();
			if (newFreeProductData != null) {
				for (int i = 0; i < newFreeProductData.size(); i++) {
					FreeProduct product = newFreeProductData.get(i);

					product.setDiff(diff);

					setAlarmStatus(product);
				}
			}
			txt_clock_list.setVisibility(View.GONE);
			data.list.clear();
			data.list.addAll(newFreeProductData);
			
			adapter.notifyDataSetChanged();
			setAllAlarmStatus();
		}
	}

	private long now,diff;

	/**
	 * True only if a user object is present, a stored alarm matches both uid and planid, and the
	 * first match's alarm time is still in the future. For example, an alarm time one minute from
	 * now marks the product. A past alarm time or no match clears the flag.
	 */
	private boolean setAlarmStatus(FreeProduct product) {
		boolean b = false;

		if (App.getInstance().getUser_2() != null) {
			// escape quotes so the values cannot break out of the where clause
			String uid = String.valueOf(App.getInstance().getUser_2().getUid()).replace("'", "''");
			String planid = String.valueOf(product.getPlanid()).replace("'", "''");
			alarmDatas = finalDb.findAllByWhere(AlarmData.class,
					"uid='" + uid + "' and planid='" + planid + "'");

			if (alarmDatas != null && alarmDatas.size() > 0 && (alarmDatas.get(0).getAlarmTime() > System.currentTimeMillis())) {
				product.setAlarm(true);
				b = true;
			} else {
				product.setAlarm(false);
			}
		} else {
			product.setAlarm(false);
		}

		return b;
	}

	private String Systime;

	/**
	 * Counts the products with pending alarms and shows that count on txt_clock_list and the
	 * host's badge. With 3 it writes "3", shows the badge and uses the red clock icon. With 0 it
	 * clears the texts, which the clock click handlers read as "no alarms".
	 */
	public int setAllAlarmStatus() {
		int size = 0;
		if (data.list != null) {
			for (int i = 0; i < data.list.size(); i++) {

				if (setAlarmStatus(data.list.get(i))) {
					size++;

				}
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		
		if (size>0) {
			txt_clock_list.setBackgroundResource(R.drawable.clock_list_empty);
			txt_clock_list.setText(size + "");
		}else {
			txt_clock_list.setBackgroundResource(R.drawable.clock_list);
			
			txt_clock_list.setText("");
		}

		if (size > 0) {
			
			((MainActivity) getActivity()).getClockBadgeView().setText(size+"");
			
			// The badge is shown only when it is hidden, the clock button is visible and the badge
			// text is non-empty.
			if (!((MainActivity) getActivity()).getClockBadgeView().isShown() && ((MainActivity) getActivity()).getRightClockBtn().getVisibility() == View.VISIBLE && !TextUtils.isEmpty(((MainActivity) getActivity()).getClockBadgeView().getText())) {
				((MainActivity) getActivity()).getClockBadgeView().show();
			}
			
			((MainActivity) getActivity()).getRightClockBtn().setImageResource(R.drawable.home_clock_btn_red);
		}else {
			((MainActivity) getActivity()).getClockBadgeView().setText("");
			if (((MainActivity) getActivity()).getClockBadgeView().isShown()) {
				((MainActivity) getActivity()).getClockBadgeView().hide();
			}
			((MainActivity) getActivity()).getRightClockBtn().setImageResource(R.drawable.home_clock_btn);				
		}
		
		return size;
	}
	
	/**
	 * Clears every alarm flag and resets the badge and icons without querying or changing the
	 * database.
	 */
	public void setAllAlarmStatusCancel() {
		if (data.list != null) {
			for (int i = 0; i < data.list.size(); i++) {
				data.list.get(i).setAlarm(false);
				
			}
			
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		
		txt_clock_list.setBackgroundResource(R.drawable.clock_list);
		txt_clock_list.setText("");
		
		((MainActivity) getActivity()).getClockBadgeView().setText("");
		if (((MainActivity) getActivity()).getClockBadgeView().isShown()) {
			((MainActivity) getActivity()).getClockBadgeView().hide();
		}
		((MainActivity) getActivity()).getRightClockBtn().setImageResource(R.drawable.home_clock_btn);				

	}


	private String mCid = "2";

	@Override
	public void onClick(View v) {
		// Taps that isFastDoubleClick rejects are ignored.
		if (!CommonUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.indexgoto:
				// The back-to-top button scrolls to the first row.
				listview.smoothScrollToPosition(0);
				break;
			
			// Same login and empty-count rules as the title clock button set in onViewCreated.
			case R.id.txt_clock_list:

				if (!App.getInstance().isUserLogin()) {
					Intent intent = new Intent(mSuperActivity, LoginActivity.class);
					intent.putExtra("clazz", 105);
					((MainActivity) (mSuperActivity)).startActivityForResult(intent, 105);

				} else {

					if (txt_clock_list.getText().toString().length() == 0) {
						NewToast.makeText(mSuperActivity, getString(R.string.Class_no_alarm_num));
					} else {
						
						Intent intent = new Intent(mSuperActivity, AlarmRecordActivity.class);
						intent.putExtra("clazz", 106);
						((MainActivity) (mSuperActivity)).startActivityForResult(intent, 106);
					}

				}

				break;

			
			default:
				
				break;
			}

		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		((MainActivity) getActivity()).hideClockBtn();
		if (adapter != null) {
			adapter.cancelClock();
		}
	}

}
