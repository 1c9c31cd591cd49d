/*
 * Stand-in for the Tencent QQ sign-in SDK: the sign-in service is not rebuilt. login answers through the listener
 * at once with an openid (fixed for the app id on this machine), a fresh access token and its lifetime, and keeps
 * the session until logout.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	private final String appId;
	private final Context context;
	private String accessToken;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		JSONObject response = new JSONObject();
		try {
			response.put("openid", UUID.nameUUIDFromBytes(("qq/" + appId + "/" + context.getPackageName()).getBytes())
					.toString().replace("-", "").toUpperCase());
			response.put("access_token", accessToken);
			response.put("expires_in", "7776000"); // seconds (90 days)
		} catch (JSONException e) {
			throw new IllegalStateException(e); // not with string values
		}
		listener.onComplete(response);
		return 0;
	}

	public void logout(Context context) {
		accessToken = null;
	}

	/** The sign-in answers at once, so there is no activity result to hand on. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
