// Stand-in for the China Mobile music SDK (carrier sign-in/billing service): app info it reads from the device.
package com.cmsc.cmmusic.init;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class GetAppInfoInterface {

    public static String getAppid(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString("appid");
        } catch (Exception e) {
            return null;
        }
    }

    /** 无运营商服务：没有 IMSI */
    public static String getIMSI(Context context) {
        return "";
    }

    public static String getNetMode(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static String getSign(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
        } catch (Exception e) {
            return "";
        }
    }
}
