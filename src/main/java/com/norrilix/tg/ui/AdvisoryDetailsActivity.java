/*
 * Shows one news item as a web page fetched by its "newsid" extra, and lets the user comment on
 * it, like it and share it. initView reads the extras, injects the views and builds a FastWebView
 * by hand inside layout_webview; onDestroy detaches and destroys that view. Button taps go through
 * onClick, which starts ShareActivity or calls sentComment or httpPraise. Both of those post to
 * the server, showing a progress dialog on start and dismissing it on finish, and toast a server
 * error_msg when one comes back.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.CompanyInfoDataResult;
import com.norrilix.tg.selfwidget.FastWebView;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.HashMap;

/**
 * 
 *@ClassName: AdvisoryDetailsActivity
 *@Description: 新闻详情界面
 */
public class AdvisoryDetailsActivity extends SuperActivity {
	@InjectView
	private TextView txt_fragment_title, btn_fragment_left;
	@InjectView
	EditText advisory_comment_content;
	@InjectView
	private ProgressBar progressBar;
	@InjectView
	private LinearLayout layout_webview;
	private FastWebView advisory_webview;
	@InjectView
	private ImageButton advisory_comment_btn, advisory_share_btn,advisory_praise_btn,advisory_praise_btn2;
	/**
	 * Set from the "newsid" extra and used for the page URL, comments, likes and sharing.
	 */
	private String newsId;
	private View rootview;
	/**
	 * Both defaults are replaced in initView by getStringExtra, which gives null when the extra is
	 * absent, so ShareActivity may receive null.
	 */
	public String content = "";
	public String img = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0, R.layout.advisory_details);
		rootview = baseView.getTitleView();
		setContentView(rootview);
		initView();
	}

	private void initView() {
		newsId = getIntent().getStringExtra("newsid");
		content=getIntent().getStringExtra("content");
		img=getIntent().getStringExtra("img");
		// The extras are read first; injection then fills the annotated views before any listener
		// is set on them.
		Injector.getInstance().inject(this);

		txt_fragment_title.setText(getString(R.string.Class_advisory_detail));
		btn_fragment_left.setOnClickListener(this);
		advisory_comment_btn.setOnClickListener(this);
		advisory_praise_btn.setOnClickListener(this);
		advisory_share_btn.setOnClickListener(this);

		// Created with the application context and added to the layout in code, so onDestroy must
		// remove it and destroy it.
		advisory_webview = new FastWebView(getApplicationContext());
		layout_webview.addView(advisory_webview);
		advisory_webview.setProgressBar(progressBar);
		advisory_webview.getSettings().setJavaScriptEnabled(true);
		advisory_webview.loadUrl("http://www.shop.example//api/phone_new.php?newsid=" + newsId, new FastWebView.CallBack() {
			@Override
			public void onPageFinished() {
			}
		});

		// 评论软键盘功能
		advisory_comment_content.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes every keyboard action, so the keyboard's action key
				// posts nothing; only the comment button reaches sentComment.
				return true;
			}
		});
	}

	void sentComment(View v) {
		// Text made only of whitespace counts as empty and just shows a toast.
		if (advisory_comment_content.getText().toString().trim().length() < 1) {
			NewToast.makeText(context, R.string.toast_news_comment_null);
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("newsId", newsId);
			params.put("content", advisory_comment_content.getText().toString().trim());
			try {
				FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=NewsComment", params, new AjaxCallBack<Object>(context) {

					@Override
					public void onStart() {
						super.onStart();
						showDialog();
					}

					@Override
					public void onSuccess(Object t) {
						try {
							Gson gs = new Gson();
							CompanyInfoDataResult companyInfoDataResult = gs.fromJson(t.toString(), CompanyInfoDataResult.class);
							if (companyInfoDataResult != null && "1".equals(companyInfoDataResult.getSuccess())) {
								NewToast.makeText(context, R.string.toast_news_comment);
								// The field is cleared, focus dropped and the keyboard hidden only
								// on success, so a failed post keeps the typed text.
								advisory_comment_content.setText("");
								advisory_comment_content.clearFocus();
								InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								// The window token comes from the tapped comment button, passed in
								// as v.
								im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							} else {
								if (companyInfoDataResult != null && companyInfoDataResult.getError_msg() != null) {
									NewToast.makeText(context, companyInfoDataResult.getError_msg());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFinished() {
						dismissDialog();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.advisory_share_btn:
			intent = new Intent(this, ShareActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("img", img);
			intent.putExtra("type", "news");
			intent.putExtra("newsId", newsId);
			startActivity(intent);
			break;
		case R.id.advisory_praise_btn:
			// Sends the current news id; the reply handler swaps the praise buttons.
			httpPraise(newsId);
			break;
		case R.id.advisory_comment_btn:
			sentComment(v);
			break;
		case R.id.btn_fragment_left:
			back();
			break;
		default:
			break;
		}

	}
	/**
	 * 点赞提交请求
	*/
	void httpPraise(String newsid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("newsId", newsid);
		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=AttentionNews", params, new AjaxCallBack<Object>(context) {

				@Override
				public void onStart() {
					super.onStart();
					showDialog();
				}

				@Override
				public void onSuccess(Object t) {
					try {
						Gson gs = new Gson();
						CompanyInfoDataResult companyInfoDataResult = gs.fromJson(t.toString(), CompanyInfoDataResult.class);
						if (companyInfoDataResult != null && "1".equals(companyInfoDataResult.getSuccess())) {
							// On success the praise button is hidden and advisory_praise_btn2
							// takes its place.
							advisory_praise_btn.setVisibility(View.GONE);
							advisory_praise_btn2.setVisibility(View.VISIBLE);
						} else {
							if (companyInfoDataResult != null && companyInfoDataResult.getError_msg() != null) {
								NewToast.makeText(context, companyInfoDataResult.getError_msg());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}
				@Override
				public void onFinished() {
					dismissDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is detached from its container before it is destroyed.
		if (layout_webview != null) {
			layout_webview.removeAllViews();
		}
		if (advisory_webview != null) {
			advisory_webview.removeAllViews();
			advisory_webview.destroy();
		}
	}
}
