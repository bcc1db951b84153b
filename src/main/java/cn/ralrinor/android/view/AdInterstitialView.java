/*
 * Builds an interstitial for one ad, with the content chosen by smode. "1" uses AdFrameLayout, "2"
 * uses AdImageLayout, and "3" uses a web page. For a web page, it uses a new AdWebView, or reuses
 * the view already in InterstitialAdManager.downloader. Null or invalid info, or any exception,
 * finishes the hosting Activity and calls onDismissScreen. Otherwise it calls onPresentScreen. The
 * context must be an Activity.
 */
package cn.ralrinor.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import cn.ralrinor.android.AdListener;
import cn.ralrinor.android.BorderType;
import cn.ralrinor.android.api.ImageUtils;
import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.download.InterstitialAdManager;
import cn.ralrinor.android.model.AdInfo;

/**
 * 此类包含各种各样的interstitial ad。
 */
public class AdInterstitialView extends RelativeLayout {

    private AdInfo info = null;
    private Context context = null;
    /**
     * The content child is sized to 95% of this width and 94% of this height.
     */
    int width;
    int height;
    private LayoutParams layoutParams;

    public AdInterstitialView(Context context, AdInfo info, int width, int height, String borderType, int backgroundImageResource, AdListener adListener) {
        super(context);
        try {
            this.context = context;
            this.info = info;

            // isValid applies the same smode checks, so only smode 1 to 3 gets past here.
            if (info == null || !info.isValid(this.context)) {
                ((Activity) this.context).finish();
                if (adListener != null) {
                    adListener.onDismissScreen();
                }
            } else {
                this.width = width;
                this.height = height;

                // If not return default background, set background.
                if (backgroundImageResource != 0) {
                    setBackgroundResource(backgroundImageResource);
                } else if (borderType.equals(BorderType.Black.name())) {
                    setBackgroundDrawable(new BitmapDrawable(ImageUtils.loadAssetBitmap(context, "aduu_res/border_black.png", true)));
                } else if (borderType.equals(BorderType.White.name())) {
                    setBackgroundDrawable(new BitmapDrawable(ImageUtils.loadAssetBitmap(context, "aduu_res/border_white.png", true)));
                } else if (borderType.equals(BorderType.None)) {

                }

                // Return smode,1:text ad,2:图片广告
                String smode = info.getSmode();
                if ("1".equals(smode)) {
                    layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // For example, 720x1280 gives a child of 720*0.95 = 684 by (int)(1280*0.94) =
                    // 1203.
                    layoutParams.height = (int) (height * 0.94);
                    layoutParams.width = (int) (width * 0.95);

                    AdFrameLayout layout = new AdFrameLayout(this.context, this.info, (int) (width * 0.95), (int) (height * 0.94));
                    layout.initAndShow();
                    // Removing earlier children first leaves the new content as the only child.
                    this.removeAllViews();
                    this.addView(layout, layoutParams);
                    Logger.debug("DDD", "---------------------------------");
                } else if ("2".equals(smode)) {
                    layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams.height = (int) (height * 0.94);
                    layoutParams.width = (int) (width * 0.95);
                    AdImageLayout imageLayout = new AdImageLayout(this.context, this.info);
                    imageLayout.initAndShow();
                    this.removeAllViews();
                    this.addView(imageLayout, layoutParams);
                    Logger.debug("DDD", "---------------------------------");

                    // This second AdImageLayout gets no initAndShow call and default layout
                    // params, so it contributes no picture.
                    this.addView(new AdImageLayout(this.context, info));
                } else if ("3".equals(smode)) {
                    layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams.height = (int) (height * 0.94);
                    layoutParams.width = (int) (width * 0.95);

                    AdWebView adWebView;
                    Logger.debug("DDD11111111", InterstitialAdManager.downloader + "---" + info.getUrl());
                    // With no preloaded view, a new AdWebView is built. A zip opens the first html
                    // file listed, and an empty listing throws into the dismiss path.
                    if (InterstitialAdManager.downloader == null) {
                        if (info.getUrl().endsWith(".zip") || info.getUrl().endsWith(".Zip")
                                || info.getUrl().endsWith(".ZIP")) {
                            InterstitialAdManager manager = new InterstitialAdManager(context);
                            String[] files = manager.listHtmlFiles(info.getUrl());
                            adWebView = new AdWebView(context, null, "file://" + files[0], info, 2);
                        } else {
                            adWebView = new AdWebView(context, null, info.getUrl(), info, 2);
                        }
                        adWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                        adWebView.requestFocus(View.FOCUS_DOWN);
                        adWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        adWebView.getSettings().setBuiltInZoomControls(false);
                        adWebView.setHorizontalScrollBarEnabled(false);
                        adWebView.setVerticalScrollBarEnabled(false);
                        this.removeAllViews();
                        this.addView(adWebView, layoutParams);
                    } else {
                        if (info.getUrl().endsWith(".zip") || info.getUrl().endsWith(".Zip")
                                || info.getUrl().endsWith(".ZIP")) {
                            InterstitialAdManager manager = new InterstitialAdManager(context);
                            String[] files = manager.listHtmlFiles(info.getUrl());
                            InterstitialAdManager.downloader.loadUrl("file://" + files[0]);
                        } else {
                            InterstitialAdManager.downloader.loadUrl(info.getUrl());
                        }

                        InterstitialAdManager.downloader.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                        InterstitialAdManager.downloader.requestFocus(View.FOCUS_DOWN);
                        InterstitialAdManager.downloader.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        InterstitialAdManager.downloader.getSettings().setBuiltInZoomControls(false);
                        InterstitialAdManager.downloader.setHorizontalScrollBarEnabled(false);
                        InterstitialAdManager.downloader.setVerticalScrollBarEnabled(false);
                        this.removeAllViews();
                        this.addView(InterstitialAdManager.downloader, layoutParams);
                    }

                    // The show is reported off the UI thread. The static preload is then cleared,
                    // so the next interstitial builds its own view or uses a newer preload.
                    new Thread(new InterstitialLoadTask(this, context, info)).start();
                    InterstitialAdManager.downloader = null;
                }

                if (adListener != null) {
                    adListener.onPresentScreen();
                }

                Logger.info("DDD", "INTERSTITIAL_AD_MODE_OK..（（（（（....");
            }
        } catch (Exception e) {
            ((Activity) this.context).finish();
            if (adListener != null) {
                adListener.onDismissScreen();
            }
        }
    }
}
