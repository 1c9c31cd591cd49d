/*
 * Shows a web game in a WebView. The game's URL, name and screen mode arrive as intent extras, the
 * signed-in user's uid is appended to the URL, and the orientation is fixed before loading. When
 * the intent is absent or the URL extra is empty, the layout is replaced by an empty view whose
 * click finishes the activity. Links followed inside the page stay in the same WebView, and the
 * left button returns through back().
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

public class GameDetailActity extends SuperActivity {
	private View rootView,emptyView;
	@InjectView
	private WebView gamedeatil_webview;
	@InjectView
	private ImageButton btn_gamedetail_left;
	@InjectView
	private TextView txt_fragment_title;
	private String gameUrl;
	private String gameName;
	private String gameScreen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_gamedetail);
		initView();
	}
	private void initView() {
		Injector.getInstance().inject(context);
		
		// Built up front so each failure branch below can swap it in; tapping it closes the
		// screen.
		emptyView = CommonUtils.createEmptyView4Game(context, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Intent intent = getIntent();
		if (intent!= null) {
			gameUrl = CommonUtils.isNull(intent.getStringExtra("gameUrl"));
			gameName = CommonUtils.isNull(intent.getStringExtra("gameName"));
			gameScreen = CommonUtils.isNull(intent.getStringExtra("gameScreen"));
			if(TextUtils.isEmpty(gameUrl)){
				setContentView(emptyView);
				return;
			}
			// Only the exact value "0" gives portrait; any other value locks landscape.
			if (gameScreen.equals("0")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			
			WebSettings webSettings = gamedeatil_webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// Starts the page at 25% scale; with wide viewport on, the page's own layout width is
			// used rather than the device width.
			gamedeatil_webview.setInitialScale(25);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setUseWideViewPort(true);
			
			String fullUrl = gameUrl+"&uid="+App.getInstance().getUser_2().getUid();
			if(fullUrl != null && !"".equals(fullUrl)){
				gamedeatil_webview.loadUrl(fullUrl);
			}else{
				setContentView(emptyView);
			}
		}else{
			setContentView(emptyView);
		}
		btn_gamedetail_left.setOnClickListener(this);
		gamedeatil_webview.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_gamedetail_left:
				back();
			break;
	
			default:
			break;
		}
	}
}
