/*
 * Stand-in for the Umeng update SDK's callback. Status 0: an update exists; 1: no update; 2, 3: the check failed.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
