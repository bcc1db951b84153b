package cn.ralrinor.android.api;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.ralrinor.android.download.JsBridge;
import cn.ralrinor.android.model.AdInfo;

public class AduuWebChromeClient extends WebChromeClient {
    private final AdInfo adInfo;
    private final int mode;
    private final ProgressBar progressBar;
    private JsBridge jsBridge;

    public AduuWebChromeClient(ProgressBar progressBar, JsBridge jsBridge, AdInfo adInfo, int mode) {
        this.adInfo = adInfo;
        this.mode = mode;
        this.progressBar = progressBar;
        this.jsBridge = jsBridge;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        return this.jsBridge.onJsAlert(webView, url, message, jsResult);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        this.jsBridge.onProgressChanged(webView, progress, this.progressBar, this.mode, this.adInfo);
    }
}
