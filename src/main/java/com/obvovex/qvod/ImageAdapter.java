/*
 * Feeds a Gallery with prebuilt ImageViews, each showing a drawable resource with a fading mirror
 * of its lower half underneath. createReflectedImages must run before the Gallery asks for views,
 * because getView returns entries of mImages, which stay null until then. Each view is built once
 * and returned for its position, whatever convertView holds.
 */
package com.obvovex.qvod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader.TileMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 封面画廊的适配器：每张图下面接上它渐隐的倒影
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private Integer[] mImageIds;
	private ImageView[] mImages;

	public ImageAdapter(Context context, Integer[] imageIds) {
		mContext = context;
		mImageIds = imageIds;
		mImages = new ImageView[mImageIds.length];
	}

	/**
	 * 生成带倒影的图片
	 */
	public boolean createReflectedImages() {
		final int reflectionGap = 4;
		int index = 0;
		for (int imageId : mImageIds) {
			Bitmap original = BitmapFactory.decodeResource(mContext.getResources(), imageId);
			int width = original.getWidth();
			int height = original.getHeight();
			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);
			// 下半部分上下翻转作倒影
			Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height / 2, matrix, false);
			// The canvas is the image height plus half of it, so an image 80 high gives 120.
			Bitmap withReflection = Bitmap.createBitmap(width, height + height / 2, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(withReflection);
			canvas.drawBitmap(original, 0, 0, null);
			// Fills the gap strip below the image using a default Paint, which draws opaque black.
			canvas.drawRect(0, height, width, height + reflectionGap, new Paint());
			canvas.drawBitmap(reflection, 0, height + reflectionGap, null);
			// 倒影由半透明渐变到全透明
			Paint paint = new Paint();
			paint.setShader(new LinearGradient(0, height, 0, withReflection.getHeight() + reflectionGap,
					0x70ffffff, 0x00ffffff, TileMode.CLAMP));
			// DST_IN keeps the drawn pixels but multiplies their alpha by the gradient's, so the
			// reflection fades from partly to fully transparent going down.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width, withReflection.getHeight() + reflectionGap, paint);

			ImageView imageView = new ImageView(mContext);
			imageView.setImageBitmap(withReflection);
			// The layout is twice the bitmap size, for example 200×240 for a 100×80 image, and
			// FIT_CENTER scales the bitmap into it.
			imageView.setLayoutParams(new Gallery.LayoutParams(width * 2, (height + height / 2) * 2));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImages[index++] = imageView;
		}
		return true;
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return mImageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mImages[position];
	}
}
