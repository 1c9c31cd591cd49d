/*
 * Stand-in for the Umeng share SDK's error type, passed to the authorisation callback's onError.
 */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}
