/*
 * Shows a paged, pull-to-refresh list of evaluations for the item whose id arrives in the "pid"
 * intent extra. Pulling down or tapping the empty view resets the pager and requests with
 * refresh=true, and pulling up asks for the next page with refresh=false. The shared Data holder
 * owns the list the adapter was built on, so responses are added into that same list and the
 * adapter is notified rather than replaced. Each non-empty successful response advances the page
 * counter, so the next pull-up asks for the following page.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.view.Gravity;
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
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.MyDataAdapter;
import com.norrilix.tg.pojo.model.EvaluateData;
import com.norrilix.tg.pojo.model.EvaluateDataResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.API;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

/**评论详情
 */
public class EvaluateActivity extends SuperActivity implements PullToRefreshBase.OnRefreshListener2 {
    @InjectView
	private Button btn_fragment_left;
    @InjectView
	private TextView txt_fragment_title;
    private View rootView;
    @InjectView
	private PullToRefreshListView pull_to_refresh_listview;
    private MyDataAdapter adapter;
	private TextView tvEmpty;//listview 空数据展示
	private Data data = new Data();
	/**
	 * Drawable ids chosen in adapterCallback by the sign of rate_num: negative uses star1, zero
	 * uses star2, positive uses star3.
	 */
	int star1=R.drawable.comment_bad_selected;
	int star2=R.drawable.comment_medium_selected;
	int star3=R.drawable.comment_good_selected;
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// reset only rewinds the pager, so the old rows stay on screen until a refresh response
		// with at least one item clears them.
		data.reset();
		request(true);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// data.page already points one past the last page loaded, because onSuccess increments it
		// after each non-empty page.
		request(false);
	}
	private String pid;//商品id

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		baseView.setTitleView(this, R.layout.base_view_titleleft,R.layout.base_view_titlecenter, 0, R.layout.activity_evaluate);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
		setProperty();
	}
	private void setView() {
		Injector.getInstance().inject(context);
		btn_fragment_left.setBackgroundResource(R.drawable.btn_title_left_back_selector);
		txt_fragment_title.setText(getString(R.string.evaluate));
		btn_fragment_left.setOnClickListener(this);
		pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
		pull_to_refresh_listview.setRefreshing();
		pull_to_refresh_listview.setOnRefreshListener(this);
		baseView.setEmptyViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				data.reset();
				request(true);
			}
		});
		// tvEmpty is attached as the list's empty view only when handling a response throws.
		tvEmpty = new TextView(context);
		tvEmpty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tvEmpty.setGravity(Gravity.CENTER);
		tvEmpty.setText(getString(R.string.goods_evaluate_null));
		tvEmpty.setTextColor(getResources().getColor(R.color.android_orange));
	}
	private void setProperty() {
		// The adapter is given data.getData() itself, so later changes to data.list show after
		// notifyDataSetChanged; the five view ids become tag positions 0 to 4 read in the callback
		// (user, comment, time, status, score).
		adapter = new MyDataAdapter(context, data.getData(), R.layout.goods_evaluation_item,new int[] { R.id.txt_user, R.id.txt_comment, R.id.txt_time,R.id.txt_status,R.id.txt_score }, new MyDataAdapter.AdapterCallback() {
			@Override
			public void adapterCallback(int position, View convertView,Object... _values) {
				@SuppressWarnings("unchecked")
				ArrayList<Object> o = (ArrayList<Object>) convertView.getTag();
				EvaluateData evaluateData = (EvaluateData) data.getData().get(position);
				TextView txt_status = (TextView) o.get(3);
				ImageView txt_score = (ImageView) o.get(4);
				// rate_num is parsed as an integer, so "-1" gives a bad review, "0" a middle one
				// and "3" a good one; a non-numeric value throws NumberFormatException here.
				int status=Integer.parseInt(evaluateData.getRate_num());
				if(status<0)
				{
					txt_status.setText(getString(R.string.bad_review));
					txt_score.setImageResource(star1);
				}else if(status==0)
				{
					txt_status.setText(getString(R.string.middle_review));
					txt_score.setImageResource(star2);
				}else{
					txt_status.setText(getString(R.string.good_review));
					txt_score.setImageResource(star3);
				}
				
				TextView txt_user = (TextView) o.get(0);
				// The nickname is not shown as stored but as returned by
				// CommonUtils.changeTelToPsw with the "*****" argument.
				txt_user.setText(CommonUtils.changeTelToPsw(evaluateData.getUser_nick(),"*****"));
				TextView txt_comment = (TextView) o.get(1);
				txt_comment.setText(evaluateData.getComment());
				TextView txt_time = (TextView) o.get(2);
				txt_time.setText(evaluateData.getTimestamp());
			}
		});
		pull_to_refresh_listview.setShowIndicator(false);//消除列列表向上翻翻时出现的黑色三角形
		pull_to_refresh_listview.setAdapter(adapter);
		pull_to_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
		// pid falls back to "" when the extra is absent, so the request still sends a pid field.
		pid=CommonUtils.isNull(getIntent().getStringExtra("pid"), "");
		request(true);
	}
	private void request(final boolean refresh){
		MyAjaxParams params = new MyAjaxParams();
		// page and num go out as decimal strings; the first request asks for page 1 with 20 items.
		params.put("page", data.page+"");
		params.put("num", data.num+"");
		params.put("pid", pid);
		try {
			FinalHttp.getInstance().myPost(API.GetEvaluateData, params, new AjaxCallBack<Object>(context) {
				public void onSuccess(Object o) {
					try {
						Gson gson = new Gson();
						EvaluateDataResult result = gson.fromJson(o.toString(), EvaluateDataResult.class);
						// A success with a null or empty list changes neither the rows nor the
						// page, so pulling up past the last page keeps asking for the same page.
						if (result != null && "1".equals(result.getSuccess())) {
							List<EvaluateData> list = result.getData();
							if ((list != null) && (!list.isEmpty())) {
								if (refresh) {
									// Clearing happens only once new rows have arrived, so a
									// refresh keeps the old rows visible until they are replaced.
									data.list.clear();
								}
								data.list.addAll(list);
								adapter.notifyDataSetChanged();
								// After the first load page becomes 2, after the second 3, and so
								// on.
								data.page++;
								onRefreshComplete(pull_to_refresh_listview);
								baseView.HideEmptyView();
							}
						}else if (result!=null){
							if(result.getError_msg()!=null)
							NewToast.makeText(context, result.getError_msg());
							baseView.showEmptyView();
						}
					} catch (Exception e) {
						pull_to_refresh_listview.setEmptyView(tvEmpty);
						e.printStackTrace();
					}
					super.onSuccess(o);
				}
				@Override
				public void onFinished() {
					// Runs after any outcome and stops the refresh indicator that setRefreshing or
					// a pull started.
					pull_to_refresh_listview.onRefreshComplete();
					dismissDialog();
				}
				@Override
				public void onStart() {
					super.onStart();
					// Hides an empty view left by an earlier failure so it does not cover the list
					// during the new request.
					baseView.HideEmptyView();
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					baseView.showEmptyView();
					super.onFailure(t, errorNo, strMsg);
				}
			});
		} catch (Exception e) {
			baseView.showEmptyView();
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fragment_left://返回
			back();
			break;
		}
	}
	/**
	 * 商品评论,包含分页信息和封装列表数据
	 */
	private class Data {
		List<EvaluateData> list = new ArrayList<EvaluateData>();
		int page = 1;
		int num= 20;
		public List<EvaluateData> getData() {
			return list;
		}
		/**
		 * num is set back to 20 along with page, and list is left untouched.
		 */
		public void reset(){
			page = 1;
			num= 20;
		}
	}
}
