/*
 * Robolectric tests for what a logged-in user does on a free product: grabbing for points, liking,
 * setting start reminders, sharing and chatting with the shop's service. Through the static import
 * they reuse detail and zeroBuy from FreeGrabJobsTest. Results are read from three places: backend
 * rows via db, the reminder rows in the SQLite file alarm_0.db, and the alarms and notifications
 * recorded by Robolectric shadows. The grab test lowers user 1's balance and restores it in a
 * finally block, so a failure does not leave it changed.
 */
package com.norrilix.tg.jobs;

import static com.norrilix.tg.jobs.FreeGrabJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.norrilix.tg.AppTest;
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.base.App;
import com.norrilix.tg.service.AlarmBroadcastReceiver;
import com.norrilix.tg.ui.*;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** J17-J21, J25: what a logged-in user does on a free product. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class FreeGrabActionsJobsTest extends AppTest {

	/**
	 * The backend row of user 1, whose points the grab, like and share tests check.
	 */
	static JsonObject me() {
		return db("users", "uid", "1");
	}

	static long balance() {
		return me().get("balance").getAsLong();
	}

	/** The reminder rows in alarm_0.db of the user for the plan. */
	static int alarmRows(String planid) {
		// Opens the database by file name and counts the matching rows; try-with-resources closes
		// the cursor.
		try (Cursor c = RuntimeEnvironment.getApplication().openOrCreateDatabase("alarm_0.db", 0, null).rawQuery(
				"select alarmTime from com_norrilix_tg_pojo_model_AlarmData where uid='1' and planid=?", new String[] { planid })) {
			return c.getCount();
		} catch (android.database.sqlite.SQLiteException noTableYet) {
			return 0;
		}
	}

	/** The alarms the screen set (Robolectric keeps one alarm manager a context). */
	static ShadowAlarmManager alarms(Context screen) {
		// One shadow alarm manager per context, so a test must ask the screen that set the alarm.
		return shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void j17GrabWinsTheProductForPointsThenAsksForTheAddress() {
		login();
		GoodsDetailActivity d = detail("11", "1");
		long before = balance();
		long stock = db("plans", "planid", "1").get("stock").getAsLong();
		// 5 is below the 10 points the grab costs, so the first tap must be refused with a toast.
		me().addProperty("balance", 5);
		try {
			tap(d.findViewById(R.id.btn_free_buy));
			assertTrue(until(() -> "积分不足".equals(toast())));
		} finally {
			// In a finally so the seeded balance is back even if the refusal check fails, and the
			// real grab below can pass.
			me().addProperty("balance", before);
		}
		tap(d.findViewById(R.id.btn_free_buy));
		assertTrue(until(() -> ShadowDialog.getLatestDialog() != null
				&& findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "恭喜抢购成功") != null));
		JsonObject order = db("orders", o -> o.get("uid").getAsString().equals("1") && o.get("planid").getAsString().equals("1"));
		assertNotNull(order);
		// A grab costs 10 points and takes one unit of the plan's stock; the cached user must show
		// the same balance.
		assertEquals(before - 10, balance());
		assertEquals(stock - 1, db("plans", "planid", "1").get("stock").getAsLong());
		assertEquals("" + (before - 10), App.getInstance().getUser_2().getBalance());
		dialogTap("查看订单");
		// The dialog's button opens address selection for the new order, passing its orderId as
		// "orderid".
		assertEquals(order.get("orderId").getAsString(), started(AddressListSelectActivity.class).getStringExtra("orderid"));
		// one grab a user
		tap(d.findViewById(R.id.btn_free_buy));
		assertTrue(until(() -> "您已经抢过了".equals(toast())));
		assertEquals(before - 10, balance());
	}

	@Test
	public void j17LoggedOutGrabAsksToLogIn() {
		GoodsDetailActivity out = detail("12", "2");
		// Order count taken before the tap; after the idle, a logged-out grab must not have added
		// one.
		int orders = backend.state().getAsJsonArray("orders").size();
		tap(out.findViewById(R.id.btn_free_buy));
		started(LoginActivity.class);
		idle(300);
		assertEquals(orders, backend.state().getAsJsonArray("orders").size());
	}

	@Test
	public void j18LikeCountsOnceAndPaysOnce() {
		login();
		GoodsDetailActivity d = detail("13", "3");
		long count = db("plans", "planid", "3").get("attentionCount").getAsLong(), before = balance();
		tap(d.findViewById(R.id.txt_attention));
		// The failure message carries the screen text and toast; the label must show the count one
		// higher.
		assertTrue(text(d) + toast(), until(() -> text(d).contains("已关注 (" + (count + 1) + ")")));
		assertEquals("恭喜获得2积分", toast());
		// likers stores user ids as JSON strings, so the serialised array must contain the quoted
		// "1".
		assertTrue(db("plans", "planid", "3").getAsJsonArray("likers").toString().contains("\"1\""));
		assertEquals(before + 2, balance());
		assertEquals("" + (before + 2), App.getInstance().getUser_2().getBalance());
		// liking it again from a new page adds nothing
		GoodsDetailActivity again = detail("13", "3");
		tap(again.findViewById(R.id.txt_attention));
		assertTrue(until(() -> text(again).contains("已关注 (" + (count + 1) + ")")));
		// The second like gives no further 2 points.
		assertEquals(before + 2, balance());
	}

	@Test
	public void j19ReminderIsStoredScheduledAndNotifies() throws Exception {
		SlidingTabActivity a = login();
		// The today page is opened first so the test can hold the zero-buy fragment's clock badge,
		// which shows the reminder count.
		zeroBuy(a, R.id.order_text2, com.norrilix.tg.ui.fragment.TodayFragment.class, "香薰蜡烛");
		android.widget.TextView badge = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof com.norrilix.tg.ui.fragment.ZeroBuyFragment)
				.map(f -> ((com.norrilix.tg.ui.fragment.ZeroBuyFragment) f).getClockBadgeView()).findFirst().get();
		GoodsDetailActivity d = detail("13", "3");
		tap(d.findViewById(R.id.img_clock_sticky));
		assertTrue(text(d), until(() -> "将在开抢前5分钟提醒您".equals(toast())));
		assertEquals(1, alarmRows("3"));
		assertTrue(until(() -> "1".equals(badge.getText().toString())));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms(d).peekNextScheduledAlarm();
		// The alarm must wake the device and fire at an absolute wall-clock time.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startOf("3")).getTime();
		// The trigger time is the plan start minus 5 minutes (300000 ms) minus the offset
		// readDiffTime returns, within 2 seconds: for a start at 12:00:00 and an offset of 0 the
		// alarm fires at 11:55:00.
		assertTrue(Math.abs(start - 5 * 60000 - alarm.triggerAtTime - com.norrilix.tg.utils.CommonUtils.readDiffTime(d)) < 2000);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		// The pending intent targets the receiver and carries the plan under the extra "Planid",
		// with a capital P.
		assertEquals(AlarmBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals("3", fired.getStringExtra("Planid"));
		// the alarm goes off 5 minutes before the start
		new AlarmBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
		// Handling the alarm deletes the reminder row and empties the badge.
		assertEquals(0, alarmRows("3"));
		assertTrue(until(() -> badge.getText().length() == 0));
		// The notification posted under id 1 names the product and its start and opens the detail
		// for plan 3.
		android.app.Notification n = shadowOf((NotificationManager) d.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertTrue(String.valueOf(n.tickerText), n.tickerText.toString().startsWith("香薰蜡烛将于" + startOf("3")));
		assertEquals(GoodsDetailActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("3", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("planid"));
	}

	/**
	 * Formats the plan's st millis in the pattern the app shows, for the ticker and alarm checks.
	 */
	static String startOf(String planid) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(db("plans", "planid", planid).get("st").getAsLong());
	}

	@Test
	public void j19LoggedOutClockAsksToLogInAndStoresNothing() {
		GoodsDetailActivity d = detail("13", "3");
		tap(d.findViewById(R.id.img_clock_sticky));
		// A logged-out tap starts login with clazz 108 and neither stores a row nor sets an alarm.
		assertEquals(108, started(LoginActivity.class).getIntExtra("clazz", 0));
		assertEquals(0, alarmRows("3"));
		assertNull(alarms(d).peekNextScheduledAlarm());
	}

	@Test
	public void j20RemindersSetFromTheListAreShownOpenedAndDeleted() {
		SlidingTabActivity a = login();
		View page = zeroBuy(a, R.id.order_text2, com.norrilix.tg.ui.fragment.TodayFragment.class, "香薰蜡烛");
		// The reminder is set from the list row this time; the row's label changes and one alarm
		// is scheduled.
		tap(findText(page, "提醒我"));
		assertTrue(until(() -> findText(page, "已提醒") != null));
		assertEquals(1, alarmRows("3"));
		assertEquals(1, alarms(a).getScheduledAlarms().size());
		// The zero-buy fragment's title bar button opens the reminder records.
		tap(a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof com.norrilix.tg.ui.fragment.ZeroBuyFragment)
				.findFirst().get().getView().findViewById(R.id.titlebar_right_btn));
		AlarmRecordActivity r = next(AlarmRecordActivity.class);
		assertTrue(until(() -> text(r).contains("香薰蜡烛")));
		assertTrue(text(r).contains("我的提醒"));
		tap(r.findViewById(R.id.imageView));
		assertEquals("3", started(GoodsDetailActivity.class).getStringExtra("planid"));
		// Deleting asks for confirmation; afterwards the row is gone and the record screen
		// finishes with RESULT_OK.
		tap(r.findViewById(R.id.img_del));
		dialogTap("确定");
		assertEquals(0, alarmRows("3"));
		assertTrue(r.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(r).getResultCode());
	}

	@Test
	public void j21ShareReportsToTheServerAndPaysOnceADay() {
		login();
		GoodsDetailActivity d = detail("15", "5");
		tap(d.findViewById(R.id.txt_share));
		Intent i = started(ShareActivity.class);
		// The share screen gets the product name as its content.
		assertEquals("保温杯", i.getStringExtra("content"));
		ShareActivity s = start(ShareActivity.class, i);
		long before = balance();
		tap(s.findViewById(R.id.weixin));
		// The first share of the day pays 5 points, and the toast says so.
		assertTrue(until(() -> balance() == before + 5 && "恭喜获得5积分".equals(toast())));
		assertEquals("" + (before + 5), App.getInstance().getUser_2().getBalance());
		// A second share, through another target, only reports success; the idle gives a late
		// reward time to land before the balance is checked.
		ShareActivity again = start(ShareActivity.class, i);
		tap(again.findViewById(R.id.sina));
		assertTrue(until(() -> "分享成功".equals(toast())));
		idle(300);
		assertEquals(before + 5, balance());
	}

	@Test
	public void j25ChatWithServiceAboutTheProduct() {
		login();
		GoodsDetailActivity d = detail("11", "1");
		tap(d.findViewById(R.id.talk));
		ChatActivity c = next(ChatActivity.class);
		// Opening chat signs in as the shop's chat user.
		assertEquals("shopuser1", EMChatManager.getInstance().getCurrentUser());
		String s = text(c);
		assertTrue(s, s.contains("在线客服") && s.contains("时尚手提包") && s.contains("市场价￥299"));
		((EditText) c.findViewById(R.id.et_sendmessage)).setText("还有货吗");
		tap(c.findViewById(R.id.btn_send));
		assertTrue(until(() -> text(c).contains("还有货吗")));
		var talk = EMChatManager.getInstance().getConversation("demo_service_001");
		// The last message of the service conversation must be the one just sent.
		assertEquals("还有货吗", talk.get(talk.size() - 1).getText());
	}
}
