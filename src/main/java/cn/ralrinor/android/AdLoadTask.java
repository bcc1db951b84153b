/*
 * Runnable that applies the given InterstitialAdManager's configuration on an executor thread and
 * discards any exception it throws.
 */
package cn.ralrinor.android;

import cn.ralrinor.android.download.InterstitialAdManager;

final class AdLoadTask implements Runnable {
	final InterstitialAdManager loader;

	AdLoadTask(InterstitialAdManager loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		try {

			this.loader.applyConfig();

		} catch (Exception e) {

		}
	}
}
