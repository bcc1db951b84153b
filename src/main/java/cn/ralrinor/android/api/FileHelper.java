/*
 * Resolves SDK file paths and moves bytes from the network or out of zip archives. APKs and photos
 * go to external app storage, with internal storage as fallback, and ad assets go to the cache
 * directory. download tracks an APK in progress in installedPackages and in the "downloadinfo"
 * preferences, and cleanup drops the preference entry once install begins. Every copy goes through
 * copy, which closes its output stream.
 */
package cn.ralrinor.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件存取：APK 与照片目录、广告资源缓存、下载与解压
 */
public class FileHelper {

	/** 正在下载的 APK：文件名 -> 下载地址 */
	public static Map installedPackages = new HashMap();

	/** APK 与照片目录下的文件 */
	public static File getFile(Context context, String name) {
		// getExternalFilesDir returns null when external storage is unavailable, hence the
		// fallback.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return new File(dir, name);
	}

	/** 广告资源缓存目录下的文件 */
	public static File getCacheFile(Context context, String name) {
		return new File(context.getCacheDir(), name);
	}

	public static InputStream openFile(Context context, String name) {
		try {
			return new FileInputStream(getCacheFile(context, name));
		} catch (Exception e) {
			return null;
		}
	}

	/** 同步下载 url 到 dest，成功返回 true */
	public static boolean downloadFile(Context context, String url, File dest) {
		// Bytes go to a .part file that is renamed only after a full copy, so dest never holds a
		// partial file; on failure the part file is deleted.
		File part = new File(dest.getPath() + ".part");
		try {
			HttpURLConnection conn = connect(url);
			if (conn == null) {
				return false;
			}
			InputStream in = conn.getInputStream();
			copy(in, new FileOutputStream(part));
			in.close();
			return part.renameTo(dest);
		} catch (Exception e) {
			Logger.error("downloadFile", e.toString());
			part.delete();
			return false;
		}
	}

	private static HttpURLConnection connect(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		// Any status other than 200 gives null, and every caller treats null as failure.
		return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn : null;
	}

	/** 下载 APK 到 dest（进度即其长度），下载中记入 installedPackages 与 "downloadinfo"（名称#地址#进度#大小#rsd），失败返回 null */
	public static File download(Context context, String url, File dest, String rsd) {
		String name = dest.getName();
		SharedPreferences prefs = AduuHelper.getSharedPrefs(context, "downloadinfo");
		installedPackages.put(name, url);
		// The entry is written before connecting, with progress and size 0, e.g.
		// "a.apk#url#0#0#rsd", so the listing can show the item at once.
		prefs.edit().putString(name, name + "#" + url + "#0#0#" + rsd).commit();
		try {
			HttpURLConnection conn = connect(url);
			if (conn == null) {
				return null;
			}
			// The entry is rewritten with the content length as size, which is -1 when the server
			// gives none; progress stays 0 because it is read from dest's length.
			prefs.edit().putString(name, name + "#" + url + "#0#" + conn.getContentLength() + "#" + rsd).commit();
			InputStream in = conn.getInputStream();
			copy(in, new FileOutputStream(dest));
			in.close();
			return dest;
		} catch (Exception e) {
			Logger.error("download", e.toString());
			return null;
		} finally {
			// The map entry is dropped on success, failure and null return alike, but the
			// preference entry stays until cleanup.
			installedPackages.remove(name);
		}
	}

	/** 开始安装：该 APK 不再列在下载列表中 */
	public static void cleanup(Context context, File apk) {
		String name = apk.getName();
		installedPackages.remove(name);
		SharedPreferences prefs = AduuHelper.getSharedPrefs(context, "downloadinfo");
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			// Matching is on a value prefix, not the key, e.g. name a.apk matches "a.apk#..." but
			// not "a.apk2#...".
			if (String.valueOf(entry.getValue()).startsWith(name + "#")) {
				prefs.edit().remove(entry.getKey()).commit();
			}
		}
	}

	public static void unzip(File zip, String destDir) {
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// A file entry can come before its directory's entry, or have none, so the
					// parent directories are made first.
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					// copy closes only out, so the zip stream stays open for the next
					// getNextEntry.
					copy(in, out);
				}
			}
			in.close();
		} catch (Exception e) {
			Logger.error("unzip", e.toString());
		}
	}

	/** dir 下以 suffix 结尾的文件的绝对路径 */
	public static String[] listFiles(String dir, String suffix) {
		ArrayList<String> result = new ArrayList<String>();
		// listFiles gives null for a missing path or a non-directory, and that yields an empty
		// array.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().endsWith(suffix)) {
					result.add(file.getAbsolutePath());
				}
			}
		}
		return result.toArray(new String[0]);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// Stops at end of stream, when read returns -1.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		out.close();
	}
}
