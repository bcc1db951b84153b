/*
 * Gathers screen, hardware and telephony details for the device. Telephony lookups catch every
 * exception, a missing permission included, and return false or "" instead. Callers can therefore
 * put the results straight into requests without null checks.
 */
package cn.ralrinor.android.api;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/** 设备信息，取不到的值为 "" */
public class DeviceInfo {

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getScreenSize(Context context) {
		// Pixel dimensions, e.g. 720 by 1280 gives "720x1280".
		return getScreenWidth(context) + "x" + getScreenHeight(context);
	}

	public static String getScreenDensity(Context context) {
		// Density scale as text, e.g. 2.0 gives "2.0".
		return String.valueOf(context.getResources().getDisplayMetrics().density);
	}

	/** 有可用的 SIM 卡 */
	public static boolean checkDevice(Context context) {
		try {
			// Only SIM_STATE_READY counts, so absent, locked or unknown SIM states give false.
			return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY;
		} catch (Exception e) {
			return false;
		}
	}

	public static String getDeviceId(Context context) {
		try {
			String id = telephony(context).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSubscriberId(Context context) {
		try {
			String id = telephony(context).getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceModel(Context context) {
		return Build.MODEL;
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getBuildId(Context context) {
		return Build.ID;
	}

	/** 基站位置 "lac,cid" */
	public static String getCellInfo(Context context) {
		try {
			// On a non-GSM network the cast fails or the location is null, and the catch yields
			// ""; e.g. lac 4660 with cid 12345 gives "4660,12345".
			GsmCellLocation cell = (GsmCellLocation) telephony(context).getCellLocation();
			return cell.getLac() + "," + cell.getCid();
		} catch (Exception e) {
			return "";
		}
	}
}
