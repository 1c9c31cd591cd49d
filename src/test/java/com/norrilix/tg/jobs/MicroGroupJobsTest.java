/*
 * Drives the micro group screens under Robolectric and checks each step against both the UI and
 * the shared backend's JSON state. Each test fixes user 1's membership with member() and star
 * lists before logging in, because earlier tests change that state. Navigation goes through tab 3,
 * a group row, and then the group's topic list, using open(), groups(), topics() and topic(). The
 * media store reset and page() come from OnlookersJobsTest through the static import. Backend rows
 * are read through db() and count().
 */
package com.norrilix.tg.jobs;

import static com.norrilix.tg.jobs.OnlookersJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.AppTest;
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.ui.MicroGroupActivity;
import com.norrilix.tg.ui.MicroGroupDetailActivity;
import com.norrilix.tg.ui.MicroGroupSearchActivity;
import com.norrilix.tg.ui.MicroPostAdd;
import com.norrilix.tg.ui.MicroPostDetailActivity;
import com.norrilix.tg.ui.MicroPostDiscussDetailActivity;
import com.norrilix.tg.ui.MicroProImageUploadActivity;
import com.norrilix.tg.ui.AlubmActivity;
import com.norrilix.tg.ui.AlubmImageActivity;
import com.norrilix.tg.ui.ShareActivity;
import com.norrilix.tg.ui.fragment.WeiFragment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** J49-J58: browse, search, join and quit micro groups; a group's topics: post, star, comment, reply, share. */
@Config(qualifiers = "w360dp-h2400dp")
public class MicroGroupJobsTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		// Resets the media store before every test, so j54 starts with no pictures and later sees
		// exactly the two it adds.
		device();
	}

	/** Puts user 1 in or out of group gid before a test (the backend state is shared by the tests). */
	static void member(String gid, boolean in) {
		// Removes one matching "1" entry first and adds it back only when in is true. Calling
		// member twice with true therefore still leaves a single entry.
		JsonArray m = db("groups", g -> g.get("uid").getAsString().equals(gid)).getAsJsonArray("members");
		m.remove(new JsonPrimitive("1"));
		if (in) m.add("1");
	}

	static boolean isMember(String gid) {
		return db("groups", g -> g.get("uid").getAsString().equals(gid)).getAsJsonArray("members").contains(new JsonPrimitive("1"));
	}

	static ListView groups(SlidingTabActivity a) {
		// The tab's list is wrapped by the pull-to-refresh widget, and getRefreshableView returns
		// the inner ListView whose rows the tests search.
		return ((PullToRefreshListView) page(a, WeiFragment.class).findViewById(R.id.listView1))
				.getRefreshableView();
	}

	/** Launcher › tab 3 › the group's row: the group screen with the extras the row passes. */
	static MicroGroupActivity open(String name) {
		SlidingTabActivity a = tab(3);
		// The tap goes to the row's inner re view. That is the tap j49 expects to start the group
		// screen with the qid and isAdd extras.
		row(groups(a), name).findViewById(R.id.re).performClick();
		MicroGroupActivity g = next(MicroGroupActivity.class);
		// Gives the new group screen time to load its header and topics before callers read its
		// text.
		idle(300);
		return g;
	}

	static ListView topics(MicroGroupActivity g) {
		return ((PullToRefreshListView) g.findViewById(R.id.listView)).getRefreshableView();
	}

	static boolean shown(View v, int id) {
		// INVISIBLE and GONE both count as not shown.
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void j49_browseGroupsAndMyStrip() {
		// The fixture puts user 1 in group 1 and out of group 3. Group 2 keeps whatever earlier
		// tests left, which is why the header count below is computed from the backend.
		member("1", true);
		member("3", false);
		login();
		SlidingTabActivity a = tab(3);
		ListView list = groups(a);
		View mine = row(list, "深圳吃货团"), other = row(list, "摄影爱好者");
		// A member's row shows the hasAdd mark and hides the join button; a non-member's row shows
		// the reverse.
		assertTrue(shown(mine, R.id.hasAdd) && !shown(mine, R.id.button1));
		assertTrue(shown(other, R.id.button1) && !shown(other, R.id.hasAdd));
		assertTrue(screenText(mine).contains("textView2: 3"));
		int n = 0;
		// Counts user 1's groups among uids 1 to 3. For example, membership in 1 and 2 gives n =
		// 2, so the list must show "textView2: (2)".
		for (String gid : new String[] { "1", "2", "3" }) n += isMember(gid) ? 1 : 0;
		assertTrue(screenText(list).contains("textView2: (" + n + ")"));
		other.findViewById(R.id.re).performClick();
		Intent i = started(MicroGroupActivity.class);
		assertEquals("3", i.getStringExtra("qid"));
		// The default is true, so this check fails if the extra is missing as well as when it is
		// true.
		assertFalse(i.getBooleanExtra("isAdd", true));
	}

	@Test
	public void j50_searchGroupsByName() {
		// Runs logged out, because searching needs no account.
		SlidingTabActivity a = tab(3);
		groups(a).findViewById(R.id.search_layout).performClick();
		MicroGroupSearchActivity s = next(MicroGroupSearchActivity.class);
		EditText box = s.findViewById(R.id.search_layout);
		box.requestFocus();
		// Focus is set both on the view and in the activity's shadow before the IME action is
		// sent.
		shadowOf(s).setCurrentFocus(box);
		box.setText("摄影");
		// The search is started by the keyboard's search action, not by a button.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = s.findViewById(R.id.listView1);
		row(list, "摄影爱好者");
		// Only the matching group is listed; the other group's name must be absent.
		assertFalse(screenText(list).contains("深圳吃货团"));
		box.setText("不存在的群");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(idleUntil(() -> text(s).contains("没有找到相关微群")));
		// With no match, the empty message appears and the list itself is GONE.
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void j51_joinFromTheListThenEnterTheGroup() {
		member("3", false);
		login();
		SlidingTabActivity a = tab(3);
		View r = row(groups(a), "摄影爱好者");
		r.findViewById(R.id.button1).performClick();
		// Joining is checked in the backend first; the toast and the dialog follow.
		assertTrue(idleUntil(() -> isMember("3")));
		assertTrue(idleUntil(() -> a.getString(R.string.Class_join).equals(toast())));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The dialog's cancel view is the button that enters the group, so tapping it must start
		// MicroGroupActivity for group 3.
		d.findViewById(R.id.cancel).performClick();
		Intent i = started(MicroGroupActivity.class);
		assertEquals("3", i.getStringExtra("qid"));
		// The row is looked up again because the list redraws it with the member mark after the
		// join.
		assertTrue(shown(row(groups(a), "摄影爱好者"), R.id.hasAdd));
	}

	@Test
	public void j51_loggedOutJoinAsksToLogInFirst() {
		member("3", false);
		SlidingTabActivity a = tab(3);
		row(groups(a), "摄影爱好者").findViewById(R.id.button1).performClick();
		Intent li = started(LoginActivity.class);
		idle(300);
		// A logged-out join only opens the login screen; nothing changes in the backend until
		// login.
		assertFalse(isMember("3"));
		// logging in joins the group, and the dialog's 进入微群 enters it
		logIn(a, li);
		// the join's progress dialog may show first: wait for the post-join dialog
		assertTrue(idleUntil(() -> isMember("3") && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null));
		// Only reached once the post-join dialog with a cancel view has replaced any progress
		// dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertEquals("3", started(MicroGroupActivity.class).getStringExtra("qid"));
	}

	@Test
	public void j52_joinThenQuitInGroupInfo() throws Exception {
		// Group 2 starts without user 1, so the detail screen first offers tv_join.
		member("2", false);
		login();
		MicroGroupActivity g = open("美丽约抢");
		g.findViewById(R.id.layout_head).performClick();
		MicroGroupDetailActivity d = next(MicroGroupDetailActivity.class);
		assertTrue(idleUntil(() -> shown(d.getWindow().getDecorView(), R.id.tv_join)));
		tap(d, R.id.tv_join);
		// After joining, the same screen swaps tv_join for tv_exit once the backend shows the
		// membership.
		assertTrue(idleUntil(() -> isMember("2") && shown(d.getWindow().getDecorView(), R.id.tv_exit)));
		tap(d, R.id.tv_exit);
		assertTrue(idleUntil(() -> "退出成功！".equals(toast())));
		assertFalse(isMember("2"));
		// Quitting restores both the backend state and the join button on the detail screen.
		assertTrue(shown(d.getWindow().getDecorView(), R.id.tv_join));
		// the group screen heard of it and offers joining again
		assertTrue(shown(g.getWindow().getDecorView(), R.id.btn_join));
	}

	@Test
	public void j53_topicFeedForMembersAndOthers() throws Exception {
		member("1", true);
		member("3", false);
		login();
		MicroGroupActivity g = open("深圳吃货团");
		String t = text(g);
		// The message on failure is the whole screen text. A member sees the rules, the group's
		// topic and a count of 3, but not group 3's topic.
		assertTrue(t, t.contains("群规：文明发言，友好交流") && t.contains("周末去吃海鲜吗？") && t.contains("tv_groupMemNum: 成员：3"));
		assertTrue(shown(g.getWindow().getDecorView(), R.id.btn_publish));
		assertFalse(t.contains("今天的日落"));
		MicroGroupActivity o = open("摄影爱好者");
		// In a group user 1 has not joined, the screen shows the not-joined prompt. Tapping the
		// bottom bar joins and reveals the publish button.
		assertTrue(idleUntil(() -> text(o).contains("您还未加入该群")));
		tap(o, R.id.layout_bottom);
		assertTrue(idleUntil(() -> isMember("3") && shown(o.getWindow().getDecorView(), R.id.btn_publish)));
	}

	@Test
	public void j54_postATopicWithAlbumPhotosAndPlace() throws Exception {
		member("1", true);
		login();
		// The property gives latitude, longitude and place text. The stored pos is expected as
		// "113.93,22.54", that is, longitude first.
		System.setProperty("baidu.location", "22.54,113.93,深圳市南山区");
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		// Both files go into the Media list with the same bucket, so the album shows one bucket
		// holding two pictures.
		Media.images.add(jpeg(new File(dir, "a.jpg"), Color.BLUE));
		Media.images.add(jpeg(new File(dir, "b.jpg"), Color.GREEN));
		MicroGroupActivity g = open("深圳吃货团");
		tap(g, R.id.layout_bottom);
		Intent addIntent = started(MicroPostAdd.class);
		// The add screen is built from the exact started intent, so the same object can later go
		// back to the group screen through receiveResult.
		ActivityController<MicroPostAdd> c = Robolectric.buildActivity(MicroPostAdd.class, addIntent).setup();
		MicroPostAdd p = c.get();
		tap(p, R.id.img_add);
		Activity picker = next(MicroProImageUploadActivity.class);
		tap(picker, R.id.choose_photoalbum);
		Activity album = next(AlubmActivity.class);
		GridView buckets = album.findViewById(R.id.grid_alubm);
		assertTrue(until(() -> buckets.getChildCount() == 1));
		buckets.performItemClick(buckets.getChildAt(0), 0, 0);
		Activity images = next(AlubmImageActivity.class);
		GridView grid = images.findViewById(R.id.grid_ImgList);
		assertTrue(idleUntil(() -> grid.getChildCount() == 2));
		// Ticks both pictures before submitting; each picker screen must then be finishing.
		for (int i = 0; i < 2; i++) tap(grid.getChildAt(i).findViewById(R.id.img_image_item));
		tap(images, R.id.btn_submit);
		assertTrue(images.isFinishing() && album.isFinishing());
		// Cycling pause and resume lets the add screen show the two chosen pictures, which the
		// grid count then confirms.
		c.pause().resume();
		assertTrue(idleUntil(() -> ((GridView) p.findViewById(R.id.gridView)).getChildCount() == 2));
		// The talk switch shows the place text taken from the location property.
		tap(p, R.id.iv_talk_switch);
		assertTrue(text(p).contains("深圳市南山区"));
		type(p, R.id.edt_content, "新开的茶餐厅不错");
		tap(p, R.id.btn_fragment_right);
		assertTrue(idleUntil(p::isFinishing));
		assertEquals(p.getString(R.string.Class_micro_send_success), toast());
		// The add screen closes with SEND_CODE, which the group screen treats as the signal to
		// reload.
		assertEquals(MicroGroupActivity.SEND_CODE, shadowOf(p).getResultCode());
		JsonObject t = db("topics", x -> x.get("content").getAsString().equals("新开的茶餐厅不错"));
		assertEquals("1", t.get("qun_uid").getAsString());
		assertEquals(2, t.getAsJsonArray("annexs").size());
		assertEquals("113.93,22.54", t.get("pos").getAsString());
		// the reloaded group screen lists it
		shadowOf(g).receiveResult(addIntent, MicroGroupActivity.SEND_CODE, null);
		assertTrue(idleUntil(() -> text(g).contains("新开的茶餐厅不错")));
	}

	/** The row of topic text in the group screen. */
	static View topic(MicroGroupActivity g, String text) {
		return row(topics(g), text);
	}

	@Test
	public void j55_starATopicOnce() {
		member("1", true);
		// Clears user 1 from topic 2's star list so that n is the baseline. For example, 5 other
		// stars gives n = 5, and the label must then read 6.
		JsonArray stars = db("topics", x -> x.get("uid").getAsString().equals("2")).getAsJsonArray("stars");
		stars.remove(new JsonPrimitive("1"));
		int n = stars.size();
		login();
		MicroGroupActivity g = open("深圳吃货团");
		topic(g, "周末去吃海鲜吗？").findViewById(R.id.layout_zan).performClick();
		assertTrue(idleUntil(() -> screenText(topic(g, "周末去吃海鲜吗？")).contains("tv_zanNum: " + (n + 1))));
		// The live stars array is checked, so the backend's own list gained user 1.
		assertTrue(stars.contains(new JsonPrimitive("1")));
		topic(g, "周末去吃海鲜吗？").findViewById(R.id.layout_zan).performClick();
		// A second star is refused with a toast, and the star list keeps its size.
		assertEquals("已赞过", toast());
		assertEquals(n + 1, stars.size());
	}

	@Test
	public void j56_j57_commentOnATopicAndReplyToAComment() {
		member("1", true);
		login();
		MicroGroupActivity g = open("深圳吃货团");
		topic(g, "周末去吃海鲜吗？").findViewById(R.id.layout_comment).performClick();
		// the system hands the screen a copy of the extras, as a device does, not the feed's own post
		Parcel p = Parcel.obtain();
		// The started intent is written to a Parcel and read back, so the detail screen gets
		// copied extras rather than the feed's objects.
		started(MicroPostDetailActivity.class).writeToParcel(p, 0);
		p.setDataPosition(0);
		MicroPostDetailActivity d = start(MicroPostDetailActivity.class, Intent.CREATOR.createFromParcel(p));
		ListView list = ((PullToRefreshListView) d.findViewById(R.id.listView)).getRefreshableView();
		row(list, "好呀，算我一个");
		// Records the comment count so the two sends below must add exactly two rows.
		int before = backend.state().getAsJsonArray("comments").size();
		for (String c : new String[] { "我也去", "加我一个" }) {
			type(d, R.id.text, c);
			tap(d, R.id.send);
			row(list, c);
			assertEquals("评论成功!", toast());
			// After each send, the feed row's count must match the backend's number of comments on
			// topic 2.
			assertTrue(idleUntil(() -> screenText(topic(g, "周末去吃海鲜吗？")).contains("tv_commentNum: " + count("comments", "topic_uid", "2"))));
		}
		assertEquals(before + 2, backend.state().getAsJsonArray("comments").size());
		assertNotNull(db("comments", x -> x.get("content").getAsString().equals("我也去") && x.get("user_uid").getAsString().equals("1")));

		// J57: a comment row opens its replies
		clickRow(list, "好呀，算我一个");
		MicroPostDiscussDetailActivity r = next(MicroPostDiscussDetailActivity.class);
		pass(100);
		assertTrue(idleUntil(() -> text(r).contains("好呀，算我一个")));
		type(r, R.id.text, "几点出发？");
		tap(r, R.id.send);
		assertTrue(idleUntil(() -> "回复成功".equals(toast())));
		assertTrue(text(r).contains("几点出发？"));
		JsonObject reply = db("replies", x -> x.get("content").getAsString().equals("几点出发？"));
		// A reply to comment 1 is stored with root "1" and with reply_user_uid "4" as its target.
		assertEquals("1", reply.get("root").getAsString());
		assertEquals("4", reply.get("reply_user_uid").getAsString());
		assertTrue(idleUntil(() -> screenText(row(list, "好呀，算我一个")).contains("tv_number: " + count("replies", "root", "1"))));
		// a reply row, then the comment itself: the next reply goes to the comment's author again
		ListView rl = ((PullToRefreshListView) r.findViewById(R.id.lv_discuss_dis)).getRefreshableView();
		clickRow(rl, "那就周六");
		clickRow(rl, "好呀，算我一个");
		type(r, R.id.text, "七点吧");
		tap(r, R.id.send);
		assertTrue(idleUntil(() -> db("replies", x -> x.get("content").getAsString().equals("七点吧")) != null));
		assertEquals("4", db("replies", x -> x.get("content").getAsString().equals("七点吧")).get("reply_user_uid").getAsString());
	}

	@Test
	public void j56_aNamelessQqUserSeesOwnCommentAsOwn() {
		LoginActivity l = start(LoginActivity.class, new Intent());
		// Logs in through the third-party button and waits for the login screen to close.
		tap(l, R.id.qq_btn_login);
		assertTrue(idleUntil(l::isFinishing));
		// Adds this user's uid to group 1's members so that the comment box is open to them.
		db("groups", x -> x.get("uid").getAsString().equals("1")).getAsJsonArray("members").add(com.norrilix.tg.base.App.getInstance().getUser_2().getUid());
		MicroGroupActivity g = open("深圳吃货团");
		topic(g, "周末去吃海鲜吗？").findViewById(R.id.layout_comment).performClick();
		MicroPostDetailActivity d = next(MicroPostDetailActivity.class);
		type(d, R.id.text, "QQ来了");
		tap(d, R.id.send);
		// The user's own new comment must not be labelled with the visitor text.
		assertFalse(screenText(row(((PullToRefreshListView) d.findViewById(R.id.listView)).getRefreshableView(), "QQ来了")).contains("访客"));
	}

	static long count(String table, String key, String value) {
		// Counts rows of a backend table whose key, read as a string, equals value; the count
		// feeds the label checks above.
		return backend.state().getAsJsonArray(table).asList().stream().filter(e -> e.getAsJsonObject().get(key).getAsString().equals(value)).count();
	}

	@Test
	public void j56_nonMembersCannotComment() {
		member("3", false);
		login();
		MicroGroupActivity g = open("摄影爱好者");
		topic(g, "今天的日落").findViewById(R.id.layout_post).performClick();
		MicroPostDetailActivity d = next(MicroPostDetailActivity.class);
		idle(300);
		// A non-member opening a topic gets no comment bar, only the not-joined prompt.
		assertFalse(shown(d.getWindow().getDecorView(), R.id.bottom));
		assertTrue(text(d).contains("您还未加入该群"));
	}

	@Test
	public void j58_shareAGroupAndATopic() {
		member("1", true);
		login();
		MicroGroupActivity g = open("深圳吃货团");
		tap(g, R.id.btn_fragment_right);
		Activity s = next(ShareActivity.class);
		// The type extra is "mirco_group", spelled as the share screen receives it.
		assertEquals("mirco_group", s.getIntent().getStringExtra("type"));
		// The log is cleared so that get(0) is the entry written by this share.
		ShadowLog.clear();
		tap(s, R.id.pengyouquan);
		assertEquals(s.getString(R.string.Class_share_success), toast());
		String log = ShadowLog.getLogsForTag("UMSocialService").get(0).msg;
		// The group share carries its description with the member count and the download page
		// path.
		assertTrue(log, log.contains("一起发现好吃的 3人") && log.contains("/download/wx_download.php"));
		topic(g, "周末去吃海鲜吗？").findViewById(R.id.layout_share).performClick();
		Activity t = next(ShareActivity.class);
		ShadowLog.clear();
		tap(t, R.id.weixin);
		log = ShadowLog.getLogsForTag("UMSocialService").get(0).msg;
		// A topic share carries the topic text and a link with the topic's id 2.
		assertTrue(log, log.contains("周末去吃海鲜吗？") && log.contains("/api/wq.php?id=2"));
	}
}
