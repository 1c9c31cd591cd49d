/*
 * Hosts two tabs in a RadioGroup that swap fragments in R.id.content. It starts on
 * WhoCallMeFragement. Each later check change asks getInstanceByIndex for a fresh fragment
 * matching the checked button and commits a replace in a new transaction. Because a new instance
 * is made on every switch, a tab's fragment state is not kept when moving between tabs.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.ui.fragment.ICallWhoFragement;
import com.norrilix.tg.ui.fragment.WhoCallMeFragement;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

/**
 * 美丽约抢
 * 
 */
public class BeautyDateActivity extends SuperActivity {
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private RadioGroup rg_tab;
	@InjectView
	private RadioButton radioButton1; // 谁邀我
	@InjectView
	private RadioButton radioButton2; // 我邀谁

	private View rootView;

	/**
	 * Button ids captured after injection, so the check listener can match checkedId against them.
	 */
	int buId1, buId2;
	private FragmentManager fragmentManager;// 这个是管理fragment的管理器
	private FragmentTransaction transaction;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this,
				R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0,
				R.layout.activity_beautydate);
		rootView=baseView.getTitleView();
		setContentView(rootView);
		setView();
	}

	private void setView() {
		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText("我的约抢");
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		Fragment fragment;
		fragment = new WhoCallMeFragement();
		transaction.replace(R.id.content, fragment);
		transaction.replace(R.id.content, fragment);
		transaction.commit();
		buId1 = radioButton1.getId();
		buId2 = radioButton2.getId();
		rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Fragment fragment;
				fragment = getInstanceByIndex(checkedId);
				// A committed transaction cannot be reused, so each tab change begins a new one.
				transaction = fragmentManager.beginTransaction();
				if (fragment != null) {
					transaction.replace(R.id.content, fragment);
					transaction.commit();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.btn_fragment_left:
			back();
			break;
		default:
			break;
		}
	}

	/**
	 * Maps a checked radio button id to a new fragment; an id matching neither tab gives null, and
	 * the listener then leaves the content unchanged.
	 */
	public Fragment getInstanceByIndex(int index) {
		Fragment fragment = null;
		if (index == buId1) {
			fragment = new WhoCallMeFragement();
		} else if (index == buId2) {
			fragment = new ICallWhoFragement();
		}

		return fragment;
	}

}
