/*
 * Loads pictures through ImageLoad, AsyncImageLoader and VerificationCodeImgLoader, then checks
 * where each result lands: the ImageView, the memory cache or the file named by
 * ImageloadUtil.getImgSavedPath. The loads finish asynchronously. waitFor polls a condition up to
 * 200 times, 50 ms apart, idling the main looper between polls so posted results reach the views,
 * and fails if the condition never holds. Before each test, external storage is reported as
 * mounted.
 */
package com.obvovex.qvod.imageload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.obvovex.qvod.R;
import com.obvovex.qvod.imageload2.AsyncImageLoader;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testsupport.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app's start runs
public class ImageLoadTest {
	private Activity activity;

	@Before
	public void setUp() {
		StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private static Bitmap shown(ImageView view) {
		// Returns null while the view has no drawable; any drawable it does have is taken to be a
		// BitmapDrawable.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void imagesFromThePictureServer() throws Exception {
		// ImageLoad：网络 -> 控件、内存缓存和图片目录；第二次直接从缓存来
		final String url = "http://www.media.example/imageloadtest/1.png";
		final ImageView first = new ImageView(activity);
		ImageLoad.loadImage(activity, first, url);
		waitFor(() -> shown(first) != null);
		assertEquals(90, shown(first).getWidth());
		assertTrue(new File(ImageloadUtil.getImgSavedPath(url)).isFile());
		ImageView second = new ImageView(activity);
		ImageLoad.loadImage(activity, second, url);
		// The second load is answered from memory without waiting, so both views show the very
		// same Bitmap.
		assertSame(shown(first), shown(second));
		// 内存缓存清空后，从图片目录读回
		ReflectionHelpers.<Map<?, ?>>getStaticField(ImageLoad.class, "mHardBitmapCache").clear();
		final ImageView third = new ImageView(activity);
		ImageLoad.loadImage(activity, third, url);
		waitFor(() -> shown(third) != null);
		assertEquals(90, shown(third).getWidth());
		// 不保存到图片目录的请求；包里的图片从 assets 读
		final String unsaved = "http://www.media.example/imageloadtest/unsaved.png";
		final ImageView fourth = new ImageView(activity);
		// Passing false asks ImageLoad not to save the picture, so no file appears at its saved
		// path.
		ImageLoad.loadImage(activity, fourth, unsaved, false);
		waitFor(() -> shown(fourth) != null);
		assertTrue(!new File(ImageloadUtil.getImgSavedPath(unsaved)).exists());
		ImageView asset = new ImageView(activity);
		ImageLoad.loadImageFromAssets(activity, asset, "aduu_res/exit.png");
		// A picture from assets shows after a single idle of the main looper.
		ShadowLooper.idleMainLooper();
		assertNotNull(shown(asset));

		// AsyncImageLoader：调用方先把 url 设为控件的 tag
		final String url2 = "http://www.media.example/imageloadtest/2.png";
		final ImageView tagged = new ImageView(activity);
		// The tag must equal the url, and this loader puts the picture in the view's background,
		// not its drawable.
		tagged.setTag(url2);
		AsyncImageLoader.getInstance().displayImage(url2, tagged);
		waitFor(() -> tagged.getBackground() instanceof BitmapDrawable);
		assertNotNull(AsyncImageLoader.getInstance().getBitmapFromCache(url2));
		AsyncImageLoader.getInstance().clearImageLoaderBitmap();
		assertEquals(90, AsyncImageLoader.getInstance().getBitmapFromCache(url2).getWidth());

		// The same url2 picture is read again, 120 pixels high, while the host root is not a
		// picture, so loadImg returns null.
		assertEquals(120, VerificationCodeImgLoader.loadImg(url2, new DefaultHttpClient()).getHeight());
		assertNull(VerificationCodeImgLoader.loadImg("http://www.media.example/", new DefaultHttpClient()));
	}

	@Test
	public void copyImageCopiesACachedPictureOrSaysItFailed() throws Exception {
		String url = "http://www.media.example/imageloadtest/3.png";
		ImageView view = new ImageView(activity);
		ImageLoad.loadImage(activity, view, url);
		// copyImage works from the saved file, so the test waits until that file exists.
		waitFor(() -> new File(ImageloadUtil.getImgSavedPath(url)).isFile());
		String dest = activity.getCacheDir() + "/saved/";

		ImageloadUtil.copyImage(activity, url, dest);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.image_load_succ), ShadowToast.getTextOfLatestToast());
		// The copy is named after the url's last segment, 3.png, and has the same length as the
		// saved file.
		assertEquals(new File(ImageloadUtil.getImgSavedPath(url)).length(), new File(dest + "3.png").length());

		// Resetting the toasts lets waitFor notice only the toast from the next copy.
		ShadowToast.reset();
		// This url was never loaded, so there is no saved file to copy: the failure toast shows
		// and nothing is written.
		ImageloadUtil.copyImage(activity, "http://www.media.example/imageloadtest/never-loaded.png", dest);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.image_save_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(!new File(dest + "never-loaded.png").exists());
	}
}
