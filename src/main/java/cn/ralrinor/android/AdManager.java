/*
 * Keeps the app's ad settings in static fields, passes them on to AppConfig, and starts screen ads
 * on a background thread. init writes the values to the "ADUU_PREFS" shared preferences, copies
 * them into the static fields through the setters, then pushes them into AppConfig and marks it
 * ready. changemode and channelid are stored as strings, while interval and spottime are stored as
 * ints. showSreenAd runs a configuration load and then, if spot ads are enabled, an ad show on one
 * single-thread executor. getParam and setParam delegate to the ApiClient instance for the
 * context.
 */
package cn.ralrinor.android;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ralrinor.android.api.AduuHelper;
import cn.ralrinor.android.api.ApiClient;
import cn.ralrinor.android.api.AppConfig;
import cn.ralrinor.android.api.SdkChecker;
import cn.ralrinor.android.config.AdConfig;
import cn.ralrinor.android.download.InterstitialAdManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AdManager {

	/**
	 * Static state shared across the whole process; init fills all of these in one call.
	 */
	static String appId;
	static String appSec;
	static int channelId;
	static int spotTime;
	static int interval;
	static int changeMode;

	static boolean updateMode;

	/**
	 * @return the appId
	 */
	public static String getAppId() {
		return appId;
	}

	public static int getInterval() {
		return interval;
	}

	public static void setInterval(int interval) {
		AdManager.interval = interval;
	}

	/**
	 * @param appId
	 *            the appId to set
	 */
	public static void setAppId(String appId) {
		AdManager.appId = appId;
	}

	/**
	 * @return the updateMode
	 */
	public static boolean isUpdateMode() {
		return updateMode;
	}

	/**
	 * @param updateMode
	 *            the updateMode to set
	 */
	public static void setUpdateMode(boolean updateMode) {
		AdManager.updateMode = updateMode;
	}

	/**
	 * @return the appSec
	 */
	public static String getAppSec() {
		return appSec;
	}

	/**
	 * @param appSec
	 *            the appSec to set
	 */
	public static void setAppSec(String appSec) {
		AdManager.appSec = appSec;
	}

	/**
	 * @return the channelId
	 */
	public static int getChannelId() {
		return channelId;
	}

	/**
	 * @param channelId
	 *            the channelId to set
	 */
	public static void setChannelId(int channelId) {
		AdManager.channelId = channelId;
	}

	/**
	 * @return the spotTime
	 */
	public static int getSpotTime() {
		return spotTime;
	}

	/**
	 * @param spotTime
	 *            the spotTime to set
	 */
	public static void setSpotTime(int spotTime) {
		AdManager.spotTime = spotTime;
	}

	/**
	 * @return the changeMode
	 */
	public static int getChangeMode() {
		return changeMode;
	}

	/**
	 * @param changeMode
	 *            the changeMode to set
	 */
	public static void setChangeMode(int changeMode) {
		AdManager.changeMode = changeMode;
	}

	public static String getParam(Context ctx, String paramName) {
		return ApiClient.getInstance(ctx).getParam(paramName);
	}

	/**
	 * The order matters. Preferences are committed first, then the static fields, then AppConfig,
	 * which reads the values back through the getters, so AppConfig sees exactly what was just
	 * set. Any exception, for example from a null context, is swallowed and leaves the later steps
	 * undone.
	 */
	public static void init(Context context, final String appId,
			final String appSec, final int interval, final int spotTime,
			final int changeMode, final int channelId) {

		try {
			SharedPreferences prefs = AduuHelper.getSharedPrefs(context,
					"ADUU_PREFS");

			// commit() writes synchronously on the calling thread; updatemode is always stored as
			// true here.
			prefs.edit().putString("appid", appId).putString("appsec", appSec)
					.putInt("interval", interval)
					.putInt("spottime", spotTime)
					.putString("changemode", changeMode + "")
					.putString("channelid", channelId + "")
					.putBoolean("updatemode", true).commit();

			setAppId(appId);

			setAppSec(appSec);
			setChangeMode(changeMode);
			setChannelId(channelId);
			setInterval(interval);
			setSpotTime(spotTime);
			setUpdateMode(true);

			AppConfig.setAppId(getAppId());

			AppConfig.setAppSecret(getAppSec());

			AppConfig.setChannelId(getChannelId() + "");

			AppConfig.setSpotTimeout(getSpotTime());

			AppConfig.setInterval(getInterval());

			AppConfig.setChangeMode(getChangeMode() + "");

			// AppConfig is marked ready only after every other value has been copied in.
			AppConfig.setReady(isUpdateMode());

		} catch (Exception e) {

		}

	}

	public static boolean setParam(Context ctx, String paramName,
			String paramValue) {
		return ApiClient.getInstance(ctx).setParam(paramName, paramValue);
	}

	/**
	 * Does nothing when SdkChecker rejects the context.
	 */
	public static void showSreenAd(Context ctx, AdListener adListener) {

		try {
			if (SdkChecker.isSdkValid(ctx)) {
				InterstitialAdManager loader = new InterstitialAdManager(
						ctx);
				ScheduledExecutorService scheduler = Executors
						.newSingleThreadScheduledExecutor();

				// A single-thread executor runs tasks in submission order, so the load finishes or
				// fails before the show task starts.
				scheduler.execute(new AdLoadTask(loader));

				if (AdConfig.spotAdEnabled) {
					scheduler.execute(new AdShowTask(loader, adListener));
				}
				// shutdown lets the queued tasks finish but accepts no new ones, so the thread
				// ends once they are done.
				scheduler.shutdown();
			}
		} catch (Exception e) {

		}

	}

}
