/*
 * Sends ad and wall events to the server off the calling thread, starting one new thread per
 * report so that click and install paths never wait on the network.
 */
package cn.ralrinor.android.api;

import android.content.Context;

import cn.ralrinor.android.model.AdInfo;

/**
 * 广告事件报告（在后台线程发送）
 */
public class ActionReporter {

    public static void report(final Context context, final AdInfo info, final int eventId) {
        new Thread(new Runnable() {
            public void run() {
                ApiClient.getInstance(context).reportEvent(info, eventId);
            }
        }).start();
    }

    public static void report(Context context, String ext, String adId, String rsd, int eventId) {
        // Passes ext on as the wall id and adId as the app id.
        reportWall(context, ext, adId, rsd, eventId);
    }

    public static void reportWall(final Context context, final String wallId, final String appId, final String rsd, final int eventId) {
        new Thread(new Runnable() {
            public void run() {
                ApiClient.getInstance(context).reportWallEvent(wallId, appId, rsd, eventId);
            }
        }).start();
    }
}
