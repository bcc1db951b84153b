// Stand-in for the China Mobile music SDK's app information: no carrier account, so no app id, IMSI or signature.
package com.cmsc.cmmusic.init;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GetAppInfoInterface {

	public static String getAppid(Context context) {
		return "";
	}

	public static String getIMSI(Context context) {
		return "";
	}

	public static String getNetMode(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getSDKVersion() {
		return "0";
	}

	public static String getSign(Context context) {
		return "";
	}
}
