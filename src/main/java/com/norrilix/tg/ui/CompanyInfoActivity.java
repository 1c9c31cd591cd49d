/*
 * Shows one company's details: the "cid" extra is posted to the company-info endpoint, the JSON
 * reply is parsed with Gson, and the result fills text rows, icons and a WebView. onCreate sets
 * the title layout as content before setView injects the views, hides the optional rows and fires
 * request. A successful reply is stored in data and rendered by setData. On a network failure, a
 * parse error or a reply whose success flag is not "1", the base view's empty view is shown, and
 * tapping it calls request again. onDestroy detaches and destroys the WebView.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.CompanyInfoData;
import com.norrilix.tg.pojo.model.CompanyInfoDataResult;
import com.norrilix.tg.selfwidget.FastWebView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.API;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.HashMap;

/**
 * 企业详情 Activity
 * 
 */
public class CompanyInfoActivity extends SuperActivity {

	@InjectView
	private Button btn_fragment_left;// 左侧返回按钮
	@InjectView
	private TextView txt_fragment_title;// title标题
	private View rootView;

	@InjectView
	private TextView txt_company_name;// 企业名称
	@InjectView
	private TextView txt_address;// 企业地址
	@InjectView
	private TextView txt_url;// 企业url
	@InjectView
	private TextView txt_phone;// 固定电话
	@InjectView
	private TextView txt_info;// 企业简介

	@InjectView
	private ImageView img1;// 图标1 电话按钮
	@InjectView
	private ImageView img2;// 图标2 Url按钮
	@InjectView
	private ImageView img3;// 图标3 简介按钮

	@InjectView
	private LinearLayout layout_companyinfo;

	/**
	 * Read from the intent in setView; request refuses to send it when it is null or empty and
	 * shows a toast instead.
	 */
	private String cid;
	/**
	 * Stays null until a reply with success "1" arrives, so onClick checks it before using the
	 * coordinates.
	 */
	private CompanyInfoData data;

	@InjectView
	private LinearLayout layout_webview;
	/**
	 * Not injected: setData creates it only once data exists, which is why onDestroy checks it for
	 * null.
	 */
	private FastWebView webView;
	@InjectView
	private ProgressBar progressBar;

	@InjectView
	private TextView company_info_textview3;

	/**
	 * 初始化
	 */
	private void setView() {
		// Dependency Injection 注入器注入
		Injector.getInstance().inject(context);

		// 点击事件
		btn_fragment_left.setOnClickListener(this);
		txt_phone.setOnClickListener(this);

		// 文字
		txt_fragment_title.setText(R.string.Class_company_info);
		// The raw extra goes through CommonUtils.isNull here, but request still guards against
		// both null and length 0.
		cid = CommonUtils.isNull(getIntent().getStringExtra("cid"));

		/** 默认隐藏部分布局 */
		layout_companyinfo.setVisibility(View.INVISIBLE);
		layout_webview.setVisibility(View.INVISIBLE);
		txt_phone.setVisibility(View.GONE);
		txt_address.setVisibility(View.GONE);
		// The address row, like the phone row above, routes its taps through this activity's
		// onClick.
		txt_address.setOnClickListener(this);
		txt_url.setVisibility(View.GONE);
		img1.setVisibility(View.GONE);
		img2.setVisibility(View.GONE);

		request();
	}
	/**
	 * 请求服务器取指定企业信息
	 */
	private void request() {

		// 传入 cid 参数 接口 企业内容
		if (cid != null && cid.length() != 0) {

			// 传入参数
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cid", cid);

			try {
				// Runs again each time the empty view is tapped, so the callbacks below may fire
				// more than once per activity.
				FinalHttp.getInstance().myPost(API.GetCompanyInfo, params, new AjaxCallBack<Object>(context) {

					// 开启
					@Override
					public void onStart() {
						super.onStart();
						// The dialog opened here is closed in onFinished, and also in onFailure.
						CompanyInfoActivity.this.showDialog();

					}

					// 异常
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						CompanyInfoActivity.this.baseView.showEmptyView();
						CompanyInfoActivity.this.dismissDialog();
					}

					// 成功
					@Override
					public void onSuccess(Object o) {
						try {

							/** Json 数据进行gson的解析 并且赋值 */
							Gson gson = new Gson();
							// Parsing errors land in the catch below and show the empty view. A
							// null result, which Gson returns for empty input, leaves the screen
							// unchanged.
							CompanyInfoDataResult result = gson.fromJson(o.toString(), CompanyInfoDataResult.class);

							if (result != null && "1".equals(result.getSuccess())) {
								CompanyInfoActivity.this.data = result.getData();
								CompanyInfoActivity.this.setData();
								CompanyInfoActivity.this.baseView.HideEmptyView();
							} else if (result != null) {
								CompanyInfoActivity.this.baseView.showEmptyView();
								if (result.getError_msg() != null)
									NewToast.makeText(CompanyInfoActivity.this.context, result.getError_msg());
							}
						} catch (Exception e) {
							CompanyInfoActivity.this.baseView.showEmptyView();
							e.printStackTrace();
						}
						// Called after the handling above, even when parsing threw.
						super.onSuccess(o);
					}

					// 结束
					@Override
					public void onFinished() {
						CompanyInfoActivity.this.dismissDialog();
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			App.showToast(getResources().getString(R.string.Class358));
	}

	// 将企业信息填充到界面
	private void setData() {
		// The address row is hidden when any of the four parts is exactly "". For example, a city
		// of "" hides it, while a null part passes this test and is wrapped by isNull before the
		// four are joined as province, city, area, address.
		if (data != null) {

			/** 企業地址 */
			if ("".equals(data.getAddress()) || "".equals(data.getCityname()) || "".equals(data.getAreaname()) || "".equals(data.getProvincename()))
				txt_address.setVisibility(View.GONE);
			else {
				txt_address.setText(CommonUtils.isNull(data.getProvincename()) + CommonUtils.isNull(data.getCityname()) + CommonUtils.isNull(data.getAreaname()) + CommonUtils.isNull(data.getAddress()));
				txt_address.setVisibility(View.VISIBLE);
			}

			/** 企業網址 */
			if (data.getHomepage() == null || "".equals(data.getHomepage())) {
				txt_url.setVisibility(View.GONE);
				img2.setVisibility(View.GONE);
			} else {
				txt_url.setText(CommonUtils.isNull(data.getHomepage()));
				txt_url.setVisibility(View.VISIBLE);
				img2.setVisibility(View.VISIBLE);
			}

			/** 企業電話 */
			if (data.getTel() == null || "".equals(data.getTel())) {
				txt_phone.setVisibility(View.GONE);
				img1.setVisibility(View.GONE);
			} else {
				txt_phone.setText(CommonUtils.isNull(data.getTel()));
				txt_phone.setVisibility(View.VISIBLE);
				img1.setVisibility(View.VISIBLE);
			}

			/** 企業簡介 */
			if (data.getIntroduce() == null || "".equals(data.getIntroduce())) {
				txt_info.setVisibility(View.GONE);
				img3.setVisibility(View.GONE);
				// This label is only ever hidden; no branch here shows it again.
				company_info_textview3.setVisibility(View.GONE);
			} else {
				txt_info.setText(CommonUtils.isNull(data.getIntroduce()));
				txt_info.setVisibility(View.VISIBLE);
				img3.setVisibility(View.VISIBLE);
			}
			txt_company_name.setText(CommonUtils.isNull(data.getCompanyname()));
			// Revealed only after every row's visibility has been settled.
			layout_companyinfo.setVisibility(View.VISIBLE);

			// add webview
			webView = new FastWebView(getApplicationContext());
			layout_webview.addView(webView);
			webView.setProgressBar(progressBar);
			webView.getSettings().setJavaScriptEnabled(true);

			// 企業簡介app
			if (CommonUtils.isNull(data.getIntroduceApp()).length() == 0)
				layout_webview.setVisibility(View.INVISIBLE);
			else {
				// Renders the HTML string from introduceApp with no base URL. JavaScript was
				// enabled just above.
				webView.loadDataWithBaseURL(null, data.getIntroduceApp(), "text/html", "utf-8", null);
				layout_webview.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0, R.layout.activity_companyinfo);
		rootView = baseView.getTitleView();
		// Content must be set before setView, because the injector looks up the @InjectView fields in it.
		setContentView(rootView);
		setView();
		// Tapping the empty view repeats the request with the same cid.
		baseView.setEmptyViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompanyInfoActivity.this.request();

			}
		});
	}

	/**
	 * 继承 OnClickListener 点击事件重写
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.txt_phone:
			// Dials the trimmed text currently shown in the phone row, which setData filled from
			// the tel field.
			CommonUtils.CallPhone(context, txt_phone.getText().toString().trim());
			break;
			
		case R.id.txt_address:
			// Both coordinates must be non-empty strings to open MapActivity; otherwise an
			// address-failure toast is shown.
			if(data != null && !TextUtils.isEmpty(data.getLongitude()) && !TextUtils.isEmpty(data.getLatitude())){
				Intent intent = new Intent(this, MapActivity.class);
				intent.putExtra("longitude", data.getLongitude());
				intent.putExtra("latitude", data.getLatitude());
				startActivity(intent);
			}else{
				NewToast.makeText(context, getString(R.string.Class_company_address_failure));
			}
			break;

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
		// The WebView is detached from its parent before it is destroyed.
		if (layout_webview != null)
			layout_webview.removeAllViews();
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}

	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
		}
	}

}
