/*
 * Stand-in for the Umeng share SDK's share record handed to the share callback.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
