/*
 * Stand-in for the Umeng update SDK's update description: the new version and its change log.
 */
package com.umeng.update;

public class UpdateResponse {

	public String version;
	public String updateLog;
}
