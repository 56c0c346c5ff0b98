/*
 * Blocking HTTP helpers built on one copy routine. get buffers the body in memory and decodes it
 * as UTF-8, while save streams it into a file and reports progress. Both hide failures: get
 * returns an empty string, and save deletes the file and returns false.
 */
package com.fendetra.dreamiris.ui;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {

	/** 下载进度：total 总字节数，done 已下载字节数 */
	public interface Progress {
		void onProgress(long total, long done);
	}

	/**
	 * 取地址的内容；任何失败返回""
	 */
	public static String get(String url) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			return copy(url, out, null) ? out.toString("UTF-8") : "";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 把地址的内容存入文件，progress 可为空；失败时删除文件并返回 false
	 */
	public static boolean save(String url, File file, Progress progress) {
		try {
			// A bare file name has a null parent, which throws into the catch, so the method
			// returns false.
			file.getParentFile().mkdirs();
			if (copy(url, new FileOutputStream(file), progress)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		file.delete();
		return false;
	}

	private static boolean copy(String url, OutputStream out, Progress progress) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// getContentLength is -1 when the server sends no length, so Progress callbacks may
			// receive total -1 and must check it.
			long total = conn.getContentLength();
			long done = 0;
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (progress != null) {
					progress.onProgress(total, done);
				}
			}
			in.close();
			return true;
		} finally {
			// The finally closes out on every path, including a non-200 status, so save's
			// FileOutputStream is closed before the file is deleted.
			out.close();
		}
	}
}
