/*
 * Replacement for afinal's asynchronous HTTP client (net.tsz.afinal.FinalHttp), written from the app's calls:
 * each request runs on a background thread through an Apache HttpClient that honours the JVM's proxy settings;
 * every callback, onStart included, runs on the main thread (onStart at once when the caller is on it): onStart
 * first, then the response body (a String) or the failure.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int timeout = 30000;
	private HttpClient httpClient;

	/** Takes effect for the client made at the first request. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public HttpClient getHttpClient() {
		if (httpClient == null) {
			RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build();
			httpClient = HttpClientBuilder.create().useSystemProperties().setDefaultRequestConfig(config).build();
		}
		return httpClient;
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		send(new HttpGet(url), callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String query = params.toString();
		send(new HttpGet(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query), callBack);
	}

	public void post(String url, AjaxCallBack<? extends Object> callBack) {
		send(new HttpPost(url), callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(params.toString(), ContentType.APPLICATION_FORM_URLENCODED));
		send(post, callBack);
	}

	public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		post.setHeader("Content-Type", contentType);
		send(post, callBack);
	}

	@SuppressWarnings("unchecked")
	private void send(final HttpUriRequest request, AjaxCallBack<? extends Object> back) {
		final AjaxCallBack<Object> callBack = (AjaxCallBack<Object>) back;
		final HttpClient client = getHttpClient();
		Runnable start = new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start.run();
		} else {
			handler.post(start);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = client.execute(request);
					int status = response.getStatusLine().getStatusCode();
					String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
					deliver(callBack, status >= 300 ? new Exception("HTTP " + status) : null, status, body);
				} catch (Exception e) {
					deliver(callBack, e, 0, String.valueOf(e.getMessage()));
				}
			}
		});
	}

	/** On the main thread: onFailure when there is an error, else onLoading (when progress is on) and onSuccess. */
	private void deliver(final AjaxCallBack<Object> callBack, final Throwable error, final int status, final String body) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					callBack.onFailure(error, status, body);
					return;
				}
				if (callBack.isProgress()) callBack.onLoading(body.length(), body.length());
				callBack.onSuccess(body);
			}
		});
	}
}
