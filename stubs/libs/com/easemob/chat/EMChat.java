/*
 * Stand-in for the Easemob chat SDK's entry point: no chat server; it keeps the context and the debug flag.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();
	private Context appContext;
	private boolean debugMode;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setDebugMode(boolean debug) {
		debugMode = debug;
	}
}
