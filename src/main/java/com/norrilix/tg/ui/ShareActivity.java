/*
 * Shows a share panel over the current screen that posts a product, news item, group or event to
 * one of four social platforms through the Umeng social SDK, and reports successful product shares
 * back to the server. setView reads the item's details from the launching Intent into fields,
 * plays entry animations and wires the panel's buttons to onClick. Each platform button calls
 * shareUmeng, which builds text, image and link from the "type" extra and the chosen platform,
 * then posts and handles the result asynchronously. Tapping pop, pressing Back, or a successful
 * post each start the lac layout animation on popup, whose end finishes the activity. After a
 * successful share with a non-empty planId, requestShareAfterSuccess notifies the server, shows
 * any points earned, adds them to the cached user's balance and posts the user on EventBus.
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

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.ShareDataResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.API;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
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

import de.greenrobot.event.EventBus;

import java.io.File;

public class ShareActivity extends SuperActivity implements View.OnClickListener {

	/**
	 * Copied from the "content" extra whenever extras exist, so it becomes null if that key is
	 * missing.
	 */
	String content = "";
	String img = "";
	/**
	 * These stay "" unless the Intent carries non-null "planId" or "pid" extras; an empty planId
	 * is what skips the server report after a successful share.
	 */
	String planId = "", pid = "";
	@InjectView
	LinearLayout popup, pop;

	@InjectView
	ImageView weixin, pengyouquan, sina, tencent;

	@InjectView
	TextView weixintext, pengyou, tencentweibo, sinaweibo;

	Animation rotateAnimation;
	LayoutAnimationController lac;
	/**
	 * Product link prefix for WeChat; shareUmeng appends planId and "&pid=" + pid, e.g. planId 42
	 * and pid 7 give ...productDetails.php?planId=42&pid=7.
	 */
	String tgUrl = "http://m.shop.example/productDetails.php?planId=";
	String downloadUrl = "http://www.shop.example";
	/**
	 * Selects the text and link branch in shareUmeng: "news", "watch", "group", "mirco_group" and
	 * "activity" each have their own; any other value, null included, gets the product text.
	 */
	private String type;
	/**
	 * Appended to the news, watch and group links.
	 */
	private String newsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		setView();
	}

	private void setView() {
		// The @InjectView views are dereferenced right after this call, so injection has to come first.
		Injector.getInstance().inject(this);

		pop.setOnClickListener(this);
		weixin.setOnClickListener(this);
		pengyouquan.setOnClickListener(this);
		tencent.setOnClickListener(this);
		sina.setOnClickListener(this);

		// planId and pid are checked one by one so a missing key keeps the "" default instead of
		// null.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getString("planId") != null) {
			planId = getIntent().getExtras().getString("planId");
		}
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getString("pid") != null) {
			pid = getIntent().getExtras().getString("pid");
		}
		if (getIntent() != null && getIntent().getExtras() != null) {
			content = getIntent().getExtras().getString("content");
			img = getIntent().getExtras().getString("img");
		}

		if (getIntent() != null && getIntent().getExtras() != null) {
			type = getIntent().getExtras().getString("type");
			newsId = getIntent().getExtras().getString("newsId");
		}

		// The end listener calls finish(), so every path that plays lac on popup closes the screen
		// once the animation ends.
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

		lac = new LayoutAnimationController(rotateAnimation);
		// A zero delay starts all children of popup at the same moment, so the reverse order adds
		// no stagger.
		lac.setDelay(0f);
		lac.setOrder(LayoutAnimationController.ORDER_REVERSE);

		// The labels slide in here; onClick plays the matching _out animations when the panel
		// closes.
		weixintext.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left));

		pengyou.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right));

		sinaweibo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left));

		tencentweibo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right));

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop:
			// Detaching the listener stops a second tap from restarting the exit animation while
			// it runs.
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
			// All four platform buttons share the same content and img read in setView; only the
			// SHARE_MEDIA value differs.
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
		// Only the first Back press (repeat count 0) starts the exit animation; the key still goes
		// on to super.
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

	private void shareUmeng(final SHARE_MEDIA arg1, String content, String img) {
		// The controller is looked up on every share; everything set below applies to the
		// postShare call at the end of this method.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

		// s takes content and downloadUrl, s_weixin takes content, s_news and s_news_weixin take
		// one prebuilt string, and w2 becomes the WeChat chat title.
		String s = getString(R.string.Class_share_content);
		String s_weixin = getString(R.string.Class_share_content_weixin);

		String s_news = getString(R.string.Class_share_content_news);
		String s_news_weixin = getString(R.string.Class_share_content_news_weixin);

		String w2 = getString(R.string.Class_share_content2);
		// This general text is replaced further down for WEIXIN and WEIXIN_CIRCLE, so only SINA
		// and TENCENT post it as built here.
		if ("news".equals(type)) {
			mController.setShareContent(String.format(s_news, getString(R.string.Class_news) + "【" + content + "】"
					+ downloadUrl));// 分享内容
		} else if ("watch".equals(type)) {
			mController.setShareContent(String.format(s_news, getString(R.string.Class_watch) + "【" + content + "】"
					+ downloadUrl));// 分享内容
		} else if ("group".equals(type)) {
			// Unlike news and watch, the group text ends with a wq.php link carrying newsId
			// instead of downloadUrl.
			mController.setShareContent(String.format(s_news, getString(R.string.Class_micro_group) + "【" + content
					+ "】" + "http://www.shop.example/" + "/api/wq.php?id=" + newsId));// 分享内容
		} else if ("mirco_group".equals(type)) {
			// mirco_group takes its title and description straight from the Intent, not from
			// content.
			mController.setShareContent(String.format(getString(R.string.Class_share_micro_group_weibo),
					getIntent().getStringExtra("title"), getIntent().getStringExtra("description")));// 分享内容
		} else if ("activity".equals(type)) {
			String name = getIntent().getStringExtra("activityName");
			mController.setShareContent(String.format("【0元】我正在#乐享#上看活动 %s！%s", name, downloadUrl));// 分享内容
		} else {
			mController.setShareContent(String.format(s, content, downloadUrl));// 分享内容
		}
		// An image is attached when img is non-empty, and always for mirco_group, which uses
		// micro_group_share.jpg in the external cache directory instead of img.
		if ("mirco_group".equals(type) || (img != null && !"".equals(img))) {
			if (!"mirco_group".equals(type)) {
				mController.setShareMedia(new UMImage(this, img)); // 分享图片
			} else {
				// If building the file image throws, the error is printed and the share goes on
				// without an image.
				try {
					File file = new File(CommonUtils.getExternalCacheDir(context), "micro_group_share.jpg");
					mController.setShareMedia(new UMImage(this, file));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// For WeChat chat the text is rebuilt with s_news_weixin or s_weixin, and the handler
		// registered here sets the page the card opens; news, watch and group append newsId to
		// their own page.
		if (arg1 == SHARE_MEDIA.WEIXIN) {
			String appID = "YOUR_WECHAT_APP_ID";
			if ("news".equals(type)) {
				mController.setShareContent(String.format(s_news_weixin,
						getString(R.string.Class_news) + "【" + content + "】"));
				UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, appID,
						"http://www.shop.example//api/phone_new.php?newsid=" + newsId);
				wxHandler.setWXTitle(w2);
			} else if ("watch".equals(type)) {
				mController.setShareContent(String.format(s_news_weixin,
						getString(R.string.Class_watch) + "【" + content + "】"));
				UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, appID,
						"http://www.shop.example//api/wg.php?id=" + newsId);
				wxHandler.setWXTitle(w2);
			} else if ("group".equals(type)) {
				mController.setShareContent(String.format(s_news_weixin,
						getString(R.string.Class_micro_group) + "【" + content + "】"));
				UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, appID,
						"http://www.shop.example//api/wq.php?id=" + newsId);
				wxHandler.setWXTitle(w2);
			} else if ("mirco_group".equals(type)) {
				mController.setShareContent(String.format(s_news_weixin,
						getString(R.string.Class_micro_group) + "【" + getIntent().getStringExtra("title") + "】"));
				UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, appID,
						"http://www.shop.example/download/wx_download.php");
				// Here the handler gets a circle title built from description and nowNum, e.g.
				// "Hikers" and "12" give "Hikers 12人".
				wxHandler.setCircleTitle(getIntent().getStringExtra("description") + " "
						+ getIntent().getStringExtra("nowNum") + "人");
			} else if ("activity".equals(type)) {
				mController.setShareContent(String.format(s_news_weixin, getIntent().getStringExtra("activityName")));
				UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, appID,
						"http://www.shop.example/download/wx_download.php");
				wxHandler.setWXTitle(w2);
			} else {
				mController.setShareContent(String.format(s_weixin, content));
				// Product share: the card opens tgUrl + planId + "&pid=" + pid.
				UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, appID, tgUrl + planId + "&pid="
						+ pid);
				wxHandler.setWXTitle(w2);
			}
		} else if (arg1 == SHARE_MEDIA.WEIXIN_CIRCLE) {
			// The visible caption for Moments comes from setCircleTitle in each branch below.
			mController.setShareContent("　");// 分享内容，留空

			String appID = "YOUR_WECHAT_APP_ID";
			if ("news".equals(type)) {

				UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(this, appID,
						"http://www.shop.example//api/phone_new.php?newsid=" + newsId);
				circleHandler.setCircleTitle(content);// 朋友圈标题
			} else if ("watch".equals(type)) {

				UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(this, appID,
						"http://www.shop.example//api/wg.php?id=" + newsId);
				circleHandler.setCircleTitle(content);// 朋友圈标题
			} else if ("group".equals(type)) {
				UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(this, appID,
						"http://www.shop.example//api/wq.php?id=" + newsId);
				circleHandler.setCircleTitle(content);// 朋友圈标题
			} else if ("mirco_group".equals(type)) {
				UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(this, appID,
						"http://www.shop.example/download/wx_download.php");
				circleHandler.setCircleTitle(getIntent().getStringExtra("description") + " "
						+ getIntent().getStringExtra("nowNum") + "人");
			} else if ("activity".equals(type)) {
				UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(this, appID,
						"http://www.shop.example/download/wx_download.php");
				String name = getIntent().getStringExtra("activityName");
				// The activity caption also carries downloadUrl, as the Weibo text for activity
				// does.
				circleHandler.setCircleTitle(String.format("【0元】我正在#乐享#上看 %s！%s", name, downloadUrl));
			} else {
				UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(this, appID, tgUrl
						+ planId + "&pid=" + pid);
				// The default caption is the same s_weixin text that WeChat chat uses.
				circleHandler.setCircleTitle(String.format(s_weixin, content));// 朋友圈标题
			}
		}

		// postShare reports asynchronously through onComplete; 200 counts as success and -101 gets
		// an extra not-authorised message.
		mController.postShare(ShareActivity.this, arg1, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

				if (eCode == 200) {
					NewToast.makeText(ShareActivity.this, getString(R.string.Class_share_success),
							Toast.LENGTH_SHORT);
					// Success closes the panel through lac, whose end finishes the activity.
					popup.clearAnimation();
					popup.scheduleLayoutAnimation();
					popup.setLayoutAnimation(lac);
					popup.startLayoutAnimation();

					// report the platform: 0 Tencent, 1 Sina, 2 WeChat, 3 WeChat moments
					if (!"".equals(planId)) {
						if (arg1 == SHARE_MEDIA.TENCENT) {
							requestShareAfterSuccess("0");
						} else if (arg1 == SHARE_MEDIA.SINA) {
							requestShareAfterSuccess("1");
						} else if (arg1 == SHARE_MEDIA.WEIXIN) {
							requestShareAfterSuccess("2");
						} else if (arg1 == SHARE_MEDIA.WEIXIN_CIRCLE) {
							requestShareAfterSuccess("3");
						}
					}

				} else {
					// Failure keeps the panel open and shows the code, e.g. "[-101] " followed by
					// the not-authorised text.
					String eMsg = "";
					if (eCode == -101) {
						eMsg = getString(R.string.Class_not_oauth);
					}
					NewToast.makeText(ShareActivity.this,
							getString(R.string.Class_share_failure) + "[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT);
				}

			}
		});

	}

	/**
	 * Posts pid (filled from planId, not the pid field), the cached user's uid and the platform
	 * code to API.ShareSuccess; this type parameter hides the type field.
	 */
	private void requestShareAfterSuccess(String type) {
		MyAjaxParams params = new MyAjaxParams();
		params.put("pid", planId);
		params.put("uid", App.getInstance().getUser_2().getUid());
		params.put("type", type);
		try {
			FinalHttp.getInstance().myPost(API.ShareSuccess, params, new AjaxCallBack<Object>(this) {

				@Override
				public void onSuccess(Object o) {
					try {
						Gson gson = new Gson();
						// Points can be awarded only for success "1" with non-null data.
						ShareDataResult result = gson.fromJson(o.toString(), ShareDataResult.class);
						if (result != null && "1".equals(result.getSuccess()) && result.getData() != null) {
							String point = CommonUtils.isNull(result.getData().getPoints());
							// An empty or "0" points value means nothing was earned and no toast
							// is shown.
							if (point.length() == 0 || point.equals("0")) {

							} else {
								NewToast.makeText(ShareActivity.this,
										getString(R.string.Class_you_get) + point + getString(R.string.Class_point));

								try {
									// Points are added to the cached balance, e.g. "120" + "5"
									// gives "125", and the user object is posted on EventBus for
									// its subscribers; a non-numeric value throws, is printed, and
									// leaves the balance unchanged.
									int balance = Integer.parseInt(App.getInstance().getUser_2().getBalance())
											+ Integer.parseInt(point);
									App.getInstance().getUser_2().setBalance(String.valueOf(balance));
									EventBus.getDefault().post(App.getInstance().getUser_2());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else if (result != null && result.getError_msg() != null) {
							// Otherwise the server's error_msg, when present, is shown.
							NewToast.makeText(ShareActivity.this, result.getError_msg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// super.onSuccess runs after the handling, even when parsing threw.
					super.onSuccess(o);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
