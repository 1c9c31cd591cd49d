/*
 * Shows a goods description page, passed as the "url" extra, inside a FastWebView that is built in
 * code and added to layout_webview. A URL ending in .jpg, .png or .jpeg is wrapped in a small HTML
 * page that stretches the image to full width. Any other URL is loaded directly, and the progress
 * bar is hidden when the page finishes. With no network or an empty URL, the content is swapped
 * for an empty view whose click goes back. onDestroy detaches and destroys the WebView.
 */
package com.norrilix.tg.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.selfwidget.FastWebView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

public class GoodsDetailMoreActivity extends SuperActivity implements View.OnClickListener{
	private View rootView,emptyView;
	
	
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	
	@InjectView
	private LinearLayout layout_webview;

	/**
	 * Created in setView with the application context rather than injected, and torn down in
	 * onDestroy.
	 */
	private FastWebView webView;
	
	@InjectView
	private ProgressBar progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0,
				R.layout.activity_goods_detail_more);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setView() {
		Injector.getInstance().inject(context);
		emptyView = CommonUtils.createEmptyView4Game(context, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		if (!CommonUtils.isNetworkConnected(context)) {
			setContentView(emptyView);
		}
		if (TextUtils.isEmpty(CommonUtils.isNull(getIntent().getStringExtra("url")))) {
			setContentView(emptyView);
		}
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText(R.string.Class_goods_name);
		webView = new FastWebView(getApplicationContext());
		WebSettings s = webView.getSettings();
		s.setBlockNetworkImage(false);
		s.setJavaScriptEnabled(true);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		// Zoom is allowed and built-in pinch handling is on; the on-screen zoom buttons are hidden
		// where the API supports it.
		s.setSupportZoom(true);
		s.setBuiltInZoomControls(true);
		// setDisplayZoomControls exists from Honeycomb onward, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			s.setDisplayZoomControls(false);
		}
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		
		// 客户端打开网页:
		final String url = CommonUtils.isNull(getIntent().getStringExtra("url"));

		layout_webview.addView(webView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		webView.setProgressBar(progressBar);
		
		// The extension check is case-insensitive, e.g. "a/b.PNG" takes the image branch; a URL
		// with a query after the extension does not.
		if (url.toLowerCase().endsWith(".jpg")
				|| url.toLowerCase().endsWith(".png")
				|| url.toLowerCase().endsWith(".jpeg")) {
			// htmlEncode escapes quotes and angle brackets so the URL cannot close the src
			// attribute early.
			String lstr = "<HTML><IMG style=\"width:100%;height:auto\" src=\""+TextUtils.htmlEncode(url)+"\"/>";
			webView.loadContent(lstr,new FastWebView.CallBack() {
				
				@Override
				public void onPageFinished() {
					progressBar.setVisibility(View.GONE);
				}
			});
		}else{
			webView.loadUrl(url, new FastWebView.CallBack() {

				@Override
				public void onPageFinished() {
					progressBar.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_fragment_left:
				back();
				break;
	
			default:
				break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is removed from its parent before destroy() is called on it.
		if(layout_webview != null)	layout_webview.removeAllViews();
		if(webView!=null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}
}
