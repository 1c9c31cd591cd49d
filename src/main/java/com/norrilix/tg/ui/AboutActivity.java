/*
 * Shows the company "about" screen. onCreate builds the titled layout, and setView wires the
 * views, shows the app version, makes the telephone text dial on tap, then calls getAbout.
 * getAbout posts to the company-info endpoint and fills the info, telephone, ad and address fields
 * only on a response whose success is "1" with data. Only then does it reveal layout_msg. A
 * progress dialog is shown when the request starts and dismissed when it finishes.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.AboutResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.ICallBack;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

/**
 * 关于我们
 * 
 *
 */
public class AboutActivity extends SuperActivity {

	private View rootView;

	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;

	@InjectView
	private TextView componyinfo;
	@InjectView
	private TextView about_tel;
	@InjectView
	private TextView ad;
	@InjectView
	private TextView address;
	@InjectView
	private TextView version;
	@InjectView
	private LinearLayout layout_msg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0, R.layout.activity_about);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
	}

	private void setView() {
		// Fills the @InjectView fields. They stay null until this runs, so it must come before any of them
		// is used.
		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);

		txt_fragment_title.setText(getString(R.string.Class363));
		// INVISIBLE keeps the layout space but hides the empty placeholder fields until server
		// data arrives.
		layout_msg.setVisibility(View.INVISIBLE);
		
		version.setText(getString(R.string.Class_version_now)+CommonUtils.getVersionName(getApplicationContext()));
		
		about_tel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Dials whatever the field shows at tap time, so after a successful load this is
				// the server's number, not the layout's initial text.
				CommonUtils.CallPhone(arg0.getContext(), about_tel.getText().toString().trim());
			}
		});
		getAbout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fragment_left:
			this.back();
			break;
		default:
			break;
		}
	}

	/**
	 * A one-element array, so showDialog and onCancel share the same mutable flag by reference.
	 */
	private boolean cancel[] = new boolean[1];

	private void getAbout() {
		MyAjaxParams params = new MyAjaxParams();

		FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=GetMyCompanyInfo", params, this,new ICallBack() {

			@Override
			public void onStart() {
				showDialog(cancel);
			}

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}

			@Override
			public void onSuccess(Object o) {
				try {
					Gson gson = new Gson();
					AboutResult result = gson.fromJson(o.toString(), AboutResult.class);
					if(result!=null){
						// Any other success value or missing data leaves the section invisible; a
						// parse error is caught below with the same result.
						if("1".equals(result.getSuccess())&&result.getData()!=null){
							// The info text is treated as HTML markup and shown styled.
							componyinfo.setText(Html.fromHtml(result.getData().getInfo()));
							about_tel.setText(result.getData().getTelphone());
							ad.setText(result.getData().getAd());
							address.setText(result.getData().getAddress());
							
							layout_msg.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				dismissDialog();
			}

			@Override
			public boolean[] onCancel() {
				return cancel;
			}
		});
	}
	
}
