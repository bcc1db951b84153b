package cn.ralrinor.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.ralrinor.android.AdSpotActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class AduuHelper {
    public static int dpToPx(Context context, float dp) {
        return ((int) (context.getResources().getDisplayMetrics().density * dp));
    }

    public static String md5(String string) {
        char[] hexChars;
        byte[] bytes = string.getBytes();
        // 自定义的十六进制字符表
        char[] digits = new char[]{'c', 'f', '9', 'b', '4', 'a', '6', '5', '8', '3', '7', 'd', 'e', 'a', '0', '1'};
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            bytes = digest.digest();
            hexChars = new char[32];
            int index = 0;
            for (int i = 0; i < 16; ++i) {
                byte b = bytes[i];
                hexChars[index++] = digits[b >>> 4 & 15];
                hexChars[index++] = digits[b & 15];
            }
            return new String(hexChars);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static Map getJsMethods() {
        int i;
        HashMap map = null;
        try {
            Method[] methodArray = DownloadBridge.class.getDeclaredMethods();
            map = new HashMap();
            for (i = 0; i < methodArray.length; ++i) {
                if (methodArray[i] != null) {
                    Logger.log("getJSMethods", methodArray[i].toString());
                    map.put(methodArray[i].toString(), methodArray[i]);
                }
            }
        } catch (Exception e) {
            map = null;
        }
        return map;
    }

    public static void showNotification(Context context, int icon, String tickerText, String title, String text, int notificationId) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(System.currentTimeMillis());
            Intent intent = new Intent(context, AdSpotActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("DOWNLOADMNG");
            Notification notification = builder.setContentTitle(title).setContentText(text).setContentIntent(PendingIntent.getActivity(context, 0, intent, 0)).build();
            manager.notify(notificationId, notification);
        } catch (Exception e) {
        }
    }

    public static void dialPhone(Context context, String phoneNumber) {
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendSms(Context context, String phoneNumber, String body) {
        try {
            if (phoneNumber != null) {
                if (!"".equals(phoneNumber)) {
                    if (body != null && !"".equals(body)) {
                        Uri uri = Uri.parse("smsto:" + phoneNumber);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra("sms_body", body);
                        context.startActivity(intent);
                    }
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    public static void shareText(Context context, String type, String subject, String text) {
        Intent shareIntent = null;
        try {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(type);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
        }
    }

    public static void shareContent(Context context, String action, String type, String text, String packageName, String className, File file) {
        try {
            {
                if (!TextUtils.isEmpty(packageName)) {
                    if (!TextUtils.isEmpty(className)) {
                        if (file != null) {
                            Intent fileIntent = new Intent(action);
                            fileIntent.setType(type);
                            fileIntent.putExtra(Intent.EXTRA_TEXT, text);
                            fileIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            fileIntent.setClassName(packageName, className);
                            fileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(fileIntent);
                        }

                        if (type.startsWith("text")) {
                            if (file == null) {
                                Intent textIntent = new Intent(action);
                                textIntent.setType(type);
                                textIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                                textIntent.putExtra(Intent.EXTRA_TEXT, text);
                                textIntent.setClassName(packageName, className);
                                textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(textIntent);
                            }
                        }


                        if (type.startsWith("image")) {
                            if (file == null) {
                                Intent pictureIntent = new Intent(context, AdSpotActivity.class);
                                pictureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                pictureIntent.setAction("GET_PICTURE");
                                pictureIntent.putExtras(new Bundle());
                                pictureIntent.putExtra("strIntent", action);
                                pictureIntent.putExtra("text", text);
                                pictureIntent.putExtra("bkg", packageName);
                                pictureIntent.putExtra("classname", className);
                                pictureIntent.putExtra("type", type);
                                context.startActivity(pictureIntent);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static int pxToDp(Context context, float pxValue) {
        return ((int) (pxValue / context.getResources().getDisplayMetrics().density));
    }

    public static void openUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void openUrlWithComponent(Context context, String url, String packageName, String className) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(packageName, className);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static boolean hasJsMethod(String methodName) {
        return getJsMethods().containsKey(getJsMethodSignature(methodName));
    }

    public static String getMetaData(Context context, String key) {
        String value = "";
        try {
            boolean isBlank;
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Object found = appInfo.metaData.get(key);
                value = value + (found == null ? "" : found);
                if (!value.trim().equals("")) {
                    isBlank = false;
                } else {
                    isBlank = true;
                }
                if (isBlank) throw new Exception();
            }
        } catch (Exception e) {
        }
        return value;
    }


    private static String getJsMethodSignature(String name) {
        String signature = null;
        if (name.equals("actEnd")) {
            signature = "public boolean cn.ralrinor.android.a.uu.yk(java.lang.String)";
        } else if (name.equals("browser")) {
            signature = "public void cn.ralrinor.android.a.uu.xa(java.lang.String)";
        } else if (name.equals("closeThisActivity")) {
            signature = "public void cn.ralrinor.android.a.uu.e()";
        } else if (name.equals("downEnd")) {
            signature = "public boolean cn.ralrinor.android.a.uu.yc(java.lang.String)";
        } else if (name.equals("downStart")) {
            signature = "public boolean cn.ralrinor.android.a.uu.yb(java.lang.String)";
        } else if (name.equals("downloadApkAndInstallApk")) {
            signature = "public void cn.ralrinor.android.a.uu.k(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String)";
        } else if (name.equals("downloadFailAndApkHas")) {
            signature = "public boolean cn.ralrinor.android.a.uu.i(java.lang.String)";
        } else if (name.equals("downloadFristOrApkIsNull")) {
            signature = "public boolean cn.ralrinor.android.a.uu.h(java.lang.String)";
        } else if (name.equals("downloadSucceedAndApkHas")) {
            signature = "public boolean cn.ralrinor.android.a.uu.f(java.lang.String)";
        } else if (name.equals("downloadingAndApkHas")) {
            signature = "public boolean cn.ralrinor.android.a.uu.g(java.lang.String)";
        } else if (name.equals("getApkInfos")) {
            signature = "public java.util.Map cn.ralrinor.android.a.uu.a(java.io.File)";
        } else if (name.equals("getAppListURL")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.x()";
        } else if (name.equals("getAppid")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.yd()";
        } else if (name.equals("getAppsec")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.yf()";
        } else if (name.equals("getBuildVersionSdk")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.xd()";
        } else if (name.equals("getDisplayMetrics")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.zm()";
        } else if (name.equals("getImei")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.zh()";
        } else if (name.equals("getImsi")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.zi()";
        } else if (name.equals("getPhoneSDKVerion")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.zb()";
        } else if (name.equals("getPhoneUA")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.zd()";
        } else if (name.equals("getScreenHieght")) {
            signature = "public int cn.ralrinor.android.a.uu.zl()";
        } else if (name.equals("getScreenSize")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.zj()";
        } else if (name.equals("getScreenWidth")) {
            signature = "public int cn.ralrinor.android.a.uu.zk()";
        } else if (name.equals("getUserOnlineCent")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.yi()";
        } else if (name.equals("getUuid")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.yc()";
        } else if (name.equals("installApk")) {
            signature = "public void cn.ralrinor.android.a.uu.q(java.io.File,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String)";
        } else if (name.equals("installEnd")) {
            signature = "public boolean cn.ralrinor.android.a.uu.ye(java.lang.String)";
        } else if (name.equals("isDownloadApkOk")) {
            signature = "public boolean cn.ralrinor.android.a.uu.j(java.lang.String)";
        } else if (name.equals("isInstalledApp")) {
            signature = "public boolean cn.ralrinor.android.a.uu.t(java.lang.String)";
        } else if (name.equals("isInstalledApp2")) {
            signature = "public boolean cn.ralrinor.android.a.uu.oi(java.lang.String,int,java.lang.String)";
        } else if (name.equals("isNeedUpdateApp")) {
            signature = "public boolean cn.ralrinor.android.a.uu.u(java.lang.String,int,java.lang.String)";
        } else if (name.equals("openApp")) {
            signature = "public boolean cn.ralrinor.android.a.uu.p(java.lang.String)";
        } else if (name.equals("openMedia")) {
            signature = "public void cn.ralrinor.android.a.uu.om(java.lang.String,java.lang.String)";
        } else if (name.equals("openWapUrl")) {
            signature = "public void cn.ralrinor.android.a.uu.xb(java.lang.String,java.lang.String)";
        } else if (name.equals("plusUserLocalCent")) {
            signature = "public boolean cn.ralrinor.android.a.uu.b(long)";
        } else if (name.equals("plusUserOnlineCent")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.yg(long)";
        } else if (name.equals("queryUserLocalCent")) {
            signature = "public long cn.ralrinor.android.a.uu.o()";
        } else if (name.equals("runAppWithApkInfo")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.s(java.io.File)";
        } else if (name.equals("sendSMS")) {
            signature = "public void cn.ralrinor.android.a.uu.m(java.lang.String,java.lang.String)";
        } else if (name.equals("share")) {
            signature = "public void cn.ralrinor.android.a.uu.xe(java.lang.String,java.lang.String,java.lang.String)";
        } else if (name.equals("shareWeixin")) {
            signature = "public void cn.ralrinor.android.a.uu.ow(java.lang.String,java.lang.String,java.lang.String)";
        } else if (name.equals("showHtml5")) {
            signature = "public void cn.ralrinor.android.a.uu.xc(java.lang.String)";
        } else if (name.equals("showNotification")) {
            signature = "public void cn.ralrinor.android.a.uu.y(int,java.lang.String,java.lang.String,java.lang.String)";
        } else if (name.equals("showToast")) {
            signature = "public void cn.ralrinor.android.a.uu.d(java.lang.String)";
        } else if (name.equals("strIsInstalledAndIsNeedUpdateApps")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.si(java.lang.String)";
        } else if (name.equals("subUserLocalCent")) {
            signature = "public boolean cn.ralrinor.android.a.uu.n(long)";
        } else if (name.equals("subUserOnlineCent")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.yh(long)";
        } else if (name.equals("check")) {
            signature = "public boolean cn.ralrinor.android.a.uu.ul(java.lang.String)";
        } else if (name.equals("downloadFile")) {
            signature = "public void cn.ralrinor.android.a.uu.um(java.lang.String,java.io.File)";
        } else if (name.equals("encrypt")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.un(java.lang.String)";
        } else if (name.equals("getAduuSdkVersion")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.uo()";
        } else if (name.equals("getFile")) {
            signature = "public java.io.File cn.ralrinor.android.a.uu.up(java.lang.String)";
        } else if (name.equals("getIpAddress")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.ug()";
        } else if (name.equals("getMacAddress")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.ui()";
        } else if (name.equals("getMobileType")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.uj()";
        } else if (name.equals("getNetworkInfoType")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.uk()";
        } else if (name.equals("getPackageName")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.ua()";
        } else if (name.equals("getVersionCode")) {
            signature = "public int cn.ralrinor.android.a.uu.ub()";
        } else if (name.equals("getVersionName")) {
            signature = "public java.lang.String cn.ralrinor.android.a.uu.uc()";
        } else if (name.equals("openApkFile")) {
            signature = "public void cn.ralrinor.android.a.uu.ud(java.io.File)";
        } else if (name.equals("openFile")) {
            signature = "public void cn.ralrinor.android.a.uu.ue(java.io.File)";
        } else if (name.equals("shareForAll")) {
            signature = "public void cn.ralrinor.android.a.uu.uf(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.io.File)";
        }

        return signature;
    }


    public static SharedPreferences getSharedPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void showToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
}
