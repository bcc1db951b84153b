/*
 * Handles package broadcasts for an install that the ad session started. On package added, it
 * reports install (code 6), opens the new package, finishes the hosting Activity, then reports
 * activation (code 7). AdSession's type decides the reporting path: "ADWALL" uses wall reports and
 * the DownloadBridge callbacks, and "APK_INSTALL" uses plain ad reports. The context must be an
 * Activity; otherwise the cast throws, the exception is swallowed, and the rest of the steps are
 * skipped.
 */
package cn.ralrinor.android.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import cn.ralrinor.android.api.ActionReporter;
import cn.ralrinor.android.api.ApkInstaller;
import cn.ralrinor.android.api.DownloadBridge;
import cn.ralrinor.android.api.DownloadDb;
import cn.ralrinor.android.model.AdInfo;
import cn.ralrinor.android.model.AdSession;

public class AdReceiver extends BroadcastReceiver {

    private AdInfo info = null;
    private Handler handler = null;
    private WebView webView = null;

    /**
     * Null arguments leave the fields null. The web view is passed on to DownloadBridge.
     */
    public AdReceiver(Handler handler, WebView webView) {
        if (handler != null) {
            this.handler = handler;
        }

        if (webView != null) {
            this.webView = webView;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // A null action throws here and is swallowed. Boot and package-removed broadcasts
            // match but do nothing.
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            }

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

                if (AdSession.getType() != null) {
                    if (AdSession.getType().equals("ADWALL")) {
                        // Report the added package.
                        ActionReporter.reportWall(context, AdSession.getWallId(), AdSession.getAppId(), AdSession.getRsd(), 6);

                        new DownloadBridge(context, webView).installEnd(AdSession.getAppId());
                    }

                    if (AdSession.getType().equals("APK_INSTALL")) {
                        // The reported AdInfo carries only the session's rsd. Every other field
                        // stays null.
                        info = new AdInfo();
                        info.setRsd(AdSession.getRsd());
                        ActionReporter.report(context, info, 6);
                    }
                }

                // The data string has the form "package:<name>".
                ApkInstaller.openPackage(context, intent.getDataString().substring(8));

                ((Activity) context).finish();

                // This block runs only if opening the package and finishing the Activity
                // succeeded. An earlier exception skips the code-7 reports.
                if (AdSession.getType() != null) {
                    if (AdSession.getType().equals("ADWALL")) {
                        ActionReporter.reportWall(context, AdSession.getWallId(), AdSession.getAppId(), AdSession.getRsd(), 7);

                        new DownloadBridge(context, webView).actEnd(AdSession.getAppId());

                        // A null download flag throws. The download id must parse as a long, or
                        // the delete is skipped through the swallowed exception.
                        if (AdSession.getDownloadFlag().equals("1")) {
                            DownloadDb.delete(context, Long.parseLong(AdSession.getDownloadId()));
                        }
                    }

                    if (AdSession.getType().equals("APK_INSTALL")) {
                        AdInfo adInfo = new AdInfo();
                        adInfo.setRsd(AdSession.getRsd());
                        ActionReporter.report(context, adInfo, 7);
                    }
                }
            }

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

            }

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_CHANGED)) {
                // A package change acts only for an "ADWALL" session with download flag "1". It
                // opens the package, finishes the Activity and deletes the download record,
                // without reporting.
                if (AdSession.getType() != null) {
                    if (AdSession.getType().equals("ADWALL")) {
                        if (AdSession.getDownloadFlag().equals("1")) {
                            ApkInstaller.openPackage(context, intent.getDataString().substring(8));
                            ((Activity) context).finish();

                            DownloadDb.delete(context, Long.parseLong(AdSession.getDownloadId()));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
