/*
 * Runs on the thread started by the retry menu item. It strips the stop-download prefix from the
 * row name to recover the file name, downloads the row's URL into that file and, when the download
 * yields a file, reports action 4 and starts installing it.
 */
package cn.ralrinor.android.download;

import cn.ralrinor.android.api.ActionReporter;
import cn.ralrinor.android.api.ApkInstaller;
import cn.ralrinor.android.api.FileHelper;
import cn.ralrinor.android.api.LocalizedStrings;
import cn.ralrinor.android.model.AdInfo;

import java.io.File;

class RedownloadTask implements Runnable{
    final RetryClickListener retryListener;

    RedownloadTask(RetryClickListener retryListener){
        this.retryListener = retryListener;
    }

    @Override
    public void run() {
        // replace removes every occurrence of the prefix, not only a leading one.
        String apkname = ((String)retryListener.item.get("APKNAME")).replace(LocalizedStrings.localize("stop_download"),"");
        File apkfile = FileHelper.getFile(retryListener.menuOwner.downloadPanel.context, apkname);
        File apk = FileHelper.download(retryListener.menuOwner.downloadPanel.context, (String)retryListener.item.get("APKURL"), apkfile, (String)retryListener.item.get("APKRSD"));
        // A null result from download means nothing is reported or installed.
        if(apk != null){
            AdInfo apkInfo = new AdInfo();
            apkInfo.setRsd((String)retryListener.item.get("APKRSD"));
            ActionReporter.report(retryListener.menuOwner.downloadPanel.context, apkInfo, 4);
            ApkInstaller.install(retryListener.menuOwner.downloadPanel.context, apk,apkInfo);
        }
    }
}
