/*
 * Public handle for an interstitial ad of a chosen size. The constructor resolves the size, builds
 * an InterstitialAdManager for it and applies configuration on a background thread.
 * loadInterstitialAd and showInterstitialAd each reuse or create a single-thread scheduler, queue
 * their tasks, shut it down and drop it, so the next call gets a fresh thread. The ad counts as
 * ready when the "InterstitialAd" shared preferences hold any entry.
 */
package cn.ralrinor.android;

import android.content.Context;

import cn.ralrinor.android.api.AduuHelper;
import cn.ralrinor.android.api.DeviceInfo;
import cn.ralrinor.android.api.SdkChecker;
import cn.ralrinor.android.download.InterstitialAdManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class InterstitialAd {

	/**
	 * Size string with "S" between width and height; loadInterstitialAd parses width and height
	 * from it.
	 */
	String size = "320S250";

	private Context context;

	private int marginLeft = 0;

	private int marginTop = 0;

	private int width = 320;

	private int height = 250;

	private BorderType borderType;

	private AdListener listener;

	private int borderWidth = 0;

	private ScheduledExecutorService scheduler;

	public float density;

	InterstitialAdManager loader;

	/**
	 * FULL_SCREEN builds the size from the screen's pixel dimensions, so 1080 by 1920 gives
	 * "1080S1920". The other values are fixed, and anything not listed gives "300S250".
	 */
	private String resolveSize(InterstitialSize size) {
		String result = "300S250";
		try {
			switch (size) {
			case SIZE_300X250:
				result = "300S250";
				break;

			case SIZE_600X500:
				result = "600S500";
				break;

			case FULL_SCREEN:

				result = "" + DeviceInfo.getScreenWidth(context) + "S"
						+ DeviceInfo.getScreenHeight(context);
				break;

			default:
				result = "300S250";
				break;
			}

		} catch (Exception e) {

		}
		return result;
	}

	public InterstitialAd(Context act, InterstitialSize sizeEnum) {

		try {

			context = act;
			size = resolveSize(sizeEnum);
			borderType = BorderType.Black;
			loader = new InterstitialAdManager(context, 1, size);

			scheduler = Executors.newSingleThreadScheduledExecutor();

			scheduler.schedule(new InitAdTask(this, loader), 0L,
					TimeUnit.SECONDS);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns false when the SDK check fails, the preferences are empty or an exception occurs.
	 */
	public boolean isInterstitialAdReady() {

		boolean res = false;
		try {
			if (SdkChecker.isSdkValid(context)) {
				if (AduuHelper.getSharedPrefs(context,
						"InterstitialAd").getAll().size() != 0) {
					res = true;
				}
			}
		} catch (Exception e) {

		}
		return res;
	}

	public void loadInterstitialAd() {
		try {
			if (SdkChecker.isSdkValid(this.context)) {

				// "600S500" splits into 600 and 500. A size without "S" makes the index fail, and
				// the catch skips the whole call.
				String[] size = this.size.split("S");

				this.width = Integer.parseInt(size[0]);
				this.height = Integer.parseInt(size[1]);

				if (scheduler == null) {
					scheduler = Executors.newSingleThreadScheduledExecutor();
				}

				scheduler.schedule(new InterstitialLoadTask(this, width, height,
						listener), 0L, TimeUnit.SECONDS);

				scheduler.shutdown();

				scheduler = null;
			}
		} catch (Exception e) {

		}
	}

	public void setInterstitialAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Width and height come from the last loadInterstitialAd call, or 320 by 250 if it was never
	 * called.
	 */
	public void showInterstitialAd() {
		try {
			if (SdkChecker.isSdkValid(this.context)) {

				if (scheduler == null) {
					scheduler = Executors.newSingleThreadScheduledExecutor();
				}

				// Converts dp to pixels with rounding; a width of 300 at density 1.5 gives 450.5,
				// which truncates to 450.
				density = this.context.getResources().getDisplayMetrics().density;

				scheduler.schedule(new AdRequestTask(this,
						(int) (this.width * density + 0.5F),
						(int) (this.height * density + 0.5F), this.marginLeft,
						this.marginTop, this.borderType, this.borderWidth,
						this.listener), 0L, TimeUnit.SECONDS);

				// This load task runs after the request task, on the same single thread.
				scheduler.schedule(new InterstitialLoadTask(this, width, height,
						listener), 0L, TimeUnit.SECONDS);

				scheduler.shutdown();

				scheduler = null;
			}
		} catch (Exception e) {

		}

	}

}
