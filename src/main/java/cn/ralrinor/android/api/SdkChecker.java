package cn.ralrinor.android.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import cn.ralrinor.android.config.AdConfig;

/**
 * SDK接入配置检查
 */
public class SdkChecker {

    public static boolean isSdkValid(Context context) {
        boolean checkResult = false;
        try {
            if (checkActivity(context)
                    && checkPermissions(context)
                    && checkInfos(context)
                    && checkProguard(context)) {
                Log.e("AduuSdkCheck", "ADUU Settings is OK..." + AdConfig.channel);
                checkResult = true;
            } else {
                Log.e("AduuSdkCheck", "An error occurred while using aduu sdk,Look log tag=AduuSDKCheck");
                checkResult = false;
            }
        } catch (Exception e) {
            checkResult = false;
        }
        return checkResult;
    }

    public static boolean initChannel(Context context) {
        boolean checkResult = false;
        try {
            if (DeviceInfo.checkDevice(context)
                    && checkSmsPermission(context)
                    && checkAppId(context)) {
                if (ActivationChecker.check(context)) {
                    AdConfig.channel = "m324";
                    checkResult = true;
                } else {
                    AdConfig.channel = "0324";
                }
            } else {
                AdConfig.channel = "0324";
            }
        } catch (Exception e) {
            checkResult = false;
        }

        return checkResult;
    }

    /**
     * 检测代码是否使用Proguard及其混淆配置
     *
     * @return true表示校验成功
     */
    public static boolean checkProguard(Context context) {
        try {
            if (DownloadBridge.class.getName().equals("cn.ralrinor.android.api.DownloadBridge") && crbt.class.getName().equals("cn.ralrinor.android.api.crbt")) {
                return true;
            }
        } catch (Exception e) {
        }
        Log.e("AduuSdkCheck", "error with using proguard");
        return false;
    }

    /**
     * 检测应用信息是否有效
     *
     * @return true表示校验成功
     */
    public static boolean checkInfos(Context context) {
        try {
            if (!TextUtils.isEmpty(AppConfig.getAppId(context)) && !TextUtils.isEmpty(AppConfig.getAppSecret(context))) {
                return true;
            }
        } catch (Exception e) {
        }
        Log.e("AduuSdkCheck", "error with using aduu infos");
        return false;
    }

    /**
     * 检测广告所使用的Activity是否正常
     *
     * @return true表示校验成功
     */
    public static boolean checkActivity(Context context) {
        try {
            Logger.log("AduuSdkCheck", "checkActivity---");
            ActivityInfo info[] = null;
            info = AppInfo.getActivities(context);

            for (int i = 0; i < info.length; i++) {
                if (info[i].name.equals("cn.ralrinor.android.AdSpotActivity")
                        && info[i].theme == android.R.style.Theme_Translucent) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        Log.e("AduuSdkCheck", "error with using activity");
        return false;
    }

    /**
     * 检测Permission
     *
     * @return true表示校验成功
     */
    public static boolean checkPermissions(Context context) {
        try {
            Logger.log("AduuSdkCheck", "checkUsesPermission---");
            String[] permissions = AppInfo.getRequestedPermissions(context);
            Logger.log("AduuSdkCheck", "checkUsesPermission---" + permissions.length);

            int permissionCount = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.INTERNET)
                        || permissions[i].equals(Manifest.permission.READ_PHONE_STATE)
                        || permissions[i].equals(Manifest.permission.ACCESS_NETWORK_STATE)
                        || permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                        || permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionCount += 1;
                }

                if (permissionCount == 5) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        Log.e("AduuSdkCheck", "error with using permissions");
        return false;
    }


    public static boolean checkSmsPermission(Context context) {
        try {
            Logger.log("AduuSdkCheck", "checkUsesPermission---");
            String[] permissions = AppInfo.getRequestedPermissions(context);
            Logger.log("AduuSdkCheck", "checkUsesPermission---" + permissions.length);

            int permissionCount = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.SEND_SMS)) {
                    permissionCount += 1;
                }

                if (permissionCount == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        Log.e("AduuSdkCheck", "error with using permissions");
        return false;
    }

    public static boolean checkAppId(Context context) {
        try {
            String appId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("appid");
            if (appId.equals("appid:YOUR_MUSIC_APPID")) {
                return true;
            }
        } catch (Exception e) {
        }
        Log.e("AduuSdkCheck", "error with using music appid");
        return false;
    }
}
