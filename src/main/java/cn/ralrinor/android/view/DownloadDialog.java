/*
 * Asks whether to download an ad's app and hands the ad and URL to ApkInstaller when the user
 * confirms; cancelling only dismisses the dialog.
 */
package cn.ralrinor.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.ralrinor.android.api.ApkInstaller;
import cn.ralrinor.android.model.AdInfo;

/**
 * 下载确认对话框
 */
public class DownloadDialog extends AlertDialog {

    public DownloadDialog(final Context context, final AdInfo info, final String url) {
        super(context);
        setTitle(info.getName());
        // Uses the ad name when the ad has no title.
        setMessage("下载 " + (info.getTitle() == null ? info.getName() : info.getTitle()) + "？");
        setButton(BUTTON_POSITIVE, "下载", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ApkInstaller.download(context, info, url);
            }
        });
        // With a null listener the button only closes the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
