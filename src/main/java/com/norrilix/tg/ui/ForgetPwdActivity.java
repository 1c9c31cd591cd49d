/*
 * Resets a password in two steps: asking for a code opens VerificationActivity for a result, then
 * phone, code and new password are submitted. A RESULT_OK for request code 1 starts a 60-second
 * TimeCount that locks the code button and also passes the same timing to App through setMSGCount;
 * while App.isReceiveMSG is true, further code requests only show a toast with App.secondmsg. Both
 * submit and code requests run validity checks in a fixed order and show the first failing one in
 * txt_tips. A successful reset stores the returned User in App, posts it on EventBus, posts a
 * RegisterEvent when the caller passed a "clazz" extra, and then leaves.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.event.RegisterEvent;
import com.norrilix.tg.pojo.model.RegisterDataResult;
import com.norrilix.tg.pojo.model.User;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.MD5Util;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

public class ForgetPwdActivity extends SuperActivity implements View.OnClickListener {
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private Button btn_confirm;
	@InjectView
	private TextView btn_verification;
	@InjectView
	public EditText ed_user_name;
	@InjectView
	public EditText ed_login_pwd;
	@InjectView
	public EditText edt_auth_code;
	@InjectView
	private TextView txt_tips;
	@InjectView
	private ImageView img_password_visible;
	@InjectView
	private ImageView img_verification_delete;
	@InjectView
	private ImageView img_password_delete;
	private View rootView;
	/**
	 * Toggled in onClick by img_password_visible; false means the password is masked.
	 */
	private boolean flag = false;// 登陆密码是否可见
	/**
	 * Stays null until the first verification result, which is why onDestroy checks before
	 * cancelling.
	 */
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,R.layout.base_view_titlecenter, 0, R.layout.activity_forgetpwd);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		// setView must follow setContentView(rootView), since it injects the @InjectView views it uses.
		setView();

		// The keyboard request for the phone field is posted 50 ms after onCreate rather than made
		// inline.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) ed_user_name.getContext()
																										.getSystemService(	Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(ed_user_name, ed_user_name.length());
			}
		}, 50);
	}
	private void setView() {
		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText(R.string.C_title109);
		btn_confirm.setOnClickListener(this);
		btn_verification.setOnClickListener(this);
		img_verification_delete.setOnClickListener(this);
		img_password_visible.setOnClickListener(this);
		img_password_delete.setOnClickListener(this);
		// Each watcher shows its clear icon only when the trimmed text is non-empty, so a field
		// holding "  " keeps the icon hidden.
		edt_auth_code.addTextChangedListener(textWatcher);
		ed_login_pwd.addTextChangedListener(textWatcher_pass);
	}
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!edt_auth_code.getText().toString().trim().equals("")) {
				img_verification_delete.setVisibility(View.VISIBLE);
			} else {
				img_verification_delete.setVisibility(View.GONE);
			}
		}
	};
	private TextWatcher textWatcher_pass = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!ed_login_pwd.getText().toString().trim().equals("")) {
				img_password_delete.setVisibility(View.VISIBLE);
			} else {
				img_password_delete.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * 获取验证码
	 * 
	 * @param mobilePhoneNumber 手机号码
	 */
	private void requestVerificationCode(String mobilePhoneNumber) {
		// Checks run in order and only the first failure is shown; with no network and an empty
		// phone, only Class351 appears.
		if ((!CommonUtils.validateNetworkConnection(context))) {
			txt_tips.setText(R.string.Class351);
		}else if (TextUtils.isEmpty(mobilePhoneNumber)) {
			txt_tips.setText(R.string.Class341);
		}else if (!CommonUtils.isMobile(mobilePhoneNumber)) {
			txt_tips.setText(R.string.Class342);
		}else if(App.getInstance().isReceiveMSG){
			NewToast.makeText(context, context.getResources().getString(R.string.M159,App.getInstance().secondmsg));
		}else {
			Intent intent = new Intent(context, VerificationActivity.class);
			intent.putExtra("type", "verification");
			intent.putExtra("mobilePhoneNumber", mobilePhoneNumber);
			// Request code 1 is the value onActivityResult matches before starting the countdown.
			startActivityForResult(intent, 1);
		}
	}
	/**
	 * 找回密码
	 */
	private void onForgetPwd(String mobilePhone, String password, String auth_code) {
		// Same first-failure-wins order as requestVerificationCode, extended with checks on the
		// code and the password.
		if (!CommonUtils.validateNetworkConnection(context)) {
			txt_tips.setText(R.string.Class351);
		}else if (TextUtils.isEmpty(mobilePhone)) {
			txt_tips.setText(R.string.Class326);
		}else if (!CommonUtils.isMobile(mobilePhone)) {
			txt_tips.setText(R.string.Class342);
		}else if (TextUtils.isEmpty(auth_code)) {
			txt_tips.setText(R.string.Class335);
		}else if (TextUtils.isEmpty(password)) {
			txt_tips.setText(R.string.Class347);
		}else if (password.length() < 6) {
			txt_tips.setText(R.string.Class337);
		}else if (edt_auth_code.length() == 0) {
			txt_tips.setText(R.string.Class338);
		}else {
			MyAjaxParams params = new MyAjaxParams();
			params.put("mobilePhone", mobilePhone);
			// The password is sent only after MD5Util.encode, and the code is sent as entered
			// under "confirmation".
			params.put("password", MD5Util.encode(password));
			params.put("confirmation", auth_code);
			try {
				FinalHttp.getInstance().myPost("https://www.shop.example//api/app_call.php?method=ForgetPassword", params, new AjaxCallBack<Object>(context) {
					@Override
					public void onStart() {
						super.onStart();
						showDialog();
					}
					@Override
					public void onSuccess(Object o) {
						try {
							Gson gson = new Gson();
							RegisterDataResult result = gson.fromJson(o.toString(), RegisterDataResult.class);
							if (result != null && "1".equals(result.getSuccess())) {
								// A success with no User in data shows nothing and keeps the
								// screen open.
								if(result.getData()!=null){
									NewToast.makeText(context, getString(R.string.Class_toast_success));
									registersuccess(result.getData());
								}
							}else if (result != null && result.getError_msg() != null) {
								// The server's error_msg replaces whatever tip was shown before.
								txt_tips.setText(result.getError_msg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(o);
					}
					@Override
					public void onFinished() {
						super.onFinished();
						dismissDialog();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 *获取验证码倒计时
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the minute runs out the entered code is cleared and the button is enabled again
			// with its original label.
			edt_auth_code.setText("");
			btn_verification.setText(R.string.Class339);
			btn_verification.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			// Re-applied on every tick, so the button stays disabled for the whole countdown.
			btn_verification.setClickable(false);
			// Integer division truncates, so 59,500 ms left shows 59 followed by the Class_second
			// text.
			btn_verification.setText((millisUntilFinished / 1000) + getString(R.string.Class_second));
		}
	}
	public void registersuccess( User user) {
		App.getInstance().setUser(user);
		EventBus.getDefault().post(user);
		// -1 stands for "no clazz extra", in which case no RegisterEvent is posted.
		int clazz = getIntent().getIntExtra("clazz", -1);
		if (clazz != -1) {
			EventBus.getDefault().post(new RegisterEvent(clazz));
		}
		// Hides the keyboard before leaving so it does not stay open over the previous screen.
		CommonUtils.hide(context, ed_user_name.getApplicationWindowToken());
		back();
	}
	@Override
	public void onClick(View v) {
		if (CommonUtils.isFastDoubleClick())
			return;
		String name;
		switch (v.getId()) {
		/**
		 * 找回密码
		 */
		case R.id.btn_confirm:
			String mobilePhone = ed_user_name.getText().toString().trim();
			String auth_code = edt_auth_code.getText().toString().trim();
			String password = ed_login_pwd.getText().toString().trim();
			onForgetPwd(mobilePhone, password, auth_code);
			break;
			/**
			 * 请求验证
			 */
		case R.id.btn_verification:
				name = ed_user_name.getText().toString().trim();
				requestVerificationCode(name);
			break;
			/**
			 * 删除手机验证码
			 */
		case R.id.img_verification_delete:
			edt_auth_code.setText("");
			break;
			/**
			 * 点击显示或隐藏密码
			 */
		case R.id.img_password_visible:
			if (flag == false) {
				img_password_visible.setBackgroundResource(R.drawable.visible_btn_icon_light);
				// The visible-password variation shows the text while keeping the text class; the
				// else branch restores masking.
				ed_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				flag = true;
			} else {
				img_password_visible.setBackgroundResource(R.drawable.visible_btn_icon_gray);
				ed_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				flag = false;
			}
			ed_login_pwd.requestFocus();
			// Changing the input type can move the caret, so it is placed at the end of the
			// trimmed text; for "abc  " that is index 3.
			ed_login_pwd.setSelection(ed_login_pwd.getText().toString().trim().length());
			break;
			/**
			 * 删除密码
			 */
		case R.id.img_password_delete:
			ed_login_pwd.setText("");
			break;
		/**
		 * 返回
		 */
		case R.id.btn_fragment_left:
			CommonUtils.hide(context, ed_user_name.getApplicationWindowToken());
			back();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// App receives the same 60,000 ms total and 1,000 ms interval as the local TimeCount.
			App.getInstance().setMSGCount(60*1000,1000);
			txt_tips.setText(getString(R.string.Class_verification));
			time = new TimeCount(60 * 1000, 1000);
			time.start();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a running countdown so its callbacks stop touching this activity's views after
		// it is destroyed.
		if(time!=null)
			time.cancel();
	}
}
