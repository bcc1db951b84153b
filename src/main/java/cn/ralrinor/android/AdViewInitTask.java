/*
 * Runnable scheduled by AdView's constructor that logs the current banner size and then applies
 * the InterstitialAdManager's configuration; it catches no exceptions itself.
 */
package cn.ralrinor.android;

import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.download.InterstitialAdManager;

class AdViewInitTask implements Runnable {
	final AdView adView;
	private InterstitialAdManager loader;

	public AdViewInitTask(AdView adView,
			InterstitialAdManager loader) {
		this.adView = adView;
		this.loader = loader;
	}

	@Override
	public void run() {
		Logger.debug("DDDDDDDDDDDDDDDDDDDDDDDDD", "initAdPlatform"
				+ this.adView.bannerSize);
		this.loader.applyConfig();
	}
}
