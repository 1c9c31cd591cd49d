/*
 * Collects a phone number and feedback text and posts them, with the current user's uid, to
 * API.SendFeed. A confirm tap is ignored during a fast double click, then connectivity is checked:
 * without a network a dialog offers the system settings or closes the screen, and with one both
 * fields must be non-empty and the phone must pass CommonUtils.isMobile before sending. A success
 * flag of "1" shows a toast and leaves the screen, and the progress dialog shown when the request
 * starts is dismissed in onFinished.
 */
package com.norrilix.tg.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.FeedbackDataResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.API;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

public class FeedbackActivity extends SuperActivity{
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private Button btn_confirm;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private EditText phone;
	@InjectView
	private EditText comment_content;
	private View rootView;
	/**
	 * A new dialog is built and stored here each time the no-network branch runs.
	 */
	AlertDialog mDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,R.layout.base_view_titlecenter, 0, R.layout.activity_feedback);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		// setView must follow setContentView(rootView), because it injects the @InjectView views and then
		// attaches listeners to them.
		setView();
	}
	private void setView() {
		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		txt_fragment_title.setText(R.string.Class_problem);
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Hides the keyboard before any toast or dialog appears.
			CommonUtils.hide(context, phone.getWindowToken());
			if(!CommonUtils.isNetworkConnected(this))
			{
				mDialog = new AlertDialog.Builder(this)
		   		.setTitle(R.string.dialog_title_network_unconnected)
		   		.setMessage(R.string.dialog_msg_network_unconnected)
		   		.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
		   			public void onClick(DialogInterface dialog, int which) {
		   				goSettingNetwork();
		   			}
		   		})
		   		.setNegativeButton(R.string.Class301, new DialogInterface.OnClickListener() {
		   			public void onClick(DialogInterface dialog, int which) {
		   			    // The negative button finishes the whole activity, not just the dialog.
		   			    finish();
		   			}
		   		})
		   		.create();
				mDialog.show();
			}else
			{
				// Emptiness is tested on untrimmed text, so a phone of only spaces passes here and
				// is then rejected by isMobile.
				if (!"".equals(phone.getText().toString()) && !"".equals(comment_content.getText().toString())) {
					if (!CommonUtils.isMobile(phone.getText().toString())) {
						Toast.makeText(this, getResources().getString(R.string.C_title_feedback_phone_style),Toast.LENGTH_SHORT).show();
					}else {
						request(phone.getText().toString(), comment_content.getText().toString());
					}
				} else {
					NewToast.makeText(this, getResources().getString(R.string.Class_phone_content),Toast.LENGTH_SHORT);
				}
			}
			
			break;
		case R.id.btn_fragment_left:
			CommonUtils.hide(context, phone.getWindowToken());
			back();
			break;
		default:
			break;
		}
	}
	/**
	 * 前往设置网络
	 */
	private void goSettingNetwork() {
		// API level 14 and later open the main settings screen; older levels open the wireless
		// settings.
		if(Build.VERSION.SDK_INT > 13) {
			startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
		} else {
			startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
	/**
	 * 提交反馈
	 */
	private void request(String phone,String content){
		MyAjaxParams params = new MyAjaxParams();
		// The uid is read from App.getInstance().getUser_2() at submit time.
		params.put("uid", App.getInstance().getUser_2().getUid());
		params.put("phone", phone);
		params.put("content", content);
		try {
			FinalHttp.getInstance().myPost(API.SendFeed, params, new AjaxCallBack<Object>(context) {
				@Override
				public void onStart() {
					showDialog();
				}
				@Override
				public void onSuccess(Object o) {
					try {
						Gson gson = new Gson();
						FeedbackDataResult result = gson.fromJson(o.toString(), FeedbackDataResult.class);
						if (result!=null){
							// Any other success value, or a null result, leaves the screen open
							// without a message from this code.
							if("1".equals(result.getSuccess())) {
								NewToast.makeText(FeedbackActivity.this, getResources().getString(R.string.C_title_feedback_success),Toast.LENGTH_SHORT);
								back();
							}
						}
						
					}catch(Exception e){
						// Parse errors are only logged, and super.onSuccess still runs afterwards.
						e.printStackTrace();
					}
					super.onSuccess(o);
				}
				@Override
				public void onFinished() {
					dismissDialog();
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Only delegates to the base callback; the form stays filled so the user can
					// submit again.
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
