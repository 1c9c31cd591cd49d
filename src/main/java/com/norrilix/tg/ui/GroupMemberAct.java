/*
 * Lists the members of one group with the group leader pinned above them. The list has three
 * header views: a leader title, a nested ListView holding the single leader row, and a member
 * title. The regular adapter below these headers pages through the members. getRequest sends the
 * user uid, the group uid from the launching intent and the current page. On a success flag of "1"
 * it appends members, advances the page, and either fills or hides the leader block. Pulling down
 * resets paging and reloads, and pulling up fetches the next page. Both adapters format login
 * times against the shared currtime from the latest response.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.Pagination;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.GroupMemberData;
import com.norrilix.tg.pojo.model.GroupMemberResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.TimeUtil;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAct extends SuperActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	@InjectView
	private PullToRefreshListView listViewmember;
	/**
	 * Nested list added as a header of the outer list; its adapter is bound to managerData, so it
	 * shows at most one row.
	 */
	ListView headerListView;

	/**
	 * Holds the loaded members and the next page number; the outer adapter is bound to
	 * pagination.list itself, so rows appear by changing that list and calling
	 * notifyDataSetChanged.
	 */
	private Pagination<GroupMemberData> pagination = new Pagination<GroupMemberData>();

	/**
	 * Backs the leader header; it is cleared before each add, so it never holds more than one
	 * entry, which keeps position in the header click a valid index.
	 */
	private  List<GroupMemberData> managerData = new ArrayList<GroupMemberData>();
	
	@InjectView
	private TextView txt_fragment_title;

	@InjectView
	private Button btn_fragment_left;

	private View rootView;
	/**
	 * Server time from the latest response, passed to TimeUtil with each login time; until the
	 * first response arrives it is 0.
	 */
	private long currtime;
	private String qun_uid;

	private GroupMemberAdapter groupMemberAdapter;
	TextView title;
	private GroupMemberAdapter groupMemberLeaderAdapter;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0,
				R.layout.activity_groupmembera);

		rootView = baseView.getTitleView();
		setContentView(rootView);

		intiView();
	}

	private View emptyView;

	void intiView() {
		// Fills the annotated fields; it must come before the listener and text calls just below.
		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title
				.setText(context.getResources().getString(
						R.string.Class_groupMember));

		listViewmember.setOnRefreshListener(this);
		// BOTH lets a pull from the top reach onPullDownToRefresh and a pull from the bottom reach
		// onPullUpToRefresh.
		listViewmember.setMode(PullToRefreshBase.Mode.BOTH);
		listViewmember.setShowIndicator(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent, so the root of this layout must itself be a ListView for
		// the cast to hold.
		headerListView = (ListView) inflater.inflate(R.layout.groupmemberleader_list, null);
		groupMemberLeaderAdapter = new GroupMemberAdapter(context, managerData, R.layout.item_groupmember);
		headerListView.setAdapter(groupMemberLeaderAdapter);
		headerListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, MicroGroupMemberInfoActivity.class);

				// position indexes managerData directly because this inner list has no headers of
				// its own.
				intent.putExtra("user_uid", managerData.get(position).getUser_uid() + "");
				startActivity(intent);
			
			}
			
		});
		title = (TextView) inflater.inflate(R.layout.group_titlea, null);
		title.setText(context.getResources().getString(R.string.Class_groupLeader));
	
		TextView titlemember = (TextView) inflater.inflate(R.layout.group_titlea, null);
		titlemember.setText(context.getResources().getString(R.string.Class_groupMember));
		// The order of these three adds sets the offset of 4 used in the outer item click; adding
		// or removing a header here shifts every member position.
		listViewmember.getRefreshableView().addHeaderView(title);
		listViewmember.getRefreshableView().addHeaderView(headerListView);//add the leader member with header
		listViewmember.getRefreshableView().addHeaderView(titlemember);
		groupMemberAdapter = new GroupMemberAdapter(context,
				pagination.list, R.layout.item_groupmember);
		 
		listViewmember.setAdapter(groupMemberAdapter);
		listViewmember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// 前4项是下拉刷新头和三个头部视图
				if (position >= 4) {
					Intent intent = new Intent(context,
							MicroGroupMemberInfoActivity.class);
					// For example, position 4 maps to pagination.list index 0 and position 6 maps
					// to index 2.
					intent.putExtra("user_uid", pagination.list
							.get(position -4).getUser_uid()
							+ "");
					startActivity(intent);
				}
			}
		});
		// Tapping the empty view asks for the current page again without clearing the list.
		emptyView = CommonUtils.createEmptyView(context,
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						getRequest(false);
					}

				});
		// Read once here; getRequest passes it through CommonUtils.isNull on every call.
		qun_uid = getIntent().getStringExtra("qun_uid");
		getRequest(true);
	}

	/**
	 * ref marks a fresh load: when true, the old members are dropped, but only once a non-empty
	 * member list arrives, so an empty reply keeps the old rows.
	 */
	void getRequest(final boolean ref) {
		MyParams params = new MyParams();
		params.put("user_uid", App.getInstance().getUser_2().getUid());
		params.put("qun_uid", CommonUtils.isNull(qun_uid) + "");
		params.put("page", pagination.page + "");
		FinalHttp.getInstance().get("http://203.0.113.10/linggouapi/weiqun/members", params, context,
				new IBack() {

					@Override
					public void onSuccess(Object t) {
						try {
							GroupMemberResult mResult = new Gson().fromJson(t
									.toString(), GroupMemberResult.class);
							if (mResult != null) {
								currtime = mResult.currtime;
								if ("1".equals(mResult.getSuccess())) {

									if (mResult.members != null
											&& !mResult.members.isEmpty()) {

										if (ref)
											pagination.list.clear();

										currtime = mResult.currtime;
										pagination.list.addAll(mResult.members);
										groupMemberAdapter.notifyDataSetChanged();
										// The page advances only on a non-empty reply, so a
										// pull-up after the last page asks for the same page
										// number again.
										pagination.page++;
									}
									if(mResult.manager!=null){
										// A manager uid of -1 hides the leader title and the
										// nested list, while the member title stays visible; any
										// other uid replaces the single leader row.
										if((mResult.manager.getUser_uid()==-1)){
											title.setVisibility(View.GONE);
											headerListView.setVisibility(View.GONE);
										}else{
											managerData.clear();
											managerData.add(mResult.manager);
											groupMemberLeaderAdapter
												.notifyDataSetChanged();
										}
										
									}
								} else {
									// A failure reply with a non-null error message shows a toast;
									// a failure reply without one shows nothing.
									if(mResult.getError_msg()!=null){
										NewToast.makeText(context,
												mResult.getError_msg());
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
							// Ends the pull animation and attaches the retry view made in
							// intiView.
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// reset runs before getRequest reads pagination.page, so the request uses the reset page
		// value, and the cleared list is redrawn empty right away.
		pagination.reset();
		pagination.list.clear();
		groupMemberAdapter.notifyDataSetChanged();
		getRequest(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the next page with ref false, so new members are appended after the existing
		// ones.
		getRequest(false);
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

	private class GroupMemberAdapter extends SuperAdapter<GroupMemberData> {

		public GroupMemberAdapter(Context context,
				List<GroupMemberData> data, int layoutRes) {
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
			// A sex value of 1 shows the man icon; any other value, 0 included, shows the woman
			// icon.
			member_sex.setImageResource(itemData.getSex() == 1 ? R.drawable.icon_member_man : R.drawable.icon_member_woman);
			member_age.setText(itemData.getAge() + "");
			// The distance is shown as given with a km suffix, for example 2.5 becomes "2.5km".
			member_distance.setText(itemData.getDistance() + "" + "km");
			
			// The leader row uses this same adapter class, so it gets the same convertTime2
			// formatting against currtime.
			member_time.setText(TimeUtil.convertTime2(currtime,itemData.getLogin_time()));
			member_des.setText(CommonUtils.isNull(itemData.getDes()));
		}
	}
}
