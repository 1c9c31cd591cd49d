/*
 * Tests the onlookers feed: browsing, sharing, following, commenting, publishing with an album
 * picture and listing the user's own posts. It also holds Media, a content provider that answers
 * image queries from a static list of files. The device() and page() helpers here are shared with
 * MicroGroupJobsTest through a static import. device() registers Media and empties its list before
 * each test, so tests add their pictures after setUp. Changes to the shared backend go through
 * backend.state() and db(), and the pagination test removes its extra rows in a finally block.
 */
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
import android.support.v4.app.Fragment;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.AppTest;
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.ui.ShareActivity;
import com.norrilix.tg.ui.MyOnlookersActivity;
import com.norrilix.tg.ui.WatchAddActivity;
import com.norrilix.tg.ui.WatchCommentListActivity;
import com.norrilix.tg.ui.WatchImageUploadActivity;
import com.norrilix.tg.ui.fragment.WatchFragment;
import com.norrilix.tg.utils.CommonUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** J44-J48: the onlookers feed, follow, comments, publishing a post with an album picture, my posts. */
@Config(qualifiers = "w360dp-h2400dp")
public class OnlookersJobsTest extends AppTest {

	/** The device's media store: lists the pictures in images and answers the file scan a camera intent makes. */
	public static class Media extends ContentProvider {
		/**
		 * The list is static, so the provider instance, this class and MicroGroupJobsTest all
		 * share it. device() clears it.
		 */
		static final java.util.List<File> images = new java.util.ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Without a projection, the four default columns are used. Each row holds a 1-based
			// id, bucket "1", bucket name "Camera" and the file path, so id "1" is the first file
			// added.
			MatrixCursor c = new MatrixCursor(projection != null ? projection
					: new String[] { "_id", "bucket_id", "bucket_display_name", MediaStore.Images.Media.DATA });
			// Thumbnail URIs return an empty cursor.
			if (!uri.getPath().contains("thumbnails"))
				for (int i = 0; i < images.size(); i++) c.addRow(new Object[] { "" + (i + 1), "1", "Camera", images.get(i).getPath() });
			return c;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle b = new Bundle();
			// Any call is answered with the file URI of path under EXTRA_STREAM.
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return b;
		}

		/**
		 * Returning true lets the provider count as created.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		device();
	}

	/** An empty media store. */
	static void device() throws Exception {
		// Registers the provider under "media", the MediaStore authority, so the app's MediaStore
		// queries reach Media.
		Robolectric.buildContentProvider(Media.class).create("media");
		// Needed because the static list outlives each test.
		Media.images.clear();
	}

	/** The view of the tab's fragment of class c. */
	static View page(SlidingTabActivity a, Class<?> c) {
		// Returns the first fragment that is an instance of c, and throws if none is, so a missing
		// tab page fails loudly.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (c.isInstance(f)) return f.getView();
		throw new AssertionError(c);
	}

	static ListView feed(SlidingTabActivity a) {
		return ((PullToRefreshListView) page(a, WatchFragment.class).findViewById(R.id.listId)).getRefreshableView();
	}

	@Test
	public void j44_feedShowsPostsAndSharesOne() {
		// Runs logged out; the feed and sharing need no account.
		SlidingTabActivity a = tab(2);
		ListView list = feed(a);
		row(list, "今天的晚霞");
		View r = row(list, "新买的花");
		r.findViewById(R.id.img_share).performClick();
		Activity share = next(ShareActivity.class);
		assertEquals("watch", share.getIntent().getStringExtra("type"));
		ShadowLog.clear();
		tap(share, R.id.weixin);
		assertEquals(a.getString(R.string.Class_share_success), toast());
		// The share of "新买的花" must log its link with post id 2.
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").get(0).msg.contains("/api/wg.php?id=2"));
	}

	@Test
	public void j44_afterAReloadPullUpLoadsTheSecondPage() {
		com.google.gson.JsonArray posts = backend.state().getAsJsonArray("onlookers");
		// Adds 23 copies of the first post, with onids 9001 to 9023 and current times, so the feed
		// has more than one page.
		for (int n = 1; n <= 23; n++) {
			JsonObject o = posts.get(0).getAsJsonObject().deepCopy();
			o.addProperty("onid", String.valueOf(9000 + n));
			o.addProperty("content", "随手拍" + n);
			o.addProperty("ct", System.currentTimeMillis());
			posts.add(o);
		}
		try {
			SlidingTabActivity a = tab(2);
			ListView list = feed(a);
			row(list, "随手拍");
			int rows = list.getAdapter().getCount();
			// Posting the event reloads the feed, as a new post would.
			de.greenrobot.event.EventBus.getDefault().post(new com.norrilix.tg.pojo.model.OnlookersData()); // a new post reloads the feed
			idle(1000);
			WatchFragment w = (WatchFragment) a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WatchFragment).findFirst().get();
			w.onPullUpToRefresh(null); // the next page follows the first
			// The pull-up must add everything beyond the first 20 posts. For example, 25 posts in
			// all means 5 more rows than after the first page.
			assertTrue(until(() -> list.getAdapter().getCount() == rows + posts.size() - 20));
		} finally {
			// Walks backwards so that removing a copy does not skip the next one, leaving the
			// shared backend as it was.
			for (int n = posts.size() - 1; n >= 0; n--)
				if (posts.get(n).getAsJsonObject().get("content").getAsString().startsWith("随手拍")) posts.remove(n);
		}
	}

	@Test
	public void j45_followRaisesTheCount() {
		SlidingTabActivity a = tab(2);
		View r = row(feed(a), "今天的晚霞");
		r.findViewById(R.id.careImage).performClick();
		// Follow works logged out; the row and the backend's follow value for onid 1 both become
		// 4.
		assertTrue(idleUntil(() -> a.getString(R.string.Class_attentioned).equals(toast())));
		assertTrue(screenText(r).contains("careId: 4"));
		assertEquals(4, db("onlookers", o -> o.get("onid").getAsString().equals("1")).get("follow").getAsInt());
	}

	@Test
	public void j46_commentOnAPost() {
		login();
		SlidingTabActivity a = tab(2);
		ListView list = feed(a);
		clickRow(list, "今天的晚霞");
		WatchCommentListActivity c = next(WatchCommentListActivity.class);
		// Gives the comment screen time to load before waiting for the existing comment.
		pass(300);
		assertTrue(idleUntil(() -> text(c).contains("好美")));
		type(c, R.id.text, "真好看");
		tap(c, R.id.send);
		assertTrue(idleUntil(() -> text(c).contains("真好看")));
		assertEquals(c.getString(R.string.Class_watch_com_send_success), toast());
		assertTrue(text(c).contains("comment: 2"));
		// On failure the message is the whole olcomments table; the row must hold the text and
		// user 1.
		assertNotNull(backend.state().get("olcomments").toString(), db("olcomments", o -> o.get("content").getAsString().equals("真好看") && o.get("userid").getAsString().equals("1")));
		// the feed row's count rose through the event
		assertTrue(screenText(row(list, "今天的晚霞")).contains("comment: 2"));
	}

	@Test
	public void j46_pulledHeaderPictureSpringsBackToItsSize() {
		SlidingTabActivity a = tab(2);
		clickRow(feed(a), "今天的晚霞");
		WatchCommentListActivity c = next(WatchCommentListActivity.class);
		pass(300);
		ListView list = c.findViewById(R.id.listId);
		View img = list.findViewById(R.id.imageView);
		// Records the header picture's starting width, which both dimensions must return to after
		// the drag ends.
		int w = img.getLayoutParams().width;
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// A 200-pixel drag down stretches the picture wider than it started.
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		assertTrue(img.getLayoutParams().width > w);
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		// After release, a second of time lets the spring-back finish.
		pass(1000);
		assertEquals(w, img.getLayoutParams().width);
		assertEquals(w, img.getLayoutParams().height);
	}

	@Test
	public void j46_emptyOrLoggedOutCommentIsNotSent() {
		SlidingTabActivity a = tab(2);
		clickRow(feed(a), "新买的花");
		WatchCommentListActivity c = next(WatchCommentListActivity.class);
		pass(300);
		// An empty send asks for text; text sent while logged out asks for login. Neither reaches
		// the backend.
		tap(c, R.id.send);
		assertEquals(c.getString(R.string.Class_say_some), toast());
		type(c, R.id.text, "路过");
		tap(c, R.id.send);
		assertEquals(c.getString(R.string.Class_say_login), toast());
		idle(300);
		assertNull(db("olcomments", o -> o.get("content").getAsString().equals("路过")));
	}

	@Test
	public void j47_publishAPostWithAPhoto() throws Exception {
		login();
		SlidingTabActivity a = tab(2);
		page(a, WatchFragment.class).findViewById(R.id.titlebar_right_text).performClick();
		WatchAddActivity w = next(WatchAddActivity.class);
		tap(w, R.id.img_photo);
		Intent pick = started(WatchImageUploadActivity.class);
		// The picker is started from the exact intent, so the same intent can be passed back to w
		// at 586.
		Activity picker = start(WatchImageUploadActivity.class, pick);
		// the album: the device's picker returns the one picture ticked, as a media store item
		Media.images.add(jpeg(new File(picker.getCacheDir(), "album.jpg"), Color.RED));
		tap(picker, R.id.choose_photoalbum);
		Intent album = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// The picked URI is the album URI plus "/1", which is the first Media row.
		shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(album.getData(), "1")));
		idle(50);
		assertTrue(picker.isFinishing());
		// The picker closes with result code 1, and the same code is delivered to w.
		assertEquals(1, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		// The cropped picture is read from the "crop" disk cache under the name the picker
		// returned, and must not be empty.
		File photo = new File(CommonUtils.getDiskCacheDir(w, "crop"), result.getStringExtra("name"));
		assertTrue(photo.length() > 0);
		shadowOf(w).receiveResult(pick, 1, result);
		type(w, R.id.edt_content, "雨后的彩虹");
		tap(w, R.id.btn_fragment_right);
		assertTrue(idleUntil(w::isFinishing));
		assertEquals(w.getString(R.string.Class_watch_send_success), toast());
		JsonObject post = db("onlookers", o -> o.get("content").getAsString().equals("雨后的彩虹"));
		assertEquals("1", post.get("userid").getAsString());
		assertFalse(post.get("pic").getAsString().isEmpty());
		// its picture is the one uploaded; a picture never uploaded is not found
		assertTrue(new URL(post.get("pic").getAsString()).openStream().readAllBytes().length > 0);
		// Replaces the trailing number of the uploaded file's name with 1, giving a URL for a
		// picture that was never uploaded, which the server must answer with 404.
		URL lost = new URL(post.get("pic").getAsString().replaceAll("\\d+\\.jpg$", "1.jpg"));
		assertEquals(404, ((HttpURLConnection) lost.openConnection()).getResponseCode());
		// the feed reloads on the event and shows the new post
		row(feed(a), "雨后的彩虹");
	}

	@Test
	public void j47_postNeedsTextAndAPicture() {
		login();
		// Built directly, without going through the feed, to test input checks alone.
		WatchAddActivity w = Robolectric.buildActivity(WatchAddActivity.class).setup().get();
		tap(w, R.id.btn_fragment_right);
		assertEquals(w.getString(R.string.please_enter_share_content), toast());
		type(w, R.id.edt_content, "没有图");
		tap(w, R.id.btn_fragment_right);
		assertEquals(w.getString(R.string.please_enter_share_img), toast());
		// After tapping changeId, the post goes through without a picture.
		tap(w, R.id.changeId);
		tap(w, R.id.btn_fragment_right);
		assertTrue(idleUntil(w::isFinishing));
		assertNotNull(db("onlookers", o -> o.get("content").getAsString().equals("没有图")));
	}

	@Test
	public void j48_myPostsListsOnlyMine() {
		login();
		MyOnlookersActivity m = Robolectric.buildActivity(MyOnlookersActivity.class).setup().get();
		idle(500);
		String t = text(m);
		assertFalse(t, t.contains("今天的晚霞") || t.contains("新买的花"));
		// none stays true only if the backend has no posts by user 1. The empty-list message must
		// appear exactly in that case.
		boolean none = true;
		for (JsonElement e : backend.state().getAsJsonArray("onlookers")) {
			JsonObject o = e.getAsJsonObject();
			if (!o.get("userid").getAsString().equals("1")) continue;
			none = false;
			assertTrue(t, t.contains(o.get("content").getAsString()));
		}
		assertEquals(t, none, t.contains(m.getString(R.string.Class_no_watch_fabu)));
		tap(m, R.id.btn_fragment_right);
		// The title bar's right button opens the add screen.
		started(WatchAddActivity.class);
	}
}
