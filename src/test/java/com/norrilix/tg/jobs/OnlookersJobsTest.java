package com.norrilix.tg.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.AppTest;
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.ui.MicroProImageUploadActivity;
import com.norrilix.tg.ui.ShareActivity;
import com.norrilix.tg.ui.MyOnlookersActivity;
import com.norrilix.tg.ui.WatchAddActivity;
import com.norrilix.tg.ui.WatchCommentListActivity;
import com.norrilix.tg.ui.fragment.WatchFragment;
import com.norrilix.tg.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J44-J48: the onlookers feed, follow, comments, publishing a post with a camera picture, my posts. */
@Config(qualifiers = "w360dp-h2400dp")
public class OnlookersJobsTest extends AppTest {

	/** The device's media store: lists the pictures in images and answers the file scan a camera intent makes. */
	public static class Media extends ContentProvider {
		static final java.util.List<File> images = new java.util.ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			if (!uri.getPath().contains("thumbnails"))
				for (int i = 0; i < images.size(); i++) c.addRow(new Object[] { "" + (i + 1), "1", "Camera", images.get(i).getPath() });
			return c;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return b;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A real small JPEG file of one colour. */
	static File jpeg(File out, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream o = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		return out;
	}

	/** Like idleUntil, but lets the test clock run too (delayed posts). */
	static boolean until(java.util.function.BooleanSupplier c) {
		for (int i = 0; i < 100; i++) {
			if (idleUntil(() -> true) && c.getAsBoolean()) return true;
			advance(30);
		}
		return false;
	}

	/** Past the app's double-tap guard (500 ms), on the test clock and the wall clock. */
	static void later() throws InterruptedException {
		advance(600);
		Thread.sleep(600);
	}

	static void advance(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		idle(50);
	}

	@Before
	public void setUp() throws Exception {
		device();
	}

	/** An empty media store. */
	static void device() throws Exception {
		Robolectric.buildContentProvider(Media.class).create("media");
		Media.images.clear();
	}

	/** Logs in through the login screen as the seeded user. */
	static void login() {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		idle(300);
		type(l, R.id.ed_login_name, "13800138000");
		type(l, R.id.ed_login_pwd, "123456");
		l.findViewById(R.id.btn_login).performClick();
		assertTrue(idleUntil(l::isFinishing));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(50);
	}

	static String text(Activity a) {
		return screenText(a.getWindow().getDecorView());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The intent of the last started activity of class c (one list for the whole app). */
	static Intent started(Activity a, Class<?> c) {
		Intent i, l = null;
		while ((i = shadowOf(a).getNextStartedActivity()) != null)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) l = i;
		assertNotNull("not started: " + c, l);
		return l;
	}

	/** Starts the activity of class c that was started last, with its intent. */
	static <T extends Activity> T next(Activity a, Class<T> c) {
		return Robolectric.buildActivity(c, started(a, c)).setup().get();
	}

	/** The visible row of list whose texts contain text. */
	static View row(ListView list, String text) {
		assertTrue(text, until(() -> find(list, text) != null));
		return find(list, text);
	}

	private static View find(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (screenText(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		return null;
	}

	static void clickRow(ListView list, String text) {
		View r = row(list, text);
		list.performItemClick(r, list.getPositionForView(r), 0);
		idle(50);
	}

	static JsonObject rowOf(String table, Predicate<JsonObject> p) {
		for (JsonElement e : backend.state().getAsJsonArray(table))
			if (p.test(e.getAsJsonObject())) return e.getAsJsonObject();
		return null;
	}

	static SlidingTabActivity tab(int n) {
		SlidingTabActivity a = Robolectric.buildActivity(SlidingTabActivity.class).setup().get();
		((ViewGroup) ((ViewGroup) SlidingTabActivity.tabs).getChildAt(0)).getChildAt(n).performClick();
		idle(100);
		return a;
	}

	/** The view of the tab's fragment of class c. */
	static View page(SlidingTabActivity a, Class<?> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (c.isInstance(f)) return f.getView();
		throw new AssertionError(c);
	}

	static ListView feed(SlidingTabActivity a) {
		return ((PullToRefreshListView) page(a, WatchFragment.class).findViewById(R.id.listId)).getRefreshableView();
	}

	@Test
	public void j44_feedShowsPostsAndSharesOne() {
		SlidingTabActivity a = tab(2);
		ListView list = feed(a);
		row(list, "今天的晚霞");
		View r = row(list, "新买的花");
		r.findViewById(R.id.img_share).performClick();
		Activity share = next(a, ShareActivity.class);
		assertEquals("watch", share.getIntent().getStringExtra("type"));
		ShadowLog.clear();
		click(share, R.id.weixin);
		assertEquals(a.getString(R.string.Class_share_success), toast());
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").get(0).msg.contains("/api/wg.php?id=2"));
	}

	@Test
	public void j45_followRaisesTheCount() {
		SlidingTabActivity a = tab(2);
		View r = row(feed(a), "今天的晚霞");
		r.findViewById(R.id.careImage).performClick();
		assertTrue(idleUntil(() -> a.getString(R.string.Class_attentioned).equals(toast())));
		assertTrue(screenText(r).contains("careId: 4"));
		assertEquals(4, rowOf("onlookers", o -> o.get("onid").getAsString().equals("1")).get("follow").getAsInt());
	}

	@Test
	public void j46_commentOnAPost() {
		login();
		SlidingTabActivity a = tab(2);
		ListView list = feed(a);
		clickRow(list, "今天的晚霞");
		WatchCommentListActivity c = next(a, WatchCommentListActivity.class);
		advance(300);
		assertTrue(idleUntil(() -> text(c).contains("好美")));
		type(c, R.id.text, "真好看");
		click(c, R.id.send);
		assertTrue(idleUntil(() -> text(c).contains("真好看")));
		assertEquals(c.getString(R.string.Class_watch_com_send_success), toast());
		assertTrue(text(c).contains("comment: 2"));
		assertNotNull(backend.state().get("olcomments").toString(), rowOf("olcomments", o -> o.get("content").getAsString().equals("真好看") && o.get("userid").getAsString().equals("1")));
		// the feed row's count rose through the event
		assertTrue(screenText(row(list, "今天的晚霞")).contains("comment: 2"));
	}

	@Test
	public void j46_emptyOrLoggedOutCommentIsNotSent() {
		SlidingTabActivity a = tab(2);
		clickRow(feed(a), "新买的花");
		WatchCommentListActivity c = next(a, WatchCommentListActivity.class);
		advance(300);
		click(c, R.id.send);
		assertEquals(c.getString(R.string.Class_say_some), toast());
		type(c, R.id.text, "路过");
		click(c, R.id.send);
		assertEquals(c.getString(R.string.Class_say_login), toast());
		idle(300);
		assertNull(rowOf("olcomments", o -> o.get("content").getAsString().equals("路过")));
	}

	/** The camera writes a real JPEG where the picker asked; the picker scales it into crop/ and returns its name. */
	static Intent takePicture(Activity picker, int color) throws Exception {
		later();
		click(picker, R.id.choose_camera);
		Intent i, cam = null;
		while ((i = shadowOf(picker).getNextStartedActivity()) != null)
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) cam = i;
		jpeg(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
		shadowOf(picker).receiveResult(cam, Activity.RESULT_OK, null);
		idle(50);
		ShadowActivity s = shadowOf(picker);
		assertTrue(java.util.Arrays.toString(CommonUtils.getDiskCacheDir(picker, "crop").list()), picker.isFinishing());
		assertEquals(1, s.getResultCode());
		return s.getResultIntent();
	}

	@Test
	public void j47_publishAPostWithAPhoto() throws Exception {
		login();
		SlidingTabActivity a = tab(2);
		page(a, WatchFragment.class).findViewById(R.id.titlebar_right_text).performClick();
		WatchAddActivity w = next(a, WatchAddActivity.class);
		click(w, R.id.img_photo);
		Intent pick = started(w, MicroProImageUploadActivity.class);
		Activity picker = Robolectric.buildActivity(MicroProImageUploadActivity.class, pick).setup().get();
		Intent result = takePicture(picker, Color.RED);
		File photo = new File(CommonUtils.getDiskCacheDir(w, "crop"), result.getStringExtra("name"));
		assertTrue(photo.length() > 0);
		shadowOf(w).receiveResult(pick, 1, result);
		type(w, R.id.edt_content, "雨后的彩虹");
		click(w, R.id.btn_fragment_right);
		assertTrue(idleUntil(w::isFinishing));
		assertEquals(w.getString(R.string.Class_watch_send_success), toast());
		JsonObject post = rowOf("onlookers", o -> o.get("content").getAsString().equals("雨后的彩虹"));
		assertEquals("1", post.get("userid").getAsString());
		assertFalse(post.get("pic").getAsString().isEmpty());
		// the feed reloads on the event and shows the new post
		row(feed(a), "雨后的彩虹");
	}

	@Test
	public void j47_postNeedsTextAndAPicture() {
		login();
		WatchAddActivity w = Robolectric.buildActivity(WatchAddActivity.class).setup().get();
		click(w, R.id.btn_fragment_right);
		assertEquals(w.getString(R.string.please_enter_share_content), toast());
		type(w, R.id.edt_content, "没有图");
		click(w, R.id.btn_fragment_right);
		assertEquals(w.getString(R.string.please_enter_share_img), toast());
		click(w, R.id.changeId);
		click(w, R.id.btn_fragment_right);
		assertTrue(idleUntil(w::isFinishing));
		assertNotNull(rowOf("onlookers", o -> o.get("content").getAsString().equals("没有图")));
	}

	@Test
	public void j48_myPostsListsOnlyMine() {
		login();
		MyOnlookersActivity m = Robolectric.buildActivity(MyOnlookersActivity.class).setup().get();
		idle(500);
		String t = text(m);
		assertFalse(t, t.contains("今天的晚霞") || t.contains("新买的花"));
		boolean none = true;
		for (JsonElement e : backend.state().getAsJsonArray("onlookers")) {
			JsonObject o = e.getAsJsonObject();
			if (!o.get("userid").getAsString().equals("1")) continue;
			none = false;
			assertTrue(t, t.contains(o.get("content").getAsString()));
		}
		assertEquals(t, none, t.contains(m.getString(R.string.Class_no_watch_fabu)));
		click(m, R.id.btn_fragment_right);
		started(m, WatchAddActivity.class);
	}
}
