/*
 * Stand-in for the Tencent QQ SDK's error report, named by the listener's onError (never raised here).
 */
package com.tencent.tauth;

public class UiError {
}
