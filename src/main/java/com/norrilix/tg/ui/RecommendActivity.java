/*
 * Lets a logged-in user recommend the app on Sina Weibo, WeChat or Tencent Weibo through the Umeng
 * social SDK. onCreate reads the user's uid, and setView injects the views and attaches the click
 * listeners only when that uid is non-empty. Without a uid the screen shows a toast and no
 * listeners are attached. onClick maps each row to a SHARE_MEDIA value. shareUmeng then builds the
 * share text and logo image, adjusts them for WeChat, posts the share and reports the outcome in a
 * toast.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

public class RecommendActivity extends SuperActivity {

	// 返回按钮
	@InjectView
	private Button btn_fragment_left;
	// 标题
	@InjectView
	private TextView txt_fragment_title;
	// 微博
	@InjectView
	private RelativeLayout rl_weibo;
	// 微信
	@InjectView
	private RelativeLayout rl_qq;
	// 腾讯
	@InjectView
	private RelativeLayout rl_tencent;

	// 右边文字
	@InjectView(click = "onClick")
	private TextView text_weixin_1;
	@InjectView(click = "onClick")
	private TextView text_tencent_1;
	@InjectView(click = "onClick")
	private TextView text_sina_1;

	// 界面对象
	private View rootView;

	/**
	 * Inserted into the share text format and, for WeChat, passed to the platform setup along with
	 * the app id.
	 */
	private String downloadUrl = "http://www.shop.example";
	private String logoUrl = "http://www.shop.example//images_2.5/newIndex/logo.png";
	private String uid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置具体的view显示
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0, R.layout.activity_recommend);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		uid = App.getInstance().getUser_2().getUid();
		// An empty uid skips setView, so the injected fields stay unset and no click listeners are
		// attached.
		if (TextUtils.isEmpty(uid)) {
			NewToast.makeText(context,
					getString(R.string.Class_no_login_user));
		} else {
			setView();
		}

	}

	/**
	 * 设置View显示
	 */
	private void setView() {
		Injector.getInstance().inject(this);
		// The back button and the three platform rows all go through onClick below.
		btn_fragment_left.setOnClickListener(this);
		// 设置标题
		txt_fragment_title.setText(getString(R.string.Class_recommoned));

		// 设置右边文字
		text_sina_1.setText(getString(R.string.Class_recommoned_1,
				getString(R.string.Class_sina_weibo)));// 微博
		text_weixin_1.setText(getString(R.string.Class_recommoned_1,
				getString(R.string.Class_weixin)));// 微信
		text_tencent_1.setText(getString(R.string.Class_recommoned_1,
				getString(R.string.Class_tencent_weibo)));// 腾讯

		rl_weibo.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
		rl_tencent.setOnClickListener(this);

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		// Clicks that match none of these views end after the base class has handled them.
		super.onClick(view);
		if (view == rl_weibo) {
			shareUmeng(SHARE_MEDIA.SINA, logoUrl);
		} else if (view == rl_qq) {
			shareUmeng(SHARE_MEDIA.WEIXIN, logoUrl);
		} else if (view == rl_tencent) {
			shareUmeng(SHARE_MEDIA.TENCENT, logoUrl);
		} else if (view == btn_fragment_left) {
			back();
		}
	}

	/**
	 * 友盟分享
	 */
	private void shareUmeng(SHARE_MEDIA qzone, String logoUrl) {
		// A controller is obtained for every share.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		// 设置分享内容
		String s = getString(R.string.Class_share_content1);
		String s_weixin = getString(R.string.Class_share_content1_weixin);
		String w2 = getString(R.string.Class_share_content2);
		// The default text is the share format with downloadUrl substituted; WeChat replaces it
		// below with its own text.
		mController.setShareContent(String.format(s, downloadUrl));

		mController.setShareMedia(new UMImage(this, R.drawable.logo));
		// 如果是微信分享时
		if (qzone == SHARE_MEDIA.WEIXIN) {
			mController.setShareContent(s_weixin);
			// 添加微信平台
			String appID = "YOUR_WEIXIN_APP_ID";
			UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, appID, downloadUrl);
			wxHandler.setWXTitle("" + w2);
		}
		mController.postShare(this, qzone, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
				// A code of 200 counts as success; any other code is shown in brackets after the
				// failure text, and -101 also appends the Class_not_oauth text, e.g. "[-101] "
				// followed by that message.
				if (eCode == 200) {
					NewToast.makeText(RecommendActivity.this, getString(R.string.Class_recommend_success), Toast.LENGTH_SHORT);
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = getString(R.string.Class_not_oauth);
					}
					NewToast.makeText(RecommendActivity.this, getString(R.string.Class_recommend_failure) + "[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT);
				}
			}
		});
	}
}
