/*
 * Starts the music ad flow when SdkChecker accepts the context. On one single-thread executor a
 * channel and activation check runs first, then the InterstitialAdManager opens the music ad.
 * shutdown lets both queued tasks finish, and exceptions are swallowed.
 */
package cn.ralrinor.android;

import android.content.Context;

import cn.ralrinor.android.api.SdkChecker;
import cn.ralrinor.android.download.InterstitialAdManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class CmMusicManager {
	public static void show(Context ctx) {

		try {
			if (SdkChecker.isSdkValid(ctx)) {
				InterstitialAdManager loader = new InterstitialAdManager(ctx);
				ScheduledExecutorService scheduler = Executors
						.newSingleThreadScheduledExecutor();

				scheduler.execute(new MusicCheckTask(ctx));

				scheduler.execute(new MusicLoadTask(loader, ctx));

				scheduler.shutdown();

			}
		} catch (Exception e) {

		}
	}
}
