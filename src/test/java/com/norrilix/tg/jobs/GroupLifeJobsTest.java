/*
 * Robolectric tests for the micro-group screens: group info and members, a member's profile,
 * nearby members, same-city topics, recent activities with joining, quitting, liking and sharing,
 * my groups, my topics, all categories and the legacy group list. Several tests enter through
 * group(), which logs in as user 1 and opens group 1 with the extras a row of my groups would
 * pass. From there each test clicks through to the next screen and checks its text and the backend
 * rows via db and has. The nearby tests feed a position through the baidu.location system property
 * and clear it in finally.
 */
package com.norrilix.tg.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.AppTest;
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.base.App;
import com.norrilix.tg.ui.*;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J59-J68: group info and members, a member's profile, nearby members, same-city topics, recent activities and an
 * activity's detail, my groups, my topics, all categories, the legacy group list. */
public class GroupLifeJobsTest extends AppTest {

	/**
	 * Asserts that idleUntil sees the latest toast equal t.
	 */
	static void toast(String t) { assertTrue(idleUntil(() -> t.equals(toast()))); }

	/**
	 * The pull-to-refresh wrapper holds the real ListView.
	 */
	static ListView list(Activity a, int id) { return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView(); }

	/**
	 * Ids are stored as JSON strings, so "1" matches an entry and the number 1 would not.
	 */
	static boolean has(String table, String uid, String list, String v) {
		return db(table, "uid", uid).getAsJsonArray(list).contains(new JsonPrimitive(v));
	}

	/** Group 1 as a row of my groups opens it (MyGroupAdapter's extras), logged in as user 1. */
	static MicroGroupActivity group() {
		login();
		Intent i = new Intent(App.getInstance(), MicroGroupActivity.class).putExtra("qid", "1").putExtra("isAdd", true)
				.putExtra("headerIcon", "http://203.0.113.10/img/g1.png").putExtra("nowNum", "3").putExtra("description", "一起发现好吃的")
				.putExtra("title", "深圳吃货团").putExtra("uname", "大白").putExtra("type", 0);
		MicroGroupActivity g = start(MicroGroupActivity.class, i);
		pass(600);
		return g;
	}

	@Test
	public void j65_myGroupsFromMineOpenTheGroup() {
		SlidingTabActivity a = login();
		a.findViewById(R.id.my_microGroup).performClick();
		MyMicroGroupActivity my = next(MyMicroGroupActivity.class);
		shows(my, "我的微群", "textView3: 深圳吃货团");
		assertFalse(text(my).contains("摄影爱好者"));
		// User 1 must be listed among group 1's members.
		assertTrue(has("groups", "1", "members", "1"));
		row(list(my, R.id.listView1), "深圳吃货团").performClick();
		MicroGroupActivity g = next(MicroGroupActivity.class);
		shows(g, "txt_fragment_title: 深圳吃货团", "简介：一起发现好吃的");
	}

	@Test
	public void j59_groupInfoAndMemberList() {
		MicroGroupActivity g = group();
		g.findViewById(R.id.layout_head).performClick();
		MicroGroupDetailActivity d = next(MicroGroupDetailActivity.class);
		shows(d, "微群资料", "tv_name: 深圳吃货团", "tv_qunDesc: 一起发现好吃的", "tv_qunzhu: 大白", " 创建");
		// The exit option is visible to a member.
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_exit).getVisibility());
		// Three members in the grid, matching the nowNum extra of 3.
		assertEquals(3, ((android.widget.GridView) d.findViewById(R.id.memid)).getAdapter().getCount());
		d.findViewById(R.id.member_layout).performClick();
		GroupMemberAct m = next(GroupMemberAct.class);
		shows(m, "群主", "member_name: 大白", "member_name: 小美", "member_name: 阿杰", "member_des: 周末约起");
		clickRow(list(m, R.id.listViewmember), "阿杰");
		// Clicking 阿杰 opens the profile of user 2.
		assertEquals("2", shadowOf(m).getNextStartedActivity().getStringExtra("user_uid"));
	}

	@Test
	public void j60_memberProfileFromGroupOwner() {
		MicroGroupActivity g = group();
		g.findViewById(R.id.layout_head).performClick();
		MicroGroupDetailActivity d = next(MicroGroupDetailActivity.class);
		shows(d, "tv_qunzhu: 大白");
		d.findViewById(R.id.manager_layout).performClick();
		MicroGroupMemberInfoActivity p = next(MicroGroupMemberInfoActivity.class);
		shows(p, "个人资料", "info_nickname: 大白", "info_des: 群主一枚", "info_city: 深圳", "groupName: 深圳吃货团", "groupName: 美丽约抢");
		((android.widget.GridView) p.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		Intent img = shadowOf(p).getNextStartedActivity();
		assertEquals(ImagePageActivity.class.getName(), img.getComponent().getClassName());
		assertEquals("http://203.0.113.10/img/u4.png", img.getStringArrayExtra("images")[0]);
	}

	@Test
	public void j61_nearbyMembersAtTheDeviceFix() {
		// Given as latitude,longitude.
		System.setProperty("baidu.location", "22.54,113.93");
		try {
			MicroGroupActivity g = group();
			g.findViewById(R.id.tv_near).performClick();
			GroupMemberActivity n = next(GroupMemberActivity.class);
			shows(n, "附近成员", "member_name: 大白", "member_name: 阿杰", "member_name: 小美", "member_distance: 0km", "member_distance: 2km");
			// The position is saved longitude first: "22.54,113.93" is stored as "113.93,22.54".
			assertEquals("113.93,22.54", n.getSharedPreferences("tg_user", Context.MODE_PRIVATE).getString("position", null));
			clickRow(list(n, R.id.listViewmember), "阿杰");
			assertEquals("2", shadowOf(n).getNextStartedActivity().getStringExtra("user_uid"));
		} finally {
			System.clearProperty("baidu.location");
		}
	}

	@Test
	public void j61_withoutAFixTheSavedPositionIsUsed() {
		MicroGroupActivity g = group();
		// a fix in Guangzhou once, logged in; the next time there is no fix
		System.setProperty("baidu.location", "23.13,113.26");
		try {
			g.findViewById(R.id.tv_near).performClick();
			// With the Guangzhou fix, the first member is 95km away.
			shows(next(GroupMemberActivity.class), "member_distance: 95km");
		} finally {
			System.clearProperty("baidu.location");
		}
		// With no fix now, the position saved before still gives 95km and 96km.
		g.findViewById(R.id.tv_near).performClick();
		GroupMemberActivity n = next(GroupMemberActivity.class);
		shows(n, "member_name: 大白", "member_distance: 95km", "member_distance: 96km");
	}

	@Test
	public void loggedOutGroupHeaderAsksToLogIn() {
		// Built without logging in, so the taps below start login for a result.
		MicroGroupActivity g = Robolectric.buildActivity(MicroGroupActivity.class, new Intent(App.getInstance(), MicroGroupActivity.class)
				.putExtra("qid", "1").putExtra("title", "深圳吃货团").putExtra("type", 0)).setup().get();
		// For each tapped view (0x75 for the header, 0x74 for recent activities) the login
		// intent's request code and clazz extra must both equal that code.
		for (int code : new int[] { 0x75, 0x74 }) {
			g.findViewById(code == 0x75 ? R.id.layout_head : R.id.tv_recent).performClick();
			org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(g).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), r.intent.getComponent().getClassName());
			assertEquals(code, r.requestCode);
			assertEquals(code, r.intent.getIntExtra("clazz", -1));
		}
	}

	@Test
	public void j62_sameCityTopicsOfTheGroup() {
		MicroGroupActivity g = group();
		g.findViewById(R.id.tv_samecity).performClick();
		SameCityActivity s = next(SameCityActivity.class);
		shows(s, "深圳吃货团(同城)", "tv_content: 周末去吃海鲜吗？", "tv_content: 群规：文明发言，友好交流", "tv_address: 深圳");
		// Topics of other groups are not listed.
		assertFalse(text(s).contains("今天的日落"));
	}

	@Test
	public void j63_recentActivities_j64_joinQuitLikeShare() {
		MicroGroupActivity g = group();
		g.findViewById(R.id.tv_recent).performClick();
		RecentActivity r = next(RecentActivity.class);
		shows(r, "近期活动", "tv_title: 周末海鲜大排档", "主办: 大白", "地址: 蛇口渔港");
		ListView lv = list(r, R.id.listView);
		row(lv, "周末海鲜大排档").findViewById(R.id.img_share).performClick();
		// The row's share button passes type "activity" and the activity's name.
		Intent share = shadowOf(r).getNextStartedActivity();
		assertEquals("activity", share.getStringExtra("type"));
		assertEquals("周末海鲜大排档", share.getStringExtra("activityName"));
		clickRow(lv, "周末海鲜大排档");
		ActivityDetailActivity d = next(ActivityDetailActivity.class);
		shows(d, "活动详情", "tv_title: 周末海鲜大排档", " 至 ", "地址: 蛇口渔港", "organizer: 大白", "tv_name: 阿杰");
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_bottom).getVisibility());

		// Joining adds 小美 to the shown members and user 1 to the stored members; the quit button
		// then appears.
		d.findViewById(R.id.layout_bottom).performClick();
		toast("参加活动成功！");
		shows(d, "tv_name: 小美");
		assertTrue(has("activities", "1", "members", "1"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_bottom2).getVisibility());
		d.findViewById(R.id.layout_bottom2).performClick();
		toast("退出成功！");
		assertFalse(has("activities", "1", "members", "1"));

		d.findViewById(R.id.tv_num_lay).performClick();
		toast("赞成功！");
		// The like stores user 1 in stars, and the shown count equals the size of that array.
		assertTrue(has("activities", "1", "stars", "1"));
		int stars = db("activities", "uid", "1").getAsJsonArray("stars").size();
		shows(d, "tv_num: " + stars);
		shows(r, "tv_num: " + stars); // the like reaches the list through EventForActivityAttention
		row(lv, "周末海鲜大排档").findViewById(R.id.attention_layout).performClick();
		// Liking again from the list row is refused.
		toast("已赞过");
	}

	@Test
	public void j64_aMissingActivityIsTold() {
		login();
		// Toast count before the screen opens, so only its own toasts are counted.
		int n = ShadowToast.shownToastCount();
		Robolectric.buildActivity(ActivityDetailActivity.class, new Intent(App.getInstance(), ActivityDetailActivity.class).putExtra("uid", "99")).setup();
		idleUntil(() -> ShadowToast.shownToastCount() > n);
		// After the first toast, the idle lets the second one arrive.
		idle(500);
		assertEquals(n + 2, ShadowToast.shownToastCount()); // the detail and its member list each say so
		assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j66_myTopics() {
		JsonObject u2 = backend.state().getAsJsonArray("users").get(1).getAsJsonObject();
		// The second users row takes user 1's password, so logging in by its number can succeed.
		u2.addProperty("password", db("users", "uid", "1").get("password").getAsString());
		db("topics", "uid", "2").getAsJsonArray("stars").add("3"); // 2 stars, essence 1
		login("13900000002");
		MyTopicActivity t = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
		shows(t, "我的话题", "tv_content: 周末去吃海鲜吗？", "tv_zanNum: 2");
		assertFalse(text(t).contains("群规"));
		row(list(t, R.id.listView), "周末去吃海鲜吗？").findViewById(R.id.layout_zan).performClick();
		// The like raises the count from 2 to 3 and stores user 2 in the topic's stars.
		shows(t, "tv_zanNum: 3");
		assertTrue(has("topics", "2", "stars", "2"));
	}

	@Test
	public void j66_noTopicsShowsTheEmptyNote() {
		login();
		MyTopicActivity t = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
		shows(t, "您还没有发布话题");
	}

	@Test
	public void j67_allGroupCategories() {
		AllMicroGroupActivity a = Robolectric.buildActivity(AllMicroGroupActivity.class).setup().get();
		shows(a, "全部微群", "tv_Name: 生活", "tv_Desc: 吃喝玩乐", "tv_Name: 约会", "tv_Count: 2", "tv_Count: 1");
		a.findViewById(R.id.search_layout).performClick();
		assertEquals(MicroGroupSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j67_failedLoadStopsTheSpinner() {
		JsonArray cats = backend.state().getAsJsonArray("categories");
		cats.add(0); // a row the server cannot read: it answers success 0
		try {
			AllMicroGroupActivity a = Robolectric.buildActivity(AllMicroGroupActivity.class).setup().get();
			PullToRefreshListView lv = a.findViewById(R.id.lv_allMicroGroup);
			// Even when the load fails, the list's refreshing state must end.
			assertTrue(idleUntil(() -> !lv.isRefreshing()));
		} finally {
			// Removes the unreadable row again.
			cats.remove(cats.size() - 1);
		}
	}

	@Test
	public void j68_legacyGroupListOpens() {
		login();
		GroupActivity a = Robolectric.buildActivity(GroupActivity.class).setup().get();
		// The legacy list shows both groups under its own title.
		pass(600);
		shows(a, "txt_fragment_title: 微群", "深圳吃货团", "摄影爱好者");
	}
}
