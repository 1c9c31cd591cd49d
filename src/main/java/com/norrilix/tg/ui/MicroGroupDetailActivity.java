/*
 * Shows one group's details, fetched from a remote info endpoint, and lets the current user join
 * or leave that group. setView wires the listeners and calls request(), which sends the qun_uid
 * intent extra and the current user's uid. It parses the JSON reply into detailResult and fills
 * the header, creation line, owner row, join/exit buttons and member grid. detailResult is the
 * shared state: join() reads info.joinon to choose the join or quit endpoint and flips it on
 * success, while the click handlers open other screens only once detailResult and its manager are
 * loaded. Each join or quit is also published on EventBus as an EventForJoinGroup.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.event.EventForJoinGroup;
import com.norrilix.tg.pojo.model.MicroGroupDetailMemberData;
import com.norrilix.tg.pojo.model.MicroGroupDetailResult;
import com.norrilix.tg.selfwidget.BezelImageView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.TimeUtil;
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

public class MicroGroupDetailActivity extends SuperActivity{
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private ViewGroup layout_bottom;
	@InjectView
	private BezelImageView img_headIcon;
	@InjectView
	private TextView tv_name;
	@InjectView
	private TextView tv_desc;
	@InjectView
	private TextView tv_qunDesc;
	@InjectView
	private TextView tv_qunzhu;
	@InjectView
	private TextView tv_join;
	@InjectView
	private TextView tv_exit;
	@InjectView
	private GridView memid;
	@InjectView
	private LinearLayout member_layout;
	@InjectView
	private LinearLayout manager_layout;
	private View rootView;
	/**
	 * Null until the first reply parses; each request() replaces it, and join() and the click
	 * handlers read whichever result came last.
	 */
	MicroGroupDetailResult detailResult;
	GroupMemberAdapter adapter;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place instead of being reassigned,
	 * which keeps the grid bound to the same list.
	 */
	List<MicroGroupDetailMemberData> memberList;
	String qun_uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0, R.layout.activity_mirco_group_detail);
        rootView = baseView.getTitleView();
        setContentView(rootView);
        setView();
	}
	private void setView() {
		// Must run first in setView, because every line below dereferences injected views.
		Injector.getInstance().inject(context);
		txt_fragment_title.setText(getResources().getString(
				R.string.title_microgroupdetail));
		qun_uid = getIntent().getStringExtra("qun_uid");
		memberList = new ArrayList<MicroGroupDetailMemberData>();
        adapter = new GroupMemberAdapter(this,memberList,R.layout.item_get_point_game);
        memid.setAdapter(adapter);
        memid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is ignored, and any cell opens the full member list, but
				// only after details with a manager entry have loaded.
				if(detailResult != null && detailResult.manager != null ){
					Intent intent = new Intent(context, GroupMemberAct.class);
					intent.putExtra("qun_uid", qun_uid);
					startActivity(intent);
				}
			}
		});
		tv_join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Drops rapid repeat taps so one press cannot send two join requests.
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				join();
			}
		});
		tv_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				// The exit button also calls join(), which sends a quit because exit is only
				// visible while info.joinon is true.
				join();
			}
		});
        // The back button and both rows go through onClick below, compared by view identity.
        btn_fragment_left.setOnClickListener(this);
        manager_layout.setOnClickListener(this);
        member_layout.setOnClickListener(this);
		// Initial load; the member grid stays empty and the buttons keep their layout defaults
		// until this reply arrives.
		request();
	}
    public void request(){
    	MyParams params = new MyParams();
        params.put("user_uid", new StringBuilder(String.valueOf(App.getInstance().getUser_2().getUid())).toString());
        params.put("qun_uid", new StringBuilder(String.valueOf(qun_uid)).toString());
        FinalHttp.getInstance().get(
                "http://203.0.113.10/api/weiqun/info",
                params, context, new IBack() {
                    @Override
                    public void onStart() {
                        showDialog();
                    }

                    @Override
                    public void onLoading(long count, long current) {
                    }

                    @Override
                    public void onSuccess(Object t) {
                        try {
                            Gson gson = new Gson();
                            detailResult = gson.fromJson(
                                    t.toString(), MicroGroupDetailResult.class);
                            // The server signals success with the string "1" in the success field;
                            // any other value falls through to the error branch.
                            if (detailResult != null && "1".equals(detailResult.getSuccess())) {
                            	if(detailResult.info != null){
                            		App.getInstance().setImageViewUrl(img_headIcon, CommonUtils.isNull(detailResult.info.pic));
                            		tv_name.setText(CommonUtils.isNull(detailResult.info.qname));
                            		// Creation line is the formatted ctime followed by a fixed
                            		// suffix.
                            		tv_desc.setText(TimeUtil.getStringDateByOrder(CommonUtils.isNull(detailResult.info.ctime))
                            				+" 创建");
                            		tv_qunDesc.setText(CommonUtils.isNull(detailResult.info.des));
                            		// Exactly one of the two buttons is shown: joinon true shows
                            		// exit, false shows join.
                            		if(detailResult.info.joinon){
                            			tv_join.setVisibility(View.GONE);
                            			tv_exit.setVisibility(View.VISIBLE);
                            		}else{
                            			tv_join.setVisibility(View.VISIBLE);
                            			tv_exit.setVisibility(View.GONE);
                            		}
                            	}
                            	
                            	// If manager is absent, the owner row keeps the listener that
                            	// setView attached.
                            	if(detailResult.manager != null){
                            		// A user_uid of -1 means the group has no owner
                            		if(detailResult.manager.user_uid == -1){
                            			// With no owner, removing the listener makes the row
                            			// inert, so onClick never opens a profile for uid -1.
                            			manager_layout.setOnClickListener(null);
                            			tv_qunzhu.setText("暂无群主");
                            		}else{
                            			manager_layout.setOnClickListener(MicroGroupDetailActivity.this);
                            			tv_qunzhu.setText(CommonUtils.isNull(detailResult.manager.nickname));
                            		}
                            		
                            	}
                            	// A missing or empty member list leaves the grid's previous
                            	// contents in place; a non-empty one replaces them all.
                            	if(detailResult.members != null && detailResult.members.size() > 0){
                            		memberList.clear();
                        			memberList.addAll(detailResult.members);
                        			adapter.notifyDataSetChanged();
                            	}
                            } else if (detailResult != null && detailResult.getError_msg() != null){
                                NewToast.makeText(MicroGroupDetailActivity.this, detailResult.getError_msg());
                            }
                        } catch (JsonSyntaxException e) {
                            // Only JSON syntax errors are caught here; the screen keeps whatever
                            // it showed before.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                    }

                    @Override
                    public void onFinish() {
                        dismissDialog();
                    }
                });
    
    }
    // Joins the group, or quits it when already a member
    public void join(){
    	AjaxParams params = new AjaxParams();
    	params.put("user_uid", new StringBuilder(String.valueOf(App.getInstance().getUser_2().getUid())).toString());
        params.put("qun_uid", new StringBuilder(String.valueOf(qun_uid)).toString());
        String api = "";
        // Returns without any request until details with an info block have loaded, so a tap
        // before the first reply is silently dropped.
        if(detailResult == null || detailResult.info == null){
        	return;
        }
        // For example, joinon true selects the quit endpoint, and joinon false selects join.
        if(detailResult.info.joinon){
        	api = "http://203.0.113.10/api/weiqun/quit";
        }else{
        	api = "http://203.0.113.10/api/weiqun/join";
        }
    	FinalHttp.getInstance().post(api, params, new AjaxCallBack<Object>(MicroGroupDetailActivity.this) {

			@Override
			public void onStart() {
				super.onStart();
				showDialog();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					Gson gson = new Gson();
					BaseData result = gson.fromJson(
							t.toString(), BaseData.class);
					// On success the local joinon flag and the buttons are flipped straight away
					// rather than waiting for a refetch.
					if (result != null && "1".equals(result.getSuccess())) {
						if(detailResult.info.joinon){
							detailResult.info.joinon = false;
							NewToast.makeText(MicroGroupDetailActivity.this, "退出成功！");
							tv_join.setVisibility(View.VISIBLE);
							tv_exit.setVisibility(View.GONE);
							EventBus.getDefault().post(new EventForJoinGroup(false));
						}else{
							detailResult.info.joinon = true;
							NewToast.makeText(MicroGroupDetailActivity.this, "加入成功！");
							// Only a successful join reloads the details, refreshing the owner and
							// member grid; a quit just updates the buttons.
							request();
							tv_join.setVisibility(View.GONE);
							tv_exit.setVisibility(View.VISIBLE);
							// Other subscribers on the default bus learn the new membership state
							// from this event's boolean.
							EventBus.getDefault().post(new EventForJoinGroup(true));
						}
					} else if (result != null
							&& result.getError_msg() != null) {
						NewToast.makeText(MicroGroupDetailActivity.this,
								result.getError_msg());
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
		super.onClick(v);
		if(v == btn_fragment_left){
			back();
		}else if(v == member_layout){
			if(detailResult != null && detailResult.manager != null ){
				Intent intent = new Intent(context, GroupMemberAct.class);
				intent.putExtra("qun_uid", qun_uid);
				startActivity(intent);
			}
		}else if(v == manager_layout){
			if(detailResult != null && detailResult.manager != null ){
				Intent intent = new Intent(context, MicroGroupMemberInfoActivity.class);
				// The owner's numeric uid is passed as a string extra alongside the group id.
				intent.putExtra("user_uid", new StringBuilder(String.valueOf(detailResult.manager.user_uid)).toString());
				intent.putExtra("qun_uid", qun_uid);
				startActivity(intent);
			}
		}
	}
	/**
	 * Each grid cell loads one member's avatar into a square image view sized from the screen
	 * width.
	 */
	private class GroupMemberAdapter extends
	SuperAdapter<MicroGroupDetailMemberData> {
		/**
		 * Two thirds of the screen width, computed once per adapter; for example, a 1080 px screen
		 * gives 720.
		 */
		private final int width = App.getInstance().getScreenWidth() * 2 / 3;

		public GroupMemberAdapter(Context context,
				List<MicroGroupDetailMemberData> data, int layoutRes) {
			super(context, data, layoutRes);
		}

		@Override
		protected void setData(int pos, View convertView,
				MicroGroupDetailMemberData itemData) {
			// Requested at width/6 square, which is 120 by 120 for a 720 width.
			BezelImageView itemImage = (BezelImageView) getViewFromHolder(
					convertView, R.id.itemImage, width / 6, width / 6);
			App.getInstance().setImageViewUrl(itemImage, itemData.avatar);
		}

	}
}
