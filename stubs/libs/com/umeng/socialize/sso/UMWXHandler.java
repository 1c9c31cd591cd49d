/*
 * Stand-in for the Umeng share SDK's WeChat handler: it keeps the app id, link and titles; no WeChat client is reached.
 */
package com.umeng.socialize.sso;

public class UMWXHandler {

	public final String appId;
	public final String contentUrl;
	private String title;

	public UMWXHandler(String appId, String contentUrl) {
		this.appId = appId;
		this.contentUrl = contentUrl;
	}

	public UMWXHandler setWXTitle(String title) {
		this.title = title;
		return this;
	}

	public UMWXHandler setCircleTitle(String title) {
		this.title = title;
		return this;
	}

	public String getTitle() {
		return title;
	}
}
