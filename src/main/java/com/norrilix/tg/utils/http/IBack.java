/*
 * Listener for start, byte progress, success, failure, and a closing onFinish event.
 */
package com.norrilix.tg.utils.http;

public interface IBack {

	public void onStart();

	public void onLoading(long count, long current);

	/**
	 * 请求成功回调
	 * @param o
	 */
	public void onSuccess(Object o);

	public void onFinish();

	public void onFailure(Throwable t, int errorNo, String strMsg);
}
