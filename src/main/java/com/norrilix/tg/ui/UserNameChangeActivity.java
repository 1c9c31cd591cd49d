/*
 * Edits the signed-in user's nickname. The field is prefilled from the cached user, and the new
 * value is checked locally and then posted to the server. On success it is written into the shared
 * user object and broadcast on EventBus. Both onCreate and the request read the user from App, so
 * a logged-in user must exist before this screen opens.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.LoginDataResult;
import com.norrilix.tg.pojo.model.User;
import com.norrilix.tg.selfwidget.EditTextWithDel;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

public class UserNameChangeActivity extends SuperActivity {
	@InjectView
	private EditTextWithDel edt_change_name;
	@InjectView
	private Button btn_confirm, btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	private User user = null;
	private String nick = "";
	private String uid="";
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,R.layout.base_view_titlecenter, 0,R.layout.activity_username_change);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
		user = App.getInstance().getUser_2();
		nick = CommonUtils.isNull(user.getNick());
		uid = CommonUtils.isNull(user.getUid());
		edt_change_name.setText(nick);
		// Places the cursor after the existing text.
		edt_change_name.setSelection(edt_change_name.length());
		// Caps input at 8 characters; because it is set after setText, it governs later edits
		// only.
		InputFilter[] filters={new InputFilter.LengthFilter(8)};
		edt_change_name.setFilters(filters);
	}

	private void setView() {
		Injector.getInstance().inject(context);
		btn_confirm.setOnClickListener(this);
		btn_fragment_left.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		txt_fragment_title.setText(R.string.Class_nickname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			if (!CommonUtils.isFastDoubleClick()) { // 防止快速点击
				changenick();
			}
			break;
		case R.id.btn_fragment_left:
			CommonUtils.hide(context);
			back();
			break;
		default:
			break;
		}
	}

	private void changenick() {
		// Nothing else happens when validateNetworkConnection reports no network.
		if (CommonUtils.validateNetworkConnection(context)) {
			String usernametrue = edt_change_name.getText().toString().trim();
			// A trimmed length below 2 is rejected without any request, e.g. " a " trims to "a"
			// (length 1) and only shows a toast; with the 8-character cap, accepted names are 2 to
			// 8 characters.
			if (usernametrue.length() < 2) {
				NewToast.makeText(context, getString(R.string.Class_toast_name));
			} else {
				// The uid is read from the cached user at send time, not from the uid field filled
				// in onCreate.
				ChangeNickRequest(App.getInstance().getUser_2().getUid(), usernametrue);
				}
		}
	}

	private void ChangeNickRequest(String uid, String nick) {
		MyAjaxParams params = new MyAjaxParams();
		params.put("uid", uid);
		params.put("nick", nick);
		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=EditUserName", params,
					new AjaxCallBack<Object>(this) {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(Object o) {
							try {
								Gson gson = new Gson();
								LoginDataResult dataResult = gson.fromJson(o.toString(), LoginDataResult.class);
								if (dataResult != null && "1".equals(dataResult.getSuccess())) {
									if(dataResult.getData()!=null){
										// The stored nick is taken from the edit text, not from
										// the response data.
										App.getInstance().getUser_2().setNick(edt_change_name.getText().toString().trim());
										EventBus.getDefault().post(App.getInstance().getUser_2());
										NewToast.makeText(UserNameChangeActivity.this.context, getString(R.string.Class332));
										UserNameChangeActivity.this.back();
									}
								} else if(dataResult!=null&&dataResult.getError_msg()!=null) {
									// Unlike the head-icon screen, the server's own error text is
									// shown here.
									NewToast.makeText(UserNameChangeActivity.this.context, dataResult.getError_msg());
								} 
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(o);
						}

						@Override
						public void onFinished() {
							super.onFinished();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
