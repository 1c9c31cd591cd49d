/*
 * Stand-in for the Umeng share SDK's platform settings: it keeps the WeChat (or WeChat moments) handler the app sets
 * up for a share; no WeChat client is reached.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMWXHandler;

public class SocializeConfig {

	private UMWXHandler wxHandler;

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return wxHandler = new UMWXHandler(contentUrl);
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return wxHandler = new UMWXHandler(contentUrl);
	}

	/** The WeChat handler set up, or null. */
	public UMWXHandler getWXHandler() {
		return wxHandler;
	}
}
