/*
 * Screen that shows which of three social accounts are linked to the logged-in user and lets the
 * user link or unlink them: Sina Weibo, QQ and Tencent Weibo. onCreate reads the uid and, if there
 * is one, wires the three state views and posts BindingStatus. That response fills the three
 * bindingState_ fields and restyles each view. A click reads those fields. State "0" starts an
 * authorization flow whose result goes to doBindRequset, and state "1" posts UnBinding. Both
 * refresh the state by calling cheackBindState again on success. Type codes sent to the server are
 * "1" QQ, "2" Sina and "3" Tencent.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.BindingStateData;
import com.norrilix.tg.pojo.model.BindingStateDataResult;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import org.json.JSONObject;

/**
 * 绑定第三方账号类
 */
public class BindingActivity extends SuperActivity {

	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView tv_bindingstate_weibo;
	@InjectView
	private TextView tv_bindingstate_qq;
	@InjectView
	private TextView tv_bindingstate_tencent;
	/**
	 * Id of the logged-in user, read once in onCreate and sent as userId in every request; each
	 * request method takes it as a final parameter so its callbacks can pass it on to the state
	 * refresh.
	 */
	private String uid;

	/**
	 * Server-reported binding state per platform, "0" unbound and "1" bound; it stays null until
	 * BindingStatus answers, so before that a click only shows the refusal toast, and only for
	 * third-party logins.
	 */
	private String bindingState_sina;
	private String bindingState_qq;
	private String bindingState_tengxun;

	/**
	 * QQ SDK instance, created on a QQ bind attempt; onActivityResult forwards to it only once it
	 * exists.
	 */
	private Tencent mTencent;

	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0, R.layout.activity_binding);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		// 初始化参数
		uid = App.getInstance().getUser_2().getUid();
		// Without a uid, the views are not injected, get no listeners or title, and no state is
		// fetched; the screen shows only the bare layout and a toast.
		if (TextUtils.isEmpty(uid)) {
			NewToast.makeText(context,
					getString(R.string.Class_no_login_user));
		} else {
			// 绑定按钮点击事件
			setView();
			// 查看用户绑定状态
			cheackBindState(uid);
		}
	}

	private void setView() {
		// Injection fills the @InjectView fields, so it must run before any of them is used below.
		Injector.getInstance().inject(context);
		txt_fragment_title.setText(R.string.C_title142);
		btn_fragment_left.setOnClickListener(this);
		tv_bindingstate_weibo.setOnClickListener(this);
		tv_bindingstate_qq.setOnClickListener(this);
		tv_bindingstate_tencent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_bindingstate_weibo:
			// Binding needs state "0" and a user who did not log in through a third party; such a
			// user gets a refusal toast for either action. Example: state "1" with isThirdLogin
			// true skips the unbind branch and reaches the last branch's toast.
			if ("0".equals(bindingState_sina)) {
				if (!App.getInstance().getUser_2().isThirdLogin()) {
					// 绑定新浪微博
					doBindingSina(uid);
				}else {
					NewToast.makeText(context, getString(R.string.Class_third_not_binding));
				}
			} else if ("1".equals(bindingState_sina) && !App.getInstance().getUser_2().isThirdLogin()) {
				// 解绑新浪微博
				disBinding(uid, "2");
			} else if (App.getInstance().getUser_2().isThirdLogin()) {
				NewToast.makeText(context, getString(R.string.Class_third_not_unbinding));
			}
			break;
		case R.id.tv_bindingstate_qq:
			if ("0".equals(bindingState_qq)) {
				if (!App.getInstance().getUser_2().isThirdLogin()) {
					// 绑定QQ
					doBindingQQ(uid);
				}else {
					NewToast.makeText(context, getString(R.string.Class_third_not_binding));
				}
			} else if ("1".equals(bindingState_qq) && !App.getInstance().getUser_2().isThirdLogin()) {
				// 解绑QQ
				disBinding(uid, "1");
			} else if (App.getInstance().getUser_2().isThirdLogin()) {
				NewToast.makeText(context, getString(R.string.Class_third_not_unbinding));
			}
			break;
		case R.id.tv_bindingstate_tencent:
			if ("0".equals(bindingState_tengxun)) {
				if (!App.getInstance().getUser_2().isThirdLogin()) {
					// 绑定腾讯微博
					doBindingTencent(uid);
				}else {
					NewToast.makeText(context, getString(R.string.Class_third_not_binding));
				}
			} else if ("1".equals(bindingState_tengxun) && !App.getInstance().getUser_2().isThirdLogin()) {
				// 解绑腾讯微博
				disBinding(uid, "3");
			} else if (App.getInstance().getUser_2().isThirdLogin()) {
				NewToast.makeText(context, getString(R.string.Class_third_not_unbinding));
			}
			break;
		case R.id.btn_fragment_left:
			back();
			break;
		}
	}

	/**
	 * 绑定腾讯微博
	 */
	private void doBindingTencent(final String uid) {
		// Starts Umeng OAuth for Tencent Weibo; cancel, start and error are empty, so only a
		// completed authorization reaches the server.
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		mController.doOauthVerify(context, SHARE_MEDIA.TENCENT, new SocializeListeners.UMAuthListener() {
			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				//空实现
			}
			@Override
			public void onStart(SHARE_MEDIA arg0) {
				//空实现
			}
			@Override
			public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
				//空实现
			}

			@Override
			public void onComplete(Bundle arg0, SHARE_MEDIA arg1) {
				// The returned bundle's uid and access_secret are sent as openId and accessToken
				// with type "3".
				doBindRequset(uid, arg0.getString("uid"), arg0.getString("access_secret"), "3");
			}
		});
	}

	/**
	 * 绑定新浪微博
	 */
	private void doBindingSina(final String uid ) {
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		mController.doOauthVerify(context, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				//空实现
			}
			@Override
			public void onStart(SHARE_MEDIA arg0) {
				//空实现
			}
			@Override
			public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
				//空实现
			}

			@Override
			public void onComplete(Bundle arg0, SHARE_MEDIA arg1) {
				// Same flow as Tencent Weibo, but with type "2" for Sina.
				doBindRequset(uid, arg0.getString("uid"), arg0.getString("access_secret"), "2");
			}
		});
	}

	/**
	 * 绑定QQ
	 */
	private void doBindingQQ(final String uid ) {
		// A new instance is created on each QQ bind attempt and kept in mTencent so that
		// onActivityResult can hand the login result back to it.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",  this);
		// Only a missing or expired session starts a login; with a valid session this call logs
		// out instead and sends no bind request.
		if (!mTencent.isSessionValid()) {
			// 登录接口
			mTencent.login(this,
					"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
					new IUiListener() {
				@Override 
				public void onError(UiError arg0) {
					//空实现
				} 
				public void onComplete(JSONObject response) { 
					try {
						// openid and access_token from the login response become openId and
						// accessToken with type "1"; a missing key throws, and the exception is
						// caught and only printed.
						String access_token = response.getString("access_token");
						String expires_in = response.getString("expires_in");
						String openid = response.getString("openid");
						doBindRequset(uid, openid, access_token, "1");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//QQ登录取消的返回方法
				@Override
				public void onCancel() {
				} 
			}); 
		} else { 
			//注销登录
			mTencent.logout(this); 
		} 
	}

	/**
	 * 绑定，向服务器发绑定请求
	 */
	private void doBindRequset(final String uid, String openId, String accessToken, String type) {
		// Posts to BindingLogin; success means a BaseData whose success field is "1". On success
		// the state is fetched again so the views and the fields read by onClick show the new
		// binding. Otherwise the server's error_msg is shown if present, or else a generic failure
		// string.
		MyAjaxParams params = new MyAjaxParams();
		params.put("userId", uid);
		params.put("openId", openId);
		params.put("accessToken", accessToken);
		params.put("type", type);
		try {
			FinalHttp.getInstance().myPost(
					"https://www.shop.example//api/app_call.php?method=BindingLogin", 
					params, 
					new AjaxCallBack<Object>(context) {
						@Override
						public void onStart() {
							// The progress dialog opens here and is closed in onFinished; the
							// success branch also dismisses it before starting the refresh, which
							// opens its own dialog.
							showDialog();
							super.onStart();
						}
						@Override
						public void onFinished() {
							super.onFinished();
							dismissDialog();
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							try {
								Gson gson = new Gson();
								BaseData data = gson.fromJson(t.toString(), BaseData.class);
								if (data != null && !TextUtils.isEmpty(data.getSuccess()) && data.getSuccess().equals("1")) {
									NewToast.makeText(context, getString(R.string.binding_toast_bindind_succeed));
									dismissDialog();
									cheackBindState(uid);
								} else if (data != null && !TextUtils.isEmpty(data.getError_msg())) {
									NewToast.makeText(context, data.getError_msg());
								} else {
									NewToast.makeText(context, getString(R.string.binding_toast_bindind_failed));
								}
							} catch (JsonSyntaxException e) {
								NewToast.makeText(context, getString(R.string.binding_toast_bindind_failed));
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// The toast is shown before the base class handles the failure.
							NewToast.makeText(context, getString(R.string.binding_toast_bindind_failed));
							super.onFailure(t, errorNo, strMsg);
						}
					});
		} catch (Exception e) {
			NewToast.makeText(context, getString(R.string.binding_toast_bindind_failed));
			e.printStackTrace();
		}
	}


	//解绑，向服务器发解绑请求
	private void disBinding(final String uid, String type) {
		// Posts to UnBinding with only userId and the type code; the reply is handled like
		// doBindRequset's but with unbinding messages, and on success the state is fetched again.
		MyAjaxParams params = new MyAjaxParams();
		params.put("userId", uid);
		params.put("type", type);
		try {
			FinalHttp.getInstance().myPost(
					"https://www.shop.example//api/app_call.php?method=UnBinding", 
					params, 
					new AjaxCallBack<Object>(context) {
						@Override
						public void onStart() {
							showDialog();
							super.onStart();
						}

						@Override
						public void onFinished() {
							super.onFinished();
							dismissDialog();
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							try {
								Gson gson = new Gson();
								BaseData data = gson.fromJson(t.toString(), BaseData.class);
								if (data != null && !TextUtils.isEmpty(data.getSuccess()) && data.getSuccess().equals("1")) {
									NewToast.makeText(context, getString(R.string.binding_toast_unbindind_succeed));
									dismissDialog();
									cheackBindState(uid);

								} else if (data != null && !TextUtils.isEmpty(data.getError_msg())) {
									NewToast.makeText(context, data.getError_msg());
								} else {
									NewToast.makeText(context, getString(R.string.binding_toast_unbindind_failed));
								}
							} catch (JsonSyntaxException e) {
								NewToast.makeText(context, getString(R.string.binding_toast_unbindind_failed));
								e.printStackTrace();
							}
						}

					});
		} catch (Exception e) {
			NewToast.makeText(context, getString(R.string.binding_toast_unbindind_failed));
			e.printStackTrace();
		}
	}

	/**
	 * 检查第三方登录绑定状态
	 */
	private void cheackBindState(final String uid) {
		// Posts to BindingStatus and copies the qq, sina and tengxun values into the fields that
		// onClick reads. Each view is styled as unbound for "0" and bound for "1"; any other value
		// leaves that view unchanged. A request failure, missing data, bad JSON or a thrown post
		// call shows an error and leaves the screen through back().
		MyAjaxParams params = new MyAjaxParams();
		params.put("userId", uid);
		try {
			FinalHttp.getInstance().myPost(
					"https://www.shop.example//api/app_call.php?method=BindingStatus", 
					params, 
					new AjaxCallBack<Object>(context) {
						@Override
						public void onStart() {
							super.onStart();
							showDialog();
						}

						@Override
						public void onFinished() {
							super.onFinished();
							dismissDialog();
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							NewToast.makeText(context, getString(R.string.binding_toast_getstate_erro));
							back();
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							try {
								Gson gson = new Gson();
								BindingStateDataResult data = gson.fromJson(t.toString(), BindingStateDataResult.class);
								if (data == null || data.getData() == null ||  data.getData() == null) {
									NewToast.makeText(context, getString(R.string.binding_toast_getstate_erro));
									back();
								} else {
									BindingStateData bindingStateData = data.getData();
									bindingState_qq = bindingStateData.getQq();
									bindingState_sina = bindingStateData.getSina();
									bindingState_tengxun = bindingStateData.getTengxun();
									// qq
									if ("0".equals(bindingState_qq)) {
										tv_bindingstate_qq.setBackgroundResource(R.drawable.binding_btn_bg_unbinding);
										tv_bindingstate_qq.setText(getString(R.string.binding_textview_tobinding));
									} else if ("1".equals(bindingState_qq)) {
										tv_bindingstate_qq.setBackgroundResource(R.drawable.binding_btn_bg_bindinged);
										tv_bindingstate_qq.setText(getString(R.string.binding_textview_tounbinding));
									}
									// sina
									if ("0".equals(bindingState_sina)) {
										tv_bindingstate_weibo.setBackgroundResource(R.drawable.binding_btn_bg_unbinding);
										tv_bindingstate_weibo.setText(getString(R.string.binding_textview_tobinding));
									} else if ("1".equals(bindingState_sina)) {
										tv_bindingstate_weibo.setBackgroundResource(R.drawable.binding_btn_bg_bindinged);
										tv_bindingstate_weibo.setText(getString(R.string.binding_textview_tounbinding));
									}
									// tengxun
									if ("0".equals(bindingState_tengxun)) {
										tv_bindingstate_tencent.setBackgroundResource(R.drawable.binding_btn_bg_unbinding);
										tv_bindingstate_tencent.setText(getString(R.string.binding_textview_tobinding));
									} else if ("1".equals(bindingState_tengxun)) {
										tv_bindingstate_tencent.setBackgroundResource(R.drawable.binding_btn_bg_bindinged);
										tv_bindingstate_tencent.setText(getString(R.string.binding_textview_tounbinding));
									}
								}
							} catch (JsonSyntaxException e) {
								NewToast.makeText(context, getString(R.string.binding_toast_getstate_erro));
								e.printStackTrace();
								back();
							}
						}
					});
		} catch (Exception e) {
			NewToast.makeText(context, getString(R.string.binding_toast_getstate_erro));
			e.printStackTrace();
			back();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes activity results to the QQ SDK so that the login listener in doBindingQQ receives
		// the response; results that arrive before any QQ attempt are dropped.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data );
		}
	}
}
