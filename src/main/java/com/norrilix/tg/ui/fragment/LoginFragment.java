/*
 * Lets the user sign in with a phone number and password, or through QQ, and both paths end in one
 * POST to API.LOGIN. Once the views are injected, setView fills the fields from App.UserLoginData,
 * and onClick routes taps while ignoring rapid repeats. login checks the input and hashes the
 * password before calling postLogin. qqLogin instead sends the QQ openid and access token with a
 * null phone number, which is how postLogin tells the two paths apart. On a successful response,
 * loginSuccess stores the User, sets the login flag, posts the User on EventBus and finishes the
 * host activity with a result code.
 */
package com.norrilix.tg.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.model.LoginDataResult;
import com.norrilix.tg.pojo.model.User;
import com.norrilix.tg.ui.ForgetPwdActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.MD5Util;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.API;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 登录面板（LoginActivity）：手机号 + 密码登录，或 QQ 登录。
 */
public class LoginFragment extends BaseFragment implements OnClickListener {

	@InjectView
	public EditText ed_login_name;
	@InjectView
	private EditText ed_login_pwd;
	@InjectView
	private CheckBox auto;
	@InjectView
	private TextView find_pwd;
	@InjectView
	private Button btn_login;
	@InjectView
	private ImageView qq_btn_login;

	/** QQ 登录；LoginActivity 把请求码 5657 的结果转给它 */
	public Tencent mTencent;

	/**
	 * Created in setView. The success handler in postLogin writes the phone number, password and
	 * auto-login choice through it.
	 */
	private App.UserLoginData loginData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Fills the @InjectView fields from the inflated view. setView reads those fields, so
		// injection must come first.
		Injector.getInstance().inject(mSuperActivity, this, view);
		setView();
	}

	private void setView() {
		loginData = App.getInstance().new UserLoginData();
		// 记住的手机号和密码
		ed_login_name.setText(CommonUtils.isNull(loginData.restoreUserName()));
		// The phone number is always restored, with null shown as empty. The password is restored
		// only when storing it is enabled.
		if (loginData.isStorePwd()) {
			ed_login_pwd.setText(CommonUtils.isNull(loginData.restorePwd()));
		}
		auto.setChecked(loginData.isAutoLogin());
		btn_login.setOnClickListener(this);
		find_pwd.setOnClickListener(this);
		qq_btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A tap less than 500 ms after the last accepted check is dropped, for all three buttons.
		if (CommonUtils.isFastDoubleClick()) { // 防止多次点击
			return;
		}
		switch (v.getId()) {
		case R.id.btn_login: // 登录
			// Both fields are trimmed, so input made only of spaces counts as empty in login.
			login(ed_login_name.getText().toString().trim(), ed_login_pwd
					.getText().toString().trim());
			break;
		case R.id.find_pwd: // 忘记密码
			Intent intent = new Intent(mSuperActivity, ForgetPwdActivity.class);
			// Passes on the clazz extra this screen was started with, or -1 when it is missing.
			intent.putExtra("clazz", getActivity().getIntent().getIntExtra("clazz", -1));
			mSuperActivity.startActivity(intent, true);
			break;
		case R.id.qq_btn_login: // QQ 登录
			qqLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * 手机号 + 密码登录
	 */
	private void login(final String mobilePhone, final String password) {
		// The checks run in this order: network, empty phone, phone format, empty password. The
		// first one that fails shows its message and nothing is sent.
		if (!CommonUtils.validateNetworkConnection(getActivity())) {
			NewToast.makeText(mSuperActivity, getString(R.string.Class351));
			return;
		}
		if (TextUtils.isEmpty(mobilePhone)) {
			NewToast.makeText(mSuperActivity, getString(R.string.Class341));
			return;
		}
		// isMobile needs 11 digits: 1, then 3–9, then nine more digits. For example, 13912345678
		// passes and 12912345678 fails.
		if (!CommonUtils.isMobile(mobilePhone)) {
			NewToast.makeText(mSuperActivity, getString(R.string.Class342));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			NewToast.makeText(mSuperActivity, getString(R.string.Class336));
			return;
		}
		MyAjaxParams params = new MyAjaxParams();
		params.put("mobilePhone", mobilePhone);
		// Only the MD5 hex of the password goes to the server. The plain text is passed on so
		// postLogin can remember it locally.
		params.put("password", MD5Util.encode(password));
		postLogin(params, mobilePhone, password);
	}

	/**
	 * 登录接口：手机号登录时记住手机号和密码，第三方登录（mobilePhone 为 null）时标记 thirdLogin
	 */
	private void postLogin(MyAjaxParams params, final String mobilePhone, final String password) {
		// This try covers only starting the request. Exceptions inside the callback are caught in
		// onSuccess.
		try {
			FinalHttp.getInstance().myPost(API.LOGIN, params,
					new AjaxCallBack<Object>(getActivity()) {

						@Override
						public void onStart() {
							super.onStart();
							// showDialog here and dismissDialog in onFinished bracket the whole
							// request.
							showDialog();
						}

						@Override
						public void onSuccess(Object o) {
							try {
								// Only a parsed result with success "1" and non-null data counts
								// as a login.
								LoginDataResult result = new Gson().fromJson(
										o.toString(), LoginDataResult.class);
								if (result != null && "1".equals(result.getSuccess())
										&& result.getData() != null) {
									// A null phone number marks the QQ path. Nothing is stored and
									// the user is flagged as a third-party login.
									if (mobilePhone == null) {
										result.getData().setThirdLogin(true);
									} else {
										// For phone login, the number and password are stored
										// (with true as the third argument), the checkbox sets
										// auto-login, and the number becomes the login name.
										loginData.storeUserData(mobilePhone, password, true);
										loginData.storeAutoLogin(auto.isChecked());
										result.getData().setLoginname(mobilePhone);
									}
									loginSuccess(result.getData());
								} else if (result != null) {
									NewToast.makeText(mSuperActivity,
											CommonUtils.isNull(result.getError_msg()));
								}
							} catch (Exception e) {
								// Parse errors are only printed, so a malformed response leaves
								// the screen open with no message.
								e.printStackTrace();
							}
							super.onSuccess(o);
						}

						@Override
						public void onFinished() {
							// Runs after either outcome, so the loading dialog closes even when
							// login fails.
							dismissDialog();
							super.onFinished();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * QQ 登录：取得 openid 和 access token 后交给登录接口
	 */
	private void qqLogin() {
		// Created on the first QQ tap and reused for later taps.
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mSuperActivity);
		}
		mTencent.login(mSuperActivity, "all", new IUiListener() {

			@Override
			public void onComplete(JSONObject response) {
				MyAjaxParams params = new MyAjaxParams();
				// optString returns "" for a missing key, so an incomplete response is still
				// posted, with empty values.
				params.put("openId", response.optString("openid"));
				params.put("accessToken", response.optString("access_token"));
				params.put("type", "1");
				// Null phone and password select the third-party branch in postLogin.
				postLogin(params, null, null);
			}

			@Override
			public void onError(UiError error) {
				NewToast.makeText(mSuperActivity, getString(R.string.umeng_socialize_text_login_fail));
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 保存用户，通知各页面，按调用方的 clazz 返回结果
	 */
	private void loginSuccess(User user) {
		NewToast.makeText(mSuperActivity, getString(R.string.toast_login_success));
		App.getInstance().setUser(user);
		// Hands the user to App, then sets islogin to true in tg_user_islogin before EventBus
		// subscribers receive the User.
		App.getInstance().saveUser(user);
		SharedPreferences sf = mSuperActivity.getSharedPreferences("tg_user_islogin",
				Context.MODE_PRIVATE);
		sf.edit().putBoolean("islogin", true).commit();
		EventBus.getDefault().post(user);

		// A clazz from the caller becomes the result code; otherwise the code is RESULT_OK, which
		// is -1. The fallback for a missing extra is also -1, so a caller passing clazz -1 also
		// gets RESULT_OK.
		int clazz = getActivity().getIntent().getIntExtra("clazz", -1);
		if (clazz != -1) {
			mSuperActivity.setResult(clazz);
		} else {
			mSuperActivity.setResult(Activity.RESULT_OK);
		}
		// Hides the keyboard using the name field's window token before the activity finishes.
		CommonUtils.hide(getActivity(), ed_login_name.getApplicationWindowToken());
		mSuperActivity.finish();
	}
}
