/*
 * Stand-in for the Umeng share SDK's share image (from a resource, URL or file); no social network receives it.
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

	public UMImage(Context context, int resId) {
	}

	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, File file) {
	}
}
