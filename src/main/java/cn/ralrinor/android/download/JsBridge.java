/*
 * Handles WebView callbacks forwarded by AdWebView's clients. Alerts become toasts, the progress
 * bar tracks loading, errors blank the page, and links that are not web or file URLs go to the
 * dialer or the system.
 */
package cn.ralrinor.android.download;

import android.content.Context;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.ralrinor.android.api.AduuHelper;
import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.model.AdInfo;

/**
 * AdWebView 的网页事件：提示、进度、出错与跳转
 */
public class JsBridge {
	private final Context context;

	public JsBridge(Context context) {
		this.context = context;
	}

	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		AduuHelper.showToast(context, message);
		// confirm must be called, or the page's alert call never returns.
		result.confirm();
		return true;
	}

	public void onProgressChanged(WebView view, int progress, ProgressBar bar, int mode, AdInfo info) {
		if (bar != null) {
			bar.setProgress(progress);
			// The bar is hidden at 100 and later loads do not show it again.
			if (progress >= 100) {
				bar.setVisibility(View.GONE);
			}
		}
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl, int mode,
			AdInfo info) {
		Logger.error("AdWebView", errorCode + " " + description + " " + failingUrl);
		// about:blank replaces the WebView's own error page.
		view.loadUrl("about:blank");
	}

	/** http 页面留在本页，其余（tel: 等）交给系统 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
			// false lets the WebView load the link itself.
			return false;
		}
		if (url.startsWith("tel:")) {
			// substring(4) drops "tel:", e.g. "tel:123" dials "123".
			AduuHelper.dialPhone(context, url.substring(4));
		} else {
			AduuHelper.openUrl(context, url);
		}
		return true;
	}
}
