/*
 * Shows the user's company QR code image and lets it be shared. setView wires the title buttons
 * and calls getAbout, which requests GetMyCompanyInfo, stores the QR code URL in img and loads it
 * into img_qr. The share button opens ShareQRActivity with that URL only after img holds a
 * non-empty value.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.AboutResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.ICallBack;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

public class MyQRActivity extends SuperActivity{

	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private Button btn_fragment_right;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private ImageView img_qr;
	private View rootView;

	private String img;
	/**
	 * One-element flag array handed to showDialog in onStart and returned from onCancel, so both
	 * refer to the same array object.
	 */
	private boolean cancel[] = new boolean[1];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, R.layout.base_view_titleright_main,
				R.layout.activity_myqr);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();

	}

	/**
	 * 初始化组件
	 */
	private void setView() {
		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);
		btn_fragment_right.setOnClickListener(this);
		btn_fragment_right
				.setBackgroundResource(R.drawable.btn_title_right_share_black_selector);
		txt_fragment_title.setText(getString(R.string.Class363_qr));
		getAbout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fragment_left:
			back();
			break;
		case R.id.btn_fragment_right:
			// Until a successful reply sets img, tapping share does nothing.
			if (null != img && !img.isEmpty()) {
				Intent intent = new Intent(context, ShareQRActivity.class);
				intent.putExtra("content", "");
				intent.putExtra("img", img);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Posts with no parameters; only a success value of "1" with non-null data sets img and
	 * displays the image. Failures and parse errors leave img unchanged, and onFinish closes the
	 * dialog opened in onStart.
	 */
	private void getAbout() {
		MyAjaxParams params = new MyAjaxParams();
		FinalHttp.getInstance().myPost(
				"http://www.app.example//api/app_call.php?method=GetMyCompanyInfo", params,
				this, new ICallBack() {

					@Override
					public void onSuccess(Object o) {
						try {
							Gson gson = new Gson();
							AboutResult result = gson.fromJson(o.toString(),
									AboutResult.class);
							if (result != null
									&& "1".equals(result
											.getSuccess())&&result.getData()!=null) {
								img = CommonUtils.isNull(result.getData().getQRCodeUrl());
								ImageLoader.getInstance().displayImage(
										App.getInstance().editImgUrl(img), img_qr);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onStart() {
						showDialog(cancel);
					}

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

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
