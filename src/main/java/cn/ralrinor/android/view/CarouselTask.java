/*
 * Sends an increasing step number, starting at 0, to the view's handler each time the timer fires.
 */
package cn.ralrinor.android.view;

import java.util.TimerTask;

/** 每次计时把步数交给 CarouselHandler */
class CarouselTask extends TimerTask {
	private final AdCarouselView view;
	private int step = 0;

	CarouselTask(AdCarouselView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.handler.sendEmptyMessage(step++);
	}
}
