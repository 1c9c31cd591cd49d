/*
 * Stand-in for the Umeng share SDK's service kind.
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
