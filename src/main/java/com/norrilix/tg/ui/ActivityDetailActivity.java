/*
 * Loads one activity record and its member list from the server, and lets the user join, quit,
 * like and share that activity. onCreate builds the title layout, initView injects the views and
 * wires the click handlers, and then requestActivity and requestMember start the two loads. Each
 * request goes through FinalHttp with an IBack callback: onStart shows the progress dialog,
 * onFinish dismisses it, and onSuccess parses the JSON with Gson and updates views only when the
 * success field is "1". The activity uid taken from the launching Intent keys every request. The
 * shared dataMember pagination backs VoteListAdaptor, so joining, quitting or pulling down resets
 * it and reloads from the first page.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.base.Pagination;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.event.EventForActivityAttention;
import com.norrilix.tg.pojo.model.ActivityDetailMemberData;
import com.norrilix.tg.pojo.model.ActivityDetailMemberSData;
import com.norrilix.tg.pojo.model.ActivityDetailResult;
import com.norrilix.tg.selfwidget.BezelImageView;
import com.norrilix.tg.selfwidget.MultiListView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.TimeUtil;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.InjectView;
import com.norrilix.tg.utils.injector.Injector;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Shows an activity's details and its members; lets the user join, quit, like and share it.
 */
public class ActivityDetailActivity extends SuperActivity implements PullToRefreshBase.OnRefreshListener2{
	@InjectView
	private ScrollView scrollView;
	@InjectView
	private ImageView img_activity, img_share;
	@InjectView
	private TextView txt_fragment_title, tv_title, tv_date, tv_address,
			tv_num,organizer;
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private MultiListView listView;
	@InjectView
	private ViewGroup layout_scroll,layout_bottom,layout_bottom2,layout_bottom_fake;
	@InjectView
	private ImageView star;
    @InjectView
    private LinearLayout tv_num_lay;
	
	/**
	 * Activity title from the last successful info load, passed to ShareActivity as activityName;
	 * it stays empty until that load succeeds.
	 */
	String name="";
	int statNum;
	/**
	 * Whether the current user has already liked this activity, as reported by the info request; a
	 * successful like removes the click listener instead of changing this flag.
	 */
	boolean isstar=false;
	/**
	 * Position supplied by the launching Intent (default 0), echoed back in the
	 * EventForActivityAttention posted after a successful like.
	 */
	int pos;
	private View rootView;
	/**
	 * Activity uid from the Intent, sent as uid when loading and as active_uid when joining,
	 * quitting or liking.
	 */
	private String uid;
	/**
	 * Its list is the same object the adaptor displays, and page is the number sent with the next
	 * member request.
	 */
	private Pagination<ActivityDetailMemberData> dataMember;
	private VoteListAdaptor adaptor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0,
				R.layout.activity_activitydetail);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		// initView must run before the requests, because it reads uid and creates the dataMember
		// and adaptor that requestMember uses.
		initView();
		requestActivity();
		requestMember(true);
		
	}
	private void initView() {
		// The @InjectView fields are null until this call, so every view access below depends on
		// it coming first.
		Injector.getInstance().inject(this);

		txt_fragment_title.setText("活动详情");
		uid = getIntent().getStringExtra("uid");
		pos = getIntent().getIntExtra("pos", 0);
		dataMember=new Pagination<ActivityDetailMemberData>();
		// Handing over dataMember.list itself means later clear and addAll calls only need
		// notifyDataSetChanged to show.
		adaptor=new VoteListAdaptor(this, dataMember.list, R.layout.item_activitydetail_list);
		listView.setAdapter(adaptor);
		// Asks the scroll view to keep the header image in view, so the screen opens at the top
		// rather than at the embedded list.
		scrollView.requestChildFocus(img_activity, null);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			}
		});
		
		// layout_bottom is the join bar and layout_bottom2 the quit bar; requestActivity shows one
		// of them from joinon.
		layout_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				joinActivity(true);
			}
		});
		layout_bottom2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				joinActivity(false);
			}
		});
		btn_fragment_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back();
			}
		});
		tv_num_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An already-liked activity only shows a toast; no request is sent.
				if (!isstar) {
					postAttention();
					}else {
						NewToast.makeText(ActivityDetailActivity.this, "已赞过");
					}				
			}
		});
		img_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityDetailActivity.this,ShareActivity.class);
				intent.putExtra("type", "activity");
				intent.putExtra("activityName", name);
				startActivity(intent);
			}
		});
		
	}
	private void requestActivity(){
		MyParams params = new MyParams();
		params.put("uid", uid);
		// The current user's uid lets the server report isstar and joinon for this user.
		params.put("user_uid", App.getInstance().getUser_2().getUid()+"");
		
		FinalHttp.getInstance().get("http://203.0.113.10/api/active/info", params,context, new IBack() {
			@Override
			public void onSuccess(Object o) {
				Gson gson = new Gson();
				ActivityDetailResult result = gson.fromJson(o.toString(),
						ActivityDetailResult.class);
				if (result == null) {
					return;
				}
				// Both a "1" success and a non-null info are required; a "1" response without info
				// changes nothing.
				if ("1".equals(result.getSuccess())&&result.info!=null) {
					tv_title.setText(CommonUtils.isNull(result.info.title));
					name=CommonUtils.isNull(result.info.title);
					// Start and end times arrive as numeric strings, are parsed as longs and
					// formatted by TimeUtil.
					tv_date.setText("时间: "+TimeUtil.getStandardTime(Long.parseLong(result.info.stime), 1)+" 至 "+TimeUtil.getStandardTime(Long.parseLong(result.info.etime), 1));
					tv_address.setText("地址: "+CommonUtils.isNull(result.info.address));
					// The count is shown only for a non-null value other than "0", for example
					// "12" shows 12; otherwise tv_num keeps its layout visibility.
					if (result.info.star!=null&&!"0".equals(result.info.star)) {
						tv_num.setVisibility(View.VISIBLE);
						tv_num.setText(CommonUtils.isNull(result.info.star));
					}	
					isstar=result.info.isstar;
					if (result.info.isstar) {
						star.setImageResource(R.drawable.btn_group_attention_pressed);
					}else {
						star.setImageResource(R.drawable.btn_group_attention);
					}
					App.getInstance();
					App.setImageViewFile(img_activity, App.getInstance().editImgUrl(CommonUtils.isNull(result.info.pic)));
					organizer.setText(CommonUtils.isNull(result.info.organizer));
					
					// A joined user sees only the quit bar; a user who has not joined sees only
					// the join bar.
					if (result.info.joinon) {
						layout_bottom.setVisibility(View.GONE);
						layout_bottom2.setVisibility(View.VISIBLE);
					}else {
						layout_bottom.setVisibility(View.VISIBLE);
						layout_bottom2.setVisibility(View.GONE);
					}
					
				}else {
					// Only a non-"1" result shows the server's error message.
					if (!"1".equals(result.getSuccess())) {
						NewToast.makeText(context, result.getError_msg());
						return;
					}
				}
			}
			
			@Override
			public void onStart() {
				showDialog();
			}
			
			@Override
			public void onLoading(long count, long current) {
				
			}
			
			@Override
			public void onFinish() {
				dismissDialog();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				
			}
		});
	}
	private void requestMember(final boolean refresh){
		MyParams params = new MyParams();
		params.put("uid", uid);
		// The current page is sent before it is incremented, so the first call uses the initial
		// page of the new Pagination.
		params.put("page", dataMember.page+"");
		FinalHttp.getInstance().get("http://203.0.113.10/api/active/members", params,context, new IBack() {
			@Override
			public void onSuccess(Object o) {
				Gson gson = new Gson();
				ActivityDetailMemberSData result = gson.fromJson(o.toString(),
						ActivityDetailMemberSData.class);
				if (result == null) {
					return;
				}
				if ("1".equals(result.getSuccess())&&result.members!=null) {
					// A refresh clears existing rows so the reload replaces them, while false
					// appends the next page.
					if (refresh) {
						dataMember.list.clear();
					}
					dataMember.list.addAll(result.members);
					adaptor.notifyDataSetChanged();
					// Paging advances only after a successful load, for example from 1 to 2, so a
					// failed response leaves the same page to be requested again.
					dataMember.page++;
					
				}else {
					NewToast.makeText(context, result.getError_msg());
					return;
				}
			}
			
			
			@Override
			public void onStart() {
				showDialog();
			}
			
			@Override
			public void onLoading(long count, long current) {
				
			}
			
			@Override
			public void onFinish() {
				dismissDialog();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				
			}
		});
	}
	
	private void joinActivity(final boolean joinOrExit){
		MyParams params = new MyParams();
		params.put("active_uid", uid);
		params.put("user_uid", App.getInstance().getUser_2().getUid()+"");
		String url;
		// The join and quit endpoints take identical POST parameters; only the URL differs.
		if (joinOrExit) {
			url="http://203.0.113.10/api/active/join";
		}else {
			url="http://203.0.113.10/api/active/quit";
		}
		FinalHttp.getInstance().post(url, params,context, new IBack() {
			@Override
			public void onSuccess(Object o) {
				Gson gson = new Gson();
				BaseData result = gson.fromJson(o.toString(),BaseData.class);
				if (result == null) {
					return;
				}
				if ("1".equals(result.getSuccess())) {
					if (joinOrExit) {
						// After a join, the bars are swapped and the member list is reset and
						// reloaded so it reflects the new membership.
						layout_bottom.setVisibility(View.INVISIBLE);
						layout_bottom2.setVisibility(View.VISIBLE);
						NewToast.makeText(context, "参加活动成功！");
						dataMember.reset();
						requestMember(true);
					}else {
						// Quitting mirrors the join branch: the join bar returns and the member
						// list reloads from scratch.
						layout_bottom.setVisibility(View.VISIBLE);
						layout_bottom2.setVisibility(View.INVISIBLE);
						NewToast.makeText(context, "退出成功！");
						dataMember.reset();
						requestMember(true);
					}
					
				}else {
					NewToast.makeText(context, result.getError_msg());
					return;
				}
			}
			
			
			@Override
			public void onStart() {
				showDialog();
			}
			
			@Override
			public void onLoading(long count, long current) {
				
			}
			
			@Override
			public void onFinish() {
				dismissDialog();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				
			}
		});
	}
	public void postAttention() {
		MyParams params = new MyParams();
		params.put("active_uid", uid);
		params.put("user_uid", App.getInstance().getUser_2().getUid() + "");
		FinalHttp.getInstance().post(
				"http://203.0.113.10/api/active/star", params,
				context, new IBack() {
					@Override
					public void onSuccess(Object o) {
						Gson gson = new Gson();
						BaseData result = gson.fromJson(o.toString(),
								BaseData.class);
						if (result == null) {
							return;
						}
						if ("1".equals(result.getSuccess())) {
							NewToast.makeText(context, "赞成功！");
							star.setImageResource(R.drawable.btn_group_attention_pressed);
							// Removing the listener blocks a second like on this screen, since
							// isstar is not updated here.
							tv_num_lay.setOnClickListener(null);
							tv_num.setVisibility(View.VISIBLE);
							// The displayed count is bumped locally rather than reloaded: "4"
							// becomes 5, and empty text counts as 0 and becomes 1.
							int num=0;
							if (tv_num.getText()!=null&&!"".equals(tv_num.getText())) {
								num=Integer.parseInt(tv_num.getText().toString());
							}
							num++;
							tv_num.setText(num+"");
							// Lets other subscribers know which position's activity was liked.
							EventBus.getDefault().post(new EventForActivityAttention(pos));
						} else {
							NewToast.makeText(context, result.getError_msg());
							return;
						}
					}

					@Override
					public void onStart() {
						showDialog();
					}

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onFinish() {
						dismissDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

					}
				});
	}
	
	/**
	 * Binds each ActivityDetailMemberData row of item_activitydetail_list, using SuperAdapter's
	 * view holder lookups.
	 */
	private class VoteListAdaptor extends
	SuperAdapter<ActivityDetailMemberData> {
		public VoteListAdaptor(Context context,
				List<ActivityDetailMemberData> data, int layoutRes) {
			super(context, data, layoutRes);
		}
		@Override
		protected void setData(int pos, View convertView,final ActivityDetailMemberData itemData) {
			BezelImageView img_headIcon = (BezelImageView) getViewFromHolder(
					convertView, R.id.img_headIcon);
			TextView tv_name = (TextView) getViewFromHolder(convertView,
					R.id.tv_name);
			TextView tv_age = (TextView) getViewFromHolder(convertView,
					R.id.tv_age);
			TextView tv_location = (TextView) getViewFromHolder(convertView,
					R.id.tv_location);
			TextView tv_desc = (TextView) getViewFromHolder(convertView,
					R.id.tv_desc);
			ImageView imaSex = (ImageView) getViewFromHolder(convertView, R.id.tv_sex);
			RelativeLayout lay=(RelativeLayout) getViewFromHolder(convertView,
					R.id.lay);
			
			// The listener is reassigned on every bind, so a recycled row opens the profile of its
			// current member.
			lay.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ActivityDetailActivity.this.context,MicroGroupMemberInfoActivity.class);
					intent.putExtra("user_uid", itemData.user_uid);
					ActivityDetailActivity.this.startActivity(intent);
				}
			});
			// A sex of 1 shows the male icon; any other value shows the female icon.
			if (itemData.sex==1) {
				imaSex.setImageResource(R.drawable.icon_member_man);
			}else {
				imaSex.setImageResource(R.drawable.icon_member_woman);
			}
			App.getInstance();
			App.setImageViewUrl(img_headIcon,CommonUtils.isNull(itemData.avatar));
			tv_name.setText(CommonUtils.isNull(itemData.nickname));
			// The numeric age is converted to a string before isNull is applied.
			tv_age.setText(CommonUtils.isNull(itemData.age+""));
			tv_location.setText(CommonUtils.isNull(itemData.pos_city_name));
			tv_desc.setText(CommonUtils.isNull(itemData.des));		
		}
	}

	/**
	 * Pull down resets the pagination and replaces the list with the first page.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		dataMember.reset();
		requestMember(true);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		requestMember(false);
	}

}
