/*
 * Stand-in for the Umeng share SDK's error type, named by the authorisation callback's onError (never raised here).
 */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
