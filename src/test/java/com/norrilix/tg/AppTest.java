package com.norrilix.tg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrilix.tg.backend.Backend;
import com.norrilix.tg.backend.TlsFront;
import com.norrilix.tg.base.App;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.utils.CommonUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the job tests: the app under Robolectric, its hosts routed to the backend replacement by the proxy settings. */
@RunWith(TgTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
	protected static Backend backend;
	private static TlsFront front;

	@BeforeClass
	public static void startBackend() throws Exception {
		if (backend == null) {
			backend = Backend.start();
			front = TlsFront.start(backend.port());
		} else {
			backend.reset(); // each test class starts from the seed data
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		// https calls: CONNECT to the front, which does TLS as the shop with a key made at test time; the trust store
		// (javax.net.ssl.trustStore) is set to that key by TlsFront.trust(), called early by TgTestRunner
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(front.port()));
	}

	/** Robolectric's clock starts at the epoch in each test; the app shows dates and counts down from it. */
	@Before
	public void clockNow() throws Exception {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// the app's double-tap guard keeps the last tap's time in a static field, which outlives the test's clock
		Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
	}

	/** Screens of earlier tests are never destroyed: a fresh EventBus keeps them from answering this test's events. */
	@After
	public void freshEventBus() throws Exception {
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/** Runs the main looper until the condition holds (network answers arrive on other threads). */
	public static boolean idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	public static void idle(int millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) idleUntil(() -> true);
	}

	/** Lets ms of app time pass (animations, delayed posts, timers), then idles. */
	public static void pass(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		idle(50);
	}

	/** Like idleUntil, the app's clock running on as a phone's does. */
	public static boolean until(BooleanSupplier c) {
		for (int i = 0; i < 300; i++) {
			pass(50);
			if (c.getAsBoolean()) return true;
		}
		return false;
	}

	private static long lastTap;

	/** A user's tap: past the app's double-tap guard (CommonUtils.isFastDoubleClick: 500 ms since the last tap). */
	public static void tap(View v) {
		pass(600);
		long w = lastTap + 520 - System.currentTimeMillis();
		if (w > 0) idle((int) w);
		lastTap = System.currentTimeMillis();
		assertTrue(v.performClick() || v instanceof CompoundButton);
		pass(50);
	}

	public static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a) {
		return screenText(a.getWindow().getDecorView());
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The intent of the activity of class c that the app started last, once it is started (all started so far are taken). */
	public static Intent started(Class<?> c) {
		Intent[] i = new Intent[1];
		assertTrue("not started: " + c.getSimpleName(), idleUntil(() -> {
			for (Intent n; (n = shadowOf(App.getInstance()).getNextStartedActivity()) != null;)
				if (n.getComponent() != null && c.getName().equals(n.getComponent().getClassName())) i[0] = n;
			return i[0] != null;
		}));
		return i[0];
	}

	public static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Starts the activity of class c that the app started next, with its intent. */
	public static <T extends Activity> T next(Class<T> c) {
		return start(c, started(c));
	}

	/** Waits for the screen to show every part; returns its text. */
	public static String shows(Activity a, String... parts) {
		until(() -> { for (String p : parts) if (!text(a).contains(p)) return false; return true; });
		for (String p : parts) assertTrue(p + " not in:\n" + text(a), text(a).contains(p));
		return text(a);
	}

	/** The launcher on tab n (0 home ... 4 Mine). */
	public static SlidingTabActivity tab(int n) {
		SlidingTabActivity a = Robolectric.buildActivity(SlidingTabActivity.class).setup().get();
		((ViewGroup) ((ViewGroup) SlidingTabActivity.tabs).getChildAt(0)).getChildAt(n).performClick();
		idle(100);
		return a;
	}

	/** Logs in as the user does (Mine › log in, the login screen); returns the launcher. */
	public static SlidingTabActivity login(String phone) {
		SlidingTabActivity a = tab(4);
		a.findViewById(R.id.user_login).performClick();
		LoginActivity l = next(LoginActivity.class);
		type(l, R.id.ed_login_name, phone);
		type(l, R.id.ed_login_pwd, "123456");
		tap(l, R.id.btn_login);
		assertTrue(toast(), until(() -> App.getInstance().isUserLogin() && l.isFinishing()));
		return a;
	}

	/** Logs in as user 1 on the login screen that a started with li, and hands its result back to a. */
	public static void logIn(Activity a, Intent li) {
		LoginActivity l = start(LoginActivity.class, li);
		type(l, R.id.ed_login_name, "13800138000");
		type(l, R.id.ed_login_pwd, "123456");
		tap(l, R.id.btn_login);
		assertTrue(until(l::isFinishing));
		shadowOf(a).receiveResult(li, shadowOf(l).getResultCode(), null);
	}

	/** Logs in as the seeded user 1. */
	public static SlidingTabActivity login() {
		return login("13800138000");
	}

	/** The first shown text view under v that contains t. */
	public static TextView findText(View v, String t) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(t)) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView r = findText(((ViewGroup) v).getChildAt(i), t);
			if (r != null) return r;
		}
		return null;
	}

	/** The shown row of the list whose texts contain text, once it shows. */
	public static View row(ListView list, String text) {
		View[] r = new View[1];
		assertTrue(text + " not in list", until(() -> {
			for (int i = 0; i < list.getChildCount(); i++) if (screenText(list.getChildAt(i)).contains(text)) return (r[0] = list.getChildAt(i)) != null;
			return false;
		}));
		return r[0];
	}

	public static void clickRow(ListView list, String text) {
		View r = row(list, text);
		int pos = list.getPositionForView(r);
		list.performItemClick(r, pos, list.getItemIdAtPosition(pos));
		idle(50);
	}

	/** Taps the list or grid item that shows the text (or the clickable part of the item that holds it). */
	public static void tapItem(View root, String t) {
		View v = findText(root, t);
		assertTrue(t + " not shown", v != null);
		for (; !(v.getParent() instanceof AdapterView); v = (View) v.getParent())
			if (v.hasOnClickListeners()) {
				tap(v);
				return;
			}
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		int pos = list.getPositionForView(v);
		list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		idle(50);
	}

	/** Taps the view showing label (or its clickable parent) in the dialog on top, once it shows. */
	public static void dialogTap(String label) {
		View[] v = new View[1];
		assertTrue(label, until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && (v[0] = labelled(d.getWindow().getDecorView(), label)) != null;
		}));
		View c = v[0];
		while (!c.hasOnClickListeners()) c = (View) c.getParent();
		tap(c);
	}

	private static View labelled(View v, String label) {
		if (v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = labelled(((ViewGroup) v).getChildAt(i), label);
			if (r != null) return r;
		}
		return null;
	}

	/** Loads the captcha page as the verification screen's web view shows it to the user; returns its code. */
	public static String captcha() throws Exception {
		new URL("http://www.shop.example//includes/captcha.php").openStream().readAllBytes();
		return backend.captcha();
	}

	/** A real small JPEG file of one colour. */
	public static File jpeg(File out, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream o = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		return out;
	}

	/** The first row of the backend table that p accepts, or null. */
	public static JsonObject db(String table, Predicate<JsonObject> p) {
		for (JsonElement e : backend.state().getAsJsonArray(table)) if (p.test(e.getAsJsonObject())) return e.getAsJsonObject();
		return null;
	}

	public static JsonObject db(String table, String key, String value) {
		return db(table, r -> r.has(key) && value.equals(r.get(key).getAsString()));
	}

	/** Every visible text on the screen, one per line, with its view's id name. */
	public static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		dump(view, sb);
		return sb.toString();
	}

	private static void dump(View view, StringBuilder sb) {
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
			sb.append(id).append(": ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), sb);
		}
	}

	public static void screenshot(View root, String file) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() > 0 ? root.getWidth() : 480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight() > 0 ? root.getHeight() : 800, View.MeasureSpec.EXACTLY));
		Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
