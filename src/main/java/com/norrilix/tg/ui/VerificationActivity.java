/*
 * Shows a captcha page in a WebView, takes the code the user types, and submits it with the phone
 * number and a session id. The "type" extra picks which of two server methods receives it. After
 * each page load, a JavaScript bridge copies the text of the page's first span into session_id, so
 * every captcha reload also refreshes the id that doHttpRequest sends. A "verification" request
 * confirms a registration code and a "ticket" request sends an electronic ticket for an order. On
 * success either one sets RESULT_OK and finishes; on a server failure it reloads the captcha.
 * Backing out reports RESULT_CANCELED to the caller.
 */
package com.norrilix.tg.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.ElectronicTicketResult;
import com.norrilix.tg.pojo.model.VerificationCodeDataResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

public class VerificationActivity extends SuperActivity implements View.OnClickListener{

	@InjectView
	private TextView textView;

	@InjectView(click = "onClick")
	private EditText editText;

	@InjectView(click = "onClick")
	private WebView webView;

	@InjectView(click = "onClick")
	private Button button;

	/**
	 * Set to this activity in setView before any request can be made; the callbacks use it for
	 * toasts.
	 */
	private Context context;

	/**
	 * The first two come from the launching intent; session_id is filled only by the JavaScript
	 * bridge and stays null until a loaded page reports it.
	 */
	private String mobilePhoneNumber, type, session_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_verfivation);
		setView();
	}

	private void setView() {
		Injector.getInstance().inject(this);
		mobilePhoneNumber = CommonUtils.isNull(getIntent().getStringExtra("mobilePhoneNumber"));
		type = CommonUtils.isNull(getIntent().getStringExtra("type"));
		context = this;

		// JavaScript must be enabled both for the page and for the injected showSource call;
		// "local_obj" is the name the injected script calls through.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				 super.onPageStarted(view, url, favicon);
            }

			// 在当前WebView中加载链接
			@Override 
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				// Loading the URL here and returning true keeps navigation inside this WebView.
				view.loadUrl(url); 
				return true; 
			} 

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every load, including captcha reloads; if the page has no span, the
				// script throws before calling showSource and session_id keeps its previous value.
				view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('span')[0].innerHTML);");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		webView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the captcha image loads a fresh one.
				loadVerification();
			}
		});
		loadVerification();
	}
	
	private void loadVerification(){
		webView.loadUrl("http://www.shop.example//includes/captcha.php");
	}

	@Override
	public void onClick(View v) {
		if (v == webView) {
		} else if (v == editText) {

		} else if (v == button) {
			doHttpRequest();
		}
	}

	private void doHttpRequest() {
		// An empty or all-blank code only shows a toast.
		if (editText.getText().toString().trim().length() == 0) {
			NewToast.makeText(context, getString(R.string.toast_register_no_authcode));
		} else {
			// Any type other than "verification" or "ticket" sends nothing.
			if("verification".equals(type)){
				MyAjaxParams myAjaxParams = new MyAjaxParams();
				myAjaxParams.put("mobilePhoneNumber", mobilePhoneNumber);
				myAjaxParams.put("code", editText.getText().toString().trim());
				myAjaxParams.put("sessionId", session_id);
				try {
					FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=SendRegisteCaptcha", myAjaxParams, new AjaxCallBack<Object>(context) {
						@Override
						public void onStart() {
							super.onStart();
							// The progress dialog stays up from start until onFinished dismisses
							// it.
							VerificationActivity.this.showDialog();
						};

						@Override
						public void onSuccess(Object t) {
							try {
								Gson gson = new Gson();
								VerificationCodeDataResult dataResult = gson.fromJson(t.toString(), VerificationCodeDataResult.class);
								if (dataResult != null && "1".equals(dataResult.getSuccess())) {
									NewToast.makeText(VerificationActivity.this.context, getString(R.string.Class_verification));
									// RESULT_OK tells the caller that the code was accepted.
									VerificationActivity.this.setResult(Activity.RESULT_OK);
									VerificationActivity.this.finish();
								} else if (dataResult!=null){
									if(dataResult.getError_msg()!=null){
										NewToast.makeText(VerificationActivity.this.context, dataResult.getError_msg());
									}
									// Any non-success reply reloads the captcha, so the next try
									// uses a new image and session id.
									loadVerification();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(t);
						}

						@Override
						public void onFinished() {
							super.onFinished();
							VerificationActivity.this.dismissDialog();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if("ticket".equals(type)){//电子票券
				MyAjaxParams myAjaxParams = new MyAjaxParams();
				myAjaxParams.put("mobilePhoneNumber",mobilePhoneNumber);
				// Order id and content are read from the launching intent only in the ticket case.
				myAjaxParams.put("orderId", CommonUtils.isNull(getIntent().getStringExtra("orderId")));
				myAjaxParams.put("content", CommonUtils.isNull(getIntent().getStringExtra("content")));
				myAjaxParams.put("code", editText.getText().toString().trim());
				myAjaxParams.put("sessionId", session_id);
				try {
					FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=SendElectronicTicket", myAjaxParams, new AjaxCallBack<Object>(this) {
						@Override
						public void onStart() {							
							super.onStart();
							VerificationActivity.this.showDialog();
						};

						@Override
						public void onSuccess(Object t) {
							try {
								Gson gson = new Gson();
								ElectronicTicketResult dataResult = gson.fromJson(t.toString(), ElectronicTicketResult.class);
								if (dataResult != null && "1".equals(dataResult.getSuccess())) {
									// The success toast is formatted with the phone number the
									// ticket went to.
									NewToast.makeText(VerificationActivity.this.context, getString(R.string.Class393, mobilePhoneNumber));
									VerificationActivity.this.setResult(Activity.RESULT_OK);
									VerificationActivity.this.finish();
								} else if(dataResult!=null){
									// A null or empty error message is not shown, but the captcha
									// is still reloaded.
									if(!CommonUtils.isNull(dataResult.getError_msg()).equals("")){
										NewToast.makeText(VerificationActivity.this.context, dataResult.getError_msg());
									}
									loadVerification();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(t);
						}

						@Override
						public void onFinished() {
							VerificationActivity.this.dismissDialog();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void back() {
		this.setResult(Activity.RESULT_CANCELED); // 告诉父Activity回退了
		super.back();
	}
	
	/** 
     * 与js交互时用到的方法，在js里直接调用的 
     */  
    final class InJavaScriptLocalObj {  
        @JavascriptInterface
        public void showSource(String html) {  
        	session_id = CommonUtils.isNull(html);
        }  
    }   

}
