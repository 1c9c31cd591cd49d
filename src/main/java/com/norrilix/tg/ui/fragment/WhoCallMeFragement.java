/*
 * Shows the invitations other users have sent to the current user, with accept and reject controls
 * on each row that has not yet been answered. onViewCreated builds a pull list backed by an
 * ICallAdapter over the shared list field and then calls request, which fetches the invitations
 * and replaces the list contents in place before notifying the adapter. Tapping accept or reject
 * calls requestStatus, which posts the choice and, on a success reply, resets the pagination and
 * calls request again so the row shows its new state. Rows also link to the product detail screen
 * and to the sender's profile.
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
import com.norrilix.tg.pojo.model.RobDataResult;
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

public class WhoCallMeFragement extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
	@InjectView
	private PullToRefreshListView pullList;
	/**
	 * Backing list handed to the adapter; request clears and refills this same instance, so it
	 * must not be replaced by a new list or the adapter would keep showing stale rows.
	 */
	private List<BeautyICallData> list;
	private Pagination<BeautyICallData> data;
	private ICallAdapter iCallAdapter;
	private View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_beauty, container, false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Injector.getInstance().inject(this);
		// Pulling is disabled, so loading happens through the request calls made here and from
		// requestStatus.
		pullList.setMode(PullToRefreshBase.Mode.DISABLED);
		pullList.setShowIndicator(false);
		pullList.setOnRefreshListener(this);
		list = new ArrayList<BeautyICallData>();
		data = new Pagination<BeautyICallData>();
		iCallAdapter = new ICallAdapter(getActivity(), list, R.layout.item_beauty_i_call);
		pullList.setAdapter(iCallAdapter);
		// Inflated once and attached as the list's empty view only when a reply has no records or
		// the request fails.
		emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_info, null);
		request(true);
	}

	public void request(final boolean clear) {
		MyParams params = new MyParams();
		// Sent as the user id when nobody is logged in.
		String uid = "-1";
		if (App.getInstance().isUserLogin()) {
			uid = App.getInstance().getUser_2().getUid() + "";
		}
		params.put("user_uid", uid);
		FinalHttp.getInstance().get("http://203.0.113.1/linggouapi/meiliyue/invites/to", params, getActivity(),
				new IBack() {
					@Override
					public void onSuccess(Object t) {
						try {
							Gson gson = new Gson();
							BeautyICallDataResult status = gson.fromJson(t.toString(), BeautyICallDataResult.class);
							if (status != null && "1".equals(status.getSuccess())) {
								// Results are applied only while the pagination's page field
								// equals 1; a success reply on any other page leaves the list
								// unchanged.
								if (data.page == 1) {
									// A null or empty record list still clears the old rows, so a
									// reply with no invitations does not leave earlier entries on
									// screen.
									if (status.record != null && status.record.size() != 0) {
										list.clear();
										list.addAll(status.record);
										iCallAdapter.notifyDataSetChanged();
									} else {
										list.clear();
										iCallAdapter.notifyDataSetChanged();
										pullList.setEmptyView(emptyView);
									}
								}
							} else {
								// The server's error message is shown only when the parsed status
								// and its message are both non-null; otherwise a failed reply is
								// silent.
								if (status != null && status.getError_msg() != null) {
									NewToast.makeText(getActivity(), status.getError_msg());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Showing the empty view is wrapped in its own try so that a second
							// exception is only printed and does not escape the callback.
							try {
								pullList.setEmptyView(emptyView);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

					}

					@Override
					public void onStart() {
						// The progress dialog shown here is dismissed in onFinish.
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
							// Ends any refresh indicator as well as showing the empty view.
							pullList.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// A pull-down resets the pagination before reloading.
		data.reset();
		request(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		request(false);
	}

	/**
	 * Binds one invitation per row. Every view is looked up through the holder and reset on each
	 * call, because convertView may be a recycled row that still shows another item's state.
	 */
	private class ICallAdapter extends SuperAdapter<BeautyICallData> {

		public ICallAdapter(Context context, List<BeautyICallData> data, int layoutRes) {
			super(context, data, layoutRes);
		}

		@Override
		protected void setData(int pos, View convertView, final BeautyICallData itemData) {
			TextView name = (TextView) getViewFromHolder(convertView, R.id.textView1);
			name.setText(CommonUtils.isNull(itemData.nickname));
			TextView pname = (TextView) getViewFromHolder(convertView, R.id.productName);
			pname.setText(CommonUtils.isNull(itemData.pname));
			TextView tip = (TextView) getViewFromHolder(convertView, R.id.textView2);
			tip.setText("向您发出了一个邀请");
			final TextView dealTxt = (TextView) getViewFromHolder(convertView, R.id.tv_deal);// 处理未处理的标记
			final TextView tv_jieg = (TextView) getViewFromHolder(convertView, R.id.tv_jieg);
			// Both labels are hidden first so that a recycled row only shows the label chosen by
			// the agree branch below.
			dealTxt.setVisibility(View.GONE);
			tv_jieg.setVisibility(View.GONE);
			TextView tvSay = (TextView) getViewFromHolder(convertView, R.id.tv_say);
			tvSay.setText(itemData.say);
			LinearLayout llGoodsDetail = (LinearLayout) getViewFromHolder(convertView, R.id.ll_goodsdetail);
			llGoodsDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getContext(), GoodsDetailActivityYue.class);
					// The product screen receives plan_uid as a string, an empty pid and the
					// origin "home".
					intent.putExtra("planid", itemData.plan_uid + "");
					intent.putExtra("pid", "");
					intent.putExtra("from", "home");
					startActivity(intent);
				}
			});
			TextView textView4 = (TextView) getViewFromHolder(convertView, R.id.textView4);
			// The time text comes from TimeUtil.convertTime2, given the current time and the
			// item's ptime.
			textView4.setText(CommonUtils.isNull(TimeUtil.convertTime2(System.currentTimeMillis(), itemData.ptime)));
			TextView accerpt = (TextView) getViewFromHolder(convertView, R.id.accerpt);
			TextView unaccerpt = (TextView) getViewFromHolder(convertView, R.id.unaccerpt);
			// agree 0 shows the result label with the refusal text, 1 shows it with the agreement
			// text, and any other value hides the label and shows the accept and reject buttons
			// instead.
			if (itemData.agree == 0) {
				tv_jieg.setVisibility(View.VISIBLE);
				accerpt.setVisibility(View.GONE);
				unaccerpt.setVisibility(View.GONE);
				tv_jieg.setText("拒绝");
			} else if (itemData.agree == 1) {
				accerpt.setVisibility(View.GONE);
				unaccerpt.setVisibility(View.GONE);
				tv_jieg.setVisibility(View.VISIBLE);
				tv_jieg.setText("同意");
			} else {
				accerpt.setVisibility(View.VISIBLE);
				unaccerpt.setVisibility(View.VISIBLE);
				tv_jieg.setVisibility(View.GONE);
			}
			// Accept passes 0 and reject passes 1 to requestStatus, which maps 0 to the agree
			// endpoint and anything else to the reject endpoint.
			accerpt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestStatus(0, itemData.uid + "");
				}
			});
			unaccerpt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestStatus(1, itemData.uid + "");
				}
			});
			BezelImageView icon = (BezelImageView) getViewFromHolder(convertView, R.id.imageView1);
			App.getInstance().setImageViewUrl(icon, CommonUtils.isNull(itemData.avatar));
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), MicroGroupMemberInfoActivity.class);
					// The avatar opens the profile of from_user, the invitation's sender, not the
					// invitation's own uid.
					intent.putExtra("user_uid", itemData.from_user + "");
					startActivity(intent);
				}
			});
			BezelImageView icon2 = (BezelImageView) getViewFromHolder(convertView, R.id.productPic);// 产品图像
			App.getInstance().setImageViewUrl(icon2, CommonUtils.isNull(itemData.pic));
		}
	}

	/**
	 * Posts the invitation uid to the agree endpoint when agree is 0, otherwise to the reject
	 * endpoint. No dialog is shown and a network failure gives no feedback; only a success reply
	 * triggers the reload.
	 */
	private void requestStatus(int agree, String uid) {
		MyParams ajaxParams = new MyParams();
		ajaxParams.put("uid", uid);
		String url = "";
		if (agree == 0) {
			url = "http://203.0.113.1/linggouapi/meiliyue/agree";
		} else {
			url = "http://203.0.113.1/linggouapi/meiliyue/reject";
		}
		try {
			FinalHttp.getInstance().post(url, ajaxParams, getActivity(), new IBack() {
				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long count, long current) {
				}

				@Override
				public void onSuccess(Object t) {
					try {
						Gson gson = new Gson();
						RobDataResult result = gson.fromJson(t.toString(), RobDataResult.class);
						if (result != null && "1".equals(result.getSuccess())) {
							// Resetting before request matters because request applies a reply
							// only while the pagination is on page 1.
							data.reset();
							request(true);

						} else {
							NewToast.makeText(getActivity(), result.getError_msg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
				}

				@Override
				public void onFinish() {
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
