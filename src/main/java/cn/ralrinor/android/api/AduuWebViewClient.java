package cn.ralrinor.android.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralrinor.android.download.JsBridge;
import cn.ralrinor.android.model.AdInfo;

public class AduuWebViewClient extends WebViewClient {
    private final AdInfo adInfo;
    private final int mode;
    private JsBridge jsBridge;

    public AduuWebViewClient(AdInfo adInfo, JsBridge jsBridge, int mode) {

        this.adInfo = adInfo;
        this.mode = mode;
        this.jsBridge = jsBridge;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failedUrl) {
        this.jsBridge.onReceivedError(webView, errorCode, description, failedUrl, this.mode, this.adInfo);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String handledUrl) {
        return this.jsBridge.shouldOverrideUrlLoading(webView, handledUrl);
    }
}
