package cn.ralrinor.android;

import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.download.InterstitialAdManager;

class AdViewShowTask implements Runnable {
	final AdView adView;
	private AdViewHandler handler;
	private InterstitialAdManager loader;

	public AdViewShowTask(AdView paramAdView,
			InterstitialAdManager adManager, AdViewHandler paramAdViewHandler) {
		this.adView = paramAdView;
		this.handler = paramAdViewHandler;
		this.loader = adManager;
	}

	@Override
	public void run() {
		Logger.debug("DDDDDDDDDDDDDDDDDDDDDDDDD", "startShowAd"
				+ this.adView.bannerSize);
		this.loader.requestAdForHandler(this.handler, this.adView.adListener);
	}
}
