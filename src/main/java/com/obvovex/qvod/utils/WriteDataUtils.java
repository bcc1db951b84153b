/*
 * Saves and reloads the category and home reply texts as UTF-8 files under the app's storage
 * folder, and can clear them along with cached images. A write creates missing folders and
 * overwrites the file; a read returns null instead of throwing.
 */
package com.obvovex.qvod.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把分类和首页的返回文本存到SD卡，断网时再读出
 */
public class WriteDataUtils {
	private static final String CATEGORY_FILE = Constants.APP_PATH.ROOT
			+ "category.txt";
	private static final String HOME_FILE = Constants.APP_PATH.ROOT
			+ "home.txt";

	public static void writeCategory(String content) {
		write(CATEGORY_FILE, content);
	}

	/**
	 * 没有存过（或存的是空文本）时为null
	 */
	public static String getCategorySdData() {
		return read(CATEGORY_FILE);
	}

	public static void writeHomeData(String content) {
		write(HOME_FILE, content);
	}

	public static String getHomeSdData() {
		return read(HOME_FILE);
	}

	/**
	 * 清空缓存：分类、首页文本和图片文件夹
	 */
	public static void cleanFile() {
		new File(CATEGORY_FILE).delete();
		new File(HOME_FILE).delete();
		// listFiles gives null when the folder is missing. Only direct entries are deleted, so a
		// non-empty subfolder stays because delete fails on it.
		File[] images = new File(Constants.APP_PATH.IMAGE_FOLDER_PATH)
				.listFiles();
		if (images != null) {
			for (File f : images) {
				f.delete();
			}
		}
	}

	private static void write(String path, String content) {
		File file = new File(path);
		// The mkdirs result is not checked; if the folder chain cannot be made, the write's
		// IOException is only logged.
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private static String read(String path) {
		File file = new File(path);
		if (!file.exists() || file.length() == 0) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			// Decodes only after all bytes are collected, so a multi-byte character split across
			// 4096-byte reads stays intact.
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Ignores a null stream and any error from close, so the finally blocks never throw.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
