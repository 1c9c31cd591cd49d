/*
 * Binds invitation rows from InviteMemberData and lets the user agree to or reject them. setData
 * shows the sender's name, message and avatar, then sets up two buttons from the agree flag and
 * from whether the row's from_user is the current user. Tapping a button posts the row's uid to
 * the agree or reject endpoint through requestStatus. On success, requestStatus updates the
 * buttons and the item's agree flag, then notifies CallBack.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.InviteMemberData;
import com.norrilix.tg.pojo.model.RobDataResult;
import com.norrilix.tg.selfwidget.BezelImageView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;

import java.util.List;

public class MyRobAdapter extends SuperAdapter<InviteMemberData>{
	/**
	 * These fields are overwritten on every bind, so they hold the views of the last row bound.
	 */
	private TextView rob_name;
	private TextView rob_title;
	private BezelImageView rob_pic;
	private CallBack mCallBack = null;
	/**
	 * The same list that is passed to the superclass, also kept here.
	 */
	List<InviteMemberData> data;
	public MyRobAdapter(Context _context, List<InviteMemberData> _data,int layoutRes){
		super(_context, _data, layoutRes);
		data=_data;
	}
	public MyRobAdapter(Context _context, List<InviteMemberData> _data, int layoutRes, CallBack callBack) {
		super(_context, _data, layoutRes);
		data=_data;
		mCallBack=callBack;
	}

	@Override
	protected void setData(int pos, View v, final InviteMemberData itemData) {
		// Built once per bind and captured by both click listeners, so each request sends this
		// row's uid.
		final MyParams ajaxParams=new MyParams();
		ajaxParams.put("uid", String.valueOf(itemData.getUid()));
		this.rob_name = getViewFromHolder(v, R.id.rob_name);
		this.rob_title = getViewFromHolder(v,R.id.rob_title);
		this.rob_pic = getViewFromHolder(v, R.id.rob_pic);
		this.rob_name.setText(CommonUtils.isNull(itemData.getNickname()));
		this.rob_title.setText(CommonUtils.isNull(itemData.getSay()));
		if (itemData.getAvatar() != null && !"".equals(itemData.getAvatar())) {
			App.getInstance();
			App.setImageViewUrl(rob_pic,
					itemData.getAvatar());
		} else {
			rob_pic.setImageDrawable(null);
		}
		final TextView button1      = getViewFromHolder(v, R.id.rob_yes);
		final TextView button2      = getViewFromHolder(v, R.id.rob_no);
		// The comparison is on text: from_user is converted with String.valueOf and matched
		// against the current user's uid string. A mismatch means the row came from someone else
		// and may offer both choices.
		if (!String.valueOf(itemData.getFrom_user()).equals(App.getInstance().getUser_2().getUid())) {
		// An agree value of 0 shows only the rejected label, 1 shows only the accepted label, and
		// any other value shows both buttons enabled so the user can choose.
		if(itemData.getAgree() == 0)
		{
			button2.setVisibility(View.VISIBLE);
			button1.setVisibility(View.GONE);
			button2.setText(getContext().getResources().getString(R.string.rob_isno));
			button2.setEnabled(false);  
			button1.setEnabled(false);
		}else
		{
			if(itemData.getAgree() == 1)
			{
				button2.setVisibility(View.GONE);
				button1.setVisibility(View.VISIBLE);
				button1.setText(getContext().getResources().getString(R.string.rob_isok));
				button2.setEnabled(false);
				button1.setEnabled(false);
			}else
			{
				button1.setVisibility(View.VISIBLE);
				button2.setVisibility(View.VISIBLE);
				button1.setText(getContext().getResources().getString(R.string.rob_yes));
				button2.setText(getContext().getResources().getString(R.string.rob_no));
				button1.setEnabled(true);
				button2.setEnabled(true);
			}
		} 
		button1.setTextColor(getContext().getResources().getColor(R.color.white));
		button2.setTextColor(getContext().getResources().getColor(R.color.white));
		button1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_corner_12));
		button2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_corner_11));
		
		}else{
		// Rows sent by the current user offer no choice. Values 0 and 1 show the rejected or
		// accepted label, and any other value shows a disabled waiting label with black text on a
		// transparent background.
		if(itemData.getAgree() == 0)
		{
			button2.setVisibility(View.VISIBLE);
			button1.setVisibility(View.GONE);
			button2.setText(getContext().getResources().getString(R.string.rob_isno));
			button2.setEnabled(false);  
			button1.setEnabled(false);
			button1.setTextColor(getContext().getResources().getColor(R.color.white));
			button2.setTextColor(getContext().getResources().getColor(R.color.white));
			button1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_corner_12));
			button2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_corner_11));
		}else
		{
			if(itemData.getAgree() == 1)
			{
				button2.setVisibility(View.GONE);
				button1.setVisibility(View.VISIBLE);
				button1.setText(getContext().getResources().getString(R.string.rob_isok));
				button2.setEnabled(false);
				button1.setEnabled(false);
				button1.setTextColor(getContext().getResources().getColor(R.color.white));
				button2.setTextColor(getContext().getResources().getColor(R.color.white));
				button1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_corner_12));
				button2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_corner_11));
			}else
			{
				button2.setVisibility(View.GONE);
				button1.setVisibility(View.VISIBLE);
				button1.setText(getContext().getResources().getString(R.string.rob_iswait));
				button1.setTextColor(getContext().getResources().getColor(R.color.black));
				button2.setTextColor(getContext().getResources().getColor(R.color.black));
				button2.setEnabled(false);
				button1.setEnabled(false);
				button1.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
				button2.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
			}
		}
		
		}
		// Neither button takes focus, so touches elsewhere on the row still reach the row.
		button1.setFocusable(false);
		button2.setFocusable(false);
		// Button1 agrees (type 0) and button2 rejects (type 1); a disabled button does not deliver
		// its click.
		button1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				requestStatus(0, button1, button2, itemData,ajaxParams);
			}
		});
		button2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				requestStatus(1, button1, button2, itemData,ajaxParams);
			}
		});		
	}
	public interface CallBack{
		public void isClick(boolean result);
	}
	/**
	 * Type 0 picks the agree endpoint and any other type picks the reject endpoint.
	 */
	private void requestStatus(final int type,final TextView button1,final TextView button2,final InviteMemberData itemData,MyParams params)
	{
		String api = "";
		if(type == 0)
			api="http://203.0.113.10/linggouapi/meiliyue/agree";
		else
			api="http://203.0.113.10/linggouapi/meiliyue/reject";
		try {
			FinalHttp.getInstance().post(api, params,getContext(),new IBack(){
				@Override
				public void onStart() {
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
				}
				@Override
				public void onLoading(long count, long current) {
				}
				@Override
				public void onSuccess(Object o) {
					try {
						Gson gson = new Gson();
						RobDataResult result = gson.fromJson(o.toString(),
								RobDataResult.class);
						// On success the chosen state is written back to the item with setAgree,
						// so a later rebind of this row takes the matching branch in setData. For
						// example, agreeing stores 1, and the row then shows only the accepted
						// label.
						if (result != null && "1".equals(result.getSuccess())) {
							if(type == 0)
							{
								button2.setVisibility(View.GONE);
								button1.setText(getContext().getResources().getString(R.string.rob_isok));
								itemData.setAgree(1);
								button2.setEnabled(false);
								button1.setEnabled(false);
							}
							else
							{
								button1.setVisibility(View.GONE);
								button2.setText(getContext().getResources().getString(R.string.rob_isno));
								itemData.setAgree(0);
								button2.setEnabled(false);
								button1.setEnabled(false);
							}
						} else {
							// Without success, the reply's error message is shown in a toast and
							// the buttons are left as they were.
							NewToast.makeText(getContext()==null ? null : getContext(), result.getError_msg());
						}
						// Reached whether or not the reply reported success. Exceptions raised
						// while handling the reply are caught and printed.
						mCallBack.isClick(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFinish() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
