/*
 * Runnable that asks the InterstitialAdManager to open the music ad for the stored context and
 * discards any exception the call throws.
 */
package cn.ralrinor.android;

import android.content.Context;

import cn.ralrinor.android.download.InterstitialAdManager;

final class MusicLoadTask implements Runnable {
	final InterstitialAdManager loader;

	final Context context;
	

	MusicLoadTask(InterstitialAdManager loader, Context ctx) {

		this.loader = loader;
		this.context = ctx;
	}

	@Override
	public void run() {
		try {

			this.loader.openMusicAd(this.context);

		} catch (Exception e) {

		}
	}
}
