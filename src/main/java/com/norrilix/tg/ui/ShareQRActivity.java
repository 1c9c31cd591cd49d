/*
 * Shows the same share panel as ShareActivity but posts a fixed promotional message with
 * downloadUrl and an optional image from the "img" extra, with no item type and no server report.
 * setView reads the extras, plays entry animations and wires the buttons to onClick; each platform
 * button calls shareUmeng, which sets text, image and WeChat link, then posts asynchronously.
 * Tapping pop, pressing Back or a successful post plays lac on popup, whose rotate animation ends
 * by finishing the activity.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrilix.tg.R;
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

public class ShareQRActivity extends SuperActivity implements View.OnClickListener {

	String content = "";
	String img = "";

	/**
	 * The only link any share carries: put into the general text and opened by both WeChat chat
	 * and Moments cards.
	 */
	String downloadUrl = "http://www.shop.example";
	@InjectView
	LinearLayout popup, pop;

	@InjectView
	ImageView weixin, pengyouquan, sina, tencent;

	@InjectView
	TextView weixintext, pengyou, tencentweibo, sinaweibo;

	Animation rotateAnimation;
	LayoutAnimationController lac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same activity_share layout as ShareActivity, so the injected view names match
		// it.
		setContentView(R.layout.activity_share);

		setView();
	}

	private void setView() {
		Injector.getInstance().inject(this);

		pop.setOnClickListener(this);
		weixin.setOnClickListener(this);
		pengyouquan.setOnClickListener(this);
		tencent.setOnClickListener(this);
		sina.setOnClickListener(this);

		// If extras exist but lack a key, the field becomes null; a null img just means no image
		// is attached.
		if (getIntent() != null && getIntent().getExtras() != null) {
			content = getIntent().getExtras().getString("content");
			img = getIntent().getExtras().getString("img");
		}

		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				finish();
			}
		});

		// lac is what closes the screen: its rotate animation ends by calling finish(), and a zero
		// delay starts every child at once.
		lac = new LayoutAnimationController(rotateAnimation);
		lac.setDelay(0f);
		lac.setOrder(LayoutAnimationController.ORDER_REVERSE);

		weixintext.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left));

		pengyou.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right));

		sinaweibo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left));

		tencentweibo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right));

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop:
			// Clearing the listener keeps repeated taps from restarting the exit animation.
			pop.setOnClickListener(null);
			popup.clearAnimation();
			popup.scheduleLayoutAnimation();
			popup.setLayoutAnimation(lac);
			popup.startLayoutAnimation();

			weixintext.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));

			pengyou.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));

			sinaweibo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));

			tencentweibo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));

			break;
		case R.id.weixin:
			shareUmeng(SHARE_MEDIA.WEIXIN, content, img);
			break;
		case R.id.pengyouquan:
			shareUmeng(SHARE_MEDIA.WEIXIN_CIRCLE, content, img);
			break;
		case R.id.sina:
			shareUmeng(SHARE_MEDIA.SINA, content, img);
			break;
		case R.id.tencent:
			shareUmeng(SHARE_MEDIA.TENCENT, content, img);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated Back press starts the exit animation; super still gets the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			popup.clearAnimation();
			popup.scheduleLayoutAnimation();
			popup.setLayoutAnimation(lac);
			popup.startLayoutAnimation();

			sinaweibo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));

			tencentweibo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
		}
		return super.onKeyDown(keyCode, event);
	}

	private void shareUmeng(SHARE_MEDIA arg1, String content, String img) {
		// The controller is fetched on each share; the settings below apply to the postShare call
		// at the end.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

		String s = getString(R.string.Class_share_content1);
		String s_weixin = getString(R.string.Class_share_content1_weixin);

		String s1 = getString(R.string.Class_share_content2);

		// s takes downloadUrl as its only argument; WEIXIN and WEIXIN_CIRCLE replace this text
		// below, so only SINA and TENCENT post it.
		mController.setShareContent(String.format(s, downloadUrl));// 分享内容
		if (img != null && !"".equals(img)) {
			mController.setShareMedia(new UMImage(this, img)); // 分享图片
		}
		if (arg1 == SHARE_MEDIA.WEIXIN) {
			mController.setShareContent(s_weixin);

			String appID = "YOUR_WECHAT_APP_ID";
			// The chat card opens downloadUrl, titled s1, with s_weixin as its text.
			UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, appID, downloadUrl);
			wxHandler.setWXTitle(s1);
		} else if (arg1 == SHARE_MEDIA.WEIXIN_CIRCLE) {
			// Moments posts only this space as text and shows s_weixin as the caption.
			mController.setShareContent("　");// 分享内容，留空

			String appID = "YOUR_WECHAT_APP_ID";
			UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(this, appID, downloadUrl);
			circleHandler.setCircleTitle(s_weixin);// 朋友圈标题
		}

		// Success (200) shows a toast and closes the panel through lac; any other code shows a
		// failure toast with the code, plus a not-authorised note for -101, and leaves the panel
		// open.
		mController.postShare(ShareQRActivity.this, arg1, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

				if (eCode == 200) {
					NewToast.makeText(ShareQRActivity.this, getString(R.string.Class_share_success),
							Toast.LENGTH_SHORT);
					popup.clearAnimation();
					popup.scheduleLayoutAnimation();
					popup.setLayoutAnimation(lac);
					popup.startLayoutAnimation();

				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = getString(R.string.Class_not_oauth);
					}
					NewToast.makeText(ShareQRActivity.this,
							getString(R.string.Class_share_failure) + "[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT);
				}

			}
		});

	}
}
