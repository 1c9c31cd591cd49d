/*
 * Runs a phone-number sign-up screen. A "get code" tap and a "register" tap each validate the
 * input, then post the phone number to the HasUser endpoint. On a "0" (not registered) answer they
 * either open VerificationActivity or submit the registration with an MD5-hashed password. A
 * successful registration stores the returned User in the App singleton, marks the app as logged
 * in, posts EventBus events and finishes the host activity, then reports the user and the
 * "longitude,latitude" string ll to a sync endpoint. A 60-second TimeCount, started when
 * VerificationActivity returns RESULT_OK, locks the code button.
 */
package com.norrilix.tg.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.event.RegisterEvent;
import com.norrilix.tg.pojo.model.HasUserDataResult;
import com.norrilix.tg.pojo.model.RegisterDataResult;
import com.norrilix.tg.pojo.model.User;
import com.norrilix.tg.ui.VerificationActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.MD5Util;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

/*
 * 注册界面
 */
public class RegisterFragment extends BaseFragment implements OnClickListener {

	@InjectView
	public EditText ed_user_name;// 用户名

	@InjectView
	public EditText ed_login_pwd;// 密码

	@InjectView
	public EditText edt_auth_code; // 验证码

	@InjectView
	private TextView txt_tips; // 提示

	@InjectView
	private TextView btn_verification; // 获取验证码按钮

	@InjectView
	private ImageView img_verification_delete; // 删除验证码按钮

	@InjectView
	private ImageView img_password_delete; // 删除密码按钮

	@InjectView
	private ImageView img_password_visible; // 密码可见按钮

	@InjectView
	private Button btn_register; // 注册按钮

	@InjectView
	private CheckBox login_xieyi;

	/**
	 * True while the password is shown as plain text; each tap on img_password_visible flips it
	 * and swaps the input type and icon.
	 */
	private boolean flag = false;

	/**
	 * Opens the "tg_user_position" file in setView; the location listener writes to it and reads
	 * it back as a fallback, so setView must run before any fix arrives.
	 */
	private SharedPreferences sharedPreferences;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;
	private LocationClient mLocClient;
	private TextView mXieyi;
	private RelativeLayout mMypass;
	private RelativeLayout mMyauth;
	private RelativeLayout mMyphone;
	private TextView mDenglu;
	/**
	 * Created anew on each successful verification result and cancelled in onDestroy; null until
	 * the first one.
	 */
	private TimeCount time;
	/**
	 * Position as "longitude,latitude"; starts as the stored value or "0,0" and is sent as "pos"
	 * by syncLogin.
	 */
	String ll;
	double latitude;
	double lontitude;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Injection must come first, since setView immediately calls methods on the injected
		// views.
		Injector.getInstance().inject(mSuperActivity, this, view);
		setView();
	}

	private void setView() {
		btn_verification.setOnClickListener(this);
		// setFlags replaces the paint's whole flag set with just the underline flag, rather than
		// adding to it.
		btn_verification.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btn_register.setOnClickListener(this);

		img_password_visible.setOnClickListener(this);
		img_verification_delete.setOnClickListener(this);
		img_password_delete.setOnClickListener(this);
		ed_login_pwd.addTextChangedListener(textWatcher_pass);
		edt_auth_code.addTextChangedListener(textWatcher);
		sharedPreferences = getActivity().getSharedPreferences("tg_user_position", Context.MODE_PRIVATE);
		// With nothing stored yet, ll becomes the literal "0,0".
		ll = sharedPreferences.getString("position", "0,0");
		
	}

	@Override
	public void onClick(View v) {
		// A click judged too close to the previous one is dropped entirely, so a quick double tap
		// sends one request, not two.
		if (CommonUtils.isFastDoubleClick()) { // 防止多次点击
			return;
		}
		switch (v.getId()) {
		case R.id.btn_verification: // 获取验证码点击事件
			String name = ed_user_name.getText().toString().trim();
			requestVerificationCode(name);
			break;
		case R.id.img_verification_delete: // 删除验证码
			edt_auth_code.setText("");
			break;

		case R.id.img_password_visible: // 明 文密文转换
			// For example, the first tap (flag false) switches to the visible-password type and
			// light icon; the second tap restores the masked type and gray icon.
			if (!flag) {
				img_password_visible
						.setBackgroundResource(R.drawable.visible_btn_icon_light);
				ed_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				flag = true;
			} else {
				img_password_visible
						.setBackgroundResource(R.drawable.visible_btn_icon_gray);
				ed_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				flag = false;
			}
			// Changing the input type can move the cursor, so focus is restored and the cursor is
			// put back. The length is taken from the trimmed text, so with trailing spaces the
			// cursor stops before them but never past the end.
			ed_login_pwd.requestFocus();
			ed_login_pwd
					.setSelection(ed_login_pwd.getText().toString().trim().length());

			break;
		case R.id.img_password_delete: // 删除密码
			ed_login_pwd.setText("");
			break;
		case R.id.btn_register: // 注册
			String mobilePhone = ed_user_name.getText().toString().trim();
			String auth_code = edt_auth_code.getText().toString().trim();
			String password = ed_login_pwd.getText().toString().trim();
			// All three values are trimmed here, so leading or trailing spaces in the password are
			// dropped before the length check and hashing.
			Checkparams2Register(mobilePhone, password, auth_code);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求验证码
	 * 
	 * @param mobilePhoneNumber
	 *            手机号
	 */
	private void requestVerificationCode(final String mobilePhoneNumber) {
		// Checks run in order (network, empty number, number format, resend lock), and the first
		// failure leaves its message in txt_tips and sends nothing.
		if (!CommonUtils.validateNetworkConnection(getActivity())) {
			txt_tips.setText(R.string.Class351);
			return;
		}
		if (TextUtils.isEmpty(mobilePhoneNumber)) {
			txt_tips.setText(R.string.Class341);
			return;
		}
		if (!CommonUtils.isMobile(mobilePhoneNumber)) {
			txt_tips.setText(R.string.Class327);
			return;
		}
		// While App reports that a code was already requested, only a toast built from
		// App.getInstance().secondmsg is shown and no request is made.
		if (App.getInstance().isReceiveMSG) {
			NewToast.makeText(
					mSuperActivity,
					mSuperActivity.getResources().getString(R.string.M159,
							App.getInstance().secondmsg));
			return;
		}

		MyAjaxParams params = new MyAjaxParams();
		params.put("phoneNum", mobilePhoneNumber);

		// 查询手机号是否已注册
		try {
			// The response body is parsed as HasUserDataResult in onSuccess. showDialog in onStart
			// is paired with dismissDialog in onFinished.
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=HasUser", params,
					new AjaxCallBack<Object>(getActivity()) {

						@Override
						public void onStart() {
							super.onStart();
							showDialog();
						}

						@Override
						public void onSuccess(Object o) {
							try {
								Gson gson = new Gson();
								HasUserDataResult result = gson.fromJson(o
										.toString(), HasUserDataResult.class);
								// hasUser "0" leads to VerificationActivity; any other non-null
								// value shows the "already registered" tip. A null result, data or
								// hasUser leaves the screen unchanged.
								if (result != null && result.getData() != null
										&& "0".equals(result.getData().getHasUser())) {
									//未注册，可以去请求验证码
									dorequest4getcode(mobilePhoneNumber);
								} else if (result != null && result.getData() != null
										&& result.getData().getHasUser() != null) {
									//已经注册
									txt_tips.setText(getString(R.string.Class_user_registered));
								}
							} catch (Exception e) {
								// Parse errors are only printed, and super.onSuccess still runs
								// afterwards.
								e.printStackTrace();
							}

							super.onSuccess(o);
						}

						@Override
						public void onFinished() {
							dismissDialog();
							super.onFinished();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求验证码
	 * 
	 * @param mobilePhoneNumber
	 *            手机号
	 */
	private void dorequest4getcode(final String mobilePhoneNumber) {
		// No code is sent from here: VerificationActivity is started by the host activity with
		// request code 1, which is the code onActivityResult checks before starting the countdown.
		Intent intent = new Intent(mSuperActivity, VerificationActivity.class);
		intent.putExtra("mobilePhoneNumber", mobilePhoneNumber);
		intent.putExtra("type", "verification");
		mSuperActivity.startActivityForResult(intent, 1);
		return;
	}

	/**
	 * 注册
	 */
	private void Checkparams2Register(final String mobilePhone, final String password,
			final String auth_code) {

		// The network check runs before txt_tips is cleared, so an offline message replaces the
		// old tip instead of being wiped.
		if (!CommonUtils.validateNetworkConnection(getActivity())) {
			txt_tips.setText(R.string.Class351);
			return;
		}
		txt_tips.setText("");
		if (TextUtils.isEmpty(mobilePhone)) {
			txt_tips.setText(R.string.Class341);
			return;
		}
		if (!CommonUtils.isMobile(mobilePhone)) {
			// A bad number format gets Class342 here, while requestVerificationCode uses Class327
			// for the same case.
			txt_tips.setText(R.string.Class342);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			txt_tips.setText(R.string.Class336);
			return;
		}
		// The length is measured on the trimmed password: "12345" is rejected and "123456" passes.
		if (password.length() < 6) {
			txt_tips.setText(R.string.Class337);
			return;
		}
		if (TextUtils.isEmpty(auth_code)) {
			txt_tips.setText(R.string.Class335);
			return;
		}
		// The agreement checkbox is the last check, so it is only reported once every field is
		// valid.
		if (!login_xieyi.isChecked()) {
			txt_tips.setText(R.string.Class_please_agress_protocol);
			return;
		}
		MyAjaxParams params = new MyAjaxParams();
		params.put("phoneNum", mobilePhone);

		// 查询手机号是否已注册
		try {
			// The phone is checked against HasUser again at submit time; only hasUser "0" goes on
			// to onRegister.
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=HasUser", params,
					new AjaxCallBack<Object>(getActivity()) {

						@Override
						public void onStart() {
							super.onStart();
							showDialog();
						}

						@Override
						public void onSuccess(Object o) {
							try {
								Gson gson = new Gson();
								HasUserDataResult result = gson.fromJson(o
										.toString(), HasUserDataResult.class);
								if (result != null && result.getData() != null
										&& "0".equals(result.getData().getHasUser())) {
									//未注册，可以注册
									onRegister(mobilePhone, password, auth_code);
								} else if (result != null && result.getData() != null
										&& result.getData().getHasUser() != null) {
									//已经注册
									txt_tips.setText(getString(R.string.Class_user_registered));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							super.onSuccess(o);
						}

						@Override
						public void onFinished() {
							dismissDialog();
							super.onFinished();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 注册的方法
	 * 
	 * @param mobilePhone
	 *            手机号
	 * @param password
	 *            密码
	 * @param auth_code
	 *            验证码
	 */
	private void onRegister(final String mobilePhone, final String password,
			final String auth_code) {
		// The server receives the phone number, the MD5Util.encode hash of the trimmed password,
		// and the code under the key "confirmation".
		MyAjaxParams params = new MyAjaxParams();
		params.put("mobilePhone", mobilePhone);
		params.put("password", MD5Util.encode(password));
		params.put("confirmation", auth_code);
		try {
			FinalHttp.getInstance().myPost("https://www.shop.example//api/app_call.php?method=RegisteUser", params,
					new AjaxCallBack<Object>(getActivity()) {

						@Override
						public void onStart() {
							super.onStart();
							showDialog();
						}

						@Override
						public void onSuccess(Object o) {
							try {
								Gson gson = new Gson();
								RegisterDataResult result = gson.fromJson(o
										.toString(), RegisterDataResult.class);

								// Success requires success "1" and non-null data. The toast,
								// registersuccess and syncLogin then run in that order, so
								// syncLogin starts after finish() has been requested on the host.
								if (result != null
										&& "1".equals(result.getSuccess())) {
									if (result.getData() != null) {
										NewToast.makeText(getActivity(),
												getString(R.string.Class381));
										registersuccess(result.getData());
										//注册成功，则同步注册接口
										syncLogin(result.getData());
									}
								} else {
									// When success is not "1", error_msg is shown through
									// CommonUtils.isNull. A "1" with null data shows nothing.
									if (result != null
											&& result.getError_msg() != null) {
										txt_tips.setText(CommonUtils
												.isNull(result.getError_msg()));
									}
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
	
	/**
	 * 同步登录接口1步
	 * @param data
	 */
	protected void syncLogin(User data) {
		// Sends the new user's uid, nick, sex and avatar along with the current ll. "birthday"
		// carries the current time in milliseconds as a decimal string.
		MyParams params = new MyParams();
		params.put("user_uid", data.getUid());
		params.put("nickname", data.getNick());
		params.put("sex", data.getSex());
		params.put("avatar", data.getHead_icon());
		params.put("pos", ll);
		params.put("birthday", System.currentTimeMillis()+"");//生日先用当前时间
		FinalHttp.getInstance().post("http://203.0.113.10/shopapi/sync/login",
				params,
				getActivity(), new IBack() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onSuccess(Object o) {
						try {
							Gson gson  = new Gson();
							BaseData result = gson.fromJson(o.toString(), BaseData.class);
							// The parsed result changes neither the UI nor any state.
							if (result != null && "1".equals(result.getSuccess())) {
								//成功
								
							} else {
								//失败
								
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
	
		
	}
	/**
	 * 密码改变事件的监听
	 */
	private TextWatcher textWatcher_pass = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Whitespace-only text counts as empty, so the delete icon stays hidden until a
			// non-space character is typed.
			if (!ed_login_pwd.getText().toString().trim().equals("")) {// 不为空
																		// 出现文本删除键
				img_password_delete.setVisibility(View.VISIBLE);
			} else {
				img_password_delete.setVisibility(View.GONE);
			}
		}

	};


	/**
	 * 内部类：监听验证码的改变
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Same rule as the password watcher: the code's delete icon is shown only for text
			// that is non-empty after trimming.
			if (!edt_auth_code.getText().toString().trim().equals("")) {// 不为空
																		// 出现文本删除键
				img_verification_delete.setVisibility(View.VISIBLE);
			} else {
				img_verification_delete.setVisibility(View.GONE);
			}
		}

	};
	
	/**
	 * Sets up a Baidu LocationClient with GPS on, bd09ll coordinates and a 1000 ms scan span, and
	 * delivers fixes to myListener.
	 */
	private void loc(){
		mLocClient = new LocationClient(getActivity());  //声明LocationClient类
		mLocClient.registerLocationListener(myListener);   //注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll");     //设置坐标类型
		option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
	/**
	 * Only the first non-null fix is processed; later callbacks from the periodic scan fall
	 * through after this is cleared.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	public MyLocationListenner myListener = new MyLocationListenner();
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null ) { 
				if(isFirstLoc){
					isFirstLoc = false;
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							.direction(100).latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
						LatLng	latLng = new LatLng(location.getLatitude(),
								location.getLongitude());
					// Longitude comes first: a fix at longitude 10.5 and latitude 20.25 gives
					// "10.5,20.25". A zero fix gives "0.0,0.0", because the doubles are
					// concatenated.
					ll = location.getLongitude() + "," + location.getLatitude();
					// A non-zero fix is saved under "position" in "tg_user" when getUser_2 is
					// non-null, otherwise in the "tg_user_position" file that setView reads.
					if(!ll.equals("0.0,0.0")){
						//经度+","+纬度
						if (App.getInstance().getUser_2() != null) {
							SharedPreferences sp = getActivity()
									.getSharedPreferences("tg_user", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("position", ll).commit();
						} else {
							
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("position", ll).commit();
						}
					}else{
						// On a zero fix, ll is reloaded from the stored position, and the
						// "0.0,0.0" string serves as the default if none is stored.
						ll = sharedPreferences.getString("position", ll);
						
					}
					}
				}
		}
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	// 将用户信息保存到单例中
	public void registersuccess(User user) {
		// Sets loginname to the typed phone number, then stores the user in App (even when null)
		// and sets islogin true in "tg_user_islogin".
		if (user != null) {
			user.setLoginname(ed_user_name.getText().toString().trim()); 
		}
		App.getInstance().setUser(user);
		mSuperActivity.getSharedPreferences("tg_user_islogin", 0).edit().putBoolean("islogin", true).commit();
		// The User object itself is posted on EventBus, so any subscriber for User is notified of
		// the new login.
		EventBus.getDefault().post(user);

		// A host intent without a "clazz" extra yields -1, and then no RegisterEvent is posted.
		int clazz = getActivity().getIntent().getIntExtra("clazz", -1);
		if (clazz != -1) {
			EventBus.getDefault().post(new RegisterEvent(clazz));
		}
		// The keyboard is hidden before finish() so it does not stay open over the next screen.
		CommonUtils.hide(getActivity(), ed_user_name.getApplicationWindowToken());
		mSuperActivity.finish();
	}
	
	/**
	 * Drives the code button while a code is pending: each tick disables the button and shows the
	 * remaining whole seconds, and finishing clears the entered code and re-enables the button.
	 */
	private class TimeCount extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Clears any code typed before the countdown ends, then restores the button label to
			// Class339 and makes it clickable again.
			edt_auth_code.setText("");
			btn_verification.setText(R.string.Class339);
			btn_verification.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_verification.setClickable(false);
			// Integer division truncates, so 45300 ms left shows "45" followed by the Class_second
			// suffix.
			btn_verification.setText("" + millisUntilFinished / 1000
					+ getString(R.string.Class_second));
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// 60 * 1000L is a 60000 ms countdown with 1000 ms ticks; App gets the same values
				// as this fragment's timer, about 60 labels in all.
				App.getInstance().setMSGCount(60 * 1000L, 1000L);
				txt_tips.setText(getString(R.string.Class_verification));
				time = new TimeCount(60 * 1000L, 1000L);
				time.start();
			}
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cancelling stops onTick and onFinish from touching this fragment's views after it is
		// destroyed.
		if(time!=null){
		time.cancel();}
	}
}
