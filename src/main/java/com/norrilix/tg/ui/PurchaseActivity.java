/*
 * Creates a screen that keeps itself as mContext and sets content view resource 0. When initView
 * is called, the Injector runs on this instance.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norrilix.tg.base.BaseView;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.utils.injector.Injector;

public class PurchaseActivity extends SuperActivity implements android.view.View.OnClickListener{

	private View view;
	private Context mContext;
	private BaseView baseView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(0);
	}

	private void initView() {
		Injector.getInstance().inject(this);
	}
}
