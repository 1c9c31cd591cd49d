/*
 * Binds the user's group list: the name, the topic, active and member counts, and the group
 * picture. Tapping a row opens MicroGroupActivity with the group's details. It also has a quit
 * request that posts the user and group ids, shows a success or failure toast based on the reply's
 * success flag, and then reports back through Callback.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.MyGroupListData;
import com.norrilix.tg.selfwidget.BezelImageView;
import com.norrilix.tg.ui.MicroGroupActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;

import java.util.List;

public class MyGroupAdapter extends SuperAdapter<MyGroupListData>  {
	/**
	 * Set only by the four-argument constructor; the three-argument one leaves it null.
	 */
	private Callback callback=null;

	public MyGroupAdapter(Context context, List<MyGroupListData> list, int layoutRes,
			Callback callback) {
		super(context, list, layoutRes);
		this.callback = callback;
	}
	public MyGroupAdapter(Context context, List<MyGroupListData> list, int layoutRes) {
		super(context, list, layoutRes);
	}
	public interface Callback{
		public void call(boolean result, int type);
	}
	@Override
	protected void setData(int pos, View convertView, final MyGroupListData itemData) {
		final TextView textView3  = getViewFromHolder(convertView, R.id.textView3);
		final TextView textView6  = getViewFromHolder(convertView, R.id.textView6);
		final TextView textView10 = getViewFromHolder(convertView, R.id.textView10);
		final TextView textView4  = getViewFromHolder(convertView, R.id.textView4);
		final LinearLayout re = getViewFromHolder(convertView, R.id.ll_mygroup);
		textView3.setText(CommonUtils.isNull(itemData.getQname()));
		// Counts are turned into text with String.valueOf before they go through the null-to-text
		// helper.
		textView6.setText(CommonUtils.isNull(String.valueOf(itemData.getTopicnum())));
		textView10.setText(CommonUtils.isNull(String.valueOf(itemData.getActivenum())));
		textView4.setText(CommonUtils.isNull(String.valueOf(itemData.getJoinnum())));
		final Button button1      = getViewFromHolder(convertView, R.id.button1) ;
		BezelImageView imageView  = getViewFromHolder(convertView, R.id.imageView1);
		// The picture is loaded only for a non-empty URL. Otherwise the image view shows the layout's default icon.
		if (itemData.getPic()!=null&&!itemData.getPic().equals("")) {
			App.getInstance();
			App.setImageViewUrl(imageView, itemData.getPic());
		} else {
			imageView.setImageResource(R.drawable.default_icon);
		}
		// Keeps the button from taking focus so that it does not hold touches meant for the row.
		button1.setFocusable(false);
		// The listener sits on the row's inner layout, and each tap builds the intent from the
		// item captured when this row was bound.
		re.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						MicroGroupActivity.class);
				// Each extra except type is made into text by appending an empty string, so a null
				// value arrives as the text "null".
				intent.putExtra("qid",itemData.getUid()+"");
				intent.putExtra("isAdd", true);
				intent.putExtra("headerIcon",itemData.getPic()+"");
				intent.putExtra("nowNum",itemData.getJoinnum()+"");
				intent.putExtra("description", itemData.getDes()
						+ "");
				intent.putExtra("title", itemData.getQname() + "");
				intent.putExtra("uname", itemData.getNickname()+"");
				intent.putExtra("type", itemData.getType());
				getContext().startActivity(intent);
			}
		});
	}
	
	/**
	 * The reply is read as BaseData. A success flag of "1" shows the quit-success toast and any
	 * other value shows the failure toast; in both cases the callback then receives true and type
	 * 1. A failed request reaches onFailure, which does nothing here.
	 */
	private void request(int qun_uid)
	{
		try {
			MyParams params = new MyParams();
			// The current user comes from the App instance, and the group id is sent as text.
			params.put("user_uid", App.getInstance().getUser_2().getUid());
			params.put("qun_uid",String.valueOf(qun_uid));
			FinalHttp.getInstance().post("http://203.0.113.10/linggouapi/weiqun/quit", params, getContext(), new IBack() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long count, long current) {

				}

				@Override
				public void onSuccess(Object o) {
					Gson gson = new Gson();
					BaseData result = gson.fromJson(o.toString(),
							BaseData.class);
					if (result != null && "1".equals(result.getSuccess())) {
						NewToast.makeText(
								getContext() == null ? null : getContext(),
								getContext().getResources().getString(
										R.string.Class_success_outgroup));
					} else {
						NewToast.makeText(
								getContext() == null ? null : getContext(),
								getContext().getResources().getString(
										R.string.Class_fail_outgroup));
					}
					callback.call(true, 1);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					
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
