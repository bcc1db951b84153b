/*
 * Creates a new Apache HttpClient on each call, with the same timeout for connecting and for
 * reading.
 */
package com.obvovex.qvod.imageload2;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 网络工具：每次返回新的HttpClient（调用方用完即关闭）
 */
public class NetUtils {
	/**
	 * The value is in milliseconds, so 20 seconds; it applies to opening the connection and to
	 * each wait for data.
	 */
	private static final int TIMEOUT = 20 * 1000;

	public static HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return new DefaultHttpClient(params);
	}
}
