/*
 * Runs each timer step on the main thread: a step lights one dot, and the first step past the last
 * dot ends the ad.
 */
package cn.ralrinor.android.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 插播广告的计时：每一步点亮一个圆点，五步后结束广告 */
class CarouselHandler extends Handler {
	private final AdCarouselView view;

	CarouselHandler(AdCarouselView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// Step 0 lights the first dot; with three dots, step 3 stops the timer and finishes the
		// Activity.
		if (msg.what < view.imageViews.length) {
			view.imageViews[msg.what].setImageBitmap(view.litDotBitmap);
		} else {
			if (view.timer != null) {
				view.timer.cancel();
			}
			((Activity) view.context).finish();
		}
	}
}
