/*
 * Closes the ad by stopping the view's timer, so no further steps arrive, and then finishing the
 * Activity the view was built with.
 */
package cn.ralrinor.android.view;

import android.app.Activity;
import android.view.View;

/** 插播广告的关闭按钮 */
class CloseClickListener implements View.OnClickListener {
	private final AdCarouselView view;

	CloseClickListener(AdCarouselView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.timer != null) {
			view.timer.cancel();
		}
		((Activity) view.context).finish();
	}
}
