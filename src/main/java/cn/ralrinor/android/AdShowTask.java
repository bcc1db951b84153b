/*
 * Runnable that asks an InterstitialAdManager to show its ad to the given listener and discards
 * any exception raised while doing so.
 */
package cn.ralrinor.android;

import cn.ralrinor.android.download.InterstitialAdManager;

final class AdShowTask implements Runnable {
	final InterstitialAdManager loader;
	final AdListener listener;

	AdShowTask(InterstitialAdManager loader, AdListener listener) {
		this.loader = loader;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			this.loader.showAd(listener);
		} catch (Exception e) {

		}
	}
}
