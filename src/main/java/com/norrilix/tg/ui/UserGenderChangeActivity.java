/*
 * Lets the user switch the stored gender between the values "1" and "2". onCreate injects views
 * through setView, then reads the current user from App and marks the matching label red. A tap on
 * either choice recolors the labels at once and, if the value differs from the one loaded, posts
 * it with the uid. On a parsed reply the screen closes, and only a success with data also updates
 * the user held by App. A reply that fails to parse restores the label colors from the loaded
 * value and keeps the screen open.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.LoginDataResult;
import com.norrilix.tg.pojo.model.User;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

/**
 * 性别切换 页面
 */
public class UserGenderChangeActivity extends SuperActivity {
	private View rootView;
	/** 标题center */
	@InjectView
	private TextView txt_fragment_title;
	/** 左按钮 */
	@InjectView
	private Button btn_fragment_left;

	@InjectView
	private ImageView manchoose;
	@InjectView
	private ImageView womanchoose;

	@InjectView
	private TextView manchoose_txt;
	@InjectView
	private TextView womanchoose_txt;

	User user = null;
	/**
	 * Gender loaded in onCreate; it is not changed afterwards and is what changesex compares
	 * against.
	 */
	private String sex = "";
	private String uid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0, R.layout.activity_user_gender_change);
		rootView = baseView.getTitleView();
		setContentView(rootView);

		setView();

		 // Runs after setView, since the label colors set below need the injected TextViews.
		 user = App.getInstance().getUser_2();
		 sex = user.getSex();
		 uid = user.getUid();
		if (sex != null && sex.equals("1")) {// 男
			// 0xffff0000 is opaque red for the selected label; 0xff888888 below is the grey for
			// the other one.
			manchoose_txt.setTextColor(0xffff0000);
		}
		if (sex != null && sex.equals("2")) {// 女
			womanchoose_txt.setTextColor(0xffff0000);
		}

	}

	private void setView() {
		Injector.getInstance().inject(context);
		manchoose.setOnClickListener(this);
		womanchoose.setOnClickListener(this);
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText(R.string.Class_sex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manchoose:
			// isFastDoubleClick filters repeated taps so one choice does not post twice.
			if (!CommonUtils.isFastDoubleClick()) {
				if (!"1".equals(sex)) {// 选中红色
					manchoose_txt.setTextColor(0xffff0000);
					womanchoose_txt.setTextColor(0xff888888);
				}
				changesex("1");
			}
			break;
		case R.id.womanchoose:
			if (!CommonUtils.isFastDoubleClick()) {
				if (!"2".equals(sex)) {// 选中红色
					womanchoose_txt.setTextColor(0xffff0000);
					manchoose_txt.setTextColor(0xff888888);
				}
				changesex("2");
			}
			break;
		case R.id.btn_fragment_left:
			
			back();
			break;
		}

	}

	
	private void changesex(String editsex) {
		
			// Choosing the value already loaded sends nothing.
			if (!editsex.equals(sex)) {//不一样，请求接口
				ChangeSexRequest(uid,editsex);
			}
	


	}
	
	
	private void ChangeSexRequest(String uid,String sex) {


		MyAjaxParams params = new MyAjaxParams();
		params.put("uid", uid);
		params.put("sex", sex);

		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=EditUserSex", params, new AjaxCallBack<Object>(this) {

				@Override
				public void onStart() {
					super.onStart();
					showDialog();
				}

				@Override
				public void onSuccess(Object t) {

					try {
						Gson gson = new Gson();
						LoginDataResult entity = gson.fromJson(t.toString(), LoginDataResult.class);
						if (entity != null && "1".equals(entity.getSuccess())) {

							if (entity.getData() != null) {
								// sex here is the method's parameter, the newly chosen value, not
								// the field.
								App.getInstance().getUser_2().setSex(sex);
								NewToast.makeText(UserGenderChangeActivity.this.context, getString(R.string.Class332));
							}

						} else if (entity != null && entity.getError_msg() != null) {
							NewToast.makeText(UserGenderChangeActivity.this.context, entity.getError_msg());
						}

					} catch (Exception e) {
						e.printStackTrace();
						dismissDialog();
						NewToast.makeText(UserGenderChangeActivity.this.context, getString(R.string.M000));
						// Colors go back to match the value loaded in onCreate, undoing the
						// highlight made on tap.
						manchoose_txt.setTextColor("1".equals(UserGenderChangeActivity.this.sex) ? 0xffff0000 : 0xff888888);
						womanchoose_txt.setTextColor("2".equals(UserGenderChangeActivity.this.sex) ? 0xffff0000 : 0xff888888);
						return;
					}
					// Reached for every reply that parses, including a rejected one after its
					// error toast.
					back();

				}

				@Override
				public void onFinished() {
					super.onFinished();
					dismissDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
