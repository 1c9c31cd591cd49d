package com.norrilix.tg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: starts the app from its launcher, prints what the home tab shows, writes
 * target/launcher.png, then visits the five tabs through the tab strip.
 */
public class LauncherTest extends AppTest {
	@Test
	public void launcherShowsHomeWithBackendDataAndSwitchesTabs() throws Exception {
		SlidingTabActivity activity = Robolectric.buildActivity(SlidingTabActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		assertTrue(idleUntil(() -> screenText(root).contains("tv_group_txta: 深圳吃货团")));
		System.out.println("=== Launcher screen ===\n" + screenText(root));
		screenshot(root, "target/launcher.png");

		ViewGroup strip = (ViewGroup) ((ViewGroup) SlidingTabActivity.tabs).getChildAt(0);
		String[] titles = { "tv_integration: 积分", "titlebar_txt: 零元购", "titlebar_txt: 围观", "titlebar_txt: 微群",
				"titlebar_txt: 我的" };
		for (int i = 4; i >= 0; i--) {
			strip.getChildAt(i).performClick();
			idle(100);
			assertEquals(i, SlidingTabActivity.pager.getCurrentItem());
			View page = activity.getSupportFragmentManager().getFragments().get(i).getView();
			assertTrue(titles[i], screenText(page).contains(titles[i]));
		}
		// Mine shows only the rows that do something
		String mine = screenText(activity.getSupportFragmentManager().getFragments().get(4).getView());
		for (String row : new String[] { "退出登录", "个人资料", "消息通知", "-: 围观\n", "设置" })
			assertFalse(row, mine.contains(row));
	}
}
