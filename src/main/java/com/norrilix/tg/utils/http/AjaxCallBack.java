/*
 * Extends the afinal HTTP callback so that requests log their lifecycle and show a generic error
 * toast on failure. After either outcome it calls a single onFinished hook, which subclasses
 * override for cleanup shared by success and failure.
 */
package com.norrilix.tg.utils.http;

import android.content.Context;

import com.norrilix.tg.R;
import com.norrilix.tg.utils.Log;
import com.norrilix.tg.utils.NewToast;

import org.json.JSONException;
import org.json.JSONObject;

public class AjaxCallBack<T> extends net.tsz.afinal.http.AjaxCallBack<T> {
	private Context context;
	/**
	 * Only setLoading can make this true, and both completion paths reset it to false.
	 */
	private boolean isLoading=false;

	public AjaxCallBack(Context context) {
		super();
		this.context = context;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		isLoading=false;
		if(context!=null){
			if(t!=null ){
				Log.i("onFailure",t.toString());
			}
			// The toast needs a context, so with a null context a failure only resets the flag and
			// calls onFinished.
			NewToast.makeText(context, context.getResources().getString(R.string.M000));
		}
		onFinished();
	}

	@Override
	public void onSuccess(T t) {
		isLoading=false;
		try {
			// The body is parsed only for logging. A non-JSON reply prints a stack trace, but
			// onFinished still runs.
			Log.i("onSuccess-->", new JSONObject(t.toString()).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		onFinished();
	}
	
	public void onFinished(){}
	
	@Override
	public void onLoading(long count, long current) {
		Log.v("onLoading-->");
		super.onLoading(count, current);
	}
	
	@Override
	public void onStart() {
		Log.v("onStart-->");
		super.onStart();
	}
	
	@Override
	public net.tsz.afinal.http.AjaxCallBack<T> progress(boolean progress, int rate) {
		return super.progress(progress, rate);
	}
	
}
