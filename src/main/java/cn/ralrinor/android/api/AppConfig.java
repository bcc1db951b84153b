/*
 * Static, process-wide cache of SDK settings. Each value is resolved lazily: first a setter or
 * earlier lookup, then manifest metadata read through AduuHelper.getMetaData, then the ADUU_PREFS
 * shared preferences. Once resolved, a value is kept for the life of the process. The uuid lives
 * only in preferences and is written there by saveUuid. Numeric settings are clamped into fixed
 * ranges, and fixed defaults are returned when lookup fails.
 */
package cn.ralrinor.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {
	private static String appId;
	private static String appSecret;
	private static String channelId;
	private static int spotTimeout;
	private static int interval;
	private static String uuid;
	private static String changeMode;
	private static boolean ready;
	
	/** 获得 uuid **/
	public static String getUuid(Context context) {
		// Only an empty cache is reloaded, so after saveUuid a previously cached non-empty uuid
		// stays in effect until the process restarts.
		if (uuid == null || uuid.length() == 0) {
			SharedPreferences sharedPreferences = context.getSharedPreferences("ADUU_PREFS",Context.MODE_PRIVATE);
			uuid = sharedPreferences.getString("uuid", null);
		}
		return uuid;
	}

	
	/** 设置插播广告加载超时时间 **/
	public static void setSpotTimeout(int seconds) {
		AppConfig.spotTimeout = seconds;
	}
	
	/** 保存 uuid **/
	public static void saveUuid(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("ADUU_PREFS",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (value == null || value.length() == 0){
			editor.remove("uuid");
		}else{
			editor.putString("uuid", value);
		}
		// commit writes synchronously, so a getUuid call made right after saving can read the new
		// value.
		editor.commit();
	}
	
	/** 设置渠道ID **/
	public static void setChannelId(String channel) {
		channelId = channel;
	}

	public static void setReady(boolean ready) {
		AppConfig.ready = ready;
	}
	public static String getAppId(Context context) {
		try {
			// Metadata is consulted only while the cache is null. If it yields null or "", the
			// preferences key "appid" is used, with "" as its default.
			if (appId == null) {
				appId = AduuHelper.getMetaData(context,"ADUU_SDK_APP_ID");
			}
			if (appId == null || appId.length() == 0) {
				SharedPreferences sharedPreferences = context
						.getSharedPreferences("ADUU_PREFS",
								Context.MODE_PRIVATE);
				appId = sharedPreferences.getString("appid", "");
			}
		} catch (Exception e) {
		}
		return appId;
	}

	public static void setInterval(int interval) {
		AppConfig.interval = interval;
	}

	public static void setAppId(String appid) {
		appId = appid;
	}

	public static String getAppSecret(Context context) {
		try {
			if (appSecret == null) {
				appSecret = AduuHelper.getMetaData(context,"ADUU_SDK_APP_SEC");
			}
			if (appSecret == null || appSecret.length() == 0) {
				SharedPreferences sharedPreferences = context.getSharedPreferences("ADUU_PREFS",Context.MODE_PRIVATE);
				appSecret = sharedPreferences.getString("appsec", "");
			}
		} catch (Exception e) {
		}
		return appSecret;
	}

	public static void setAppSecret(String appSecret) {
		AppConfig.appSecret = appSecret;
	}

	public static int getInterval(Context context) {
		try {
			// 设置刷新时间
			if (interval == 0) {
				// If the metadata is missing or not a number, parseInt throws, 30 is returned, and
				// interval stays 0 so the lookup retries on the next call.
				interval = Integer.parseInt(AduuHelper.getMetaData(context,"ADUU_SDK_INTERVAL"));
			}

			// -9 保持不变，其余最小为 20
			if (interval == -9) {
				// Examples: -9 is kept, 15 becomes 20, 20 stays 20, and 45 stays 45.
				interval = -9;
			} else if (interval <= 20 && interval != -9) {
				interval = 20;
			}
		} catch (Exception e) {
			return 30;
		}
		return interval;
	}

	public static void setChangeMode(String mode) {
		changeMode = mode;
	}

	public static String getChangeMode(Context context) {
		try {
			if (changeMode == null) {
				changeMode = AduuHelper.getMetaData(context,"ADUU_SDK_CHANGE_MODE");
			}
			if (changeMode == null || changeMode.length() == 0) {
				SharedPreferences sharedPreferences = context.getSharedPreferences("ADUU_PREFS",Context.MODE_PRIVATE);
				changeMode = sharedPreferences.getString("changemode", "");
			}
		} catch (Exception e) {
			// Returns "0" only if the lookup throws. A value missing from both sources gives "".
			return "0";
		}
		return changeMode;
	}

	/** 获得 渠道ID **/
	public static String getChannelId(Context context) {
		// Unlike the other getters there is no try block, so any exception from the lookup reaches
		// the caller.
		if (channelId == null) {
			channelId = AduuHelper.getMetaData(context,"ADUU_SDK_APP_CHANNEL");
		}
		if (channelId == null || channelId.length() == 0) {
			SharedPreferences sharedPreferences = context.getSharedPreferences("ADUU_PREFS",Context.MODE_PRIVATE);
			channelId = sharedPreferences.getString("channelid", "");
		}
		return channelId;
	}
	
	/** 获得 插播广告超时时间 **/
	public static int getSpotTimeout(Context context) {
		try{
			// 插播广告加载超时时间，限制在 5 到 60 之间
			if (spotTimeout == 0) {
				spotTimeout = Integer.parseInt(AduuHelper.getMetaData(context, "ADUU_SDK_SPOT_TM"));
			}
			// Examples: 3 becomes 5 and 90 becomes 60. If the lookup throws, 5 is returned and
			// spotTimeout stays 0, so the next call tries again.
			if (spotTimeout <= 5) {
				spotTimeout=5;
			}
			if (spotTimeout >= 60) {
				spotTimeout=60;
			}
		}catch(Exception e){
			return 5;
		}
		return spotTimeout;
	}
}
