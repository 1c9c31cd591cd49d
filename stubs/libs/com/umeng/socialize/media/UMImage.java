/*
 * Stand-in for the Umeng share SDK's share image: it keeps where the image comes from (resource, URL or file).
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

	private final String source;

	public UMImage(Context context, int resId) {
		source = "res:" + resId;
	}

	public UMImage(Context context, String url) {
		source = url;
	}

	public UMImage(Context context, File file) {
		source = file.getAbsolutePath();
	}

	@Override
	public String toString() {
		return source;
	}
}
