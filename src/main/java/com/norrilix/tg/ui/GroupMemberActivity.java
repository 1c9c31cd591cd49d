/*
 * Lists nearby people within a group. onCreate starts a location client before intiView sets up
 * the list, and the first location fix drives the rest. MyLocationListenner stores that position
 * in ll as "longitude,latitude", then either saves it to shared preferences or falls back to the
 * last saved one. It then stops the client and starts a pull-down refresh. getRequest sends the
 * group uid from the launching intent together with ll, and on a success flag of "1" fills
 * pagination.list, which the adapter is bound to. isFirstLoc limits that sequence to one run for
 * each activity instance.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.Pagination;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.GroupMemberData;
import com.norrilix.tg.pojo.model.NearByResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.TimeUtil;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.List;

/**
 * 成员列表
 * 
 * 1.需要传递qun_uid
 * 
 *
 */
public class GroupMemberActivity extends SuperActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	@InjectView
	PullToRefreshListView listViewmember;

	@InjectView
	TextView txt_fragment_title;
	private View rootView;
	private Pagination<GroupMemberData> pagination = new Pagination<GroupMemberData>();
	private long currtime;
	private NearMemberAdapter groupMemberAdapter;

	/**
	 * Started in onCreate and again in onStart if it is stopped; the listener stops it once it has
	 * handled a fix.
	 */
	LocationClient mLocClient;

	/**
	 * Sent as the pos parameter; it is null until the first fix, which is why the listener starts
	 * the first request.
	 */
	String ll;
	/**
	 * Set to false on the first non-null fix, so later fixes leave ll unchanged and start no
	 * further refresh.
	 */
	boolean isFirstLoc = true;
	private MyLocationListenner myListener = new MyLocationListenner();
	double latitude;
	double lontitude;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0, R.layout.activity_groupmember);

		rootView = baseView.getTitleView();
		setContentView(rootView);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// Attached as the list's empty view when no position can be found or the server returns an
		// error message.
		emptyViewa  = LayoutInflater.from(context).inflate(R.layout.empty_info, null);	
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for repeated fixes about every 1000 ms; only the first non-null one is acted on.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		intiView();
	}

	@Override
	protected void onStart() {
		// Restarts the client after onStop has stopped it; fixes after the first are still
		// ignored.
		if(!mLocClient.isStarted()){
			mLocClient.start();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stops location updates while the activity is not visible.
		mLocClient.stop();
		super.onStop();
	}

	private Button btn_fragment_left;
	private void intiView() {
		Injector.getInstance().inject(context);
		txt_fragment_title.setText("附近成员");
		listViewmember.setOnRefreshListener(this);
		// PULL_FROM_START offers only the pull-down gesture.
		listViewmember.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listViewmember.setShowIndicator(false);
		btn_fragment_left = (Button) findViewById(R.id.btn_fragment_left);
		btn_fragment_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				back();
			}
		});
		
		
		groupMemberAdapter = new NearMemberAdapter(context, pagination.list, R.layout.adapter_groupmember);
		listViewmember.setAdapter(groupMemberAdapter);
		listViewmember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// 第0项是下拉刷新头
				Intent intent = new Intent(context,
						MicroGroupMemberInfoActivity.class);
				// For example, position 1 opens the member at list index 0.
				intent.putExtra("user_uid", pagination.list.get(position - 1)
						.getUser_uid()
						+ "");
				startActivity(intent);
			}
		});

	}

	/**
	 * Unlike the group member list, no page number is sent; ref true replaces the rows with the
	 * reply, and ref false, used by the empty view's click, appends to them.
	 */
	void getRequest(final boolean ref) {
		MyParams params = new MyParams();
		params.put("qun_uid", CommonUtils.isNull(getIntent().getStringExtra("qun_uid")));
		// ll holds longitude first, then latitude, separated by a comma, for example "116.4,39.9".
		params.put("pos", ll);
		FinalHttp.getInstance().get("http://203.0.113.10/linggouapi/nearby/person", params, context,
				new IBack() {

					@Override
					public void onSuccess(Object t) {
						try {
							NearByResult mResult = new Gson().fromJson(t
									.toString(), NearByResult.class);
							if (mResult != null) {
								if ("1".equals(mResult.getSuccess())) {

									if (mResult.record != null && !mResult.record.isEmpty()) {

										// Rows are replaced only when the reply holds records; a
										// successful reply with no records keeps the previous
										// rows.
										if (ref)
											pagination.list.clear();
										currtime = mResult.currtime;
										pagination.list.addAll(mResult.record);
										groupMemberAdapter
												.notifyDataSetChanged();
										pagination.page++;
									}
								} else {

									if (mResult != null && mResult.getError_msg()!=null) {
										NewToast.makeText(context,
												mResult.getError_msg());
										// An error reply with a message shows a toast and switches
										// the empty view to the no-info layout.
										listViewmember.setEmptyView(emptyViewa);
									}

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
						try {
							// Ends the pull animation and attaches the retry view that the
							// location listener creates.
							listViewmember.setEmptyView(emptyView);
							listViewmember.onRefreshComplete();
						} catch (Exception e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

					}
				});
	}
	private View emptyView ,emptyViewa;
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets paging before the request; the old rows stay until a non-empty reply replaces
		// them.
		pagination.reset();

		getRequest(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Passes true, so a pull-up would also replace the rows; with PULL_FROM_START set in
		// intiView, the list does not offer this gesture.
		getRequest(true);
	}

	private class NearMemberAdapter extends SuperAdapter<GroupMemberData> {

		public NearMemberAdapter(Context context, List<GroupMemberData> data,
				int layoutRes) {
			super(context, data, layoutRes);
		}

		@Override
		protected void setData(int pos, View convertView,
				GroupMemberData itemData) {
			ImageView member_img = (ImageView) getViewFromHolder(convertView, R.id.member_img);
			App.getInstance().setImageViewUrl(member_img, CommonUtils.isNull(itemData.getAvatar()));
			TextView member_name = (TextView) getViewFromHolder(convertView, R.id.member_name);
			ImageView member_sex = (ImageView) getViewFromHolder(convertView, R.id.member_sex);
			TextView member_age = (TextView) getViewFromHolder(convertView, R.id.member_age);
			TextView member_distance = (TextView) getViewFromHolder(convertView, R.id.member_distance);
			TextView member_time = (TextView) getViewFromHolder(convertView, R.id.member_time);
			TextView member_des = (TextView) getViewFromHolder(convertView, R.id.member_des);
			member_name.setText(CommonUtils.isNull(itemData.getNickname()));
			member_sex.setImageResource(itemData.getSex() == 1 ? R.drawable.icon_member_man : R.drawable.icon_member_woman);
			member_age.setText(itemData.getAge() + "");
			member_distance.setText(itemData.getDistance() + "" + "km");
			// Uses TimeUtil.convertTime with the currtime of the last reply that had records.
			member_time.setText(TimeUtil.convertTime(currtime, itemData.getLogin_time()));
			member_des.setText(CommonUtils.isNull(itemData.getDes()));
		}
	}
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the client keeps running for the next one.
			if (location == null) {

			} else {
				new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				
				if (isFirstLoc) {
					isFirstLoc = false;
					new LatLng(location.getLatitude(),
							location.getLongitude());
					// Longitude comes first, so a fix at latitude 39.9 and longitude 116.4 gives
					// "116.4,39.9".
					GroupMemberActivity.this.ll = location.getLongitude() +","+ location.getLatitude();
					
					// The file depends on login state: "tg_user" when a user is logged in,
					// otherwise "tg_user_position"; both branches below use the same "position"
					// key in that file.
					SharedPreferences sharedPreferences = GroupMemberActivity.this.getSharedPreferences(
							App.getInstance().getUser_2() != null ? "tg_user" : "tg_user_position", Context.MODE_PRIVATE);

					// 定位失败时回退到上次保存的位置
					if (!ll.equals("0.0,0.0")) {
						// A fix other than "0.0,0.0" is saved as the last known position, in the
						// same file chosen above.
						if (App.getInstance().getUser_2() != null) {							
							SharedPreferences sp =GroupMemberActivity.this.getSharedPreferences("tg_user",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("position", GroupMemberActivity.this.ll).commit();
						} else {
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("position", GroupMemberActivity.this.ll).commit();
						}
					} else {
						// A "0.0,0.0" fix is replaced by the saved position; with no saved entry,
						// the default returns "0.0,0.0" itself and the request goes ahead with
						// that value.
						GroupMemberActivity.this.ll = sharedPreferences.getString("position", GroupMemberActivity.this.ll);
						
						// When the saved position is an empty string, the client stops, the
						// no-info view is attached and no request is made.
						if(TextUtils.isEmpty(GroupMemberActivity.this.ll)){
							mLocClient.stop();
							listViewmember.setEmptyView(emptyViewa);
							return;
						}
					}
					// Stopping here ends updates after the first handled fix, before the refresh
					// starts.
					mLocClient.stop();
					emptyView = CommonUtils.createEmptyView(context,new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							getRequest(false);
						}

					});
					// Skips the refresh if the activity is already finishing; the direct
					// onPullDownToRefresh call resets paging and sends the first request now that
					// ll is set.
					if (!GroupMemberActivity.this.isFinishing()&&listViewmember!=null) {
						listViewmember.setRefreshing();
						onPullDownToRefresh(listViewmember); // setRefreshing calls no listener
					}
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
