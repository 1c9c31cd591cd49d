/*
 * Stand-in for the Umeng share SDK's WeChat handler: it keeps the link and title of a WeChat share; no WeChat
 * client is reached.
 */
package com.umeng.socialize.sso;

public class UMWXHandler {

	private final String contentUrl;
	private String title;

	public UMWXHandler(String contentUrl) {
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

	@Override
	public String toString() {
		return "title " + title + " | link " + contentUrl;
	}
}
