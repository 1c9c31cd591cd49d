/*
 * Robolectric tests for browsing free grabs: the home tab; the zero-buy tab's today, upcoming and
 * past pages; the boutique list; and a product's detail, merchant, description, review, shop and
 * tips pages. The helpers at the top open a screen and return only once its data shows, so each
 * test starts from a loaded page. detail and zeroBuy are also used by FreeGrabActionsJobsTest.
 * Tests that change backend rows, plan times or the default time zone undo this in finally blocks,
 * so later tests see the seeded state.
 */
package com.norrilix.tg.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrilix.tg.AppTest;
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.ui.*;
import com.norrilix.tg.ui.fragment.*;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** J11-J16, J22-J24, J26, J27: browsing the free grabs and reading a product's pages. */
@Config(qualifiers = "w360dp-h1600dp")
public class FreeGrabJobsTest extends AppTest {

	/**
	 * Depth-first search: returns v itself if it is of the class, otherwise the first match among
	 * its children in order, or null if there is none.
	 */
	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v)) return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T r = find(((ViewGroup) v).getChildAt(i), c);
				if (r != null) return r;
			}
		return null;
	}

	static boolean once(String s, String part) {
		// True only if part occurs exactly once: in "a-b-a", "a" has indexOf 0 and lastIndexOf 4,
		// so the result is false.
		return s.contains(part) && s.indexOf(part) == s.lastIndexOf(part);
	}

	static GoodsDetailActivity detail(String pid, String planid) {
		Intent i = new Intent().putExtra("pid", pid).putExtra("planid", planid);
		GoodsDetailActivity a = start(GoodsDetailActivity.class, i);
		// Returns only after the product name has text, that is after the detail has loaded.
		assertTrue(until(() -> ((TextView) a.findViewById(R.id.txt_productName)).length() > 0));
		return a;
	}

	static SlidingTabActivity launch() {
		SlidingTabActivity a = tab(0);
		// Tab 0 is the home page; its first plan name shows once it has loaded.
		assertTrue(until(() -> ((TextView) a.findViewById(R.id.tv_name1)).length() > 0));
		return a;
	}

	/** Tab 1 (0元购), its inner page chosen by its label, once the page shows the text. */
	static View zeroBuy(SlidingTabActivity a, int label, Class<?> page, String shows) {
		// The second child of the tab bar's first child is the zero-buy tab.
		tap(((ViewGroup) ((ViewGroup) SlidingTabActivity.tabs).getChildAt(0)).getChildAt(1));
		tap(a.findViewById(label));
		// The inner pages are child fragments of ZeroBuyFragment; the first of the requested class
		// supplies the view.
		View v = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ZeroBuyFragment)
				.flatMap(f -> f.getChildFragmentManager().getFragments().stream()).filter(page::isInstance).findFirst().get().getView();
		// The expected text doubles as the failure message.
		assertTrue(shows, until(() -> findText(v, shows) != null));
		return v;
	}

	@Test
	public void j11HomeShowsTodaysPlansOpensThemAndPopsTheFeaturedPlan() throws Exception {
		// a shop's new theme, whose item pictures come from its two plans
		com.google.gson.JsonObject t = backend.state().getAsJsonArray("themes").get(0).getAsJsonObject().deepCopy();
		t.addProperty("tid", "2");
		backend.state().getAsJsonArray("themes").add(t);
		// Copies of plans 2 and 3 as plans 92 and 93 in theme 2, so a second theme row has two
		// items.
		for (String id : new String[] { "2", "3" }) {
			com.google.gson.JsonObject p = db("plans", "planid", id).deepCopy();
			p.addProperty("planid", "9" + id);
			p.addProperty("tid", "2");
			backend.state().getAsJsonArray("plans").add(p);
		}
		SlidingTabActivity a;
		// reset runs once the home page has loaded; being in a finally, it also drops the added
		// rows when launch fails.
		try { a = launch(); } finally { backend.reset(); }
		String s = text(a);
		assertTrue(s, s.contains("tv_name1: 正在抢购中") && s.contains("tv_city1: 深圳") && s.contains(" 开始"));
		// Today's date is taken in GMT+8; for example, at 20:00 UTC on a month's last day the
		// screen must already show the next month's 1st.
		java.time.LocalDate today = java.time.LocalDate.now(java.time.ZoneId.of("GMT+8"));
		assertTrue(s, s.contains("tv_day: " + today.getDayOfMonth() + "\n") && s.contains("tv_month: " + today.getMonthValue() + "月"));
		// a theme row: its title picture, half as high as wide, over the pictures of its three items
		android.widget.ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
		// The first row after the list headers is built straight from the adapter.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		ViewGroup.LayoutParams title = row.findViewById(R.id.img_title).getLayoutParams();
		// Integer division: a width of 720 needs a height of 360.
		assertTrue(title.width > 0 && title.height == title.width / 2);
		assertEquals(3, ((ViewGroup) row.findViewById(R.id.ll_items)).getChildCount());
		// The second row is the added theme, holding the two copied plans.
		View row2 = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv);
		assertEquals(2, ((ViewGroup) row2.findViewById(R.id.ll_items)).getChildCount());
		// the featured plan pops up by itself; its picture opens the product
		RecommendGoodsActivity rec = next(RecommendGoodsActivity.class);
		tap(rec.findViewById(R.id.img));
		assertEquals("1", started(GoodsDetailActivity.class).getStringExtra("planid"));
		// Home's first picture opens plan 1 with "from" set to "home".
		tap(a.findViewById(R.id.img1));
		Intent i = started(GoodsDetailActivity.class);
		assertEquals("1", i.getStringExtra("planid"));
		assertEquals("home", i.getStringExtra("from"));
	}

	@Test
	public void j12TodayListsRunningAndSoonGrabsAndOpensOne() {
		SlidingTabActivity a = launch();
		// order_text2 selects the today page.
		View page = zeroBuy(a, R.id.order_text2, TodayFragment.class, "香薰蜡烛");
		assertTrue(findText(page, "时尚手提包") != null && findText(page, "蓝牙耳机") == null);
		tapItem(page, "香薰蜡烛");
		Intent i = started(GoodsDetailActivity.class);
		assertEquals("3", i.getStringExtra("planid"));
		assertEquals("13", i.getStringExtra("pid"));
	}

	@Test
	public void j12TodayEmptiesOnceItsGrabsHaveEnded() {
		SlidingTabActivity a = launch();
		View page = zeroBuy(a, R.id.order_text2, TodayFragment.class, "香薰蜡烛");
		// kept is a deep copy, taken before the end times are changed.
		com.google.gson.JsonArray plans = backend.state().getAsJsonArray("plans"), kept = plans.deepCopy();
		try {
			for (com.google.gson.JsonElement p : plans)
				p.getAsJsonObject().addProperty("et", System.currentTimeMillis() - 1000);
			a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ZeroBuyFragment)
					.map(f -> (TodayFragment) ((ZeroBuyFragment) f).fragmentList.get(1)).findFirst().get().request(true); // the pull-down
			assertTrue(until(() -> findText(page, "香薰蜡烛") == null));
		} finally {
			// Restores each plan's et by position from the copy.
			for (int n = 0; n < plans.size(); n++)
				plans.get(n).getAsJsonObject().add("et", kept.get(n).getAsJsonObject().get("et"));
		}
	}

	@Test
	public void j13UpcomingListsLaterGrabsAndOpensOne() {
		SlidingTabActivity a = launch();
		// order_text3 selects the upcoming page.
		View page = zeroBuy(a, R.id.order_text3, TomorrowFragment.class, "蓝牙耳机");
		assertTrue(findText(page, "保温杯") != null && findText(page, "时尚手提包") == null);
		tapItem(page, "保温杯");
		assertEquals("5", started(GoodsDetailActivity.class).getStringExtra("planid"));
	}

	@Test
	public void j14PastListsEndedGrabsAndShowsOneAsFinished() {
		SlidingTabActivity a = launch();
		// order_text1 selects the past page, whose rows open the detail with "from" set to
		// "history".
		View page = zeroBuy(a, R.id.order_text1, HistoryFragment.class, "口红礼盒");
		tapItem(page, "运动手环");
		Intent i = started(GoodsDetailActivity.class);
		assertEquals("history", i.getStringExtra("from"));
		GoodsDetailActivity d = start(GoodsDetailActivity.class, i);
		assertTrue(until(() -> text(d).contains("运动手环")));
		// An ended grab's button shows the finished label on two lines.
		assertEquals("抢购\n结束", ((TextView) d.findViewById(R.id.btn_free_buy)).getText().toString());
	}

	@Test
	public void j15BoutiqueListsRecommendedPlansAndOpensOne() throws Exception {
		// in a zone where it is 11:50 now: 蓝牙耳机 starts at 12:15, 时尚手提包 runs to 12:20, 咖啡兑换券 is sold out
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		long now = System.currentTimeMillis();
		// The offset is UTC midnight of today plus 11:50 minus now, so the zone's clock reads
		// 11:50; with now at 03:20 UTC the offset is +8:30.
		java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (now - now % 86400000 + 11 * 3600000 + 50 * 60000 - now), "T"));
		// Plan 4 starts 25 minutes later (12:15), plan 1 ends at 12:20, and plan 2 has no stock
		// left.
		db("plans", "planid", "4").addProperty("st", now + 25 * 60000);
		db("plans", "planid", "1").addProperty("et", now + 30 * 60000);
		db("plans", "planid", "2").addProperty("stock", 0);
		try {
			j15Boutique();
		} finally {
			// Restores the zone and the backend, even when the checks fail.
			java.util.TimeZone.setDefault(zone);
			backend.reset();
		}
	}

	private void j15Boutique() {
		SlidingTabActivity a = launch();
		tap(a.findViewById(R.id.tv_boutique));
		Intent i = started(Activity4Fragment.class);
		// The boutique list is opened as type 3.
		assertEquals(3, i.getIntExtra("type", 0));
		Activity4Fragment b = start(Activity4Fragment.class, i);
		assertTrue(until(() -> text(b).contains("蓝牙耳机")));
		assertTrue(text(b).contains("逛精品") && !text(b).contains("保温杯"));
		String s = text(b), start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(db("plans", "planid", "4").get("st").getAsLong());
		// Plan 4 shows its start time, and exactly one row reads as running and exactly one as
		// ended.
		assertTrue(s, s.contains("essencetime: " + start) && once(s, "essencetime: 进行中") && once(s, "essencetimeend: 已结束"));
		tapItem(b.getWindow().getDecorView(), "蓝牙耳机");
		assertEquals("4", started(GoodsDetailActivity.class).getStringExtra("planid"));
	}

	@Test
	public void j16DetailShowsTheProductAndItsState() {
		GoodsDetailActivity d = detail("11", "1");
		String s = text(d);
		for (String w : new String[] { "时尚手提包", "市场价￥299", "每人限抢一件", "全国包邮", "txt_points: 10", "关注 (" })
			assertTrue(w + " in\n" + s, s.contains(w));
		// Newlines are removed because the label may wrap.
		assertEquals("马上抢购", ((TextView) d.findViewById(R.id.btn_free_buy)).getText().toString().replace("\n", ""));
		// one that has not started counts down instead
		GoodsDetailActivity later = detail("14", "4");
		assertEquals("即将开始", ((TextView) later.findViewById(R.id.btn_free_buy)).getText().toString().replace("\n", ""));
	}

	@Test
	public void j16UnknownProductShowsTheServersMessage() {
		Intent i = new Intent().putExtra("pid", "99").putExtra("planid", "99");
		GoodsDetailActivity d = start(GoodsDetailActivity.class, i);
		assertTrue(until(() -> "商品不存在".equals(toast())));
		// An unknown product leaves the name empty after the backend's message.
		assertEquals(0, ((TextView) d.findViewById(R.id.txt_productName)).length());
	}

	@Test
	public void j22MerchantInfoAndItsMap() {
		GoodsDetailActivity d = detail("11", "1");
		tap(d.findViewById(R.id.txt_company_detail));
		CompanyInfoActivity c = next(CompanyInfoActivity.class);
		assertTrue(until(() -> text(c).contains("美丽优选商城")));
		String s = text(c);
		assertTrue(s, s.contains("广东省深圳市南山区科技园一路1号") && s.contains("0755-12345678") && s.contains("企业信息"));
		tap(c.findViewById(R.id.txt_address));
		Intent i = started(MapActivity.class);
		// The map receives the merchant's coordinates as strings.
		assertEquals("113.93", i.getStringExtra("longitude"));
		assertEquals("22.54", i.getStringExtra("latitude"));
		MapActivity m = start(MapActivity.class, i);
		idle(50);
		// The map view is checked after a short idle, once the activity has laid out.
		assertTrue(m.findViewById(R.id.bmapView).isShown());
		tap(c.findViewById(R.id.txt_phone));
		// Tapping the phone number starts a tel: URI.
		assertEquals("tel:0755-12345678", String.valueOf(shadowOf(c).getNextStartedActivity().getData()));
	}

	@Test
	public void j23DescriptionPageLoadsTheProductsUrl() throws Exception {
		for (String[] p : new String[][] {{"11", "1", "时尚手提包"}, {"12", "2", "咖啡兑换券"}}) {
			GoodsDetailActivity d = detail(p[0], p[1]);
			tap(d.findViewById(R.id.txt_goods_detail));
			GoodsDetailMoreActivity m = next(GoodsDetailMoreActivity.class);
			WebView w = find(m.getWindow().getDecorView(), WebView.class);
			// The web view loads the detail page's productMessageUrl, which ends in the product's
			// pid.
			assertEquals(d.productMessageUrl, shadowOf(w).getLastLoadedUrl());
			assertTrue(d.productMessageUrl.endsWith("pid=" + p[0]));
			// the page the web view shows: the product's own name and price
			String page = new String(new URL(d.productMessageUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains(p[2]) && page.contains(db("plans", "pid", p[0]).get("price").getAsString()));
		}
	}

	@Test
	public void j24ReviewsListTheProductsCommentsWithMaskedNames() {
		GoodsDetailActivity d = detail("17", "7");
		tap(d.findViewById(R.id.txt_comment));
		EvaluateActivity e = next(EvaluateActivity.class);
		assertTrue(until(() -> text(e).contains("很好用")));
		String s = text(e);
		// The reviewer's phone number is masked with asterisks.
		assertTrue(s, s.contains("好评") && s.contains("*****") && !s.contains("13900000002"));
	}

	@Test
	public void j26ShopPageOpensInTheBrowser() {
		GoodsDetailActivity d = detail("11", "1");
		tap(d.findViewById(R.id.txt_shopping));
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The shop link is built from the plan's code.
		assertEquals("http://m.shop.example/sjtz.php?code=" + db("plans", "planid", "1").get("code").getAsString(), i.getDataString());
	}

	@Test
	public void j27BuyingTipsShowTheGuide() throws Exception {
		GoodsDetailActivity d = detail("11", "1");
		tap(d.findViewById(R.id.btn_esoterica));
		BuyingCheatsActivity b = next(BuyingCheatsActivity.class);
		assertTrue(text(b).contains("抢购攻略"));
		// The tips are a bundled asset; the file is also read directly to check its content.
		assertEquals("file:///android_asset/html/gonglve.html", shadowOf(find(b.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		String tips = new String(b.getAssets().open("html/gonglve.html").readAllBytes(), "UTF-8");
		assertTrue(tips, tips.contains("开抢前5分钟") && tips.contains("积分"));
		assertFalse(b.isFinishing());
	}
}
