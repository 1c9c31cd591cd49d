package com.norrilix.tg.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrilix.tg.AppTest;
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.base.App;
import com.norrilix.tg.ui.BeatifulListAct;
import com.norrilix.tg.ui.BeautyDateActivity;
import com.norrilix.tg.ui.GoodsDetailActivityYue;
import com.norrilix.tg.ui.GoodsYueListActivity;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.ui.MyRobActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J28-J32: date-grab products, grabbing with a partner, inviting and answering invitations. */
public class DateGrabJobsTest extends AppTest {

	/** Logs in as the seeded user through the real login screen. */
	public static void login() {
		LoginActivity a = start(LoginActivity.class, new Intent());
		((EditText) a.findViewById(R.id.ed_login_name)).setText("13800138000");
		((EditText) a.findViewById(R.id.ed_login_pwd)).setText("123456");
		click(a.findViewById(R.id.btn_login));
		assertTrue(until(() -> App.getInstance().isUserLogin() && a.isFinishing()));
	}

	/** Taps a view after the app's 500 ms double-tap guard has passed. */
	public static void click(View v) {
		idle(520);
		v.performClick();
	}

	static final List<ActivityController<?>> started = new ArrayList<>();

	public static <T extends Activity> T start(Class<T> c, Intent i) {
		ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
		started.add(ac);
		return ac.get();
	}

	/** Destroys the screens a test opened, so their EventBus subscribers don't answer in the next test. */
	@After
	public void destroyStarted() {
		for (ActivityController<?> c : started)
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		started.clear();
	}

	public static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(Activity a) {
		return screenText(a.getWindow().getDecorView());
	}

	/** Runs the main looper, moving its clock on (list refresh animations), until the condition holds. */
	public static boolean until(BooleanSupplier c) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (c.getAsBoolean()) return true;
			idle(20);
		}
		return false;
	}

	/** Waits for a text on screen, then returns the screen. */
	public static String await(Activity a, String s) {
		assertTrue(s + " not in:\n" + text(a), until(() -> text(a).contains(s)));
		return text(a);
	}

	/** The list row (a direct child) that shows the text. */
	public static View row(ViewGroup list, String s) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (screenText(list.getChildAt(i)).contains(s)) return list.getChildAt(i);
		throw new AssertionError(s + " not in list");
	}

	/** Taps the list or grid item that shows the text. */
	public static void tapItem(View root, String s) {
		View v = findText(root, s);
		while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		AdapterView<?> l = (AdapterView<?>) v.getParent();
		int pos = l.getPositionForView(v);
		l.performItemClick(v, pos, l.getItemIdAtPosition(pos));
	}

	static View findText(View v, String s) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(s)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), s);
				if (f != null) return f;
			}
		return null;
	}

	public static JsonObject find(String table, String key, String value) {
		for (JsonElement e : backend.state().getAsJsonArray(table))
			if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
		return null;
	}

	public static long balance(String uid) {
		return find("users", "uid", uid).get("balance").getAsLong();
	}

	static Intent detail(String pid, String planid) {
		return new Intent().putExtra("pid", pid).putExtra("planid", planid).putExtra("from", "home");
	}

	@Test
	public void j28_listsDateGrabProductsAndOpensOne() {
		login();
		GoodsYueListActivity a = start(GoodsYueListActivity.class, new Intent());
		String s = await(a, "情侣水杯");
		assertTrue(s.contains("双人电影票"));
		assertFalse(s.contains("时尚手提包"));
		tapItem(a.getWindow().getDecorView(), "情侣水杯");
		Intent i = next(a);
		assertEquals(GoodsDetailActivityYue.class.getName(), i.getComponent().getClassName());
		assertEquals("9", i.getStringExtra("planid"));
	}

	@Test
	public void j29_grabsWithAnAgreedPartner() {
		login();
		long before = balance("1");
		GoodsDetailActivityYue a = start(GoodsDetailActivityYue.class, detail("19", "9"));
		await(a, "情侣水杯");
		await(a, "小林");
		click(a.findViewById(R.id.btn_free_buy));
		assertTrue(until(() -> find("orders", "planid", "9") != null));
		assertTrue(until(() -> screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(a.getString(R.string.Class_free_buy_success_tips))));
		JsonObject order = find("orders", "planid", "9");
		assertEquals("3", order.get("friend").getAsString());
		assertEquals(before - 5, balance("1"));
		assertEquals(String.valueOf(before - 5), App.getInstance().getUser_2().getBalance());
	}

	@Test
	public void j29_grabWithoutAgreedPartnerIsRefused() {
		login();
		GoodsDetailActivityYue a = start(GoodsDetailActivityYue.class, detail("18", "8"));
		await(a, "双人电影票");
		click(a.findViewById(R.id.btn_free_buy));
		idle(300);
		assertEquals("您还没有约人！", toast());
		assertEquals(null, find("orders", "planid", "8"));
	}

	@Test
	public void j30_invitesAPartnerAndRefusesATwin() {
		login();
		String etime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L));
		Intent in = new Intent().putExtra("plan_id", "8").putExtra("purchaseDate", System.currentTimeMillis())
				.putExtra("pname", "双人电影票").putExtra("pic", "http://203.0.113.10/img/p8.png").putExtra("etime", etime);
		BeatifulListAct a = null;
		for (int n = 0; n < 2; n++) {
			a = start(BeatifulListAct.class, in);
			await(a, "大白");
			View btn = row((ListView) a.findViewById(android.R.id.list), "大白").findViewById(R.id.memberbtn);
			click(btn);
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.et_invite_text)).setText("周末一起看电影");
			click(d.findViewById(R.id.btn_invite_send));
			assertTrue(until(() -> !d.isShowing()));
			assertEquals(n == 0 ? "邀请成功" : "已经邀请过TA了", toast());
			assertEquals(n == 0, !btn.isEnabled());
		}
		JsonObject inv = find("invites", "to_user", "4");
		assertEquals("周末一起看电影", inv.get("say").getAsString());
		assertEquals("8", inv.get("plan_uid").getAsString());
		a.finish();
		assertEquals(11, shadowOf(a).getResultCode());
	}

	@Test
	public void j31_acceptsAnInvitationForAProduct() {
		login();
		backend.state().getAsJsonArray("invites").add(com.google.gson.JsonParser.parseString(
				"{uid:'901',from_user:'4',to_user:'1',plan_uid:'9',say:'再约一次',agree:-1,ct:" + System.currentTimeMillis() + "}"));
		MyRobActivity a = start(MyRobActivity.class, new Intent().putExtra("planid", "9"));
		await(a, "再约一次");
		long n = backend.state().getAsJsonArray("invites").asList().stream().map(JsonElement::getAsJsonObject)
				.filter(v -> v.get("plan_uid").getAsString().equals("9") && (v.get("from_user").getAsString().equals("1") || v.get("to_user").getAsString().equals("1"))).count();
		assertEquals(String.valueOf(n), ((TextView) a.findViewById(R.id.tv_rob_num)).getText().toString());
		click(row((ListView) a.findViewById(android.R.id.list), "再约一次").findViewById(R.id.rob_yes));
		assertTrue(until(() -> find("invites", "uid", "901").get("agree").getAsInt() == 1));
		await(a, a.getString(R.string.rob_isok));
	}

	@Test
	public void j32_answersReceivedAndListsSentInvitations() {
		login();
		SlidingTabActivity home = start(SlidingTabActivity.class, new Intent());
		SlidingTabActivity.pager.setCurrentItem(4);
		idle(100);
		click(home.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.my_date));
		BeautyDateActivity a = start(BeautyDateActivity.class, next(home));
		await(a, "一起抢电影票吧");
		ListView list = (ListView) a.findViewById(android.R.id.list);
		click(row(list, "阿杰").findViewById(R.id.unaccerpt));
		assertTrue(until(() -> find("invites", "uid", "1").get("agree").getAsInt() == 0));
		await(a, "tv_jieg: 拒绝");
		click(a.findViewById(R.id.radioButton2));
		String s = await(a, "小林");
		assertTrue(s.contains("情侣水杯"));
		assertTrue(s, s.contains("同意"));
	}
}
