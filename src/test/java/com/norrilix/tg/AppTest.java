package com.norrilix.tg;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilix.tg.backend.Backend;
import com.norrilix.tg.backend.TlsFront;
import com.norrilix.tg.utils.CommonUtils;

import de.greenrobot.event.EventBus;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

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
