/*
 * Reads the host app's own package data through PackageManager; a lookup that fails returns "", 0
 * or null instead of throwing.
 */
package cn.ralrinor.android.api;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** 宿主应用的包信息 */
public class AppInfo {

	/**
	 * Looks up the calling app's own package, and flags choose which extra arrays get filled.
	 */
	private static PackageInfo packageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		try {
			return packageInfo(context, 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return packageInfo(context, 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static ActivityInfo[] getActivities(Context context) {
		try {
			// Without GET_ACTIVITIES the activities array stays null.
			return packageInfo(context, PackageManager.GET_ACTIVITIES).activities;
		} catch (Exception e) {
			return null;
		}
	}

	public static String[] getRequestedPermissions(Context context) {
		try {
			// Without GET_PERMISSIONS requestedPermissions stays null.
			return packageInfo(context, PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (Exception e) {
			return null;
		}
	}
}
