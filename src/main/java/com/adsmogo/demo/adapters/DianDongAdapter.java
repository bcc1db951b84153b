/*
 * Shows a third-party banner AdView centered in the mediation layout and reports the outcome
 * through the base adapter. onHandle starts the base timer, adds the view and registers a
 * listener. The listener's success or failure callback stops that timer and reports the result,
 * while requestTimeOut reports failure if neither callback arrives.
 */
package com.adsmogo.demo.adapters;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.nd.diandong.AdListener;
import com.nd.diandong.AdView;

public class DianDongAdapter extends AdsMogoCustomEventPlatformAdapter {
	/**
	 * Set in onHandle and cleared in onFinish; requestTimeOut passes whatever it currently holds,
	 * possibly null.
	 */
	AdView adView;

	public DianDongAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void requestTimeOut() {
		// You have need to invoke requestTimeOut in customAdapter
		requestAdFail(adView);
	}

	@Override
	public void onFinish() {
		// You should release resources here when you adview has finish
		if (adView != null) {
			adView = null;
		}
	}

	@Override
	public void onHandle(AdsMogoLayout adMogoLayoutCode, Activity activity) {
		startTimer();
		adView = new AdView(getAdsMogoActivity(), getAPPID_1());
		RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		adMogoLayoutCode.addView(adView, adViewLayoutParams);

		// Each callback shuts down the timer started at the top of onHandle before reporting the
		// result.
		adView.setAdListener(new AdListener() {

			@Override
			public void receiveSucceed() {
				shutdownTimer();
				Log.i("DianDong", "receiveSucceed");
				requestAdSuccess(adView);

			}

			@Override
			public void receiveFailed() {
				shutdownTimer();
				requestAdFail(adView);
			}

		});

	}
}
