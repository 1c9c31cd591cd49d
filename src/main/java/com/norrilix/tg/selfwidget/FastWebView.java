/*
 * The constructor installs both clients. They read progressBar and callBack when each event
 * arrives, so setProgressBar and the load methods can be called at any time afterwards. Each load
 * method replaces the single stored callback before loading.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 应用内网页：链接在本控件里打开，加载进度显示在setProgressBar给的进度条上，页面加载完回调CallBack。
 */
public class FastWebView extends WebView {

	public interface CallBack {
		void onPageFinished();
	}

	private ProgressBar progressBar;
	private CallBack callBack;

	public FastWebView(Context context) {
		super(context);
		getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Followed links load in this view, and returning true stops the system from
				// handling the URL.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				// Runs on each finished page, including links followed later, until another load
				// replaces the callback.
				if (callBack != null) {
					callBack.onPageFinished();
				}
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (progressBar != null) {
					progressBar.setProgress(newProgress);
				}
			}
		});
	}

	public void setProgressBar(ProgressBar pb) {
		progressBar = pb;
	}

	public void loadUrl(String url, CallBack cb) {
		callBack = cb;
		loadUrl(url);
	}

	/**
	 * 显示一段HTML文本。
	 */
	public void loadContent(String html, CallBack cb) {
		callBack = cb;
		// The HTML is passed as text/html in UTF-8, with no base URL or history URL.
		loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
