/*
 * Turns the chosen dialog item into a camera or gallery intent started for a result from the
 * page's Activity context.
 */
package cn.ralrinor.android.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.ralrinor.android.api.FileHelper;

/**
 * 图片来源：0 相机（拍到 FileHelper.getFile(name)），1 相册；请求码同 AdSpotActivity.onActivityResult
 */
class ImageSourceListener implements DialogInterface.OnClickListener {
    final DownloadPage page;
    final String name;
    final Context context;

    ImageSourceListener(DownloadPage page, String name, Context context) {
        this.page = page;
        this.name = name;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        if (which == 0) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to the named file, so the picture is read from
            // getFile(name) and not from the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileHelper.getFile(context, name)));
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        ((Activity) context).startActivityForResult(intent, which);
    }
}
