/*
 * Shows the page given by the url extra in a FastWebView with JavaScript enabled, under the fixed
 * title 竞拍 and with a back button. The web view is created in code, added to layout_webview and
 * tied to the progress bar; onDestroy detaches it and destroys it.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.selfwidget.FastWebView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

public class SmallBeautifullWebViewActivity extends SuperActivity {

    private View rootview;
    @InjectView
    private LinearLayout layout_webview;
    @InjectView
    private TextView btn_fragment_left;
    @InjectView
    private TextView txt_fragment_title;
    @InjectView
    private ProgressBar progressBar;
    private FastWebView advisory_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseView.setTitleView(this, R.layout.base_view_titleleft,
                R.layout.base_view_titlecenter, 0,
                R.layout.small_beautifull_webwiew_activity);
        rootview = baseView.getTitleView();
        setContentView(rootview);
        initView();
    }

    public String url = "";

    private void initView() {
        // The url may be absent from the intent; it goes through CommonUtils.isNull before it is
        // loaded.
        url = getIntent().getStringExtra("url");

        Injector.getInstance().inject(this);

        txt_fragment_title.setText("竞拍");

        btn_fragment_left.setOnClickListener(this);

        // Built with the application context rather than this activity, and added to the container
        // before the progress bar is attached.
        advisory_webview = new FastWebView(getApplicationContext());
        layout_webview.addView(advisory_webview);
        advisory_webview.setProgressBar(progressBar);
        advisory_webview.getSettings().setJavaScriptEnabled(true);
        advisory_webview.loadUrl(CommonUtils.isNull(url),
                new FastWebView.CallBack() {

                    @Override
                    public void onPageFinished() {

                    }
                });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_fragment_left:
            back();
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the web view from its container first means it has no parent when destroy is
        // called.
        if (layout_webview != null) {
            layout_webview.removeAllViews();
        }
        if (advisory_webview != null) {
            advisory_webview.removeAllViews();
            advisory_webview.destroy();
        }
    }

}
