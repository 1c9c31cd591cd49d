/*
 * Robolectric tests that drive the order-status tabs, order detail, address choice for an order,
 * receipt confirmation, review, SMS e-ticket and address add, edit, delete and default screens.
 * Each test checks what the screen shows and the backend JSON the app wrote. Most checks rest on a
 * few helpers. find walks a view tree, row polls every ListView for a laid-out child whose adapter
 * item matches, and order and address narrow row by order id or street. listed reads the ids
 * behind a list, while orders and field read the backend state. The x tests run after every j test
 * in name order and expect the state the j tests leave.
 */
package com.norrilix.tg.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrilix.tg.AppTest;
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.base.App;
import com.norrilix.tg.pojo.model.AddressListData;
import com.norrilix.tg.pojo.model.Order;
import com.norrilix.tg.ui.*;

import java.util.*;
import java.util.function.Predicate;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * J69-J79: orders by status, order detail, address for a won order, receipt, review, e-ticket, addresses.
 * Runs in name order on the seed data: j71 gives order 1001 an address, j72 confirms its receipt; j76 adds the
 * address that j77 edits and j78 deletes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OrderAddressJobsTest extends AppTest {

	/** The launcher's Mine entry with this id, logged in; the screen it opens. */
	static <T extends Activity> T open(int id, Class<T> c) {
		// login() returns the launcher, the Mine entry is clicked on it, and next(c) is expected
		// to yield the screen that click started, of class c.
		SlidingTabActivity m = login();
		m.findViewById(id).performClick();
		return next(c);
	}

	/**
	 * A pre-order, depth-first walk: a view is tested before its children, so out lists matches in
	 * tree order. A view that is not a ViewGroup is tested only by itself.
	 */
	static void find(View v, Predicate<View> p, List<View> out) {
		if (p.test(v)) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), p, out);
	}

	/** The list row whose item matches, waiting for it to show. */
	static View row(Activity a, Predicate<Object> item) {
		// A one-element array, because the lambda cannot assign a local variable. It keeps its
		// value across retries, so once a match is found every later attempt succeeds.
		View[] r = new View[1];
		// The lambda rebuilds the list of ListViews on every attempt, so lists and rows laid out
		// after the first try are still found.
		assertTrue("no such row", until(() -> {
			List<View> lists = new ArrayList<>();
			find(a.getWindow().getDecorView(), v -> v instanceof ListView, lists);
			for (View l : lists) {
				ListView lv = (ListView) l;
				// Only laid-out children are checked. Child i shows adapter position firstVisible
				// + i, so with first visible position 3, child 0 holds item 3. Items scrolled off
				// or not yet laid out never match.
				for (int i = 0; i < lv.getChildCount(); i++)
					try {
						// Each match overwrites the last, so when several rows match, the last one
						// in tree order wins.
						if (item.test(lv.getItemAtPosition(lv.getFirstVisiblePosition() + i))) r[0] = lv.getChildAt(i);
					} catch (IndexOutOfBoundsException e) { // data changed, layout pending
					}
			}
			return r[0] != null;
		}));
		return r[0];
	}

	static View order(Activity a, String id) {
		// The instanceof check skips items of other types, including null, such as the item behind
		// a header.
		return row(a, o -> o instanceof Order && id.equals(((Order) o).getOrderId()));
	}

	static View address(Activity a, String text) {
		// Compares only the street part, so "科技园一路1号" matches the row whose add_info reads "广东省
		// 深圳市 南山区科技园一路1号".
		return row(a, o -> o instanceof AddressListData && text.equals(((AddressListData) o).getAddress()));
	}

	/** The ids of the orders in the same list as this row. */
	static Set<String> listed(View row) {
		// Assumes the row is a direct child of a ListView whose adapter is a
		// HeaderViewListAdapter. The wrapped adapter yields every order in the list, not only the
		// rows laid out.
		ListView lv = (ListView) row.getParent();
		// A TreeSet, so the result compares equal to orders() whatever the list order, and
		// duplicate ids collapse.
		Set<String> s = new TreeSet<>();
		ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// Every item must be an Order, or the cast throws.
		for (int i = 0; i < ad.getCount(); i++) s.add(((Order) ad.getItem(i)).getOrderId());
		return s;
	}

	static String text(View v, int id) {
		// Assumes a TextView with this id exists under v.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String field(String table, String key, String id, String f) {
		JsonObject r = db(table, key, id);
		// Yields null when r is null or lacks property f. Otherwise it yields the property as a
		// string.
		return r == null || !r.has(f) ? null : r.get(f).getAsString();
	}

	/** Backend ids of user 1's orders in these statuses. */
	static Set<String> orders(String... status) {
		Set<String> s = new TreeSet<>();
		for (JsonElement e : backend.state().getAsJsonArray("orders")) {
			JsonObject o = e.getAsJsonObject();
			// Keeps orders with uid "1" whose status is any of those given. For example,
			// orders("0", "2", "7") collects every such order in any of the three statuses.
			if ("1".equals(o.get("uid").getAsString()) && Arrays.asList(status).contains(o.get("status").getAsString()))
				s.add(o.get("orderId").getAsString());
		}
		return s;
	}

	@Test
	public void j69_ordersByStatus() {
		// The expected set comes from the live backend, so the check holds even after other tests
		// have added orders or moved their status.
		OrderActivity o = open(R.id.user_send, OrderActivity.class);
		View r = order(o, "1001");
		assertEquals("口红礼盒", text(r, R.id.tg_goods_shuoming));
		assertEquals("填写收货地址", text(r, R.id.btn_right));
		assertEquals(orders("0", "2", "7"), listed(r));
		// Switches to the second tab. row() polls until 1002 is laid out, so there is no fixed
		// wait here.
		o.findViewById(R.id.order_text2).performClick();
		r = order(o, "1002");
		assertEquals("订单类型：优惠券", text(r, R.id.tg_goods_type));
		assertEquals("联系卖家", text(r, R.id.btn_right));
		assertEquals(orders("3"), listed(r));
		o.findViewById(R.id.order_text3).performClick();
		r = order(o, "1003");
		assertEquals("去评价", text(r, R.id.btn_right));
		assertEquals(orders("4"), listed(r));
	}

	@Test
	public void j69b_cancelledOrderWithAddressHasNoButton() {
		// deepCopy leaves 1003 untouched. The copy keeps 1003's buyerAddr, and only its id and
		// status change.
		JsonObject c = db("orders", "orderId", "1003").deepCopy();
		c.addProperty("orderId", "1004");
		c.addProperty("status", "0");
		// Added to the live backend state before the screen opens, so the list load includes it.
		backend.state().getAsJsonArray("orders").add(c);
		OrderActivity o = open(R.id.user_send, OrderActivity.class);
		assertEquals(View.GONE, order(o, "1004").findViewById(R.id.btn_right).getVisibility());
		// Removed again so later tests in name order see only the seeded orders.
		backend.state().getAsJsonArray("orders").remove(c);
	}

	@Test
	public void j70_orderDetail() {
		OrderActivity o = open(R.id.user_complete, OrderActivity.class);
		order(o, "1003").performClick();
		OrderDetailsActivity d = next(OrderDetailsActivity.class);
		// screenText yields "id: text" pairs, as in "order_id: 1003", which the assertion
		// searches.
		String s = screenText(d.getWindow().getDecorView());
		// The expected address is read from the backend rather than written out here.
		assertTrue(s, s.contains("order_goods: 运动手环") && s.contains("order_id: 1003")
				&& s.contains("order_address: " + field("orders", "orderId", "1003", "buyerAddr")));
	}

	@Test
	public void j71_giveAddressForWonOrder() {
		OrderActivity o = open(R.id.user_send, OrderActivity.class);
		order(o, "1001").findViewById(R.id.btn_right).performClick();
		AddressListSelectActivity s = next(AddressListSelectActivity.class);
		View r = address(s, "科技园一路1号");
		((ListView) r.getParent()).performItemClick(r, ((ListView) r.getParent()).getPositionForView(r), 0);
		dialogTap("确定");
		assertTrue(idleUntil(s::isFinishing));
		assertEquals("收货地址已提交", toast());
		// j72 relies on the status "3" set here, which puts 1001 on the list opened by user_take.
		assertEquals("3", field("orders", "orderId", "1001", "status"));
		// The stored buyerAddr joins region and street with no space between district and street.
		assertEquals("广东省 深圳市 南山区科技园一路1号", field("orders", "orderId", "1001", "buyerAddr"));
	}

	@Test
	public void j72_confirmReceipt() {
		OrderActivity o = open(R.id.user_take, OrderActivity.class);
		View r = order(o, "1001");
		assertEquals("确认收货", text(r, R.id.btn_right));
		r.findViewById(R.id.btn_right).performClick();
		dialogTap("是");
		// idleUntil keeps the looper running until the toast appears after the dialog closes.
		assertTrue(idleUntil(() -> "已确认收货".equals(toast())));
		assertEquals("4", field("orders", "orderId", "1001", "status"));
		// order() is called again because the list redraws the row with its new button.
		assertEquals("去评价", text(order(o, "1001"), R.id.btn_right));
		// Confirming receipt also opens the review screen, which next() asserts.
		next(CommentSubmitActivity.class);
	}

	@Test
	public void j73_reviewCompletedOrder() {
		OrderActivity o = open(R.id.user_complete, OrderActivity.class);
		order(o, "1003").findViewById(R.id.btn_right).performClick();
		CommentSubmitActivity c = next(CommentSubmitActivity.class);
		// The balance is read before submitting, so the +10 check holds whatever earlier tests
		// did.
		long balance = db("users", "uid", "1").get("balance").getAsLong();
		type(c, R.id.comment_content, "质量不错");
		c.findViewById(R.id.rbt1).performClick();
		c.findViewById(R.id.btn_confirm).performClick();
		assertTrue(idleUntil(c::isFinishing));
		assertEquals("评价成功，获得10积分", toast());
		// The review screen returns result code 1 to its caller.
		assertEquals(1, shadowOf(c).getResultCode());
		assertEquals("1", field("orders", "orderId", "1003", "isComment"));
		assertEquals("1", field("orders", "orderId", "1003", "flag"));
		// Both the backend balance and the app's cached user must rise by 10, for example from 120
		// to 130.
		assertEquals(balance + 10, db("users", "uid", "1").get("balance").getAsLong());
		assertEquals(String.valueOf(balance + 10), App.getInstance().getUser_2().getBalance());
	}

	@Test
	public void j74_eTicketBySms() throws Exception {
		OrderActivity o = open(R.id.user_take, OrderActivity.class);
		// The same button is kept so it can be tapped again for the cooldown check.
		View btn = order(o, "1002").findViewById(R.id.btn_right);
		tap(btn);
		SendMessageActivity m = next(SendMessageActivity.class);
		assertEquals("13800138000", ((EditText) m.findViewById(R.id.et_tel)).getText().toString());
		tap(m.findViewById(R.id.btn_sure));
		VerificationActivity v = next(VerificationActivity.class);
		// captcha() supplies the image code the verification screen expects.
		type(v, R.id.editText, captcha());
		v.findViewById(R.id.button).performClick();
		assertTrue(idleUntil(v::isFinishing));
		assertEquals("验证码已发送到13800138000", toast());
		// Robolectric does not deliver results by itself, so the verification intent's result is
		// handed to m, which then finishes.
		shadowOf(m).receiveResult(v.getIntent(), Activity.RESULT_OK, null);
		assertTrue(m.isFinishing());
		// the 60 s cooldown: a second tap only tells the seconds left
		pass(1000);
		tap(btn);
		assertTrue(App.getInstance().secondmsg > 0 && App.getInstance().secondmsg < 60);
		assertEquals("短信已发送，请" + App.getInstance().secondmsg + "秒后再试", toast());
		// A tap during the cooldown starts no screen.
		assertNull(shadowOf(o).getNextStartedActivity());
	}

	@Test
	public void j75_listAddresses() {
		AddressListActivity l = open(R.id.user_address, AddressListActivity.class);
		View def = address(l, "科技园一路1号"), other = address(l, "天河路2号");
		assertEquals("广东省 深圳市 南山区科技园一路1号", text(def, R.id.add_info));
		assertTrue(((CheckBox) def.findViewById(R.id.setDefault)).isChecked());
		// Address 1, the default row, is stored with isDefault "2".
		assertFalse(def.findViewById(R.id.setDefault).isEnabled()); // the default can't be set again
		assertFalse(((CheckBox) other.findViewById(R.id.setDefault)).isChecked());
		assertEquals("2", field("addresses", "addressId", "1", "isDefault"));
	}

	@Test
	public void j76_addAddress() {
		AddressListActivity l = open(R.id.user_address, AddressListActivity.class);
		// Waits for the list to load before tapping add.
		address(l, "科技园一路1号");
		l.findViewById(R.id.btn_fragment_right).performClick();
		AddressAddActivity a = next(AddressAddActivity.class);
		assertTrue(screenText(a.getWindow().getDecorView()).contains("新增收货地址"));
		type(a, R.id.edt_name, "李雷");
		type(a, R.id.edt_phone, "13900000009");
		type(a, R.id.edt_address, "福华路8号");
		tap(a.findViewById(R.id.tv_region));
		// Each level of the region picker opens its own dialog. The loop waits until that dialog
		// shows the place and then taps it.
		for (String place : new String[] { "广东省", "深圳市", "福田区" }) {
			idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(place));
			idle(300); // a user takes a moment: the preload of the first province's list lands meanwhile
			dialogTap(place);
		}
		assertEquals("广东省 深圳市 福田区", ((TextView) a.findViewById(R.id.tv_region)).getText().toString());
		tap(a.findViewById(R.id.btn_fragment_right));
		assertTrue(idleUntil(a::isFinishing));
		assertEquals("保存成功", toast());
		assertEquals("李雷", field("addresses", "address", "福华路8号", "name"));
		assertEquals("112", field("addresses", "address", "福华路8号", "areaId"));
		// The list is expected to reload even on a cancelled result, as the next assertion shows.
		shadowOf(l).receiveResult(a.getIntent(), Activity.RESULT_CANCELED, null);
		// add_info joins the region and the street with no space between them.
		assertEquals("广东省 深圳市 福田区福华路8号", text(address(l, "福华路8号"), R.id.add_info));
	}

	@Test
	public void j77_editAddress() {
		AddressListActivity l = open(R.id.user_address, AddressListActivity.class);
		// Edits the address that j76 added.
		address(l, "福华路8号").findViewById(R.id.edit).performClick();
		AddressAddActivity a = next(AddressAddActivity.class);
		// The edit form opens with the stored region already filled in.
		assertEquals("广东省 深圳市 福田区", ((TextView) a.findViewById(R.id.tv_region)).getText().toString());
		type(a, R.id.edt_name, "韩梅梅");
		a.findViewById(R.id.cb_default).performClick(); // "设为默认" ticked: sent as isDefault "1", listed as "2"
		tap(a.findViewById(R.id.btn_fragment_right));
		assertTrue(idleUntil(a::isFinishing));
		assertEquals("修改成功", toast());
		assertEquals("韩梅梅", field("addresses", "address", "福华路8号", "name"));
		assertEquals("2", field("addresses", "address", "福华路8号", "isDefault"));
		// Ticking default on one address demotes address 1 from "2" to "1".
		assertEquals("1", field("addresses", "addressId", "1", "isDefault"));
		// The untouched phone number survives the edit.
		assertEquals("13900000009", field("addresses", "address", "福华路8号", "mobile"));
		shadowOf(l).receiveResult(a.getIntent(), Activity.RESULT_CANCELED, null);
		// Found by name, since the name is what the edit changed.
		assertEquals("韩梅梅", text(row(l, x -> x instanceof AddressListData && "韩梅梅".equals(((AddressListData) x).getName())), R.id.name));
	}

	@Test
	public void j78_deleteAddress() {
		AddressListActivity l = open(R.id.user_address, AddressListActivity.class);
		address(l, "福华路8号").findViewById(R.id.delect).performClick();
		dialogTap("删除");
		assertTrue(idleUntil(() -> "地址已删除".equals(toast())));
		// The backend record is gone, not just the row.
		assertNull(db("addresses", "address", "福华路8号"));
		// Lets the list redraw before its text is checked.
		pass(50);
		assertFalse(screenText(l.getWindow().getDecorView()).contains("福华路8号"));
	}

	@Test
	public void j79_setDefaultAddress() {
		AddressListActivity l = open(R.id.user_address, AddressListActivity.class);
		// A tap on the unchecked box sets the default at once, with no form. j78 deleted the
		// default that j77 made, and address 1 is still "1" here.
		address(l, "天河路2号").findViewById(R.id.setDefault).performClick();
		assertTrue(idleUntil(() -> "已设为默认地址".equals(toast())));
		assertEquals("2", field("addresses", "addressId", "2", "isDefault"));
		assertEquals("1", field("addresses", "addressId", "1", "isDefault"));
		pass(50);
		assertTrue(((CheckBox) address(l, "天河路2号").findViewById(R.id.setDefault)).isChecked());
		assertFalse(((CheckBox) address(l, "科技园一路1号").findViewById(R.id.setDefault)).isChecked());
	}

	// ---- rules and error paths ----

	@Test
	public void x71_orderWithAddressRefusesAnother() {
		login();
		// Built with the orderid extra instead of going through the list. Order 1003 already holds
		// a seeded buyerAddr.
		AddressListSelectActivity s = Robolectric.buildActivity(AddressListSelectActivity.class,
				new Intent().putExtra("orderid", "1003")).setup().get();
		View r = address(s, "天河路2号");
		((ListView) r.getParent()).performItemClick(r, ((ListView) r.getParent()).getPositionForView(r), 0);
		dialogTap("确定");
		assertTrue(idleUntil(() -> "该订单已填写过地址".equals(toast())));
		// The picker stays open after the refusal.
		assertFalse(s.isFinishing());
		assertEquals("广东省 深圳市 南山区 科技园一路1号", field("orders", "orderId", "1003", "buyerAddr"));
	}

	@Test
	public void x73_blankReviewNotSentAndReviewedOrderHasNoButton() {
		OrderActivity o = open(R.id.user_complete, OrderActivity.class);
		// j73 reviewed 1003, so its button is gone.
		assertEquals(View.GONE, order(o, "1003").findViewById(R.id.btn_right).getVisibility());
		// After j72, 1001 is on this list with an open review button.
		order(o, "1001").findViewById(R.id.btn_right).performClick();
		CommentSubmitActivity c = next(CommentSubmitActivity.class);
		// Text made only of spaces counts as blank.
		type(c, R.id.comment_content, "   ");
		c.findViewById(R.id.btn_confirm).performClick();
		// A fixed wait, because nothing is expected to finish.
		idle(200);
		assertEquals("请填写评价内容", toast());
		assertFalse(c.isFinishing());
		// assertNotEquals passes both for null and for any value other than "1".
		assertNotEquals("1", field("orders", "orderId", "1001", "isComment"));
	}

	@Test
	public void x74_ticketNeedsValidPhoneAndCaptcha() {
		login();
		SendMessageActivity m = Robolectric.buildActivity(SendMessageActivity.class,
				new Intent().putExtra("orderid", "1002").putExtra("code", "TG8812")).setup().get();
		// A five-digit number is rejected before any screen starts.
		type(m, R.id.et_tel, "12345");
		tap(m.findViewById(R.id.btn_sure));
		assertEquals("手机号码格式不正确", toast());
		assertNull(shadowOf(m).getNextStartedActivity());
		VerificationActivity v = Robolectric.buildActivity(VerificationActivity.class, new Intent().putExtra("type", "ticket")
				.putExtra("mobilePhoneNumber", "13800138000").putExtra("orderId", "1002").putExtra("content", "TG8812")).setup().get();
		// A wrong captcha keeps the verification screen open.
		type(v, R.id.editText, "0");
		v.findViewById(R.id.button).performClick();
		assertTrue(idleUntil(() -> "图形验证码错误".equals(toast())));
		assertFalse(v.isFinishing());
	}

	@Test
	public void x76_addressFormChecksInput() {
		login();
		// The address count is taken before any input, so the final check proves nothing was
		// saved.
		int before = backend.state().getAsJsonArray("addresses").size();
		// isModifi false opens the form in add mode, with every field empty.
		AddressAddActivity a = Robolectric.buildActivity(AddressAddActivity.class, new Intent().putExtra("isModifi", false)).setup().get();
		// Each step corrects the last error and shows the next one: a short name, then a short
		// phone, then no province. Errors show in the error view, not as a toast.
		String[][] steps = { { "李", "13900000009", "收货人姓名至少两个字" }, { "李雷", "1390000", "手机号码格式不正确" },
				{ "李雷", "13900000009", "请选择省份" } };
		for (String[] st : steps) {
			type(a, R.id.edt_name, st[0]);
			type(a, R.id.edt_phone, st[1]);
			tap(a.findViewById(R.id.btn_fragment_right));
			assertEquals(st[2], ((TextView) a.findViewById(R.id.error)).getText().toString());
		}
		// a region picked in full, then a new province whose city list is closed unpicked: the old city is not kept
		type(a, R.id.edt_address, "建国路1号");
		// First a full pick of province, city and district, then a second pick of only a province.
		for (String[] picks : new String[][] { { "北京市", "北京市", "朝阳区" }, { "广东省" } }) {
			tap(a.findViewById(R.id.tv_region));
			for (String place : picks) {
				idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(place));
				idle(300);
				dialogTap(place);
			}
		}
		// Picking 广东省 opens its city dialog listing 深圳市. That dialog is then closed without a
		// pick.
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
				&& screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("深圳市")));
		idle(300);
		ShadowDialog.getLatestDialog().cancel();
		tap(a.findViewById(R.id.btn_fragment_right));
		// The message asks for a city, so the earlier city 北京市 was dropped when the province
		// changed.
		assertEquals("请选择城市", ((TextView) a.findViewById(R.id.error)).getText().toString());
		idle(300);
		// A rejected form neither finishes nor adds a backend address.
		assertFalse(a.isFinishing());
		assertEquals(before, backend.state().getAsJsonArray("addresses").size());
	}
}
