/*
 * Keeps remote images in the cache directory under md5(url) and decodes them from there; it also
 * decodes images bundled in assets. preloadImage fills the cache, and only after that does
 * loadBitmap return the image.
 */
package cn.ralrinor.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.InputStream;

/**
 * 图片：按 md5(url) 缓存在缓存目录，及 assets 中的图片
 */
public class ImageUtils {

	/** 只读缓存，未缓存时返回 null */
	public static Bitmap loadBitmap(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		File file = FileHelper.getCacheFile(context, AduuHelper.md5(url));
		// A missing file has length 0, so a missing file and an empty one both give null.
		return file.length() > 0 ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static Bitmap getCachedImage(Context context, String url) {
		return loadBitmap(context, url);
	}

	/** 同步下载到缓存 */
	public static void preloadImage(Context context, String url) {
		File file = FileHelper.getCacheFile(context, AduuHelper.md5(url));
		// A non-empty cached file is not fetched again.
		if (file.length() == 0) {
			FileHelper.downloadFile(context, url, file);
		}
	}

	/** assets 中的图片，scale 为 true 时按屏幕密度缩放 */
	public static Bitmap loadAssetBitmap(Context context, String path, boolean scale) {
		try {
			InputStream in = context.getAssets().open(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (scale) {
				// DENSITY_DEFAULT is 160, so on a 320 dpi screen a 100 px asset decodes at 200 px.
				options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
				options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			}
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
