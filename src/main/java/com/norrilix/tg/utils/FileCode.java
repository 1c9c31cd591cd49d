/*
 * Reads the whole file at path into memory in 8 KB chunks and returns one Base64 string without
 * line breaks. The stream is closed in finally, and read errors are thrown to the caller as
 * IOException.
 */
package com.norrilix.tg.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件内容的 Base64 编码（上传头像用）。
 */
public class FileCode {

	public static String encodeBase64File(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} finally {
			in.close();
		}
	}
}
