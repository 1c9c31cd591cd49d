/*
 * Replacement for afinal's asynchronous HTTP client (net.tsz.afinal.FinalHttp), written from the app's calls:
 * each request runs on a background thread through an Apache HttpClient that honours the JVM's proxy settings;
 * onStart runs on the caller's thread, the response body (a String) or the failure reaches the callback on the
 * main thread.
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
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int timeout = 30000;
	private CloseableHttpClient httpClient;

	public FinalHttp() {
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
		httpClient = null;
	}

	public HttpClient getHttpClient() {
		if (httpClient == null) {
			RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build();
			httpClient = HttpClientBuilder.create().useSystemProperties().setDefaultRequestConfig(config).build();
		}
		return httpClient;
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String query = params == null ? "" : params.getParamString();
		send(new HttpGet(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query), callBack);
	}

	public void post(String url, AjaxCallBack<? extends Object> callBack) {
		post(url, (AjaxParams) null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		HttpEntity entity = params == null ? null
				: new StringEntity(params.getParamString(), ContentType.APPLICATION_FORM_URLENCODED);
		post(url, entity, null, callBack);
	}

	public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
		HttpPost post = new HttpPost(url);
		if (entity != null) post.setEntity(entity);
		if (contentType != null) post.setHeader("Content-Type", contentType);
		send(post, callBack);
	}

	@SuppressWarnings("unchecked")
	private void send(final HttpUriRequest request, AjaxCallBack<? extends Object> back) {
		final AjaxCallBack<Object> callBack = (AjaxCallBack<Object>) back;
		final HttpClient client = getHttpClient();
		if (callBack != null) callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = client.execute(request);
					int status = response.getStatusLine().getStatusCode();
					final String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
					if (status >= 300) {
						fail(callBack, new Exception("HTTP " + status), status, body);
						return;
					}
					final long length = body.length();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (callBack == null) return;
							if (callBack.isProgress()) callBack.onLoading(length, length);
							callBack.onSuccess(body);
						}
					});
				} catch (final Exception e) {
					fail(callBack, e, 0, String.valueOf(e.getMessage()));
				}
			}
		});
	}

	private void fail(final AjaxCallBack<Object> callBack, final Throwable t, final int errorNo, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) callBack.onFailure(t, errorNo, msg);
			}
		});
	}
}
