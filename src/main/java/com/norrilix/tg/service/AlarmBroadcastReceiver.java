/*
 * Turns a scheduled alarm broadcast into a purchase reminder notification. It reads the
 * ProductName, PurchaseDate, Pid and Planid extras, and acts only when Planid is non-empty. In
 * that case it deletes the matching AlarmData row for a logged-in user, shows a notification whose
 * tap opens GoodsDetailActivity, and posts the current user on EventBus.
 */
package com.norrilix.tg.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.pojo.model.AlarmData;
import com.norrilix.tg.ui.GoodsDetailActivity;
import com.norrilix.tg.utils.CommonUtils;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalDb;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	
	private FinalDb finalDb;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(finalDb==null){
			finalDb=FinalDb.create(context, "alarm_0.db");
		}

		try {
			String ProductName = CommonUtils.isNull(intent
					.getStringExtra("ProductName"));
			String PurchaseDate = CommonUtils.isNull(intent
					.getStringExtra("PurchaseDate"));
			String Pid = CommonUtils.isNull(intent.getStringExtra("Pid"));
			String Planid = CommonUtils.isNull(intent.getStringExtra("Planid"));
			// An empty Planid means there is no plan to remind about, so the broadcast is ignored.
			if (!"".equals(Planid)) {

				// The stored reminder row is removed once it has fired; when no user is logged in
				// the row stays.
				if(App.getInstance().isUserLogin()){
					// quotes are doubled so the value stays inside the SQL literal
					finalDb.deleteByWhere(AlarmData.class, "uid='"+App.getInstance().getUser_2().getUid()+"' and planid='"+Planid.replace("'", "''")+"'");
				}
				
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification notification = new Notification();
				notification.icon = R.drawable.ic_launcher;
				notification.tickerText = String.format(context
						.getString(R.string.Class_qianggou_tips), ProductName,
						PurchaseDate);
				notification.defaults = Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.audioStreamType = Notification.STREAM_DEFAULT;

				RemoteViews rv = new RemoteViews(context.getPackageName(),
						R.layout.custom_notification);
				rv.setImageViewResource(R.id.image, R.drawable.ic_launcher);
				rv.setTextViewText(R.id.title,
						context.getString(R.string.Class321));
				rv.setTextViewText(R.id.text, String.format(context
						.getString(R.string.Class_qianggou_tips), ProductName,
						PurchaseDate));
				notification.contentView = rv;
				// The received intent is reused, so its original extras also reach
				// GoodsDetailActivity, alongside the lowercase pid and planid keys added next.
				intent.setClass(context, GoodsDetailActivity.class);
				intent.putExtra("pid", Pid);
				intent.putExtra("planid", Planid);

				// Request code 0 with FLAG_UPDATE_CURRENT lets a newer reminder overwrite the
				// extras of a pending one, and FLAG_ONE_SHOT lets it be sent only once.
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, intent,
						PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
				// The fixed id 1 makes each reminder replace the previous one instead of stacking.
				notificationManager.notify(1, notification);
				
				// Subscribers for the user type receive it as a refresh signal; nothing is posted
				// when no user is set.
				if(App.getInstance().getUser_2()!=null){
					EventBus.getDefault().post(App.getInstance().getUser_2());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
