/*
 * Robolectric tests of the points features: daily check-in, the earn-points hub, games, exchanges,
 * the points log and ranking, tasks, news comments and likes, topics, and auction likes and
 * attention. Screens are reached through login and tab, through menu() on the legacy MainActivity
 * shell, or by starting an activity with extras. Tests check screen text, started intents and the
 * backend JSON. Checks on balances and counts compare against values read before the action. read
 * fetches a served page as UTF-8 so its content can be checked, and dialogText reads the text of
 * the latest dialog.
 */
package com.norrilix.tg.jobs;

import static com.norrilix.tg.jobs.DateGrabJobsTest.balance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.AppTest;
import com.norrilix.tg.MainActivity;
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.base.App;
import com.norrilix.tg.ui.Activity4Fragment;
import com.norrilix.tg.ui.AdvisoryDetailsActivity;
import com.norrilix.tg.ui.GameDetailActity;
import com.norrilix.tg.ui.GetPointActivity;
import com.norrilix.tg.ui.GoodsDetailActivity;
import com.norrilix.tg.ui.MyIntegralActivity;
import com.norrilix.tg.ui.MyTaskActivity;
import com.norrilix.tg.ui.PointGoodsDetailActivity;
import com.norrilix.tg.ui.RankActivity;
import com.norrilix.tg.ui.SmallBeautifullActivity;
import com.norrilix.tg.ui.SmallBeautifullWebViewActivity;
import com.norrilix.tg.ui.TopicDetailsActivity;
import com.norrilix.tg.ui.fragment.TopicFragment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J33-J43: check-in, points hub, games, exchange, points log, ranking, tasks, news, topics, auction. */
public class PointsJobsTest extends AppTest {
	static String read(String url) throws Exception {
		// Reads the whole response body and decodes it as UTF-8.
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	static String dialogText() {
		return screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void j33_checksInOnceADay() {
		SlidingTabActivity a = login();
		// The starting balance, so the reward is checked as a difference.
		long before = balance("1");
		tap(a.findViewById(R.id.user_btn));
		Dialog d = ShadowDialog.getLatestDialog();
		// Waits until the dialog's today entry shows 5 before tapping it.
		assertTrue(until(() -> screenText(d.getWindow().getDecorView()).contains("txt_tod: 5")));
		View tod = d.findViewById(R.id.img_tod);
		// The image must be shown and laid out with a size, so the tap reaches a real target.
		assertTrue(tod.isShown() && tod.getWidth() > 0 && tod.getHeight() > 0);
		tap(tod);
		assertTrue(until(() -> toast() != null && toast().contains("5")));
		assertEquals(before + 5, balance("1"));
		// The backend's signs list must hold today's date in yyyy-MM-dd form.
		assertTrue(db("users", "uid", "1").get("signs").toString().contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		// Waits for the score label to update. The next line asserts it, so a timeout still fails
		// with a readable message.
		until(() -> ((TextView) a.findViewById(R.id.user_score)).getText().toString().equals(String.valueOf(before + 5)));
		assertEquals(String.valueOf(before + 5), ((TextView) a.findViewById(R.id.user_score)).getText().toString());
		// Once checked in, today's image stops taking taps.
		assertFalse(d.findViewById(R.id.img_tod).isClickable());
		// a second dialog finds today signed and offers no second check-in
		tap(a.findViewById(R.id.user_btn));
		Dialog d2 = ShadowDialog.getLatestDialog();
		// A new dialog loads today's state and so offers no clickable image.
		assertTrue(until(() -> !d2.findViewById(R.id.img_tod).isClickable()));
	}

	@Test
	public void j34_openEarnPointsHubFromHome() {
		login();
		SlidingTabActivity h = tab(0);
		tap(h.findViewById(R.id.tv_integration));
		GetPointActivity a = next(GetPointActivity.class);
		String s = shows(a, "定制帆布袋");
		assertTrue(s, s.contains("小美"));
		// pull-up asks for page 2: the two goods all fit on page 1, so nothing is appended
		PullToRefreshListView list = a.findViewById(R.id.listViewId);
		int rows = list.getRefreshableView().getAdapter().getCount();
		// Called directly rather than by a gesture. idle(1000) gives the page load time to finish.
		a.onPullUpToRefresh(list);
		idle(1000);
		assertEquals(rows, list.getRefreshableView().getAdapter().getCount());
		tap(a.findViewById(R.id.itemImage));
		started(GameDetailActity.class);
		// The text view's parent is the row that opens the goods detail.
		tap((View) findText(a.getWindow().getDecorView(), "定制帆布袋").getParent());
		Intent i = started(PointGoodsDetailActivity.class);
		// The intent carries the exchange id of 定制帆布袋.
		assertEquals("1", i.getStringExtra("exchangeid"));
	}

	@Test
	public void j35_playsAGame() throws Exception {
		login();
		// With type 1 the screen lists games, as 赛车 and 消消乐 below confirm.
		Activity4Fragment a = start(Activity4Fragment.class, new Intent().putExtra("type", 1));
		shows(a, "赛车");
		View row = findText(a.getWindow().getDecorView(), "消消乐");
		while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
		tap(row);
		Activity g = next(GameDetailActity.class);
		String url = shadowOf((WebView) g.findViewById(R.id.gamedeatil_webview)).getLastLoadedUrl();
		// The game URL carries the game id and uid 1.
		assertEquals("http://www.shop.example/game.php?id=1&uid=1", url);
		String page = read(url);
		// The served page names this game and not the other.
		assertTrue(page, page.contains("消消乐") && !page.contains("赛车"));
	}

	@Test
	public void j36_exchangesPointsAndRefusesWhenTooFew() {
		login();
		long before = balance("1");
		PointGoodsDetailActivity a = start(PointGoodsDetailActivity.class, new Intent().putExtra("exchangeid", "1").putExtra("pid", "101"));
		shows(a, "定制帆布袋");
		tap(a.findViewById(R.id.btn_free_buy));
		// Waits until an order for exchange 1 has been recorded.
		assertTrue(until(() -> db("orders", "exchangeid", "1") != null));
		assertTrue(until(() -> dialogText().contains(a.getString(R.string.Class_exchanged_success_tips))));
		// The goods costs 50 points, so a balance of 200 becomes 150.
		assertEquals(before - 50, balance("1"));
		assertEquals(String.valueOf(before - 50), App.getInstance().getUser_2().getBalance());
		// Exchange 2 costs more than the remaining balance, so no order is made and the balance
		// stays the same.
		PointGoodsDetailActivity b = start(PointGoodsDetailActivity.class, new Intent().putExtra("exchangeid", "2").putExtra("pid", "102"));
		shows(b, "精品茶叶");
		tap(b.findViewById(R.id.btn_free_buy));
		assertTrue(until(() -> "积分不足".equals(toast())));
		assertEquals(before - 50, balance("1"));
		assertEquals(null, db("orders", "exchangeid", "2"));
	}

	/** The legacy shell, started as the system would, on the page of its left menu row labelled label. */
	static MainActivity menu(String label) {
		// Built without logging in. The left title button opens the menu, and clickRow taps the
		// row with this label.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(m, R.id.btn_fragment_left);
		clickRow((ListView) m.findViewById(R.id.toplist), label);
		return m;
	}

	@Test
	public void j37_browsesExchangeCatalogue() {
		MainActivity a = menu("兑换中心");
		String s = shows(a, "精品茶叶", "定制帆布袋");
		assertTrue(s, s.indexOf("精品茶叶") < s.indexOf("定制帆布袋")); // the newer one first
		tapItem(a.getWindow().getDecorView(), "定制帆布袋");
		Intent i = started(PointGoodsDetailActivity.class);
		assertEquals("101", i.getStringExtra("pid"));
		tap(a, R.id.btn_fragment_right); // the right menu offers a logged-out user 登录/注册
		shows(a, "user_login: 登录", "user_reg: 注册");
	}

	@Test
	public void j38_j39_pointsLogAndRanking() {
		login();
		MyIntegralActivity a = start(MyIntegralActivity.class, new Intent());
		String s = shows(a, "注册奖励");
		// The shown total must equal the backend balance.
		assertTrue(s, s.contains("tv_integral: " + balance("1")));
		tap(a.findViewById(R.id.btn_fragment_right));
		RankActivity r = next(RankActivity.class);
		s = shows(r, "大白", "submit: 登录查看我的排名"); // the footer under the ranking
		assertTrue(s, s.indexOf("大白") < s.indexOf("小美"));
		s = shows(menu("排行榜"), "大白"); // RankingFragment, the legacy shell's copy
		assertTrue(s, s.indexOf("大白") < s.indexOf("小美"));
	}

	@Test
	public void j40_listsMyTasks() {
		login();
		MyTaskActivity a = start(MyTaskActivity.class, new Intent());
		shows(a, "参与免费抢");
		// text3 switches the task list to its second tab.
		tap(a.findViewById(R.id.text3));
		String s = shows(a, "分享商品");
		assertTrue(s.contains("每日签到"));
	}

	@Test
	public void j41_readsCommentsAndLikesNews() {
		// Opened from the home tab without logging in.
		SlidingTabActivity h = tab(0);
		tap(h.findViewById(R.id.tv_news));
		Activity4Fragment l = next(Activity4Fragment.class);
		shows(l, "免费抢攻略");
		View item = findText(l.getWindow().getDecorView(), "免费抢攻略");
		while (!(item.getParent() instanceof AdapterView)) item = (View) item.getParent();
		String age = ((TextView) item.findViewById(R.id.txt_time)).getText().toString();
		// Ages read as a day count followed by 天前, for example "3天前".
		assertTrue(age, age.matches("\\d+天前"));
		tapItem(l.getWindow().getDecorView(), "新品上架");
		AdvisoryDetailsActivity a = next(AdvisoryDetailsActivity.class);
		tap(a.findViewById(R.id.advisory_comment_btn));
		// An empty comment is refused with a toast.
		assertEquals(a.getString(R.string.toast_news_comment_null), toast());
		JsonObject news = db("news", "newsId", "1");
		long reviews = news.get("reviewCount").getAsLong();
		((EditText) a.findViewById(R.id.advisory_comment_content)).setText("好物推荐");
		tap(a.findViewById(R.id.advisory_comment_btn));
		assertTrue(until(() -> a.getString(R.string.toast_news_comment).equals(toast())));
		assertEquals(reviews + 1, news.get("reviewCount").getAsLong());
		assertTrue(a.findViewById(R.id.advisory_comment_content).isFocusable()); // a second comment can be typed
		tap(a.findViewById(R.id.advisory_praise_btn));
		// A like swaps in the second praise button.
		assertTrue(until(() -> a.findViewById(R.id.advisory_praise_btn2).getVisibility() == View.VISIBLE));
		assertTrue(news.get("likes").getAsLong() > 0);
	}

	@Test
	public void j42_browsesSpecialTopic() {
		MainActivity m = menu("专题");
		shows(m, "夏日特惠");
		TopicFragment topics = (TopicFragment) m.getSupportFragmentManager().findFragmentById(R.id.basecontent);
		PullToRefreshListView list = topics.getView().findViewById(R.id.topiclistview);
		int rows = list.getRefreshableView().getAdapter().getCount();
		topics.onPullUpToRefresh(list); // the next page holds no more topics
		idle(1000);
		assertEquals(rows, list.getRefreshableView().getAdapter().getCount());
		tap((View) findText(m.getWindow().getDecorView(), "夏日特惠").getParent()); // the row
		TopicDetailsActivity a = next(TopicDetailsActivity.class);
		shows(a, "香薰蜡烛");
		tapItem(a.getWindow().getDecorView(), "咖啡兑换券");
		Intent i = started(GoodsDetailActivity.class);
		assertEquals("2", i.getStringExtra("planid"));
	}

	@Test
	public void j43_praisesAndBidsInAuction() throws Exception {
		login();
		// Two extra lots copied from lot 1, each with a new bid, name and att count.
		for (String[] lot : new String[][] {{"4", "竹编小篮", "7"}, {"5", "青花茶杯", "3"}}) {
			JsonObject c = db("auctions", "bid", "1").deepCopy();
			c.addProperty("bid", lot[0]);
			c.addProperty("pname", lot[1]);
			c.addProperty("att", lot[2]);
			backend.state().getAsJsonArray("auctions").add(c);
		}
		// an event that does not exist lists no lots
		View empty = start(SmallBeautifullActivity.class, new Intent().putExtra("sid", "9")).getSupportFragmentManager().findFragmentById(R.id.tab2).getView();
		idle(1000);
		// Gives any load time to land before absence is asserted, since an absence cannot be
		// awaited.
		pass(500);
		// The lot name is checked both in the screen text and in tv_title.
		assertFalse(screenText(empty).contains("古风团扇") || ((TextView) empty.findViewById(R.id.tv_title)).getText().toString().equals("古风团扇"));
		SmallBeautifullActivity a = start(SmallBeautifullActivity.class, new Intent().putExtra("sid", "1"));
		View zui = a.getSupportFragmentManager().findFragmentById(R.id.tab2).getView();
		View hui = a.getSupportFragmentManager().findFragmentById(R.id.tab1).getView();
		assertTrue(until(() -> screenText(zui).contains("古风团扇") || ((TextView) zui.findViewById(R.id.tv_title)).getText().toString().equals("古风团扇")));
		tap(a, R.id.btn_tab2);
		assertTrue(until(() -> findText(zui, "青花茶杯") != null));
		View lot = (View) findText(zui, "竹编小篮").getParent(), other = (View) findText(zui, "青花茶杯").getParent();
		// A like on the lot seeded with att 7 raises it to 8. The other lot stays at 3.
		tap(lot.findViewById(R.id.tv_zanNum));
		assertTrue(until(() -> ((TextView) lot.findViewById(R.id.tv_zanNum)).getText().toString().equals("8")));
		assertEquals("3", ((TextView) other.findViewById(R.id.tv_zanNum)).getText().toString());
		((android.widget.BaseAdapter) ((AdapterView<?>) lot.getParent()).getAdapter()).notifyDataSetChanged(); // a redraw keeps the like
		pass(50);
		assertEquals("8", ((TextView) ((View) findText(zui, "竹编小篮").getParent()).findViewById(R.id.tv_zanNum)).getText().toString());
		// Lot 1's attention count is read first, so the +1 is checked against it.
		long att = db("auctions", "bid", "1").get("att").getAsLong();
		tap(zui.findViewById(R.id.tv_num));
		assertTrue(until(() -> db("auctions", "bid", "1").get("att").getAsLong() == att + 1));
		assertTrue(until(() -> ((TextView) zui.findViewById(R.id.tv_num)).getText().toString().equals(String.valueOf(att + 1))));
		// The intro image gets its listener only once its data has loaded.
		assertTrue(until(() -> hui.findViewById(R.id.img_intro).hasOnClickListeners()));
		tap(hui.findViewById(R.id.img_intro));
		Intent i = started(SmallBeautifullWebViewActivity.class);
		// The intro opens a web page for lot 2, whose served content is then checked.
		assertTrue(i.getStringExtra("url").contains("bid=2"));
		String page = read(i.getStringExtra("url"));
		assertTrue(page, page.contains("手绘瓷杯"));
	}
}
