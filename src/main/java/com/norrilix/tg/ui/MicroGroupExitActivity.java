/*
 * Small action screen for a group with cancel, quit and share buttons, all fed by intent extras
 * read in setView. Quit posts the current uid and qid to a quit endpoint. On a success reply it
 * shows a toast, sends a "foreflash" broadcast, sets result code 33 and finishes. Share closes
 * this screen and opens ShareActivity with the group's image, title and description.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.ICallBack;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

public class MicroGroupExitActivity extends SuperActivity {

	@InjectView
	private Button canceleditlogo;
	@InjectView
	private Button outMicro;
	@InjectView
	private Button share;
	private String qid;
	private String headerIcon;
	private String title;
	private String nowNum;
	private String description;
	private String uname;
	private View rootView;
	/**
	 * A single-element flag returned to the request through onCancel; it starts as false.
	 */
	private boolean[] cancel = new boolean[1];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(context, R.layout.activity_exit_micro, true);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
	}

	private void setView() {
		Injector.getInstance().inject(context);

		canceleditlogo.setOnClickListener(this);
		outMicro.setOnClickListener(this);
		share.setOnClickListener(this);
		qid = getIntent().getStringExtra("qid");
		title = getIntent().getStringExtra("title");
		// A missing uname extra or the literal string "null" both become an empty string.
		if (getIntent().getStringExtra("uname") == null|| getIntent().getStringExtra("uname").equals("null")) {
			uname = "";
		}else{
		uname = getIntent().getStringExtra("uname");
		}
		qid = getIntent().getStringExtra("qid");
		headerIcon = getIntent().getStringExtra("headerIcon");
		nowNum = getIntent().getStringExtra("nowNum");
		description = getIntent().getStringExtra("description");
	}

	@Override
	public void onClick(View v) {
		// One double-tap guard covers all three buttons.
		if (CommonUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.canceleditlogo:
			back();
			break;
		case R.id.outMicro:
			outMicro();
			break;
		case R.id.share:
			// back() only finishes this screen here, so the share screen replaces it rather than
			// returning to it.
			back();
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("img", headerIcon);
			intent.putExtra("title", title);
			intent.putExtra("description", description);
			intent.putExtra("type", "mirco_group");
			startActivity(intent, true);
			break;
		}
	}

	private void outMicro() {
		MyAjaxParams params = new MyAjaxParams();
		params.put("uid", new StringBuilder(String.valueOf(App.getInstance().getUser_2().getUid())).toString());
		params.put("qid", new StringBuilder(String.valueOf(qid)).toString());
		// The request carries uid and qid, built from the logged-in user and the qid extra.
		FinalHttp.getInstance().myPost("http://203.0.113.10/api/weiqun/quit", params, this, new ICallBack() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long count, long current) {

			}

			@Override
			public void onSuccess(Object t) {
					Gson gson = new Gson();
					BaseData data = gson.fromJson(t.toString(),
							BaseData.class);
					// Anything but a "1" success leaves the screen open without a message;
					// failures are ignored too.
					if (data != null && "1".equals(data.getSuccess())) {
						NewToast.makeText(MicroGroupExitActivity.this, "退出成功！");
						Intent intent = new Intent();
						// Receivers registered for the "foreflash" action are told to refresh
						// after leaving the group.
						intent.setAction("foreflash");
						sendBroadcast(intent);
						// A caller that started this screen for a result receives code 33 when the
						// quit succeeds.
						setResult(33);
						finish();
					} 
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

			}

			@Override
			public void onFinish() {
			}

			@Override
			public boolean[] onCancel() {
				return cancel;
			}
		});
	}

	@Override
	protected void back() {
		finish();
	}

}
