/*
 * Replacement for afinal's request callback (net.tsz.afinal.http.AjaxCallBack), written from the app's calls.
 * FinalHttp calls onStart, then onLoading (when progress is on), onSuccess or onFailure, all on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	private boolean progress = true;

	public boolean isProgress() {
		return progress;
	}

	/** Whether onLoading is called (the rate is not used: the body arrives in one piece). */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		return this;
	}

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
