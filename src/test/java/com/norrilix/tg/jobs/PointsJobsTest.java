package com.norrilix.tg.jobs;

import static com.norrilix.tg.jobs.DateGrabJobsTest.await;
import static com.norrilix.tg.jobs.DateGrabJobsTest.balance;
import static com.norrilix.tg.jobs.DateGrabJobsTest.click;
import static com.norrilix.tg.jobs.DateGrabJobsTest.find;
import static com.norrilix.tg.jobs.DateGrabJobsTest.login;
import static com.norrilix.tg.jobs.DateGrabJobsTest.next;
import static com.norrilix.tg.jobs.DateGrabJobsTest.start;
import static com.norrilix.tg.jobs.DateGrabJobsTest.tapItem;
import static com.norrilix.tg.jobs.DateGrabJobsTest.toast;
import static com.norrilix.tg.jobs.DateGrabJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrilix.tg.AppTest;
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

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J33-J43: check-in, points hub, games, exchange, points log, ranking, tasks, news, topics, auction. */
public class PointsJobsTest extends AppTest {
	@After
	public void destroyStarted() {
		new DateGrabJobsTest().destroyStarted();
	}

	static SlidingTabActivity home(int tab) {
		SlidingTabActivity a = start(SlidingTabActivity.class, new Intent());
		SlidingTabActivity.pager.setCurrentItem(tab);
		until(() -> a.getSupportFragmentManager().getFragments().get(tab).getView() != null);
		return a;
	}

	static View tab(SlidingTabActivity a, int tab, int id) {
		return a.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(id);
	}

	static String dialogText() {
		return screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void j33_checksInOnceADay() {
		login();
		long before = balance("1");
		SlidingTabActivity a = home(4);
		click(tab(a, 4, R.id.user_btn));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(until(() -> screenText(d.getWindow().getDecorView()).contains("txt_tod: 5")));
		click(d.findViewById(R.id.img_tod));
		assertTrue(until(() -> toast() != null && toast().contains("5")));
		assertEquals(before + 5, balance("1"));
		assertTrue(find("users", "uid", "1").get("signs").toString().contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		until(() -> ((TextView) tab(a, 4, R.id.user_score)).getText().toString().equals(String.valueOf(before + 5)));
		assertEquals(String.valueOf(before + 5), ((TextView) tab(a, 4, R.id.user_score)).getText().toString());
		assertFalse(d.findViewById(R.id.img_tod).isClickable());
		// a second dialog finds today signed and offers no second check-in
		click(tab(a, 4, R.id.user_btn));
		Dialog d2 = ShadowDialog.getLatestDialog();
		assertTrue(until(() -> !d2.findViewById(R.id.img_tod).isClickable()));
	}

	@Test
	public void j34_openEarnPointsHubFromHome() {
		login();
		SlidingTabActivity h = home(0);
		click(tab(h, 0, R.id.tv_integration));
		GetPointActivity a = start(GetPointActivity.class, next(h));
		String s = await(a, "定制帆布袋");
		assertTrue(s, s.contains("小美"));
		click(a.findViewById(R.id.itemImage));
		assertEquals(GameDetailActity.class.getName(), next(a).getComponent().getClassName());
		click((View) DateGrabJobsTest.findText(a.getWindow().getDecorView(), "定制帆布袋").getParent());
		Intent i = next(a);
		assertEquals(PointGoodsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("exchangeid"));
	}

	@Test
	public void j35_playsAGame() {
		login();
		Activity4Fragment a = start(Activity4Fragment.class, new Intent().putExtra("type", 1));
		await(a, "赛车");
		View row = DateGrabJobsTest.findText(a.getWindow().getDecorView(), "消消乐");
		while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
		click(row);
		Activity g = start(GameDetailActity.class, next(a));
		String url = shadowOf((WebView) g.findViewById(R.id.gamedeatil_webview)).getLastLoadedUrl();
		assertEquals("http://www.shop.example/game.php?id=1&uid=1", url);
	}

	@Test
	public void j36_exchangesPointsAndRefusesWhenTooFew() {
		login();
		long before = balance("1");
		PointGoodsDetailActivity a = start(PointGoodsDetailActivity.class, new Intent().putExtra("exchangeid", "1").putExtra("pid", "101"));
		await(a, "定制帆布袋");
		click(a.findViewById(R.id.btn_free_buy));
		assertTrue(until(() -> find("orders", "exchangeid", "1") != null));
		assertTrue(until(() -> dialogText().contains(a.getString(R.string.Class_exchanged_success_tips))));
		assertEquals(before - 50, balance("1"));
		assertEquals(String.valueOf(before - 50), App.getInstance().getUser_2().getBalance());
		PointGoodsDetailActivity b = start(PointGoodsDetailActivity.class, new Intent().putExtra("exchangeid", "2").putExtra("pid", "102"));
		await(b, "精品茶叶");
		click(b.findViewById(R.id.btn_free_buy));
		assertTrue(until(() -> "积分不足".equals(toast())));
		assertEquals(before - 50, balance("1"));
		assertEquals(null, find("orders", "exchangeid", "2"));
	}

	@Test
	public void j37_browsesExchangeCatalogue() {
		Activity4Fragment a = start(Activity4Fragment.class, new Intent());
		await(a, "精品茶叶");
		tapItem(a.getWindow().getDecorView(), "定制帆布袋");
		Intent i = next(a);
		assertEquals(PointGoodsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("101", i.getStringExtra("pid"));
	}

	@Test
	public void j38_j39_pointsLogAndRanking() {
		login();
		MyIntegralActivity a = start(MyIntegralActivity.class, new Intent());
		String s = await(a, "注册奖励");
		assertTrue(s, s.contains("tv_integral: " + balance("1")));
		click(a.findViewById(R.id.btn_fragment_right));
		RankActivity r = start(RankActivity.class, next(a));
		s = await(r, "大白");
		assertTrue(s, s.indexOf("大白") < s.indexOf("小美"));
	}

	@Test
	public void j40_listsMyTasks() {
		login();
		MyTaskActivity a = start(MyTaskActivity.class, new Intent());
		await(a, "参与免费抢");
		click(a.findViewById(R.id.text3));
		String s = await(a, "分享商品");
		assertTrue(s.contains("每日签到"));
	}

	@Test
	public void j41_readsCommentsAndLikesNews() {
		SlidingTabActivity h = home(0);
		click(tab(h, 0, R.id.tv_news));
		Activity4Fragment l = start(Activity4Fragment.class, next(h));
		await(l, "免费抢攻略");
		tapItem(l.getWindow().getDecorView(), "新品上架");
		AdvisoryDetailsActivity a = start(AdvisoryDetailsActivity.class, next(l));
		click(a.findViewById(R.id.advisory_comment_btn));
		assertEquals(a.getString(R.string.toast_news_comment_null), toast());
		JsonObject news = find("news", "newsId", "1");
		long reviews = news.get("reviewCount").getAsLong();
		((EditText) a.findViewById(R.id.advisory_comment_content)).setText("好物推荐");
		click(a.findViewById(R.id.advisory_comment_btn));
		assertTrue(until(() -> a.getString(R.string.toast_news_comment).equals(toast())));
		assertEquals(reviews + 1, news.get("reviewCount").getAsLong());
		click(a.findViewById(R.id.advisory_praise_btn));
		assertTrue(until(() -> a.findViewById(R.id.advisory_praise_btn2).getVisibility() == View.VISIBLE));
		assertTrue(news.get("likes").getAsLong() > 0);
	}

	@Test
	public void j42_browsesSpecialTopic() {
		TopicDetailsActivity a = start(TopicDetailsActivity.class, new Intent().putExtra("sid", "1").putExtra("topicname", "夏日特惠"));
		await(a, "香薰蜡烛");
		tapItem(a.getWindow().getDecorView(), "咖啡兑换券");
		Intent i = next(a);
		assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("planid"));
	}

	@Test
	public void j43_praisesAndBidsInAuction() {
		login();
		SmallBeautifullActivity a = start(SmallBeautifullActivity.class, new Intent().putExtra("sid", "1"));
		View zui = a.getSupportFragmentManager().findFragmentById(R.id.tab2).getView();
		View hui = a.getSupportFragmentManager().findFragmentById(R.id.tab1).getView();
		assertTrue(until(() -> screenText(zui).contains("古风团扇") || ((TextView) zui.findViewById(R.id.tv_title)).getText().toString().equals("古风团扇")));
		long att = find("auctions", "bid", "1").get("att").getAsLong();
		click(zui.findViewById(R.id.tv_num));
		assertTrue(until(() -> find("auctions", "bid", "1").get("att").getAsLong() == att + 1));
		assertTrue(until(() -> ((TextView) zui.findViewById(R.id.tv_num)).getText().toString().equals(String.valueOf(att + 1))));
		assertTrue(until(() -> hui.findViewById(R.id.img_intro).hasOnClickListeners()));
		click(hui.findViewById(R.id.img_intro));
		assertTrue(until(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent i = next(a);
		assertEquals(SmallBeautifullWebViewActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("url").contains("bid=2"));
	}
}
