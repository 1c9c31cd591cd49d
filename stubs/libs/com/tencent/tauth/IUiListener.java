/*
 * Stand-in for the Tencent QQ SDK's callback (the older shape with onComplete(JSONObject)).
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
