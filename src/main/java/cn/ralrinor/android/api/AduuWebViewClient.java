package cn.ralrinor.android.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralrinor.android.download.JsBridge;
import cn.ralrinor.android.model.AdInfo;

public class AduuWebViewClient extends WebViewClient {
    private final AdInfo listener;
    private final int errorCode;
    private JsBridge handler;

    public AduuWebViewClient(AdInfo listener, JsBridge jsBridge, int errorCode) {

        this.listener = listener;
        this.errorCode = errorCode;
        this.handler = jsBridge;
    }

    @Override
    public void onReceivedError(WebView webView, int adInfo, String jsBridge, String failedUrl) {
        this.handler.onReceivedError(webView, adInfo, jsBridge, failedUrl, this.errorCode, this.listener);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String handledUrl) {
        return this.handler.shouldOverrideUrlLoading(webView, handledUrl);
    }
}
