/*
 * Collects static helpers used across screens. The ones that keep state write to the private
 * preferences file "app" through the application object rather than a Context that is passed in.
 * The network checks look only at the active connection, and the channel check reads the
 * UMENG_CHANNEL manifest meta-data.
 */
package com.obvovex.qvod.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.obvovex.qvod.IseApplication;
import com.obvovex.qvod.domain.Channel;
import com.obvovex.qvod.domain.MMFlage;

public class ApplicationUtils {
	private static final String PREFS = "app";
	private static final String LAST_QIANDAO_TIME = "lastQiandaoTime";
	private static final String UNLOCK = "unlock_";

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// No active network, or no connectivity service, counts as unavailable.
		return info != null && info.isConnected();
	}

	public static boolean isWifiNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Returns true only when the active connection is both connected and of type Wi-Fi; a
		// connected mobile network returns false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static void showToastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 本渠道（清单里的UMENG_CHANNEL）在MMFlage.channels中的value为1时显示；没有MMFlage或找不到本渠道时不显示
	 */
	public static boolean isDisplayAds(Context context, MMFlage mmFlage) {
		if (mmFlage == null || mmFlage.getChannels() == null) {
			return false;
		}
		// Stays null when the package or its meta-data cannot be read, and then no channel entry
		// can match.
		String channel = null;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				channel = info.metaData.getString("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		for (Channel c : mmFlage.getChannels()) {
			if (c != null && c.channel != null && c.channel.equals(channel)) {
				// The first entry with a matching name decides the result, and later duplicates
				// are ignored.
				return c.value == 1;
			}
		}
		return false;
	}

	/**
	 * ids中是否包含id
	 */
	public static boolean contains(String[] ids, int id) {
		if (ids != null) {
			for (String s : ids) {
				// Compares as text after trimming; for example, {" 12", "7 "} contains 7 and 12
				// but not 1.
				if (String.valueOf(id).equals(s.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isUnLockVideo(int id) {
		// The key is the prefix plus the id, so id 42 reads "unlock_42"; an id that was never
		// unlocked reads false.
		return prefs().getBoolean(UNLOCK + id, false);
	}

	public static void unLockVideo(int id) {
		prefs().edit().putBoolean(UNLOCK + id, true).commit();
	}

	public static long getLastQiandaoTime() {
		// 0 means no time has been stored.
		return prefs().getLong(LAST_QIANDAO_TIME, 0);
	}

	public static void setLastQiandaoTime(long time) {
		prefs().edit().putLong(LAST_QIANDAO_TIME, time).commit();
	}

	private static SharedPreferences prefs() {
		return IseApplication.getApplication().getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
	}

	/**
	 * 交给系统中能打开该地址的播放器
	 */
	public static void play(Context context, String url) {
		// Any app that handles ACTION_VIEW for the URI may open it; when none does, a short toast
		// is shown instead of a crash.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToastShort(context, "请先安装播放器");
		}
	}

	/**
	 * SD卡是否可用
	 */
	public static boolean checkCardState() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
