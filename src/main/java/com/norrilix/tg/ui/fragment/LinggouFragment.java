/*
 * Shows a pull-to-refresh list of free products fetched from a server, flags each product that has
 * a pending alarm in a local database, and keeps an alarm count on the title bar's clock button.
 * onCreate opens the database, and onViewCreated injects the views, wires the listeners and builds
 * the adapter over data's list. onResume calls request, whose success callback parses the JSON and
 * hands the products to updateFreeData. updateFreeData swaps them into that shared list and then
 * calls setAllAlarmStatus, which refreshes the alarm flags, the count text and the badge. The
 * adapter keeps a reference to data.list, so the list is always changed in place.
 */
package com.norrilix.tg.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.adapter.TodayAdapter;
import com.norrilix.tg.pojo.adapter.TodayAdapter.RefreshCallBack;
import com.norrilix.tg.pojo.model.AlarmData;
import com.norrilix.tg.pojo.model.FreeProduct;
import com.norrilix.tg.pojo.model.FreeProductList;
import com.norrilix.tg.pojo.model.FreeProductResult;
import com.norrilix.tg.selfwidget.BadgeView;
import com.norrilix.tg.selfwidget.TabHeadView;
import com.norrilix.tg.ui.AlarmRecordActivity;
import com.norrilix.tg.ui.GoodsDetailActivity;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.InjectView;
import com.norrilix.tg.utils.injector.Injector;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Implements OnClickListener so the views injected with click="onClick" (indexgoto and
 * txt_clock_list) are routed to onClick below.
 */
public class LinggouFragment extends BaseFragment implements OnClickListener{
	@InjectView
	private TabHeadView headView_linggou;
	@InjectView
	private RelativeLayout qiandao,jifen;
	@InjectView
	private PullToRefreshListView indexlistview;
	@InjectView
	private RelativeLayout yule;
	@InjectView
    private ImageView imageView,img_test;
	/**
	 * Flipped by startScale's animation-end handler each time the first scale animation finishes.
	 */
	private boolean bool;
	@InjectView(click="onClick")
	private ImageView indexgoto;
	/**
	 * Its list object is passed to the adapter at construction, so the adapter and this field read
	 * the same list.
	 */
	private Data data = new Data();
    private ListView listview;
	private TodayAdapter adapter;
	/**
	 * now is stamped in the request's onStart, and diff is the elapsed milliseconds until
	 * onSuccess.
	 */
	private long now, diff;
	private String Systime;
	private FinalDb finalDb;
	/**
	 * Overwritten by every setAlarmStatus call, so it only holds the query result for the last
	 * product checked.
	 */
	private List<AlarmData> alarmDatas; 
	@InjectView(click="onClick")
    private TextView txt_clock_list;
	@InjectView
	private RelativeLayout relId;
	/**
	 * Created lazily by getClockBadgeView; stays null until the first alarm-status refresh.
	 */
	private BadgeView badgeView;
	private View viewlayout;
	private View emptyView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened in onCreate, before onResume can start a request whose results are checked
		// against this database.
		initDb();
	}
    
	private void initDb(){
		finalDb = FinalDb.create(mSuperActivity, "alarm_0.db");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_linggou, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list every time the fragment returns to the foreground, so alarm flags and
		// counts are rebuilt after other screens.
		request(false);
	}
    @SuppressLint("NewApi")
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewlayout = view;
		// Fills the @InjectView fields; every use of those fields below depends on this running
		// first.
		Injector.getInstance().inject(this);
		
		headView_linggou.getRightButton().setBackgroundResource(R.drawable.btn_title_clock_selector);
		headView_linggou.setTitleLogo(R.drawable.img_index_title2);
		headView_linggou.getLeftButton().setVisibility(View.GONE);
		// Same three-way branch as the txt_clock_list case in onClick: a user who is not logged in
		// goes to login with code 105, an empty count shows a toast, and otherwise the alarm
		// record screen opens with code 106.
		headView_linggou.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (App.getInstance().isUserLogin() == false) {
					Intent i = new Intent(mSuperActivity,
							LoginActivity.class);
					i.putExtra("clazz", 105);
					((SlidingTabActivity)mSuperActivity).startActivityForResult(i, 105);
					return;
				}
				
				// An empty text means setAllAlarmStatus last counted zero future alarms, because
				// that branch sets the text to "".
				if(txt_clock_list.getText().toString().length() == 0){
					NewToast.makeText(mSuperActivity, getString(R.string.Class_no_alarm_num));
					return;
				}
				
				Intent i = new Intent(mSuperActivity,
						AlarmRecordActivity.class);
				i.putExtra("clazz", 106);
				((SlidingTabActivity)mSuperActivity).startActivityForResult(i, 106);
			}
		});
		indexlistview.setRefreshing();
		// Tapping this empty view retries the request; it is attached only in onFinished, so it
		// cannot appear before the first response.
		emptyView = CommonUtils.createEmptyView(getActivity(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				request(true);

			}
		});
		indexlistview.setShowIndicator(false);
        listview = indexlistview.getRefreshableView();
		listview.setDividerHeight(0);
		listview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// handles clicks normally.
				return false;
			}
		});
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Runs when scrolling settles: the back-to-top button shows once the last visible
				// row is 10 or more, e.g. 12 shows it and 7 hides it.
				case 0:
					if (view.getLastVisiblePosition() >= 10) {
						indexgoto.setVisibility(View.VISIBLE);
					} else {
						indexgoto.setVisibility(View.INVISIBLE);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});
		
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The inner ListView counts the pull-to-refresh header as row 0, so row 1 maps to
				// index 0 of data's list.
				FreeProduct  freeProduct = (FreeProduct) data.getData().get(position-1);
				Intent i = new Intent(mSuperActivity,
						GoodsDetailActivity.class);
				i.putExtra("pid", CommonUtils.isNull(freeProduct.getPid()));
				i.putExtra("planid", CommonUtils.isNull(freeProduct.getPlanid()));
				i.putExtra("from", "home");
				((SlidingTabActivity)mSuperActivity).startActivityForResult(i, 105);
			}
		});
		
		indexlistview.setOnRefreshListener(new OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				request(true);
			}
			
		});
		
		// The adapter gets the shared list plus two item layouts; its refresh callback reloads the
		// data from the server.
		adapter = new TodayAdapter(getActivity(), data.getData(),
				R.layout.home_viewpager_item_new,
				R.layout.home_item_new);
		//请求数据回调
		adapter.setRefreshCallBack(new RefreshCallBack(){

			@Override
			public void CallBack() {
				request(true);
			}});
		
		indexlistview.setAdapter(adapter);
		
		// The update check runs once per view creation, after all list wiring is done.
		update();
    }
    
    /**
     * 更新版本
     */
	public void update(){
		final String version = CommonUtils.getVersionName(mSuperActivity);
		// Auto popup is off so that only the custom dialog built in the listener is shown.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, final UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Only status 0 is handled; any other status leaves the screen unchanged.
				case 0:
					final Dialog dialog = new Dialog(mSuperActivity, R.style.Theme_mydialog);
					// Not cancelable, so the dialog closes only through its two buttons.
					dialog.setCancelable(false);
					View layout = LayoutInflater.from(mSuperActivity).inflate(R.layout.umeng_update_dialog, null);
					TextView update_content = (TextView) layout.findViewById(R.id.umeng_update_content);
					Button umeng_update_id_ok = (Button) layout.findViewById(R.id.umeng_update_id_ok);
					Button umeng_update_id_cancel = (Button) layout.findViewById(R.id.umeng_update_id_cancel);//取消
					
					View split = layout.findViewById(R.id.umeng_update_id_check);
					split.setVisibility(View.GONE);
					update_content.setText(CommonUtils.isNull(updateInfo.updateLog));
					umeng_update_id_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UmengUpdateAgent.startDownload(mSuperActivity, updateInfo);
							// After the download starts, the dialog closes only when the major
							// version did not rise; on a major bump it stays open.
							if(!checkVersion(version, updateInfo.version)){
								if (!getActivity().isFinishing()) {
									dialog.cancel();
								}
							}
						}
					});
					umeng_update_id_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// On a major bump, declining closes the dialog and finishes the host
							// activity; otherwise it only closes the dialog.
							if(checkVersion(version, updateInfo.version)){
								if (!getActivity().isFinishing()) {
									dialog.cancel();
									mSuperActivity.finish();
								}
							}else{
								if (!getActivity().isFinishing()) {
									dialog.cancel();
								}
							}
						}
					});
					dialog.setContentView(layout);
					dialog.show();
					break;
				}
			}
		});
		
		// Starts the check; the result arrives later through the listener set above.
		UmengUpdateAgent.forceUpdate(mSuperActivity);
	}
	
	/**
	 * Compares only the integer before the first dot: "1.9.2" against "2.0" gives 1 < 2, so true;
	 * "1.2" against "1.9" gives false. A null string, a dot missing or at index 0, or a
	 * non-numeric prefix gives false, and version must be non-null.
	 */
	private boolean checkVersion(String version, String string) {
		boolean bool = false;
		if (string != null) {
			try {
				if (version.indexOf(".") > 0 && string.indexOf(".") > 0) { 
					int currVersion = Integer.parseInt(version.substring(0, version.indexOf(".")));
					int loadVersion = Integer.parseInt(string.substring(0,string.indexOf(".")));

					if (loadVersion > currVersion) {
						bool = true;
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return bool;
	}
    
    private void startScale(){
    	// Two-phase animation: when back_scale ends, bool is toggled and front_scale starts on the
    	// same image.
    	Animation modifyAlpa = AnimationUtils.loadAnimation(mSuperActivity, R.anim.back_scale);
		modifyAlpa.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (bool) {
					bool = false;
				 } else {
					 bool = true;
				 }
				Animation modifyAlpa = AnimationUtils.loadAnimation(mSuperActivity, R.anim.front_scale);
				img_test.startAnimation(modifyAlpa);
			}
		});
		img_test.startAnimation(modifyAlpa);
    }
    
    public void request(final boolean refresh){
		MyAjaxParams params = new MyAjaxParams();
		// Sends data's page and num as strings, 1 and 200 unless they have been changed.
		params.put("page", data.page+"");
		params.put("num", data.num+"");
		// This try catches only exceptions thrown while building or sending the request; response
		// errors are handled inside the callback.
		try{
		FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=GetFreeProduct", params, new AjaxCallBack<Object>(getActivity()) {

			@Override
			public void onStart() {
				super.onStart();
				// Stamped here so that diff measures the round trip up to onSuccess.
				now = System.currentTimeMillis();
			}

			@Override
			public void onSuccess(Object t) {
				// The elapsed time is saved together with the server time and later copied onto
				// each product.
				diff = System.currentTimeMillis() - now;
				try {
					Gson gson = new Gson();
					FreeProductResult freeProductResult = gson.fromJson(
							t.toString(), FreeProductResult.class);
					if (freeProductResult != null
							&& "1".equals(freeProductResult.getSuccess())) {
						FreeProductList newData = freeProductResult
								.getData();
						if (newData != null) {
							if (newData != null) {
								Systime = CommonUtils.isNull(newData
										.getSystime());
								CommonUtils.saveDiffTime(mSuperActivity,
										Systime, diff);
								// cancelClock runs for any successful response with data, even
								// when the product list then turns out to be empty.
								adapter.cancelClock();
								// With no products, the current list is kept unchanged; onFinished
								// still ends the refresh indicator.
								if(newData.getProducts()!= null && !newData.getProducts().isEmpty()){
								updateFreeData(newData);
								onRefreshComplete(indexlistview);
								}
							}
						}
					} else {
						if (freeProductResult != null && freeProductResult.getError_msg() != null) {
							NewToast.makeText(mSuperActivity, freeProductResult.getError_msg());
						}
					}

				} catch (Exception e) {
					// Parse errors are only logged, and super.onSuccess still runs afterwards.
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			
			@Override
			public void onFinished() {
				// Ends the pull indicator and attaches the retry empty view once the request
				// finishes.
				indexlistview.setEmptyView(emptyView);
				indexlistview.onRefreshComplete();
			}

		});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    /**
     * 更新数据
     * @param newData
     */
    private void updateFreeData(FreeProductList newData){
    	if(newData !=null && newData.getProducts()!= null){
	    	List<FreeProduct> newFreeProductData = newData.getProducts();
	    	for(int i =0 ; i<newFreeProductData.size(); i++){
	    		FreeProduct freeProduct = newFreeProductData.get(i);
	    		// Each product gets the timing diff and its alarm flag before it enters the shown
	    		// list.
	    		freeProduct.setDiff(diff);
	    		setAlarmStatus(freeProduct);
	    	}
	    	txt_clock_list.setVisibility(View.GONE);
	    	// Cleared and refilled in place rather than replaced, because the adapter holds this
	    	// exact list object.
	    	data.list.clear();
	    	data.list.addAll(newFreeProductData);
	    	adapter.notifyDataSetChanged();
			// Re-checks every product's flag and then recounts all alarms to update the clock text
			// and badge.
			setAllAlarmStatus();
	    }
    }

    // Doubles single quotes so a value cannot break out of a quoted SQL literal
    private static String escapeSql(Object value){
    	// String.valueOf turns a null value into the text "null" before quoting.
    	return String.valueOf(value).replace("'", "''");
    }

    /**
     * 设置闹铃状态
     * @param freeProduct
     */
	private boolean setAlarmStatus(FreeProduct freeProduct){
		// True only when user_2 exists and the first record for this uid and planid has an
		// alarmTime in the future, e.g. now+60000 ms gives true. Any later matching rows are not
		// checked.
		boolean bool = false;
		if(App.getInstance().getUser_2() != null ){
			alarmDatas = finalDb.findAllByWhere(AlarmData.class, "uid='"+escapeSql(App.getInstance().getUser_2().getUid())+"' and planid='"+escapeSql(freeProduct.getPlanid())+"'");
			if( alarmDatas != null && alarmDatas.size()>0 && alarmDatas.get(0).getAlarmTime() > System.currentTimeMillis() ){
				freeProduct.setAlarm(true);
				bool = true;
			}else{
				freeProduct.setAlarm(false);
			}
		}else{
			freeProduct.setAlarm(false);
		}
		return bool;
	}
	/**
	 * 设置所有闹铃状态
	 */
	public int setAllAlarmStatus(){
		if(data.list != null){
			for(int i = 0; i< data.list.size(); i++){
				setAlarmStatus(data.list.get(i));
			}
			if(adapter != null ){
				adapter.notifyDataSetChanged();
			}
		}
		
		// With no user_2 the list is empty, so the count is 0 and the zero-state UI is shown.
		List<AlarmData> alarmDatas = App.getInstance().getUser_2() == null ? new ArrayList<AlarmData>() : finalDb.findAllByWhere(AlarmData.class, "uid='"+escapeSql(App.getInstance().getUser_2().getUid())+"' and alarmTime > '"+System.currentTimeMillis()+"'");
		int size = alarmDatas.size();
		// A count of 3, for example, sets the text "3"; a count of 0 sets "", which the click
		// handlers read as no alarms.
		if(size > 0){
			txt_clock_list.setBackgroundResource(R.drawable.clock_list_empty);
			txt_clock_list.setText(size+"");
		}else{
			txt_clock_list.setBackgroundResource(R.drawable.clock_list);
			txt_clock_list.setText("");
		}
		
		if (size > 0) {
			getClockBadgeView().setText(size+"");
			// The badge is shown only when it is hidden, the right button is visible and the badge
			// text is non-empty.
			if (!getClockBadgeView().isShown()) {
				 if(headView_linggou.getRightButton().getVisibility() == View.VISIBLE){
					 if (!TextUtils.isEmpty(getClockBadgeView().getText())) {
						 getClockBadgeView().show();
					 }
				 }
			 }
			 headView_linggou.getRightButton().setBackgroundResource(R.drawable.home_clock_btn_red);
		} else {
			 getClockBadgeView().setText("");
			 if (getClockBadgeView().isShown()) {
				 getClockBadgeView().hide();
			 }
			 headView_linggou.getRightButton().setBackgroundResource(R.drawable.home_clock_btn);
	     }
		return size;
	}
	
	/**
	 * 取消所有闹铃
	 */
	public void setAllAlarmStatusCancel(){
		if(data.list != null){
			for(int i = 0; i< data.list.size(); i++){
				data.list.get(i).setAlarm(false);
			}
			if(adapter != null ){
				adapter.notifyDataSetChanged();
			}
		}
		
		txt_clock_list.setBackgroundResource(R.drawable.clock_list);
		txt_clock_list.setText("");
		getClockBadgeView().setText("");
		if (getClockBadgeView().isShown()) {
			getClockBadgeView().hide();
		}
		headView_linggou.getRightButton().setBackgroundResource(R.drawable.home_clock_btn);
	}
	
    /**
     * Built on first use and anchored to the title's right button, so it needs injection to have
     * run first.
     */
    public BadgeView getClockBadgeView(){
    	 if (badgeView == null) {
    		 badgeView = new BadgeView(mSuperActivity, headView_linggou.getRightButton());
    		 badgeView.setBadgePosition(2);
    		 badgeView.setBadgeMargin(getResources().getDimensionPixelSize(R.dimen.menu_clock_margin), 0);
    		 badgeView.setBackgroundResource(R.drawable.img_index_number_bg);
    		 badgeView.setGravity(Gravity.CENTER);
    		 badgeView.setTextSize(getResources().getDimensionPixelSize(R.dimen.home_clock_numb));
    		 badgeView.setPadding(0, 0, 0, 0);
		 }
    	return badgeView;
    }
	@Override
	public void onClick(View v) {
		// Taps that come too fast after the previous one are ignored.
		if(!CommonUtils.isFastDoubleClick()){
            switch(v.getId()){
            case R.id.indexgoto:
            	listview.smoothScrollToPosition(0);
        		break;
            case R.id.txt_clock_list:
            	if (App.getInstance().isUserLogin() == false) {
					Intent i = new Intent(mSuperActivity,
							LoginActivity.class);
					i.putExtra("clazz", 105);
					((SlidingTabActivity)mSuperActivity).startActivityForResult(i, 105);
					return;
				}
				
				if(txt_clock_list.getText().toString().length() == 0){
					NewToast.makeText(mSuperActivity, getString(R.string.Class_no_alarm_num));
					return;
				}
				
				Intent i = new Intent(mSuperActivity,
						AlarmRecordActivity.class);
				i.putExtra("clazz", 106);
				((SlidingTabActivity)mSuperActivity).startActivityForResult(i, 106);
            	break;
            }
		}
	}

	/**
	 * Page and request size sent by request; reset restores page 1 and num 200.
	 */
	private class Data {
		int position;
		List<FreeProduct> list = new ArrayList<FreeProduct>();
		int page = 1;
		int num = 200;

		public List<FreeProduct> getData() {
			return list;
		}

		public void reset() {
			this.page = 1;
			this.num = 200;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(adapter != null){
			// Calls the adapter's cancelClock when the fragment is destroyed, if the adapter was
			// created.
			adapter.cancelClock();
		}
	}
}
