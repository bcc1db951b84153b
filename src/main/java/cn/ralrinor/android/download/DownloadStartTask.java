/*
 * Meant to run on a background thread: it loops until the page's Activity is finishing and posts a
 * RefreshTask to the main thread once a second.
 */
package cn.ralrinor.android.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 下载列表打开期间，每秒在UI线程刷新一次
 */
class DownloadStartTask implements Runnable {
    final DownloadPage page;

    DownloadStartTask(DownloadPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        while (!((Activity) page.context).isFinishing()) {
            handler.post(new RefreshTask(this));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt ends the loop and stops the refreshes early.
                return;
            }
        }
    }
}
