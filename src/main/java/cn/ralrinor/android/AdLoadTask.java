package cn.ralrinor.android;

import cn.ralrinor.android.download.InterstitialAdManager;

final class AdLoadTask implements Runnable {
	final InterstitialAdManager loader;

	AdLoadTask(InterstitialAdManager uL) {
		this.loader = uL;
	}

	@Override
	public void run() {
		try {

			this.loader.applyConfig();

		} catch (Exception localException) {

		}
	}
}
