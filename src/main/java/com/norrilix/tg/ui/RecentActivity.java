/*
 * Lists recent activities for the group whose id arrives as the qun_uid extra. They load page by
 * page through a GET that also sends the logged-in user's id. Pulling down clears the list, resets
 * pagination and fetches again; pulling up fetches the next page and appends it. The inner adapter
 * draws each row and lets the user star an activity with a POST. An EventForActivityAttention
 * carrying a row index, the same index handed to the detail screen as its pos extra, updates that
 * row as well. Both paths change the same entity in pagination.list. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norrilix.tg.pojo.event.EventForActivityAttention;
import com.norrilix.tg.pojo.model.RecentActivityEntity;
import com.norrilix.tg.pojo.model.RecentActivityResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.TimeUtil;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 近期活动
 *
 */
public class RecentActivity extends SuperActivity implements PullToRefreshBase.OnRefreshListener2 {

	
	@InjectView
	private TextView txt_fragment_title;
	
	@InjectView
	private Button btn_fragment_left;
	
	@InjectView
	private PullToRefreshListView listView;
	
	private View emptyView,noNetView;
	
	private View rootView;
	
	/**
	 * Server time from the latest parsed reply; rows show their creation time relative to it
	 * rather than to the device clock.
	 */
	private long currtime;
	
	/**
	 * Shared by the adapter, the request callbacks and the event handler: page is the next page to
	 * request, and list is the adapter's backing list.
	 */
	private Pagination<RecentActivityEntity> pagination = new Pagination<RecentActivityEntity>();
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0, R.layout.activity_recentactivity_list);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		// Paired with unregister in onDestroy, so a destroyed activity stops receiving events.
		EventBus.getDefault().register(this);
		initView();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	};
	
	/**
	 * EventBus delivers this on the main thread, so the adapter can be notified directly; e.pos
	 * indexes pagination.list, and that row gains one star and is marked starred.
	 */
	public void onEventMainThread(EventForActivityAttention e) {
		pagination.list.get(e.pos).star++;
		pagination.list.get(e.pos).isstar = true;
		adaptor.notifyDataSetChanged();
	};
	
	
	private RecentListAdaptor adaptor ;
	private void initView(){
		Injector.getInstance().inject(this);
		txt_fragment_title.setText("近期活动");
		btn_fragment_left.setOnClickListener(this);
		// The adapter holds pagination.list itself, so any change to that list followed by
		// notifyDataSetChanged shows up in the rows.
		adaptor = new RecentListAdaptor(this, pagination.list, R.layout.item_recentactivity_list);
		listView.setShowIndicator(false);
		listView.setOnRefreshListener(this);
		// BOTH lets a pull down refresh the list and a pull up append the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adaptor);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RecentActivity.this, ActivityDetailActivity.class);
				// The list's refresh header sits at position 0, so row positions are one ahead of
				// list indexes: tapping the first row gives position 1 and index 0, and that
				// entry's uid and index are passed on.
				intent.putExtra("uid", pagination.list.get(position - 1).uid + "");
				
				int pos = position - 1;
				intent.putExtra("pos", pos);
				startActivity(intent, true);

			}
		});
		noNetView = CommonUtils.createEmptyView(context, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retrying after a failure loads with the current page value and appends, rather
				// than restarting.
				getRequest(false);
			}
		});
		// Used as the list's empty view when a successful reply has no records.
		emptyView =  LayoutInflater.from(context).inflate( R.layout.empty_info, null);
		// setRefreshing calls no listener, so the first page is loaded here.
		listView.setRefreshing();
		onPullDownToRefresh(listView);
	}
	
	
	
	private void getRequest(final boolean refresh) {
		// Without a logged-in user the login screen opens instead, and the refresh indicator is
		// stopped here because no request callback will stop it.
		if(App.getInstance().getUser_2() == null){
			startActivity(new Intent(RecentActivity.this, LoginActivity.class));
			listView.onRefreshComplete();
		}else{
			MyParams params = new MyParams();
			// The qun_uid extra goes through CommonUtils.isNull before it is sent.
			params.put("qun_uid", CommonUtils.isNull(getIntent().getStringExtra("qun_uid")));
			params.put("page", pagination.page + "");
			params.put("user_uid", App.getInstance().getUser_2().getUid());
			FinalHttp.getInstance().get("http://203.0.113.10/api/active/fetch",
					params, context, new IBack() {
						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long count, long current) {

						}
						@Override
						public void onSuccess(Object o) {

							try {
								RecentActivityResult mResult = new Gson().fromJson(o.toString(),
										RecentActivityResult.class);
								if(mResult != null){
									// currtime is taken from any parsed reply, even one whose
									// success field is not "1".
									currtime = mResult.currtime;
									if ("1".equals(mResult.getSuccess())) {
										if (mResult != null
												&& !mResult.record.isEmpty()) {
											// Only a refresh clears the list here; loading more
											// appends.
											if (refresh) {
												pagination.list.clear();
											}
											pagination.list.addAll(mResult.record);
											adaptor.notifyDataSetChanged();
											// The page advances only after a page that brought
											// records; e.g. a page value of 2 that returns records
											// becomes 3, while an empty reply keeps 2, so the next
											// pull asks for page 2 again.
											pagination.page += 1;
										} else {
											// 没有更多数据
											try {
												// A list view shows its empty view only while the
												// adapter has no rows, so an empty later page leaves
												// the loaded rows visible.
												listView.setEmptyView(emptyView);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} else if (mResult != null) {
										NewToast.makeText(context, mResult.getError_msg());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							try {
								// A network failure swaps in the retry view, which likewise shows
								// only while the list is empty.
								listView.setEmptyView(noNetView);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFinish() {
							try {
								// Ends the pull indicator after success and failure alike.
								listView.onRefreshComplete();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The list is cleared and the adapter notified at once, so old rows disappear before the
		// reply arrives; getRequest(true) then fills the list from the reset page.
		pagination.reset();
		pagination.list.clear();
		adaptor.notifyDataSetChanged();
		getRequest(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Loads the page after the last one received and appends its rows.
		getRequest(false);
	}
	
	@Override
	public void onClick(View view) {
		// The base class handles the click first; only the back button is handled here.
		super.onClick(view);
		if(view == btn_fragment_left){
			back();
		}
	}
	
	private class RecentListAdaptor extends SuperAdapter<RecentActivityEntity> {
		
		/**
		 * Scale factor against a 720-pixel-wide layout: on a 1080-pixel-wide screen it is 1.5, so
		 * the image is sized 300 by 390.
		 */
		private float roate = App.getInstance().getScreenWidth() / 720f;
		ImageView attention_img;

		public RecentListAdaptor(Context context, List<RecentActivityEntity> data,
				int layoutRes) {
			super(context, data, layoutRes);
		}

		@Override
		protected void setData(final int pos, View convertView, final RecentActivityEntity itemData) {
			ImageView img_activity = getViewFromHolder(convertView, R.id.img_activity, (int) (200 * roate),(int) (260 * roate));
			TextView tv_title = getViewFromHolder(convertView, R.id.tv_title);
			TextView tv_date = getViewFromHolder(convertView, R.id.tv_date);
			TextView tv_host = getViewFromHolder(convertView, R.id.tv_host);
			TextView tv_address = getViewFromHolder(convertView, R.id.tv_address);
			TextView tv_time = getViewFromHolder(convertView, R.id.tv_time);
			TextView tv_num = getViewFromHolder(convertView, R.id.tv_num);
			TextView tv_datea = getViewFromHolder(convertView, R.id.tv_datea);
			ImageView img_share = getViewFromHolder(convertView, R.id.img_share);
			// This field is reassigned on every bind, so it refers to the most recently bound
			// row's image.
			attention_img = getViewFromHolder(convertView, R.id.attention_img);
			LinearLayout attention_layout = getViewFromHolder(convertView, R.id.attention_layout);
			
			attention_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row that is already starred only gets a toast; otherwise a star is posted
					// for this activity's uid and row index.
					if(!itemData.isstar){
						postAttention(itemData.uid,pos);
					}else{
						NewToast.makeText(RecentActivity.this, "已赞过");
					}
				}
			});
			
			// The count and the pressed icon depend on star alone: a row with star 0 hides the
			// count and shows the plain icon.
			if (itemData.star != 0 ) {
				tv_num.setVisibility(View.VISIBLE);
				tv_num.setText(itemData.star + "");
				attention_img.setImageResource(R.drawable.btn_group_attention_pressed);
			} else {
				tv_num.setVisibility(View.GONE);
				attention_img.setImageResource(R.drawable.btn_group_attention);

			}
			App.setImageViewUrl(img_activity,
					CommonUtils.isNull(itemData.pic));
			tv_title.setText(CommonUtils.isNull(itemData.title));
			tv_date.setText("时间: " + TimeUtil.getStandardTime(itemData.stime, 1));
			tv_host.setText("主办: " + CommonUtils.isNull(itemData.organizer));
			tv_address.setText("地址: " + CommonUtils.isNull(itemData.address));
			// ctime is shown relative to the server's currtime from the latest reply.
			tv_time.setText(TimeUtil.convertTime2(currtime, itemData.ctime));
			tv_datea.setText(TimeUtil.getStandardTime(itemData.etime, 1));
			
			img_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						Intent intent = new Intent(RecentActivity.this,ShareActivity.class);
						intent.putExtra("type", "activity");
						intent.putExtra("activityName", CommonUtils.isNull(itemData.title));
						startActivity(intent);
				}
			});
		}
		
		/**
		 * Sends a star for one activity; pos must still index the same entity in pagination.list
		 * when the reply arrives.
		 */
		public void postAttention(final int uid, final int pos){
			MyParams params = new MyParams();
			params.put("active_uid",uid + "");
			params.put("user_uid", App.getInstance().getUser_2().getUid() + "");
			FinalHttp.getInstance().post("http://203.0.113.10/api/active/star",params, RecentActivity.this.context, new IBack() {
				@Override
				public void onSuccess(Object o) {
						Gson gson = new Gson();
						BaseData result = gson.fromJson(o.toString(), BaseData.class);
						if (result != null) {
							if ("1".equals(result.getSuccess())) {
								// On success the row is marked starred and its count goes up by
								// one, matching what the event handler does.
								pagination.list.get(pos).isstar = true;
								pagination.list.get(pos).star += 1;
								adaptor.notifyDataSetChanged();
							}else{
								NewToast.makeText(RecentActivity.this.context, result.getError_msg());
							}
						}
				}
				
				@Override
				public void onStart() {
					// A progress dialog covers the request from start to finish.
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
	}

	}
