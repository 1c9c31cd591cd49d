/*
 * Lists the current user's saved purchase reminders from a local FinalDb database named
 * "alarm_0.db". Each row shows the product name, its image and the purchase time converted against
 * the current time. One onClick handler serves every row: the delete icon confirms, then removes
 * the reminder from the database, the system alarms and the list, and the image opens the product
 * detail screen. The context must be an AlarmRecordActivity, which is told about deletions and
 * closed when the list becomes empty.
 */
package com.norrilix.tg.pojo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.AlarmData;
import com.norrilix.tg.ui.AlarmRecordActivity;
import com.norrilix.tg.ui.GoodsDetailActivity;
import com.norrilix.tg.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class AlarmAdapter extends SuperAdapter<AlarmData> implements
		View.OnClickListener {
	private FinalDb finalDb;
	Dialog dialogs = null;
	
	public AlarmAdapter(Context context, List<AlarmData> data,
			int layoutRes) {
		super(context, data, layoutRes);
		initDb();
	}

	private void initDb() {
		finalDb = FinalDb.create(getContext(), "alarm_0.db");
	}

	@Override
	protected void setData(int pos, final View convertView,
			final AlarmData itemData) {
		TextView txt_productName = (TextView) getViewFromHolder(convertView,
				R.id.txt_productName);
		TextView txt_name = (TextView) getViewFromHolder(convertView,
				R.id.txt_name);
		ImageView imageView = (ImageView) getViewFromHolder(convertView,
				R.id.imageView);
		ImageView img_del = (ImageView) getViewFromHolder(convertView,
				R.id.img_del);
		// The row's data is stored as a tag on both clickable views so the shared onClick can tell
		// which item was tapped.
		img_del.setTag(itemData);
		img_del.setOnClickListener(this);
		
		imageView.setTag(itemData);
		imageView.setOnClickListener(this);

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The purchase date and the current time, formatted with the same pattern, are passed to
		// CommonUtils.changeTime, and a trailing space is added to the result.
		txt_name.setText(CommonUtils.changeTime(getContext(),
				CommonUtils.isNull(itemData.getPurchaseDate()),
				sf.format(new Date())) + " ");
		App.setImageViewUrl(imageView,
				CommonUtils.isNull(itemData.getList_img_url()));
		txt_productName.setText(CommonUtils.isNull(itemData.getProductName()));
	}

	@Override
	public void onClick(final View v) {
		if(v.getId()==R.id.img_del){
			// The dialog is kept in a field so the confirm handler can dismiss it after a
			// successful delete.
			dialogs = CommonUtils.createClockDeleteDialog(getContext(), 
					getContext().getString(R.string.common_hint,"<font color='#ff4249'>" + getContext().getString(R.string.alarm_delete) + "</font>"), new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AlarmData data = (AlarmData) v.getTag();
					try {
						if (data != null) {
							// quotes in values are doubled so they stay inside the SQL literals
							finalDb.deleteByWhere(AlarmData.class, "uid='"
									+ String.valueOf(App.getInstance().getUser_2().getUid()).replace("'", "''")
									+ "' and planid='" + String.valueOf(data.getPlanid()).replace("'", "''") + "'");
							// Cancelling the system alarm has its own try block, so a failure
							// there still lets the item be removed from the list.
							try {
								CommonUtils.cancelAlarm(getContext(), CommonUtils.isNull(data.getPlanid()));
							} catch (Exception e) {
								e.printStackTrace();
							}
							getData().remove(data);
							notifyDataSetChanged();
							((AlarmRecordActivity) getContext()).dataChange = true;
							// Once the last reminder is deleted, the host screen is closed through
							// back().
							if (getData().size() == 0) {
								((AlarmRecordActivity) getContext()).back();
							}
							if(dialogs != null) {
								dialogs.dismiss();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
			if(dialogs != null) {
				dialogs.show();
			}
			
		}else if(v.getId()==R.id.imageView){
			// Opens the product detail screen with the item's pid and planid.
			AlarmData itemData=(AlarmData)  v.getTag();
			Intent mIntent = new Intent(getContext(), GoodsDetailActivity.class);
			mIntent.putExtra("pid", itemData.getPid());
			mIntent.putExtra("planid", itemData.getPlanid());
			getContext().startActivity(mIntent);
		}
	}
}
