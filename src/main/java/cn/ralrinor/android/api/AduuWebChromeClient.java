package cn.ralrinor.android.api;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.ralrinor.android.download.JsBridge;
import cn.ralrinor.android.model.AdInfo;

public class AduuWebChromeClient extends WebChromeClient {
    private final AdInfo listener;
    private final int maxValue;
    private final ProgressBar progressBar;
    private JsBridge handler;

    public AduuWebChromeClient(ProgressBar progressBar, JsBridge jsBridge, AdInfo adInfo, int max) {
        this.listener = adInfo;
        this.maxValue = max;
        this.progressBar = progressBar;
        this.handler = jsBridge;
    }

    @Override
    public boolean onJsAlert(WebView webView, String adInfo, String jsBridge, JsResult jsResult) {
        return this.handler.onJsAlert(webView, adInfo, jsBridge, jsResult);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        this.handler.onProgressChanged(webView, progress, this.progressBar, this.maxValue, this.listener);
    }
}
