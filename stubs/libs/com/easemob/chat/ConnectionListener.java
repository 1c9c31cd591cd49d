/*
 * Stand-in for the Easemob chat SDK's connection state callback.
 */
package com.easemob.chat;

public interface ConnectionListener {

	void onConnected();

	void onDisConnected(String errorString);

	void onReConnected();

	void onReConnecting();

	void onConnecting(String progress);
}
