/*
 * Copies an image that is already cached on storage into a chosen folder, works off the UI thread,
 * and then reports the result with a toast. copyImage starts a CopyImgTask only when
 * ApplicationUtils.checkCardState() passes. The task finds its source through getImgSavedPath and
 * copies the file. On success it broadcasts a media scan for the new file. When no file name is
 * given, the name is taken from the url text after its last slash. Nothing is downloaded here, so
 * if the cached copy is absent the task fails.
 */
package com.obvovex.qvod.imageload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.obvovex.qvod.R;
import com.obvovex.qvod.utils.ApplicationUtils;
import com.obvovex.qvod.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Image下载帮助类
 */
public class ImageloadUtil {

    private static final String tag = "ImageloadUtil";

    /**
     * 下载图片保存路径
     */
    public static final String DOWN_LOAD_IMG_FOLDER = Constants.APP_PATH.IMG_PATH;

    /**
     * 创建nomedia文件，方便管理
     * 
     * @param parentDir
     */
    public static void createNoMediaFile(String parentDir) {
        // parentDir is joined by plain concatenation, so it must end with a separator; for "/a/b"
        // the file would be "/a/b.nomedia", beside the folder rather than inside it.
        File noMediaFile = new File(parentDir + ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (Exception e) {
                // A failure to create the file is only printed, and the caller gets no signal.
                e.printStackTrace();
            }
        }
    }

    /**
     * 拼接图片路径
     * 
     * @param url
     * @return
     */
    public static String getImgSavedPath(String url) {

        // The path is ImageLoad.IMG_SAVED_FOLDER followed by the url after filteSpecialCharacter,
        // and CopyImgTask reads its source file from this path.
        return ImageLoad.IMG_SAVED_FOLDER + ImageLoad.filteSpecialCharacter(url);
    }

    /**
     * 下载图片另存为指定文件名
     * 
     * @param context
     * @param url
     * @param destFolder
     * @param outFileName
     */
    public static void copyImage(Context context, String url, String destFolder,
            String outFileName) {

        // When the check fails nothing happens: no task runs and no toast is shown.
        if (ApplicationUtils.checkCardState()) {
            new CopyImgTask(context, url, destFolder, outFileName).execute();
        }
    }

    /**
     * 下载图片另存为
     * 
     * @param context
     * @param url
     * @param destFolder
     */
    public static void copyImage(Context context, String url, String destFolder) {

        // A null name makes the task derive the file name from the url.
        copyImage(context, url, destFolder, null);
    }

    /**
     * 拷贝图片
     */
    static class CopyImgTask extends AsyncTask<Void, Void, Boolean> {

        private final Context context;
        private final String imgUrl;
        private final String destFolder;
        /**
         * Null means doInBackground builds the name from the url.
         */
        private String destFileName = null;
        /**
         * Set in doInBackground once a target path is chosen, and read in onPostExecute for the
         * scan broadcast, which then clears it.
         */
        private String newFilePath = null;

        public CopyImgTask(Context context, String imgUrl, String destFolder, String optionalName) {
            this.context = context;
            this.imgUrl = imgUrl;
            this.destFolder = destFolder;
            destFileName = optionalName;
        }

        public CopyImgTask(Context context, String imgUrl, String destFolder) {
            this(context, imgUrl, destFolder, null);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // The source is the locally cached copy, not the network.
            String saveFilePath = getImgSavedPath(imgUrl);
            Log.i(tag, "文件路径");
            File sourceFile = new File(saveFilePath);
            if (sourceFile.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(sourceFile);

                    // destFolder is concatenated with the file name below, so it needs a trailing
                    // separator.
                    File dirFile = new File(destFolder);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }

                    if (destFileName == null) {
                        newFilePath = destFolder + getFileNameByUrl(imgUrl);
                    } else {
                        newFilePath = destFolder + destFileName;
                    }

                    FileOutputStream fos = new FileOutputStream(newFilePath);

                    int BUFFER_SIZE = 1024;
                    byte[] buffers = new byte[BUFFER_SIZE];
                    int length = 0;
                    // Copies in 1024-byte chunks until read returns -1 at end of file.
                    while ((length = fis.read(buffers)) != -1) {
                        fos.write(buffers, 0, length);
                    }

                    fos.flush();
                    fos.close();
                    fis.close();
                    return true;
                } catch (Exception e) {
                    // Any failure falls through to return false, so the user sees the failure
                    // toast.
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result.booleanValue()) {
                Toast.makeText(context, R.string.image_load_succ, Toast.LENGTH_SHORT).show();
                if (newFilePath != null) {
                    // The scan broadcast asks the media scanner to index the new file.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(newFilePath)));
                    context.sendBroadcast(intent);
                    newFilePath = null;
                }
            } else {
                Toast.makeText(context, R.string.image_save_fail, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 根据图片URL解释文件名
     * 
     * @param url
     * @return
     */
    private static String getFileNameByUrl(String url) {
        String result = null;
        // Returns null when url is null or URLUtil rejects the trimmed url.
        if (url != null && URLUtil.isValidUrl(url.trim())) {
            String filename = url.trim();
            result = filename.substring(filename.lastIndexOf("/") + 1);
        }
        return result;
    }

}
