/*
 * Stand-in for the Umeng share SDK's share record handed to the share callback: the service descriptor it belongs to.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
