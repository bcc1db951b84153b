/*
 * Lets native code call the installEnd or actEnd function of the page in the last registered
 * WebView, which is kept in a static field shared by every instance.
 */
package cn.ralrinor.android.api;

import android.content.Context;
import android.webkit.WebView;

/**
 * 网页的 JS 桥：安装、激活完成时通知当前页面
 */
public class DownloadBridge {
	public static WebView webView = null;

	public DownloadBridge(Context context, WebView webView) {
		// A null WebView leaves the earlier registration in place.
		if (webView != null) {
			DownloadBridge.webView = webView;
		}
	}

	/** 安装完成 */
	public boolean installEnd(String appId) {
		return callPage("installEnd", appId);
	}

	/** 激活完成 */
	public boolean actEnd(String appId) {
		return callPage("actEnd", appId);
	}

	private boolean callPage(String function, String appId) {
		// Returns false while no WebView has ever been registered.
		if (webView == null) {
			return false;
		}
		webView.loadUrl("javascript:" + function + "('" + appId + "')");
		return true;
	}
}
