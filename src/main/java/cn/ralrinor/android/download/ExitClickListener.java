/*
 * Finishes the Activity behind the page when the button is tapped; page.context must be an
 * Activity or the cast throws.
 */
package cn.ralrinor.android.download;

import android.app.Activity;
import android.view.View;

/** 插屏广告的退出按钮 */
class ExitClickListener implements View.OnClickListener {
	private final DownloadPage page;

	ExitClickListener(DownloadPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		((Activity) page.context).finish();
	}
}
