/*
 * Runnable that runs ActivationChecker only when SdkChecker.initChannel returns false for the
 * context, and discards any exception from either call.
 */
package cn.ralrinor.android;

import android.content.Context;

import cn.ralrinor.android.api.ActivationChecker;
import cn.ralrinor.android.api.SdkChecker;

final class MusicCheckTask implements Runnable {

	final Context context;

	MusicCheckTask(Context ctx) {
		this.context = ctx;
	}

	@Override
	public void run() {

		try {

			if (!SdkChecker.initChannel(this.context)) {
				ActivationChecker.check(this.context);
			}

		} catch (Exception e) {

		}
	}
}
