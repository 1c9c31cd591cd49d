/*
 * Stand-in for the Umeng share SDK's share service: no social network is reached. A share to the chosen platform
 * is logged (its text, and the WeChat handler's title and link) and completes at once with code 200 for that
 * platform; a platform authorisation completes at once with a user id (fixed for the platform on this machine) and
 * a fresh token.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.UUID;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		Log.i("UMSocialService", "share to " + platform + ": " + shareContent
				+ (config.getWXHandler() != null ? " | " + config.getWXHandler() : ""));
		listener.onStart();
		listener.onComplete(platform, 200, new SocializeEntity());
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("uid", UUID.nameUUIDFromBytes((platform + "/" + context.getPackageName()).getBytes())
				.toString().replace("-", ""));
		value.putString("access_secret", UUID.randomUUID().toString().replace("-", ""));
		listener.onComplete(value, platform);
	}
}
