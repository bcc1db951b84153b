/*
 * Runnable that logs the interstitial's size and then calls applyConfig on the given
 * InterstitialAdManager. It catches nothing, so any failure propagates to the thread running it.
 */
package cn.ralrinor.android;

import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.download.InterstitialAdManager;

class InitAdTask implements Runnable {

	private InterstitialAdManager initializer;
	final InterstitialAd interstitialAd;

	public InitAdTask(InterstitialAd interstitialAd,
			InterstitialAdManager initializer) {
		this.interstitialAd = interstitialAd;
		this.initializer = initializer;
	}

	@Override
	public void run() {
		Logger.log("DDDDDDDDDDDDDDDDDDDDDDDDD", "initAdPlatform"+interstitialAd.size);
		initializer.applyConfig();
	}

}
