/*
 * Tests FinalHttp's myPost and get against an in-process JDK HttpServer on a free loopback port.
 * The server handler records each request as "METHOD URI Content-Type body" in the shared seen
 * list. It answers every path with the same JSON body, with status 500 for /broken and 200
 * otherwise. Each test sends one request, then waits for a callback to fill an AtomicReference
 * while idling the Robolectric main looper. It then checks the callback outcome against what the
 * server recorded.
 */
package com.norrilix.tg.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.norrilix.tg.TgTestRunner;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's HTTP wrapper against a small local server: how requests are sent and results delivered. */
@RunWith(TgTestRunner.class)
@Config(application = Application.class)
public class FinalHttpTest {
	private HttpServer server;
	private String base;
	private final List<String> seen = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so base must be read back from the bound
		// address afterwards.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			// The handler runs on the server's thread while the tests read seen on theirs, so
			// access is locked on the list.
			synchronized (seen) {
				// A request without a Content-Type header records the word null here, and an empty
				// body leaves a trailing space.
				seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
						+ exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8"));
			}
			// Only /broken gets 500, which is how the last test reaches onFailure.
			int status = exchange.getRequestURI().getPath().equals("/broken") ? 500 : 200;
			byte[] out = "{\"success\":\"1\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void await(AtomicReference<?> ref) throws InterruptedException {
		// Gives up silently after 200 rounds of 20 ms (about 4 s); the assertions that follow then
		// report the timeout.
		for (int i = 0; i < 200 && ref.get() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Both onSuccess and onFailure write into result, so a null result means neither was called;
	 * onCancel reports the given flag in a one-element array.
	 */
	private static ICallBack callBack(final boolean cancelled, final AtomicReference<Object> result,
			final AtomicReference<Object> finished) {
		return new ICallBack() {
			public boolean[] onCancel() { return new boolean[] { cancelled }; }
			public void onStart() {}
			public void onLoading(long count, long current) {}
			public void onSuccess(Object o) { result.set(o); }
			public void onFinish() { finished.set(Boolean.TRUE); }
			public void onFailure(Throwable t, int errorNo, String strMsg) { result.set(t); }
		};
	}

	@Test
	public void aCancelledCallerGetsNeitherResultNorFinish() throws Exception {
		AtomicReference<Object> result = new AtomicReference<>();
		AtomicReference<Object> finished = new AtomicReference<>();
		new FinalHttp().myPost(base + "/x", null, RuntimeEnvironment.getApplication(), callBack(true, result, finished));
		// Waits up to about 1 s for the server to record the request, then a further 100 ms before
		// draining the looper.
		for (int i = 0; i < 50 && seen.isEmpty(); i++) Thread.sleep(20);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		// The request still reaches the server even though the caller reports itself as cancelled.
		assertEquals(1, seen.size());
		assertNull(result.get());
		assertNull(finished.get());
	}

	@Test
	public void aPostWithAFileSendsTheFile() throws Exception {
		java.io.File f = java.io.File.createTempFile("photo", ".jpg");
		java.nio.file.Files.write(f.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
		AtomicReference<Object> result = new AtomicReference<>();
		new FinalHttp().myPost(base + "/up", null, f, new AjaxCallBack<Object>(RuntimeEnvironment.getApplication()) {
			public void onSuccess(Object o) { result.set(o); }
		});
		await(result);
		// The recorded entry is passed as the message, so a failure shows exactly what the server
		// received.
		assertTrue(seen.get(0), seen.get(0).contains("multipart/form-data") && seen.get(0).contains("name=\"upfile\"") && seen.get(0).contains("picture"));
	}

	@Test
	public void getPutsTheParametersInTheQueryAndAFailedRequestReachesOnFailure() throws Exception {
		MyParams params = new MyParams();
		params.put("uid", "7");
		params.put("q", "a b");
		final AtomicReference<Object> result = new AtomicReference<>();
		final AtomicReference<Object> failure = new AtomicReference<>();
		IBack back = new IBack() {
			public void onStart() {}
			public void onLoading(long count, long current) {}
			public void onSuccess(Object o) { result.set(o); }
			public void onFinish() {}
			public void onFailure(Throwable t, int errorNo, String strMsg) { failure.set(errorNo); }
		};
		new FinalHttp().get(base + "/list", params, RuntimeEnvironment.getApplication(), back);
		await(result);
		// The space in "a b" arrives as '+', the GET carries no Content-Type (null) and its body
		// is empty.
		assertEquals("GET /list?uid=7&q=a+b null ", seen.get(0));

		new FinalHttp().get(base + "/broken", new MyParams(), RuntimeEnvironment.getApplication(), back);
		await(failure);
		// onFailure stored errorNo, which here is the HTTP status 500 returned by the server.
		assertEquals(500, failure.get());
		assertTrue(seen.get(1).startsWith("GET /broken"));
	}
}
