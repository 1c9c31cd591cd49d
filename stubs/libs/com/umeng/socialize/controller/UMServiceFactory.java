/*
 * Stand-in for the Umeng share SDK's service factory: a new share service for each share the app sets up.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
