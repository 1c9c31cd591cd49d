/*
 * Wraps the afinal HTTP client as a lazily created shared instance with a 10-second timeout. It
 * adds helpers that turn an object into a JSON body with Gson, or a map into form parameters, and
 * that adapt the library's callback to the app's IBack and ICallBack listeners. Most
 * listener-backed helpers check connectivity in onStart and show the M126 toast instead of
 * forwarding the start event, without stopping the request. Two form overloads skip the library
 * and write multipart/form-data bodies straight to an HttpURLConnection on the calling thread,
 * reporting the result before they return.
 */
package com.norrilix.tg.utils.http;

import android.content.Context;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.Log;
import com.norrilix.tg.utils.NewToast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public final class FinalHttp extends net.tsz.afinal.FinalHttp {

	/**
	 * Shared instance: built on first getInstance, dropped by setInstanceNull, and used by cancel.
	 */
	private static FinalHttp fh;
	public  static final String CHARSERT = "utf-8";
	public  static final String LINEND = "\r\n";
	public  static final String MULTIPART_FROM_DATA = "multipart/form-data";
	public  static final String PREFIX = "--";
	/**
	 * Generated once when the class loads, so every hand-written multipart request in the process
	 * uses the same delimiter.
	 */
	public static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成

	/**
	 * Content type sent by both JSON myPost overloads.
	 */
	private static String contentType="application/json";
	private static String UTF8="UTF-8";
	
	public FinalHttp() {
		// Timeout in milliseconds, applied to this client for all requests it sends through the
		// superclass.
		super.configTimeout(10000);
	}
	
	/**
	 * After this call, the next getInstance builds a fresh client with a new connection manager.
	 */
	public static void setInstanceNull() {
		fh = null;
	}
	
	/**
	 * Returns the same object on every call until setInstanceNull clears it.
	 */
	public static FinalHttp getInstance() {
		if (fh == null) {
			fh = new FinalHttp();
		}
		return fh;
	}
	

	/**
	 * A null object sends an empty body with the JSON content type. Exceptions from building the
	 * entity reach the caller, and in that case the callback is never marked as loading.
	 */
	public void myPost(String url, Object object, AjaxCallBack<? extends Object> callBack) throws Exception{
		String jsonStr = "";
		if (object != null) {
			Gson gson = new Gson();
			jsonStr = gson.toJson(object);
		}
		HttpEntity entity = new StringEntity(jsonStr, UTF8);
		// The JSON appears after "?" only in the log line; it is sent as the request body, not as
		// a query string.
		Log.i("onSuccess-->", url + "?" + jsonStr);
		callBack.setLoading(true);
		super.post(url, entity, contentType, callBack);
	}
	
	/**
	 * Posts a multipart entity with the file. The object is only logged as JSON.
	 */
	public void myPost(String url, Object object,File file,  AjaxCallBack<? extends Object> callBack) throws Exception{
		String jsonStr = "";
		if (object != null) {
			Gson gson = new Gson();
			jsonStr = gson.toJson(object);
		}
		//上传附件
        MultipartEntity  multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,Charset.forName("UTF-8"));
        // The file is sent as part "upfile" with type image/pjpeg.
        ContentBody fileBody = new FileBody(file,"image/pjpeg");
        multipartEntity.addPart("title", new StringBody("a"));
        multipartEntity.addPart("content", new StringBody("aa"));
        multipartEntity.addPart("userid", new StringBody("250"));
        multipartEntity.addPart("upfile",fileBody);
        
		Log.i("onSuccess-->", url + "?" + jsonStr);
		callBack.setLoading(true);
		super.post(url, multipartEntity, multipartEntity.getContentType().getValue(), callBack);
	}
	
	
	/**
	 * Any exception thrown while building or sending is printed and swallowed, so iCallBack gets
	 * no event in that case. The caller's onCancel()[0] is read again at every event, so
	 * cancelling takes effect even mid-request.
	 */
	public void myPost(final String url, Object object, final Context context, final ICallBack iCallBack) {
		try {
			String jsonStr = "";
			if (object != null) {
				Gson gson = new Gson();
				jsonStr = gson.toJson(object);
			}
			HttpEntity entity = new StringEntity(jsonStr, UTF8);
			Log.i("onSuccess-->", url+"?"+jsonStr);

			AjaxCallBack<Object> callBack = new AjaxCallBack<Object>(context) {
				@Override
				public void onStart() {
					super.onStart();
					if (!CommonUtils.isNetworkConnected(context)) {
						if (context != null) {
							NewToast.makeText(context, context.getResources().getString(R.string.M126));
						}
					} else {
						// onStart reaches iCallBack only when the device is online and the request
						// is not cancelled.
						if (!iCallBack.onCancel()[0]) iCallBack.onStart();
					}
				}

				@Override
				public void onSuccess(Object o) {
					// When cancelled, the result goes to neither the superclass nor iCallBack, and
					// onFinish is skipped too.
					if (!iCallBack.onCancel()[0]) {
						super.onSuccess(o);
						iCallBack.onSuccess(o);
						iCallBack.onFinish();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if (!iCallBack.onCancel()[0]) {
						super.onFailure(t, errorNo, strMsg);
						iCallBack.onFailure(t, errorNo, strMsg);
						iCallBack.onFinish();
					}
				}
			};
			// Marks the callback busy before sending; the post overload taking AjaxParams reads
			// this flag to refuse a second send.
			callBack.setLoading(true);
			super.post(url, entity, contentType, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * A callback already marked as loading makes this call only log and return, so nothing is
	 * sent. Otherwise the callback is marked and the request goes out.
	 */
	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		if (callBack.isLoading()) {
			Log.i("onSuccess-正在查询，请稍后return->", url + "?" + params.toString());
		} else {
			Log.i("onSuccess-->", url + "?" + params.toString());
			callBack.setLoading(true);
			super.post(url, params, callBack);
		}
	}


	/**
	 * Calls params.toString() before the try block, so a null params throws to the caller. Later
	 * exceptions are printed only. There is no cancel check: every success or failure is
	 * forwarded, followed by onFinish.
	 */
	public void get(String url, MyParams params, Context context, IBack iBack) {
		Log.i("onSuccess-->", "正在查询，请稍后" + url + "?" + params.toString());
		try {
			AjaxCallBack<Object> callBack = new AjaxCallBack<Object>(context) {
				@Override
				public void onStart() {
					super.onStart();
					if (!CommonUtils.isNetworkConnected(context)) {
						if (context != null) {
							NewToast.makeText(context, context.getResources().getString(R.string.M126));
						}
					} else {
						iBack.onStart();
					}
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					// Forwards byte progress as reported by the library (total, current).
					iBack.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object o) {
					super.onSuccess(o);
					iBack.onSuccess(o);
					iBack.onFinish();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					iBack.onFailure(t, errorNo, strMsg);
					iBack.onFinish();
				}
			};
			callBack.setLoading(true);
			super.get(url, params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same listener bridge as the GET helper, but sends the parameters as a POST form.
	 */
	public void post(String url, MyParams params, Context context, IBack iBack) {
		Log.i("onSuccess-->", "正在查询，请稍后" + url + "?" + params.toString());
		try {
			AjaxCallBack<Object> callBack = new AjaxCallBack<Object>(context) {
				@Override
				public void onStart() {
					super.onStart();
					if (!CommonUtils.isNetworkConnected(context)) {
						if (context != null) {
							NewToast.makeText(context, context.getResources().getString(R.string.M126));
						}
					} else {
						iBack.onStart();
					}
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					iBack.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object o) {
					super.onSuccess(o);
					iBack.onSuccess(o);
					iBack.onFinish();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					iBack.onFailure(t, errorNo, strMsg);
					iBack.onFinish();
				}
			};
			callBack.setLoading(true);
			super.post(url, params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Unlike the other IBack helpers, this one does no connectivity check, so onStart is always
	 * forwarded.
	 */
	public void post(String url, Map<String, Object> params, Context context, IBack iBack) {
		Log.i("onSuccess-正在查询，请稍后return->", url + "?" + params.toString());
		try {
			AjaxCallBack<Object> callBack = new AjaxCallBack<Object>(context) {
				@Override
				public void onStart() {
					super.onStart();
					iBack.onStart();
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					iBack.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object o) {
					super.onSuccess(o);
					iBack.onSuccess(o);
					iBack.onFinish();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					iBack.onFailure(t, errorNo, strMsg);
					iBack.onFinish();
				}
			};
			callBack.setLoading(true);
			AjaxParams ajaxParams = new AjaxParams();
			// Each value is converted with String.valueOf. For example, {"page": 2, "q": null}
			// becomes page=2 and q=null, with null sent as the literal text "null".
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				ajaxParams.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
			super.post(url, ajaxParams, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This helper does not set the loading flag. Its onFinish runs even when the request is
	 * cancelled, unlike the JSON myPost, so a cancelled caller still gets its finish event.
	 */
	public void form(String url, AjaxParams params, Context context, ICallBack iCallBack) {
		AjaxCallBack<Object> callBack = new AjaxCallBack<Object>(context) {
			@Override
			public void onStart() {
				super.onStart();
				if (!CommonUtils.isNetworkConnected(context)) {
					if (context != null) {
						NewToast.makeText(context, context.getResources().getString(R.string.M126));
					}
				} else {
					iCallBack.onStart();
				}
			}

			@Override
			public void onSuccess(Object o) {
				if (!iCallBack.onCancel()[0]) {
					super.onSuccess(o);
					iCallBack.onSuccess(o);
				}
				iCallBack.onFinish();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (!iCallBack.onCancel()[0]) {
					super.onFailure(t, errorNo, strMsg);
					iCallBack.onFailure(t, errorNo, strMsg);
				}
				iCallBack.onFinish();
			}
		};
		super.post(url, params, callBack);
	}


	/**
	 * Builds the multipart body by hand on the calling thread: text fields first, then each file.
	 * Every path that does not throw an unchecked exception ends with onFinish. params must be
	 * non-null. With a null files map, only the text parts are written: no closing delimiter is
	 * sent, no response is read, and onFailure gets errorNo 1 and message "0".
	 */
	@Deprecated
	public void form(String urls, HashMap<String, String> params, LinkedHashMap<String, File> files,
					 ICallBack callBack) {
		HttpURLConnection conn = null;
		DataOutputStream outStream = null;
		try {
			callBack.onStart();
			conn = (HttpURLConnection) new URL(urls).openConnection();
			conn.setConnectTimeout(30000);
			conn.setRequestMethod("POST");
			// 头
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "utf-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// Each text part is written as a delimiter line, its headers, a blank line, then the
			// value. For example, key "id" with value "7" yields --BOUNDARY, name="id", two header
			// lines, an empty line, then 7, each ended by CRLF.
			StringBuilder sb = new StringBuilder();
			// 普通参数
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\""

						+ "\r\n");
				sb.append("Content-Type: text/plain; charset=utf-8\r\n");
				sb.append("Content-Transfer-Encoding: 8bit\r\n");
				sb.append("\r\n");
				sb.append(entry.getValue());
				sb.append("\r\n");
			}
			// 流
			outStream = new DataOutputStream(conn.getOutputStream());
			outStream.write(sb.toString().getBytes());
			if (files != null) {
				for (Map.Entry<String, File> file : files.entrySet()) {
					sb = new StringBuilder();
					sb.append("--");
					sb.append(BOUNDARY);
					sb.append("\r\n");
					String upKey = file.getKey();
					// Map keys only choose the part name: "photos[]" is sent as upfile[], and
					// "avatar" as upfile. The file's own name goes in filename.
					if (upKey.contains("[]")) {
						upKey = "upfile[]";
					} else {
						upKey = "upfile";
					}
					sb.append("Content-Disposition: form-data; name=\"" + upKey + "\"; filename=\""
							+ file.getValue().getName() + "\"" + "\r\n");
					sb.append("Content-Type: image/pjpeg; \r\n");
					sb.append("\r\n");
					outStream.write(sb.toString().getBytes());
					// Copies the file 1024 bytes at a time, so it is never held whole in memory.
					// The finally block closes the file even if a write fails.
					InputStream is = new FileInputStream(file.getValue());
					try {
						int count = 0;
						byte[] buffer = new byte[1024];
						int len = 0;
						System.out.println("大小：" + is.available());
						while ((len = is.read(buffer)) != -1) {
							outStream.write(buffer, 0, len);
							count = count + len;
						}
					} finally {
						is.close();
					}
					// The CRLF ends the file data before the next delimiter line.
					outStream.write("\r\n".getBytes());
				}
				// The closing delimiter, "--" + BOUNDARY + "--", marks the end of the multipart
				// body.
				byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
				outStream.write(end_data);
				outStream.flush();
				// Reading the response completes the exchange. Under standard HttpURLConnection
				// behaviour, an error status throws an IOException here, which reaches onFailure
				// through the catch blocks.
				InputStream in = conn.getInputStream();
				// The response lines are joined without their line breaks.
				String s = inputStreamToString(in, "utf-8");
				outStream.close();
				conn.disconnect();
				callBack.onSuccess(s);
			} else {
				callBack.onFailure(new Throwable(), 1, "0");
			}
		} catch (ProtocolException e1) {
			callBack.onFailure(e1, 0, e1.getMessage());
			e1.printStackTrace();
		} catch (MalformedURLException e1) {
			callBack.onFailure(e1, 0, e1.getMessage());
			e1.printStackTrace();
		} catch (FileNotFoundException e1) {
			callBack.onFailure(e1, 0, e1.getMessage());
			e1.printStackTrace();
		} catch (SocketTimeoutException e1) {
			callBack.onFailure(e1, 0, e1.getMessage());
			e1.printStackTrace();
		} catch (IOException e1) {
			callBack.onFailure(e1, 0, e1.getMessage());
			e1.printStackTrace();
		} finally {
			// Runs on every path, including early failures where the stream or connection is still
			// null.
			closeConnection(outStream, conn);
		}
		callBack.onFinish();
	}


	/**
	 * Unlike the deprecated overload, every file is sent under the caller-supplied part name, and
	 * null array entries are skipped. An empty array, or one with only null entries, still sends
	 * the closing delimiter and reads the response.
	 */
	public void form(final Context context, String urls, HashMap<String, String> params, File[] files, String name,
					 ICallBack callBack) {
		HttpURLConnection conn = null;
		DataOutputStream outStream = null;
		try {
			if (!CommonUtils.isNetworkConnected(context)) {
				if (context != null) {
					NewToast.makeText(context, context.getResources().getString(R.string.M126));
				}
				// Returning here skips both onStart and the onFinish at the end. The finally block
				// still runs, with nothing to close.
				return;
			} else {
				callBack.onStart();
				URL url = new URL(urls);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(30000);

				conn.setRequestMethod("POST");
				// 头
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Charsert", "utf-8");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				StringBuffer sb = new StringBuffer();
				// 普通参数
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sb.append("--");
					sb.append(BOUNDARY);
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + "\r\n");
					sb.append("Content-Type: text/plain; charset=utf-8\r\n");
					sb.append("Content-Transfer-Encoding: 8bit\r\n");
					sb.append("\r\n");
					sb.append(entry.getValue());
					sb.append("\r\n");
				}
				// 流
				outStream = new DataOutputStream(conn.getOutputStream());
				outStream.write(sb.toString().getBytes());
				if (files != null) {

					for (File file : files) {
						if (file != null) {
							sb = new StringBuffer();
							sb.append("--");
							sb.append(BOUNDARY);
							sb.append("\r\n");
							sb.append(
									"Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + "\r\n");
							// Declares one Content-Type header for every file part, whatever the
							// file actually holds.
							sb.append("Content-Type: image/jpeg,image/pjpeg,image/x-png; \r\n");
							sb.append("\r\n");
							outStream.write(sb.toString().getBytes());
							System.out.println("大小：" + sb.toString());
							InputStream is = new FileInputStream(file);
							try {
								int count = 0;
								byte[] buffer = new byte[1024];
								int len = 0;
								while ((len = is.read(buffer)) != -1) {
									outStream.write(buffer, 0, len);
									count = count + len;
								}
							} finally {
								is.close();
							}
							outStream.write("\r\n".getBytes());
						}
					}

					byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
					outStream.write(end_data);
					outStream.flush();
					InputStream in = conn.getInputStream();
					String s = inputStreamToString(in, "utf-8");
					outStream.close();
					conn.disconnect();
					callBack.onSuccess(s);
				} else {
					// A null files array is reported as a failure with errorNo 1 and message "0",
					// after the text parts were already written.
					callBack.onFailure(new Throwable(), 1, "0");
				}
			}
		} catch (ProtocolException e1) {
			callBack.onFailure(e1, 0, e1.getMessage());
			e1.printStackTrace();
		} catch (MalformedURLException e1) {
			callBack.onFailure(e1, 0, e1.getMessage());
			e1.printStackTrace();
		} catch (FileNotFoundException e1) {
			callBack.onFailure(e1, 0, e1.getMessage());
			e1.printStackTrace();
		} catch (SocketTimeoutException e1) {
			callBack.onFailure(e1, 0, e1.getMessage());
			e1.printStackTrace();
		} catch (IOException e1) {
			callBack.onFailure(e1, 0, e1.getMessage());
			e1.printStackTrace();
		} finally {
			closeConnection(outStream, conn);
		}
		callBack.onFinish();
	}


	/**
	 * Tolerates null arguments. A failure to close is printed, not rethrown, so cleanup never
	 * hides the outcome the caller has already been given.
	 */
	private static void closeConnection(DataOutputStream outStream, HttpURLConnection conn) {
		if (outStream != null) {
			try {
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (conn != null) {
			conn.disconnect();
		}
	}


	/**
	 * readLine strips line terminators, so a body "a\nb" comes back as "ab". An unsupported
	 * charset name raises an IOException.
	 */
	public static String inputStreamToString(InputStream in, String charset) throws IOException {
		BufferedReader input = new BufferedReader(new InputStreamReader(in, charset));
		StringBuffer out = new StringBuffer();
		for (String s = input.readLine(); s != null; s = input.readLine()) {
			out.append(s);
		}
		return out.toString();
	}


	/**
	 * Shuts down the connection manager of the shared instance's underlying HttpClient. fh is
	 * dereferenced without a check, so getInstance must have run since the last setInstanceNull.
	 */
	public static void cancel() {
		fh.getHttpClient().getConnectionManager().shutdown();
	}

}
