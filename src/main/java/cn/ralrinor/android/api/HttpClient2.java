/*
 * Performs a blocking GET and returns the body as UTF-8 text, or "" on a non-200 status or any
 * exception, so "" stands for no answer.
 */
package cn.ralrinor.android.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.utils.URLEncodedUtils;

/** GET 请求，参数接在 URL 后；无应答时返回 "" */
public class HttpClient2 {

	public static String request(String url, ArrayList params) {
		HttpURLConnection conn = null;
		try {
			if (params != null) {
				url = url + URLEncodedUtils.format(params, "UTF-8");
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Logger.error("HttpClient2", e.toString());
			return "";
		} finally {
			// Disconnect runs on every path, the early return included.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
