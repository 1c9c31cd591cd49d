/*
 * A titled WebView screen: the title string and page type are fixed at construction, and onCreate
 * sets up the shared title bar, injects the views, sets the title and loads the assets page of
 * that type. The public no-argument constructor, which Android uses to create the activity, picks
 * the help title and type 2.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

/**
 * 帮助：显示 assets 里的 html/help.html（抢购攻略 BuyingCheatsActivity 同样显示它的页面）
 */
public class HelpActivity extends SuperActivity {

	private final int titleRes;
	private final int htmlType;

	public HelpActivity() {
		this(R.string.Class_help_center, 2);
	}

	/**
	 * Subclasses must still have a public no-argument constructor that calls this one, since
	 * Android creates activities through it.
	 */
	protected HelpActivity(int titleRes, int htmlType) {
		this.titleRes = titleRes;
		this.htmlType = htmlType;
	}

	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0, R.layout.activity_help);
		setContentView(baseView.getTitleView());
		Injector.getInstance().inject(this);
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText(titleRes);
		App.readHtmlFormAssets(webView, htmlType);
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
}
