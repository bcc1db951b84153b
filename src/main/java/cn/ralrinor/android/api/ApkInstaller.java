/*
 * Fetches an APK on a background thread, reports the finished download, then opens an SDK tracker
 * screen and hands the file to the system installer. The download path runs FileHelper.download,
 * then ActionReporter.report with event 4, then install; openPackage launches an app that is
 * already installed.
 */
package cn.ralrinor.android.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.ralrinor.android.AdSpotActivity;
import cn.ralrinor.android.model.AdInfo;

import java.io.File;

/**
 * 下载、安装并打开应用
 */
public class ApkInstaller {

    public static void openPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null when the package is absent or has no launcher
        // activity, and then nothing opens.
        if (intent != null) {
            // NEW_TASK is needed because context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** 后台下载，进度记在 "downloadinfo"（见 FileHelper.download），完成后安装 */
    public static void download(final Context context, final AdInfo info, final String url) {
        new Thread(new Runnable() {
            public void run() {
                String name = Uri.parse(url).getLastPathSegment();
                // A URL whose last segment is missing or is not an .apk name gets md5(url) +
                // ".apk", so a query-style link still saves under a stable name.
                if (name == null || !name.endsWith(".apk")) {
                    name = AduuHelper.md5(url) + ".apk";
                }
                File apk = FileHelper.download(context, url, FileHelper.getFile(context, name), info.getRsd());
                if (apk != null) {
                    ActionReporter.report(context, info, 4);
                    install(context, apk, info);
                }
            }
        }).start();
    }

    /** 打开 INSTALL_RUN 跟踪安装，再把APK交给系统安装器 */
    public static void install(Context context, File apk, AdInfo info) {
        // The tracker starts before the installer so it receives rsd and the file name for this
        // install.
        Intent tracker = new Intent(context, AdSpotActivity.class);
        tracker.setAction("INSTALL_RUN");
        tracker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tracker.putExtra("install_from", "APK_INSTALL");
        tracker.putExtra("rsd", info.getRsd());
        tracker.putExtra("file", apk.getName());
        context.startActivity(tracker);

        // ACTION_VIEW with the package-archive MIME type lets the system installer take the file.
        Intent installer = new Intent(Intent.ACTION_VIEW);
        installer.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        installer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(installer);
    }
}
