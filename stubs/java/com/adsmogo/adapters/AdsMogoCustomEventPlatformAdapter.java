// Stand-in for the AdsMogo SDK's custom-event adapter base: timer and result reporting to the hosting AdsMogoLayout.
package com.adsmogo.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

public abstract class AdsMogoCustomEventPlatformAdapter extends AdsMogoAdapter {
	/** 请求超时，毫秒 */
	private static final long TIMEOUT = 30 * 1000;
	private final AdsMogoConfigInterface configInterface;
	private final Ration ration;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable timeOut = new Runnable() {
		public void run() {
			requestTimeOut();
		}
	};

	public AdsMogoCustomEventPlatformAdapter(AdsMogoConfigInterface configInterface, Ration ration) {
		this.configInterface = configInterface;
		this.ration = ration;
	}

	public abstract void requestTimeOut();

	public abstract void onFinish();

	public abstract void onHandle(AdsMogoLayout layout, Activity activity);

	protected void startTimer() {
		handler.postDelayed(timeOut, TIMEOUT);
	}

	protected void shutdownTimer() {
		handler.removeCallbacks(timeOut);
	}

	protected void requestAdSuccess(View adView) {
		if (configInterface instanceof AdsMogoLayout) {
			((AdsMogoLayout) configInterface).onAdResult(this, true);
		}
	}

	protected void requestAdFail(View adView) {
		if (configInterface instanceof AdsMogoLayout) {
			((AdsMogoLayout) configInterface).onAdResult(this, false);
		}
	}

	protected Activity getAdsMogoActivity() {
		return configInterface.getActivityReference() == null ? null : configInterface.getActivityReference().get();
	}

	protected String getAPPID_1() {
		return ration.key;
	}
}
