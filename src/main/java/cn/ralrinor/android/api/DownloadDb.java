/*
 * Cancels a system DownloadManager download by its id, removing its record and any file it wrote.
 */
package cn.ralrinor.android.api;

import android.app.DownloadManager;
import android.content.Context;

/**
 * 系统下载记录
 */
public class DownloadDb {

    public static void delete(Context context, long id) {
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).remove(id);
    }
}
