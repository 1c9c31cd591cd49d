/*
 * Stand-in for the Umeng share SDK's share service: no social network is reached. A share of the text, image and
 * link given to the chosen platform is logged and completes at once with code 200 for that platform; a platform
 * authorisation completes at once with a user id and token made on this machine.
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
import com.umeng.socialize.sso.UMWXHandler;

import java.util.UUID;

public class UMSocialService {

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareMedia;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		UMWXHandler handler = config.handlerFor(platform);
		Log.i("UMSocialService", "share to " + platform + ": " + shareContent + " | image " + shareMedia
				+ (handler != null ? " | title " + handler.getTitle() + " | link " + handler.contentUrl : ""));
		listener.onStart();
		listener.onComplete(platform, 200, new SocializeEntity(descriptor));
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		String uid = UUID.nameUUIDFromBytes((descriptor + "/" + platform + "/" + context.getPackageName()).getBytes())
				.toString().replace("-", "");
		String token = UUID.randomUUID().toString().replace("-", "");
		Bundle value = new Bundle();
		value.putString("uid", uid);
		value.putString("access_token", token);
		value.putString("access_secret", token);
		listener.onComplete(value, platform);
	}
}
