/*
 * Runnable run once or repeatedly by AdView that asks the InterstitialAdManager for an ad. The
 * result goes to the AdViewHandler, and the view's listener is read fresh on each run, so a
 * listener set later is still used.
 */
package cn.ralrinor.android;

import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.download.InterstitialAdManager;

class AdViewShowTask implements Runnable {
	final AdView adView;
	private AdViewHandler handler;
	private InterstitialAdManager loader;

	public AdViewShowTask(AdView adView,
			InterstitialAdManager loader, AdViewHandler handler) {
		this.adView = adView;
		this.handler = handler;
		this.loader = loader;
	}

	@Override
	public void run() {
		Logger.debug("DDDDDDDDDDDDDDDDDDDDDDDDD", "startShowAd"
				+ this.adView.bannerSize);
		this.loader.requestAdForHandler(this.handler, this.adView.adListener);
	}
}
