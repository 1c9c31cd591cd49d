/*
 * Returns the 32-character lowercase hex MD5 of a string's UTF-8 bytes; LoginFragment uses it for
 * passwords. Every Java platform must support MD5 and UTF-8, so the wrapped exceptions are not
 * expected. A null string throws NullPointerException.
 */
package com.norrilix.tg.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码的 MD5：UTF-8 字节的摘要，32 位小写十六进制。
 */
public class MD5Util {

	public static String encode(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff removes the sign, and %02x keeps the leading zero: byte -1 gives "ff"
				// and 5 gives "05".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
