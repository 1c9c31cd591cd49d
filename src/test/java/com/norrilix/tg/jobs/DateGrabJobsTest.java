/*
 * Robolectric tests that drive the date-grab screens and check both the screen and the backend
 * rows reached through db and backend.state(). They cover the date-grab list and detail pages,
 * grabbing with an agreed partner, inviting a partner, and answering invitations. Each test logs
 * in where the job needs it and starts an activity with the extras the app's own screens would
 * pass. It then acts by tapping views and asserts on the shown text, toasts and changed rows such
 * as orders, invites and the user's points.
 */
package com.norrilix.tg.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J28-J32: date-grab products, grabbing with a partner, inviting and answering invitations. */
public class DateGrabJobsTest extends AppTest {

	/**
	 * Reads a user's points from the backend users row, so a test can compare them before and
	 * after a grab.
	 */
	public static long balance(String uid) {
		return db("users", "uid", uid).get("balance").getAsLong();
	}

	/**
	 * Extras for the date-grab detail page, with "from" set to "home" as if the page were opened
	 * from the home page.
	 */
	static Intent detail(String pid, String planid) {
		return new Intent().putExtra("pid", pid).putExtra("planid", planid).putExtra("from", "home");
	}

	@Test
	public void j28_listsDateGrabProductsAndOpensOne() {
		login();
		GoodsYueListActivity a = start(GoodsYueListActivity.class, new Intent());
		// shows returns the screen text, so the same string also proves 双人电影票 is listed while the
		// free-grab product 时尚手提包 is not.
		String s = shows(a, "情侣水杯");
		assertTrue(s.contains("双人电影票"));
		assertFalse(s.contains("时尚手提包"));
		tapItem(a.getWindow().getDecorView(), "情侣水杯");
		// The tapped row must open the detail for plan 9, the plan the partner grab test below
		// uses.
		assertEquals("9", started(GoodsDetailActivityYue.class).getStringExtra("planid"));
	}

	@Test
	public void j29_grabsWithAnAgreedPartner() {
		login();
		// Taken before the grab so the 5-point cost is checked as a difference, whatever the
		// seeded balance is.
		long before = balance("1");
		GoodsDetailActivityYue a = start(GoodsDetailActivityYue.class, detail("19", "9"));
		shows(a, "情侣水杯", "小林");
		tap(a.findViewById(R.id.btn_free_buy));
		// The order row is awaited first; the success dialog is checked only after the backend
		// holds the order.
		assertTrue(until(() -> db("orders", "planid", "9") != null));
		assertTrue(until(() -> screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(a.getString(R.string.Class_free_buy_success_tips))));
		JsonObject order = db("orders", "planid", "9");
		// The order records user 3 as the partner, and the cost must show both in the backend row
		// and in the user cached by App.
		assertEquals("3", order.get("friend").getAsString());
		assertEquals(before - 5, balance("1"));
		assertEquals(String.valueOf(before - 5), App.getInstance().getUser_2().getBalance());
	}

	@Test
	public void j29_loggedOutSeesTheProduct() {
		GoodsDetailActivityYue a = start(GoodsDetailActivityYue.class, detail("19", "9"));
		shows(a, "情侣水杯");
	}

	@Test
	public void j29_grabWithoutAgreedPartnerIsRefused() {
		login();
		// Plan 8 has no agreed partner for user 1, so the grab is refused with a toast and no
		// order row may appear.
		GoodsDetailActivityYue a = start(GoodsDetailActivityYue.class, detail("18", "8"));
		shows(a, "双人电影票");
		tap(a.findViewById(R.id.btn_free_buy));
		// Gives a late reply time to arrive, so the null check below would also catch an order
		// written after the toast.
		idle(300);
		assertEquals("您还没有约人！", toast());
		assertEquals(null, db("orders", "planid", "8"));
	}

	@Test
	public void j30_invitesAPartnerAndRefusesATwin() {
		login();
		// One day ahead (86400000 ms), so the end time handed to the invite screen lies in the
		// future.
		String etime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L));
		Intent in = new Intent().putExtra("plan_id", "8").putExtra("purchaseDate", System.currentTimeMillis())
				.putExtra("pname", "双人电影票").putExtra("pic", "http://203.0.113.10/img/p8.png").putExtra("etime", etime);
		BeatifulListAct a = null;
		// Sends the same invite twice from fresh screens: the first is accepted and disables the
		// row's button; the second screen's button is still enabled, but the backend refuses the
		// duplicate.
		for (int n = 0; n < 2; n++) {
			a = start(BeatifulListAct.class, in);
			shows(a, "大白");
			View btn = row((ListView) a.findViewById(android.R.id.list), "大白").findViewById(R.id.memberbtn);
			tap(btn);
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.et_invite_text)).setText("周末一起看电影");
			tap(d.findViewById(R.id.btn_invite_send));
			// The dialog closes once the reply is handled, so the toast is read only after that.
			assertTrue(until(() -> !d.isShowing()));
			assertEquals(n == 0 ? "邀请成功" : "已经邀请过TA了", toast());
			assertEquals(n == 0, !btn.isEnabled());
		}
		// The single invite to user 4 keeps the typed message and stores plan 8 under plan_uid.
		JsonObject inv = db("invites", "to_user", "4");
		assertEquals("周末一起看电影", inv.get("say").getAsString());
		assertEquals("8", inv.get("plan_uid").getAsString());
		BeatifulListAct b = a;
		// The search runs on the screen from the second pass of the loop.
		EditText search = b.findViewById(R.id.edt_search);
		assertTrue(text(b).contains("阿杰"));
		search.setText("白");
		search.requestFocus();
		// Focus is also registered with the shadow activity before the editor action fires.
		shadowOf(b).setCurrentFocus(search);
		// The action id comes from the field's own IME options, so the test fires whatever action
		// the layout declares.
		search.onEditorAction(search.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		assertTrue(until(() -> !text(b).contains("阿杰")));
		shows(b, "大白");
		a.finish();
		// Finishing the invite screen hands result code 11 back to its caller.
		assertEquals(11, shadowOf(a).getResultCode());
	}

	@Test
	public void j31_acceptsAnInvitationForAProduct() {
		login();
		// An unanswered invite (agree -1) from user 4 to user 1 for plan 9, added to the backend
		// state before the screen loads.
		backend.state().getAsJsonArray("invites").add(com.google.gson.JsonParser.parseString(
				"{uid:'901',from_user:'4',to_user:'1',plan_uid:'9',say:'再约一次',agree:-1,ct:" + System.currentTimeMillis() + "}"));
		MyRobActivity a = start(MyRobActivity.class, new Intent().putExtra("planid", "9"));
		shows(a, "再约一次");
		// Counts the plan 9 invites that user 1 sent or received; the count shown on screen must
		// equal it.
		long n = backend.state().getAsJsonArray("invites").asList().stream().map(JsonElement::getAsJsonObject)
				.filter(v -> v.get("plan_uid").getAsString().equals("9") && (v.get("from_user").getAsString().equals("1") || v.get("to_user").getAsString().equals("1"))).count();
		assertEquals(String.valueOf(n), ((TextView) a.findViewById(R.id.tv_rob_num)).getText().toString());
		tap(row((ListView) a.findViewById(android.R.id.list), "再约一次").findViewById(R.id.rob_yes));
		// Accepting sets agree to 1 on invite 901.
		assertTrue(until(() -> db("invites", "uid", "901").get("agree").getAsInt() == 1));
		shows(a, a.getString(R.string.rob_isok));
		// an invitation shown to this user but meanwhile addressed to another: this user's answer does not count
		backend.state().getAsJsonArray("invites").add(com.google.gson.JsonParser.parseString(
				"{uid:'902',from_user:'2',to_user:'1',plan_uid:'9',say:'改约了别人',agree:-1,ct:" + System.currentTimeMillis() + "}"));
		MyRobActivity b = start(MyRobActivity.class, new Intent().putExtra("planid", "9"));
		shows(b, "改约了别人");
		// Readdressed after the screen shows the invite but before the tap, so the reply comes
		// from someone no longer invited and agree must stay -1.
		db("invites", "uid", "902").addProperty("to_user", "3");
		tap(row((ListView) b.findViewById(android.R.id.list), "改约了别人").findViewById(R.id.rob_yes));
		assertTrue(until(() -> "只有被邀请人可以回复".equals(toast())));
		assertEquals(-1, db("invites", "uid", "902").get("agree").getAsInt());
	}

	@Test
	public void j32_answersReceivedAndListsSentInvitations() {
		SlidingTabActivity m = tab(4);
		tap(m.findViewById(R.id.my_date)); // logged out: the login comes first, then 我的约抢
		Intent li = started(LoginActivity.class);
		// Completes the login screen that was started; afterwards the app goes on to
		// BeautyDateActivity.
		logIn(m, li);
		BeautyDateActivity a = next(BeautyDateActivity.class);
		shows(a, "一起抢电影票吧");
		ListView list = (ListView) a.findViewById(android.R.id.list);
		// Refusing 阿杰's invite stores agree 0 on invite 1, and the row shows the refusal.
		tap(row(list, "阿杰").findViewById(R.id.unaccerpt));
		assertTrue(until(() -> db("invites", "uid", "1").get("agree").getAsInt() == 0));
		shows(a, "tv_jieg: 拒绝");
		// The second radio button switches to sent invitations, where user 1's invite to 小林 for
		// 情侣水杯 shows as agreed.
		tap(a.findViewById(R.id.radioButton2));
		String s = shows(a, "小林");
		assertTrue(s.contains("情侣水杯"));
		assertTrue(s, s.contains("同意"));
	}
}
