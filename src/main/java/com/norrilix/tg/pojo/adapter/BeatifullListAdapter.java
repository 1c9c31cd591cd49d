/*
 * Binds nearby members, showing avatar, nickname, a sex icon, age, distance and description, with
 * an invite button on each row. Tapping the button posts an invitation that carries the
 * host-supplied planid and purchaseDate together with the current user's and the member's uids.
 * While the request runs, the host's loading dialog is shown, which requires the context to be a
 * SuperActivity.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.BeatifulData;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;

import java.util.List;

public class BeatifullListAdapter extends SuperAdapter<BeatifulData> {
	
	public BeatifullListAdapter(Context context, List<BeatifulData> data,
			int layoutRes) {
		super(context, data, layoutRes);
	}

	/**
	 * planid and purchaseDate are public so the host can set them before invitations are sent;
	 * every invite uses their current values.
	 */
	public String planid;
	public long purchaseDate;
	
	@Override
	protected void setData(int pos, View convertView, final BeatifulData itemData) {
		ImageView imageView1 = (ImageView) getViewFromHolder(convertView, R.id.imageView1);
		App.getInstance();
		App.setJavaImageViewUrl(imageView1, CommonUtils.isNull(itemData.avatar));
		TextView membername=(TextView) getViewFromHolder(convertView, R.id.membername);
		ImageView membersex=(ImageView) getViewFromHolder(convertView, R.id.membersex);
		TextView memberage=(TextView) getViewFromHolder(convertView, R.id.memberage);
		TextView memberdistance=(TextView) getViewFromHolder(convertView, R.id.memberdistance);
		TextView membercontent=(TextView) getViewFromHolder(convertView, R.id.membercontent);
		membername.setText(CommonUtils.isNull(itemData.nickname));
		// A sex value of 1 selects the male icon, and every other value shows the female icon.
		membersex.setImageResource(itemData.sex==1 ? R.drawable.icon_member_man:R.drawable.icon_member_woman);
		memberage.setText(itemData.age+"");
		memberdistance.setText(itemData.distance+"");
		membercontent.setText(CommonUtils.isNull(itemData.des));
		final Button memberbtn=(Button) getViewFromHolder(convertView, R.id.memberbtn);
		
		memberbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Yao(itemData,memberbtn);
			}
		});
		
		
	}

	
	
	/**
	 * 发送邀请
	 */
	private void Yao(final BeatifulData itemData,final Button btn) {
		// The inviter's uid comes from the logged-in user, so a user must be present when this
		// runs.
		MyParams params=new MyParams();
		params.put("user_uid", App.getInstance().getUser_2().getUid()+"");
		params.put("invite_uid", itemData.user_uid+"");
		params.put("plan_uid", CommonUtils.isNull(planid)+"");
		params.put("ptime", purchaseDate+"");
		// The "say" field is always sent with the fixed text "test".
		params.put("say", "test");
		FinalHttp.getInstance().post("http://203.0.113.10/shopapi/meiliyue/dating",params,getContext(), new IBack() {
			@Override
			public void onStart() {
				((SuperActivity) getContext()).showDialog();
			}
			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(Object o) {
				BaseData mResult;
				try {
					mResult = new Gson().fromJson(o.toString(), BaseData.class);
					if (mResult != null && "1".equals(mResult.getSuccess())) {
						NewToast.makeText(getContext(), "邀请成功");
						// A successful invite disables this row's button and turns it gray;
						// failures and unsuccessful responses leave the button unchanged.
						btn.setEnabled(false);
						btn.setBackgroundColor(getContext().getResources().getColor(R.color.gray));
					} else if (mResult != null && mResult.getError_msg() != null) {
						NewToast.makeText(getContext(), mResult.getError_msg());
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
				((SuperActivity) getContext()).dismissDialog();
			}
		});
	}
	
}
