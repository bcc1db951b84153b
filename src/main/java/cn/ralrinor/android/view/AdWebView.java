/*
 * Sets up a WebView with JavaScript on, sends its page and chrome events through one JsBridge,
 * registers itself as the DownloadBridge target, then starts loading url.
 */
package cn.ralrinor.android.view;

import android.content.Context;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.ralrinor.android.api.AduuWebChromeClient;
import cn.ralrinor.android.api.AduuWebViewClient;
import cn.ralrinor.android.api.DownloadBridge;
import cn.ralrinor.android.download.JsBridge;
import cn.ralrinor.android.model.AdInfo;

/**
 * 广告网页：创建即加载 url，网页事件交给 JsBridge，mode 0 网页 1 应用墙 2 插屏/音乐
 */
public class AdWebView extends WebView {

	public AdWebView(Context context, ProgressBar bar, String url, AdInfo info, int mode) {
		super(context);
		JsBridge bridge = new JsBridge(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new AduuWebViewClient(info, bridge, mode));
		setWebChromeClient(new AduuWebChromeClient(bar, bridge, info, mode));
		// The instance is thrown away; building it only stores this view in DownloadBridge's
		// static field so later install and activation events reach this page.
		new DownloadBridge(context, this);
		loadUrl(url);
	}
}
