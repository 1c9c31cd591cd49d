/*
 * Lists one user's invitation records in a pull-to-refresh list, one row per record built by the
 * inner ICallAdapter. request sends the logged-in user's uid, or "-1" when no one is logged in,
 * and on success replaces the rows, but only while the pagination page is 1. An empty reply, a
 * parse error or a request failure shows the empty view. Pulling is turned off, so the refresh
 * callbacks only come through other code calling them.
 */
package com.norrilix.tg.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.base.Pagination;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.BeautyICallData;
import com.norrilix.tg.pojo.model.BeautyICallDataResult;
import com.norrilix.tg.selfwidget.BezelImageView;
import com.norrilix.tg.ui.GoodsDetailActivityYue;
import com.norrilix.tg.ui.MicroGroupMemberInfoActivity;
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

public class ICallWhoFragement extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2 {
	@InjectView
	private PullToRefreshListView pullList;
	private ICallAdapter iCallAdapter;
	private List<BeautyICallData> list;
	/**
	 * Only its page field and reset are used here; the rows themselves live in list.
	 */
	private Pagination<BeautyICallData> data;

	private View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_beauty, container, false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Injector.getInstance().inject(this);
		// DISABLED mode stops pull gestures, so onPullDownToRefresh and onPullUpToRefresh do not
		// fire from the user.
		pullList.setMode(PullToRefreshBase.Mode.DISABLED);
		pullList.setShowIndicator(false);
		pullList.setOnRefreshListener(this);
		list = new ArrayList<BeautyICallData>();
		data = new Pagination<BeautyICallData>();
		iCallAdapter = new ICallAdapter(getActivity(), list,
				R.layout.item_beauty_i_call);
		pullList.setAdapter(iCallAdapter);
		// Inflated once with no parent and attached as the list's empty view only when there is
		// nothing to show.
		emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_info, null);
		request(true);
	}

	/**
	 * The refresh flag is not read; paging is decided by data.page alone.
	 */
	public void request(final boolean refresh) {
		MyParams myAjaxParams = new MyParams();
		String uid = "-1";
		if (App.getInstance().isUserLogin()) {
			uid = App.getInstance().getUser_2().getUid() + "";
		}
		myAjaxParams.put("user_uid", uid);
		FinalHttp.getInstance().get(
				"http://203.0.113.10/shopapi/meiliyue/invites/from",
				myAjaxParams, getActivity(), new IBack() {

					@Override
					public void onSuccess(Object returnData) {
						try {
							Gson gson = new Gson();
							BeautyICallDataResult result = gson.fromJson(returnData
									.toString(), BeautyICallDataResult.class);
							if (result != null
									&& "1".equals(result.getSuccess())) {
								// Replies are applied only on page 1; for any other page the list
								// and adapter are left untouched.
								if (data.page == 1) {
									if (result.record != null
											&& result.record.size() != 0) {
										list.clear();
										list.addAll(result.record);
										iCallAdapter.notifyDataSetChanged();
									} else {
										// An empty or missing record list clears the old rows
										// before the empty view is attached.
										list.clear();
										iCallAdapter.notifyDataSetChanged();
										pullList.setEmptyView(emptyView);
									}
								}
							} else {
								if (null != result
										&& null != result.getError_msg()) {
									NewToast.makeText(getActivity(),
											result.getError_msg());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure also falls back to the empty view, guarded because
							// the views may be gone by then.
							try {
								pullList.setEmptyView(emptyView);
							} catch (Exception e2) {
								e2.printStackTrace();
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
						try {
							dismissDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						try {
							pullList.setEmptyView(emptyView);
							// onRefreshComplete ends any pull animation that would otherwise keep
							// running after a failed request.
							pullList.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private class ICallAdapter extends SuperAdapter<BeautyICallData> {

		public ICallAdapter(Context mContext, List<BeautyICallData> mData,
				int mReLayoutId) {
			super(mContext, mData, mReLayoutId);
		}

		@Override
		protected void setData(int pos, View view, final BeautyICallData t) {
			TextView textView1 = (TextView) getViewFromHolder(view, R.id.textView1);
			textView1.setText(CommonUtils.isNull(t.nickname));
			TextView productName = (TextView) getViewFromHolder(view, R.id.productName);
			productName.setText(CommonUtils.isNull(t.pname));
			TextView textView2 = (TextView) getViewFromHolder(view, R.id.textView2);
			textView2.setText("我向他发出了一个邀请");

			TextView tv_deal = (TextView) getViewFromHolder(view, R.id.tv_deal);
			TextView tv_jieg = (TextView) getViewFromHolder(view, R.id.tv_jieg);
			LinearLayout ll_goodsdetail = (LinearLayout) getViewFromHolder(view,
					R.id.ll_goodsdetail);
			TextView tv_say = (TextView) getViewFromHolder(view, R.id.tv_say);
			tv_say.setText(t.say);

			// agree 0 and 1 each show a fixed result label in tv_jieg; any other value hides it
			// and shows the pending label in tv_deal.
			if (t.agree == 0) {
				tv_jieg.setVisibility(View.VISIBLE);
				tv_deal.setVisibility(View.GONE);
				tv_jieg.setText("拒绝");
			} else if (t.agree == 1) {
				tv_jieg.setVisibility(View.VISIBLE);
				tv_deal.setVisibility(View.GONE);
				tv_jieg.setText("同意");
			} else {
				tv_jieg.setVisibility(View.GONE);
				tv_deal.setVisibility(View.VISIBLE);
				tv_deal.setText("等待处理");

			}

			TextView textView4 = (TextView) getViewFromHolder(view, R.id.textView4);
			// Time text is worked out from the current clock and the record's ctime each time the
			// row is bound.
			textView4.setText(CommonUtils.isNull(TimeUtil.convertTime2(
					System.currentTimeMillis(), t.ctime)));
			TextView accerpt = (TextView) getViewFromHolder(view, R.id.accerpt);
			// Both answer buttons are hidden in every row and their click handlers do nothing.
			accerpt.setVisibility(View.GONE);
			accerpt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			TextView unaccerpt = (TextView) getViewFromHolder(view, R.id.unaccerpt);
			unaccerpt.setVisibility(View.GONE);
			unaccerpt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			BezelImageView imageView1 = (BezelImageView) getViewFromHolder(view, R.id.imageView1);
			App.getInstance().setImageViewUrl(imageView1,
					CommonUtils.isNull(t.avatar));
			imageView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							MicroGroupMemberInfoActivity.class);
					// The avatar opens the profile of to_user, the invited user, not the list's
					// owner.
					intent.putExtra("user_uid", t.to_user + "");
					startActivity(intent);
				}
			});
			BezelImageView productPic = (BezelImageView) getViewFromHolder(view, R.id.productPic);
			App.getInstance().setImageViewUrl(productPic,
					CommonUtils.isNull(t.pic));
			ll_goodsdetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens the goods page by plan id alone, with an empty pid and "home" as the
					// source.
					Intent intent = new Intent(
							ICallAdapter.this.getContext(),
							GoodsDetailActivityYue.class);
					intent.putExtra("planid", t.plan_uid + "");
					intent.putExtra("pid", "");
					intent.putExtra("from", "home");
					startActivity(intent);
				}
			});

		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resets paging first so that request's page-1 check lets the new reply replace the rows.
		data.reset();
		request(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		request(false);
	}
}
