/*
 * Lists the current user's upcoming reminders from a local FinalDb database, sorted by alarm time.
 * setView opens the database and calls setDbAlarmStatus, which deletes each reminder whose time
 * has passed and keeps the rest in alarmDatas. The adapter is built afterwards on that filled
 * list. back returns RESULT_OK only when dataChange is true.
 */
package com.norrilix.tg.ui;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.AlarmAdapter;
import com.norrilix.tg.pojo.model.AlarmData;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/***
 * 设置 提醒管理
 ***/
public class AlarmRecordActivity extends SuperActivity {

	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private ListView listView;

	private View rootView;
	/**
	 * Filled before the adapter is created, so no notify call is needed.
	 */
	private List<AlarmData> alarmDatas = new ArrayList<AlarmData>();
	private FinalDb finalDb;
	public boolean dataChange;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0, R.layout.activity_alarm_record);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
	}

	private void setView() {
		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText(R.string.Class_alarm_list);
		finalDb = FinalDb.create(context, "alarm_0.db");
		setDbAlarmStatus();
		AlarmAdapter alarmAdapter = new AlarmAdapter(context, alarmDatas, R.layout.item_alarm_record);
		listView.setAdapter(alarmAdapter);
	}

	/**
	 * 重数据库中取出 提醒列表数据
	 */
	public void setDbAlarmStatus() {
		// With no logged-in user the list stays empty.
		if (App.getInstance().getUser_2() != null) {
			try {
				//按提醒时间升序排序
				List<AlarmData> datas = finalDb.findAllByWhere(AlarmData.class, "uid=" + quote(App.getInstance().getUser_2().getUid()) + " order by alarmTime asc");
				if (datas != null) {
					// alarmTime is compared with System.currentTimeMillis, so it is a millisecond
					// timestamp. A reminder due at exactly the current millisecond is kept.
					for (int i = 0; i < datas.size(); i++) {
						//已过期的提醒要删除
						if (datas.get(i) != null && (datas.get(i).getAlarmTime() < System.currentTimeMillis())) {
							// Deletes by user and plan id, so every stored row for that user with
							// this plan id goes, not just this one.
							finalDb.deleteByWhere(AlarmData.class, "uid=" + quote(App.getInstance().getUser_2().getUid()) + " and planid=" + quote(datas.get(i).getPlanid()));
						} else {
							alarmDatas.add(datas.get(i));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Wraps the value in single quotes and doubles any quote inside it; a null becomes the text
	 * "null".
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fragment_left:
			back();
			break;
		}
	};

	/**
	 * 返回上一个活动界面的回调方法.
	 */
	@Override
	public void back() {
		if (dataChange) {
			setResult(RESULT_OK);
		}
		super.back();
	}

}
