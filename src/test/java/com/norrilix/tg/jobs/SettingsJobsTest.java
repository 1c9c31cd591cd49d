/*
 * Robolectric tests of the settings features: feedback validation and submit, update check, cache
 * clearing, about, help, QR code sharing, recommending the app, push notifications and chat SDK
 * callbacks. settings() opens the settings screen from the title bar of the launcher's fifth
 * fragment. The feedback test then checks the backend feedback array. The chat test uses
 * reflection to reach the notification and connection listeners held by EMChatManager, calls them
 * directly and checks the app's response.
 */
package com.norrilix.tg.jobs;

import static com.norrilix.tg.jobs.AccountJobsTest.str;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;
import com.google.gson.JsonElement;
import com.norrilix.tg.AppTest;
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.base.App;
import com.norrilix.tg.ui.*;
import com.norrilix.tg.utils.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J80-J88: feedback, update check, image cache, QR code, about, help, recommend, push notifications, chat events. */
public class SettingsJobsTest extends AppTest {

	/** Mine › title left: the settings screen. */
	static SettingActivity settings(SlidingTabActivity a) {
		// Fragment index 4 is assumed to be Mine, and its left title button opens settings.
		a.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.titlebar_left_btn).performClick();
		return next(SettingActivity.class);
	}

	@Test
	public void j80_sendFeedback() {
		SettingActivity s = settings(login());
		// relative_back opens the feedback form.
		tap(s, R.id.relative_back);
		FeedbackActivity f = next(FeedbackActivity.class);
		type(f, R.id.phone, "13800138000");
		// A phone number without content gets the message that both are needed.
		tap(f, R.id.btn_confirm);
		assertEquals("请填写联系电话和反馈内容", toast());
		// With content present, a five-digit number fails the phone-format check.
		type(f, R.id.phone, "12345");
		type(f, R.id.comment_content, "希望多上新品");
		tap(f, R.id.btn_confirm);
		assertEquals(str(R.string.C_title_feedback_phone_style), toast());
		type(f, R.id.phone, "13800138000");
		tap(f, R.id.btn_confirm);
		assertTrue(idleUntil(f::isFinishing));
		assertEquals(str(R.string.C_title_feedback_success), toast());
		var all = backend.state().getAsJsonArray("feedback");
		// The newest entry is last in the backend's feedback array.
		JsonElement fb = all.get(all.size() - 1);
		assertEquals("希望多上新品", fb.getAsJsonObject().get("content").getAsString());
		assertEquals("1", fb.getAsJsonObject().get("uid").getAsString());
	}

	@Test
	public void j81_j82_j84_j85_checkUpdate_clearCache_about_help() throws Exception {
		// Reached from tab(4) without logging in.
		SettingActivity s = settings(tab(4));
		tap(s, R.id.relative_version);
		idle(50);
		assertEquals(str(R.string.M160), toast());

		// A file is placed in the external cache dir, so the clear can be seen to remove it.
		File cached = new File(CommonUtils.getExternalCacheDir(s), "x.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		tap(s, R.id.relative_cache);
		assertEquals(str(R.string.Class_clear_cache), toast());
		assertFalse(cached.exists());

		tap(s, R.id.relative_aboutus);
		AboutActivity ab = next(AboutActivity.class);
		assertTrue(idleUntil(() -> text(ab).contains("about_tel: 400-123-4567")));
		assertTrue(text(ab).contains("address: 深圳市南山区科技园一路1号"));
		assertTrue(text(ab).contains(str(R.string.Class_version_now) + "1.0"));
		assertTrue(text(ab).contains("txt_fragment_title: 关于我们"));
		tap(ab, R.id.about_tel);
		// The phone link starts an intent with a tel: URI.
		assertEquals("tel:400-123-4567", shadowOf(ab).getNextStartedActivity().getDataString());

		tap(s, R.id.relative_help);
		HelpActivity h = next(HelpActivity.class);
		assertTrue(text(h).contains(str(R.string.Class_help_center)));
		assertEquals("file:///android_asset/html/help.html", shadowOf((WebView) h.findViewById(R.id.webView)).getLastLoadedUrl());
		String help = new String(h.getAssets().open("html/help.html").readAllBytes(), "UTF-8");
		// The bundled help page must mention each of these topics.
		for (String part : new String[] { "开抢前5分钟", "美丽约抢", "收货地址", "短信" }) assertTrue(part, help.contains(part));
	}

	@Test
	public void j83_viewAndShareQrCode() {
		SettingActivity s = settings(tab(4));
		tap(s, R.id.relative_qr);
		MyQRActivity q = next(MyQRActivity.class);
		assertTrue(text(q).contains("txt_fragment_title: 我的二维码"));
		Intent[] share = new Intent[1];
		assertTrue(idleUntil(() -> {
			q.findViewById(R.id.btn_fragment_right).performClick(); // shares only once the code has loaded
			return (share[0] = startedNow(ShareQRActivity.class)) != null;
		}));
		// The shared image is the backend's QR code URL.
		assertEquals(backend.state().getAsJsonObject("about").get("QRCodeUrl").getAsString(), share[0].getStringExtra("img"));
		ShareQRActivity sh = Robolectric.buildActivity(ShareQRActivity.class, share[0]).setup().get();
		tap(sh, R.id.weixin);
		idle(50);
		assertEquals(str(R.string.Class_share_success), toast());
	}

	/** The intent of an activity of class c started so far, if any. */
	static Intent startedNow(Class<?> c) {
		// Takes started intents off the queue until one matches. Intents that do not match are
		// consumed, so a later call no longer sees them.
		for (Intent i; (i = shadowOf(App.getInstance()).getNextStartedActivity()) != null;)
			if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) return i;
		return null;
	}

	@Test
	public void j86_recommendTheApp() {
		SlidingTabActivity a = login();
		a.findViewById(R.id.recommend_register).performClick();
		RecommendActivity r = next(RecommendActivity.class);
		tap(r, R.id.rl_weibo);
		idle(50);
		assertEquals(str(R.string.Class_recommend_success), toast());
	}

	@Test
	public void j87_readPushNotifications() {
		SlidingTabActivity a = login();
		a.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.titlebar_right_btn).performClick();
		NotifiListActivity n = next(NotifiListActivity.class);
		assertTrue(idleUntil(() -> text(n).contains("欢迎来到美丽优选")));
		ListView list = ((PullToRefreshListView) n.findViewById(R.id.listId)).getRefreshableView();
		// The first data row sits after the headers, and the position passed to performItemClick
		// counts the headers.
		View row = list.getChildAt(list.getHeaderViewsCount());
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		NotifiDetailActivity d = next(NotifiDetailActivity.class);
		assertTrue(text(d).contains("txt_title: 欢迎"));
		assertTrue(text(d).contains("txt_content: 欢迎来到美丽优选，每天都有免费好物"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void j88_chatNotificationAndForcedLogoutOnConflict() throws Exception {
		login();
		// The notification listener is a private field of EMChatOptions, so reflection is used to
		// reach it.
		Field f = EMChatOptions.class.getDeclaredField("notificationClickListener");
		f.setAccessible(true);
		// A message from shopuser7 must yield an intent for ChatActivity with that user id.
		Intent chat = ((OnNotificationClickListener) f.get(EMChatManager.getInstance().getChatOptions()))
				.onNotificationClick(new EMMessage(EMMessage.ChatType.Chat, "shopuser7", "shopuser1", "在吗"));
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("shopuser7", chat.getStringExtra("userId"));

		Field l = EMChatManager.class.getDeclaredField("connectionListeners");
		l.setAccessible(true);
		// The last listener in the list is taken to be the one registered at login.
		List<ConnectionListener> ls = (List<ConnectionListener>) l.get(EMChatManager.getInstance());
		// A disconnect reporting a conflict forces a logout with a toast.
		ls.get(ls.size() - 1).onDisConnected("user removed: conflict");
		idle(50);
		assertEquals("该账号已在别处登入", toast());
		assertFalse(App.getInstance().isUserLogin());
		// Home is started again with the conflict extra set to true.
		assertTrue(next(SlidingTabActivity.class).getIntent().getBooleanExtra("conflict", false));
	}
}
