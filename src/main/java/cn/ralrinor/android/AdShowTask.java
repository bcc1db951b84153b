package cn.ralrinor.android;

import cn.ralrinor.android.download.InterstitialAdManager;

final class AdShowTask implements Runnable {
	final InterstitialAdManager loader;
	final AdListener listener;

	AdShowTask(InterstitialAdManager uL, AdListener uL2) {
		this.loader = uL;
		this.listener = uL2;
	}

	@Override
	public void run() {
		try {
			this.loader.showAd(listener);
		} catch (Exception localException) {

		}
	}
}
