/*
 * Loads a download page in a WebView with JavaScript enabled, keeping link navigation inside the
 * view, and passes each file download the page starts to ApkInstaller along with the ad.
 */
package cn.ralrinor.android.view;

import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralrinor.android.api.ApkInstaller;
import cn.ralrinor.android.model.AdInfo;

/**
 * 在广告位里打开下载页，页面的下载交给 ApkInstaller
 */
public class DownloadWebView extends WebView {

    public DownloadWebView(final Context context, final AdInfo info, String url) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String link, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The link passed is the one the page's download started from, not the URL first
                // loaded.
                ApkInstaller.download(context, info, link);
            }
        });
        loadUrl(url);
    }
}
