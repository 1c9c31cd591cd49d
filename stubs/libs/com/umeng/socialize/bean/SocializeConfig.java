/*
 * Stand-in for the Umeng share SDK's platform settings: it keeps the WeChat handlers (app id and link) the app sets up.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMWXHandler;

public class SocializeConfig {

	UMWXHandler wxHandler;
	UMWXHandler circleHandler;

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		wxHandler = new UMWXHandler(appId, contentUrl);
		return wxHandler;
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		circleHandler = new UMWXHandler(appId, contentUrl);
		return circleHandler;
	}

	/** The WeChat handler for a platform, or null when none was set up. */
	public UMWXHandler handlerFor(SHARE_MEDIA platform) {
		return platform == SHARE_MEDIA.WEIXIN ? wxHandler : platform == SHARE_MEDIA.WEIXIN_CIRCLE ? circleHandler : null;
	}
}
