/*
 * Handler that turns an ad result message into a banner on the AdView. A null message object or an
 * ad with an empty smode hides the view, and an invalid ad reports onReceiveFail(2). Otherwise it
 * reports success, clears the view if it holds more than one child, and calls a renderer method.
 * The method is chosen by singleLine, closeable and the mode "1", "2" or "3".
 */
package cn.ralrinor.android;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.model.AdInfo;

public class AdViewHandler extends Handler {

	final AdView adView;

	/**
	 * The no-argument Handler constructor binds to the looper of the creating thread, which is the
	 * thread that runs AdView's constructor.
	 */
	public AdViewHandler(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.info("DDD", "ad.check(mContext)");
		Logger.debug("AdViewHandle", "recv msg,visibility:"
				+ this.adView.getVisibility());
		if (msg.obj == null) {
			this.adView.setVisibility(View.GONE);
		} else {
			AdInfo ad = (AdInfo) msg.obj;
			String mode = ad.getSmode();
			if ((mode == null) || (mode.length() == 0)) {
				this.adView.setVisibility(View.GONE);
			} else {

				Logger.info("DDD", "" + ad.isValid(this.adView.context));
				Logger.info("JSON", "----------" + this.adView.getChildCount());

				if (!ad.isValid(this.adView.context)) {
					if (this.adView.adListener != null) {
						this.adView.adListener.onReceiveFail(2);
					}
				} else {
					// Single-line banners need a name; without one the load counts as failed.
					if ("true".equals(this.adView.singleLine)) {
						if (TextUtils.isEmpty(ad.getName())) {
							if (this.adView.adListener != null) {
								this.adView.adListener.onReceiveFail(2);
							}
						} else {
							if (this.adView.adListener != null) {
								this.adView.adListener.onReceiveSuccess();
							}
							// Views are cleared only when there is more than one child, so a
							// single existing child is left for the renderer.
							if (this.adView.getChildCount() > 1) {
								this.adView.removeAllViews();
							}
							if ("true"
									.equals(this.adView.closeable)) {
								this.adView.adRenderer.showCloseableSingleLine(ad);
							}
							if (!"true"
									.equals(this.adView.closeable)) {
								this.adView.adRenderer.showSingleLine(ad,
										1);
							}
						}
					} else {
						if (this.adView.adListener != null) {
							this.adView.adListener.onReceiveSuccess();
						}
						if (this.adView.getChildCount() > 1) {
							this.adView.removeAllViews();
						}
						// A mode other than "1", "2" or "3" still reports success but renders
						// nothing.
						if ("true"
								.equals(this.adView.closeable)) {
							if ("1".equals(mode)
									&& !"true"
											.equals(this.adView.singleLine)) {
								this.adView.adRenderer.showCloseableIcon(ad);
							}
							if ("2".equals(mode)
									&& !"true"
											.equals(this.adView.singleLine)) {
								this.adView.adRenderer.showCloseableMultiIcon(ad);
							}
							if ("3".equals(mode)
									&& !"true"
											.equals(this.adView.singleLine)) {
								this.adView.adRenderer.showCloseableText(ad);
							}
						} else {
							if ("1".equals(mode)
									&& !"true"
											.equals(this.adView.singleLine)) {
								this.adView.adRenderer.showIcon(ad,
										1);
							}
							if ("2".equals(mode)
									&& !"true"
											.equals(this.adView.singleLine)) {
								this.adView.adRenderer.showMultiIcon(ad,
										1);
							}
							if ("3".equals(mode)
									&& !"true"
											.equals(this.adView.singleLine)) {
								this.adView.adRenderer.showText(ad,
										1);
							}
						}
					}
				}
			}
		}
	}
}
