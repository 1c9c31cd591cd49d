/*
 * Displays one notification passed in the intent as the serializable "notification" extra: its
 * title, its message, and its ctime split into a month-day date and an hour:minute time. setView
 * injects the views and wires the back button to onClick.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.NotifiData;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotifiDetailActivity extends SuperActivity {

	NotifiData data;
	private View rootView;
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private TextView txt_title;
	@InjectView
	private TextView txt_content;
	@InjectView
	private TextView txt_date;
	@InjectView
	private TextView txt_time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0,
				R.layout.activity_notifi_detail);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		// This must come before the views are filled, because it injects the @InjectView fields. A missing
		// extra leaves the screen with only the title.
		setView();
		data = (NotifiData) getIntent().getSerializableExtra("notification");
		if (data != null) {
			if (data.getTitle() != null)
				txt_title.setText(data.getTitle());
			if (data.getMsg() != null)
				txt_content.setText(data.getMsg());
			// ctime goes to Date(long), so it is read as milliseconds since the epoch; both
			// formats use the default locale and time zone.
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
			SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
			txt_date.setText(format.format(new Date(data.getCtime())).toString());
			txt_time.setText(format2.format(new Date(data.getCtime())).toString());
		}
	}

	private void setView() {
		Injector.getInstance().inject(context);
		// The activity itself is the listener; onClick switches on the view id, and only the left
		// title button acts.
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText(getString(R.string.C_title_notifi));
	}

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	   case R.id.btn_fragment_left:// 顶栏左边按钮
		back();
		break;
	   default:
		break;
	   }
	}

}
