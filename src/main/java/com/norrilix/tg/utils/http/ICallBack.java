/*
 * Request listener like IBack, plus onCancel, whose first element suppresses results when true.
 */
package com.norrilix.tg.utils.http;

public interface ICallBack {
	
	public boolean[] onCancel();
	
	public void onStart(); 
	
	public void onLoading(long count, long current);
	
	public void onSuccess(Object o);
	
	public void onFinish();
	
	public void onFailure(Throwable t, int errorNo, String strMsg);
}
