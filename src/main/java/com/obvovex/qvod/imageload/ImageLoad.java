/*
 * Loads bitmaps for image views from an in-memory soft-reference cache, the app's assets, a folder
 * on external storage, or over HTTP, and hands them to listeners. A public loadImage call tags the
 * view with its URL and checks the cache. On a miss it queues one BitmapDownloaderRunnable per
 * URL, and later requests for the same URL only add a listener and move the URL to the front of
 * the waiting list. startThread moves URLs from waitingList to runningList, up to ten at once,
 * each on its own thread. When a runnable finishes, onPostExecute caches the bitmap, passes it to
 * that URL's listeners, clears the URL's entries and calls startThread again, so the queue keeps
 * draining. Downloaded data may be written to the image folder, which loses half its listing once
 * it holds 700 files.
 */
package com.obvovex.qvod.imageload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.obvovex.qvod.IseApplication;
import com.obvovex.qvod.R;
import com.obvovex.qvod.utils.ApplicationUtils;
import com.obvovex.qvod.utils.Constants;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageLoad {

	private static final String tag = "ImageLoad";

	private static final int HARD_CACHE_CAPACITY = 20;
	/**
	 * Keyed by URL and created with capacity 20; the override only defers to the parent's eviction
	 * rule. Soft references let the garbage collector drop bitmaps under memory pressure, so a
	 * present key does not mean a usable bitmap. Access is guarded by synchronizing on the map
	 * itself.
	 */
	private static LinkedHashMap<String, SoftReference<Bitmap>> mHardBitmapCache = new LRULinkedHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY) {

		private static final long serialVersionUID = 7449209979228648352L;

		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, SoftReference<Bitmap>> eldest) {
			return super.removeEldestEntry(eldest);
		}

	};
	/**
	 * There is one entry for each URL that is queued or running, and that entry is what stops a
	 * second runnable being made for the same URL. Access is guarded by synchronizing on this map.
	 */
	private static HashMap<String, HashSet<OnImageLoadedListener>> callbackList = new HashMap<String, HashSet<OnImageLoadedListener>>();// 调用此方法的回调（当任务imageurl下载完成时通知的监听器）
	private static Vector<String> runningList = new Vector<String>();// 正在执行的任务列表
	/**
	 * startThread takes index 0 next, and new or repeated requests are inserted there, so the most
	 * recent request is served first.
	 */
	private static Vector<String> waitingList = new Vector<String>();// 等待执行的任务列表
	/**
	 * Holds the runnable for each waiting URL until startThread launches it and removes the entry.
	 */
	private static HashMap<String, Runnable> waitingRunnable = new HashMap<String, Runnable>();
	private static final int THREAD_SIZE = 10;
	/**
	 * getSampleSize uses this as a budget of 9216 bytes per unit of sample size squared.
	 */
	private static long MAX_IMAGE_SIZE = 32 * 32 * 9l;// 最大图片大小
	public static final String IMG_SAVED_FOLDER = Constants.APP_PATH.IMAGE_FOLDER_PATH;// 图片画索要保存的地址
	private static final int MAX_SAVE_COUNT = 700;// 图片文件夹下图片的最大数量

	/**
	 * These values are read from the view's imageview_definition tag. 1 decodes at full size,
	 * while 3 and 5 make getSampleSize start counting from those values, so larger numbers give
	 * smaller bitmaps. -1 is used when the tag is missing or not a number.
	 */
	public static final int HIGH_DEFINITION = 1;// 图片较大
	public static final int MORMAL_DEFINITION = 3;// 图片适中
	public static final int LOW_DEFINITION = 5;// 图片较小
	public static final int Default_DEFINITION = -1;

	/**
	 * 启动线程
	 */
	private static void startThread() {
		synchronized (runningList) {
			// This runs after each new request and after each finished download. With 10 running
			// and 3 waiting nothing starts; when one finishes, its onPostExecute removes it from
			// runningList and calls here, so one waiting URL starts.
			while (runningList.size() < THREAD_SIZE && waitingList.size() > 0) {
				String url = waitingList.get(0);
				waitingList.remove(0);
				runningList.add(url);
				new Thread(waitingRunnable.get(url)).start();
				waitingRunnable.remove(url);
			}
		}
	}

	public static void loadImageFromAssets(Activity activity,
			ImageView imageView, String imgPath) {
		// Reads imgPath from the app's assets on the calling thread. With no listener given, the
		// default one shows the result, and a failed read clears the view.
		loadImage(activity, imageView, imgPath, null, null, false, -1, true);
	}

	/**
	 * 直接给定imageview控件的方法
	 * 
	 * @param activity
	 * @param imageView
	 * @param url
	 *            图片的路径
	 */
	public static void loadImage(Activity activity, ImageView imageView,
			String url) {
		loadImage(activity, imageView, url, null, -1);
	}

	public static void loadImage(Activity activity, ImageView imageView,
			String url, OnImageLoadedListener imageLoadedListener) {
		loadImage(activity, imageView, url, imageLoadedListener, -1);
	}

	public static void loadImage(Activity activity, ImageView imageView,
			String url, OnImageLoadedListener imageLoadedListener,
			int defaultImageResId) {
		// These overloads turn save2sdcard on, so downloads are also written to the image folder
		// unless the view's save2sdcard tag turns it off.
		loadImage(activity, imageView, url, imageLoadedListener, null, true,
				defaultImageResId, false);
	}

	public static void loadImage(Activity activity, ImageView imageView,
			String url, boolean save2sdcard) {
		loadImage(activity, imageView, url, save2sdcard, -1);
	}

	private static void loadImage(Activity activity, ImageView imageView,
			String url, boolean save2sdcard, int defaultImageId) {
		loadImage(activity, imageView, url, null, null, save2sdcard,
				defaultImageId, false);
	}

	private synchronized static void loadImage(final Activity activity,
			final ImageView imageView, String url,
			OnImageLoadedListener imageLoadedListener, String size,
			boolean save2sdcard, int defaultImageId, boolean frommAssets) {
		if (imageView != null) {
			// The URL tag lets the default listener ignore a result that arrives after the view
			// was reused for another URL.
			imageView.setTag(url);
		}
		if (imageLoadedListener == null) {
			// The default listener holds the view softly and posts setImageBitmap to the UI
			// thread. Nothing is shown when activity is null or when the view's tag no longer
			// equals the URL.
			imageLoadedListener = new OnImageLoadedListener(imageView) {

				@Override
				public void onImageLoaded(String url, final Bitmap bitmap) {
					if (imageViewReference != null) {
						final ImageView view = imageViewReference.get();
						if (view != null) {
							if (url.equals(view.getTag())) {
								if (activity != null) {
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											view.setImageBitmap(bitmap);
										}
									});
								}
							}
						}
					}
				}
			};
		}

		int definition = Default_DEFINITION;
		if (imageView != null
				&& imageView.getTag(R.tag.imageview_definition) != null) {
			try {
				// A tag that does not parse as an integer leaves definition at -1.
				definition = Integer.parseInt(imageView.getTag(
						R.tag.imageview_definition).toString());
			} catch (Exception e) {
			}
		}
		Bitmap bitmap = loadImage(imageView, url, size, imageLoadedListener,
				save2sdcard, definition, frommAssets);
		// On a hit the listener runs at once on the calling thread. On a miss the view shows the
		// placeholder, or nothing for -1, until the background load calls the listener.
		if (bitmap != null) {
			imageLoadedListener.onImageLoaded(url, bitmap);
		} else {
			if (defaultImageId == -1) {
				if (imageView != null) {
					imageView.setImageBitmap(null);
				}
			} else {
				if (imageView != null) {
					imageView.setImageResource(defaultImageId);
				}
			}
		}

	}

	public static Bitmap loadImage(ImageView imageview, String url,
			OnImageLoadedListener imgLoadedListener, boolean save2sdcard,
			int definition, boolean frommAssets) {
		return loadImage(imageview, url, null, imgLoadedListener, save2sdcard,
				definition, frommAssets);
	}

	private synchronized static Bitmap loadImage(ImageView imageview,
			String url, String size, OnImageLoadedListener imgLoadedListener,
			boolean save2sdcard, int definition, boolean isFromAssets) {
		// An empty or null URL returns null without queuing anything or calling the listener.
		if (TextUtils.isEmpty(url)) {
			return null;
		}

		Bitmap bitmap = null;
		// A bundled picture is read from the app's assets, not fetched.
		if (isFromAssets) {
			try {
				InputStream in = IseApplication.getApplication().getAssets().open(url);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		// View tags steer loading. save2sdcard (also off when the caller passes false),
		// load_from_cache and load_from_sdcard are switched off by the text "false", and
		// onlyLoadInWifi is switched on by "true" in any case.
		if (imageview != null) {
			Object save2sdcardTag = imageview.getTag(R.tag.save2sdcard);
			if (save2sdcardTag != null && save2sdcardTag.toString().equals("false")) {
				save2sdcard = false;
			}
		}
		// 从缓存中获取
		if (imageview != null) {
			// The memory cache is consulted only when a view is given; with a null view every call
			// goes on to the queue.
			Object loadFromCacheTag = imageview
					.getTag(R.tag.load_from_cache);

			if (loadFromCacheTag != null
					&& loadFromCacheTag.toString().trim()
							.equals("false")) {
				// 不从缓存中读
				Log.i(tag, "不从缓存中获取");
			} else {
				bitmap = getBitmapFromCache(url);
				if (bitmap != null) {
					Log.i(tag, "从缓存中获取了图片" + bitmap.getWidth() + "--"
							+ bitmap.getHeight() + "--" + url);
				}
			}
		}

		boolean loadFromSdcard = true;
		// 从sdcard中获取
		if (imageview != null) {
			Object loadFromSdcardTag = imageview.getTag(R.tag.load_from_sdcard);
			if (loadFromSdcardTag != null && loadFromSdcardTag.toString().trim().equals(
					"false")) {
				loadFromSdcard = false;
			}
		}
		// 判断仅wifi联网下下载
		boolean onlyLoadInWifi = false;
		if (imageview != null) {
			Object onlyLoadInWifiTag = imageview.getTag(R.tag.onlyLoadInWifi);
			if (onlyLoadInWifiTag != null
					&& Boolean.parseBoolean(onlyLoadInWifiTag.toString().trim())) {
				onlyLoadInWifi = true;
				Log.i(tag, "onlyLoadInWifi:" + url);
			}
		}
		// Only a miss reaches the queue. A URL already queued or running keeps its first runnable,
		// so the loadFromSdcard, save2sdcard, definition and wifi settings of this later call are
		// ignored for it.
		if (bitmap == null) {
			// 图片在缓存中不存在
			synchronized (callbackList) {
				if (!callbackList.containsKey(url)) {
					// 如果当前任务不存在，重新建立对应列表
					HashSet<OnImageLoadedListener> imgLoadedListeners = new HashSet<OnImageLoadedListener>();
					imgLoadedListeners.add(imgLoadedListener);
					callbackList.put(url, imgLoadedListeners);// 添加回调
					waitingRunnable.put(
							url,
							new BitmapDownloaderRunnable(url,
									loadFromSdcard, save2sdcard,
									definition, onlyLoadInWifi));// 添加需要运行的任务
					waitingList.add(0, url);// 添加此任务
				} else {
					// 如果当前任务存在，对应列表中加入回调
					callbackList.get(url).add(imgLoadedListener);
					int position = waitingList.indexOf(url);// 任务图片的位置
					// position is -1 when the URL is already running and 0 when it is already
					// first; in both cases the order stays as it is.
					if (position > 0) {
						// 如果当前任务列表中有这个任务，并且不是第1个，让这个任务置为第一个
						waitingList.remove(position);
						waitingList.add(0, url);
					}
				}
			}
			// This is called outside the callbackList lock and takes runningList's lock instead.
			startThread();
		}

		return bitmap;
	}

	/**
	 * 异步线程加载图片
	 */
	private static class BitmapDownloaderRunnable implements Runnable {
		private final String url;
		private Bitmap bitmap;
		/**
		 * Set by cancel(). It is checked before work, after each read chunk and after reading, and
		 * it makes onPostExecute recycle the bitmap instead of publishing it.
		 */
		private boolean cancelled;
		private boolean save2sdcard = true;
		private boolean loadFromSdcard = true;
		private int definition = Default_DEFINITION;
		private final boolean onlyInWifi;

		public BitmapDownloaderRunnable(String url, boolean loadFromSdcard,
				boolean save2sdcard, int definition, boolean onlyInWifi) {
			this.url = url;
			this.save2sdcard = save2sdcard;
			this.definition = definition;
			this.loadFromSdcard = loadFromSdcard;
			this.onlyInWifi = onlyInWifi;
		}

		public void cancel() {
			cancelled = true;
		}

		@Override
		public void run() {
			if (cancelled) {
				onPostExecute();
				return;
			}
			// 先尝试从sdcard读取
			if (loadFromSdcard) {
				// When a stored copy exists and decodes, the network is not used at all.
				bitmap = getBitmapFromSdcard(url, definition);
			}

			if (bitmap != null) {
				onPostExecute();
				return;
			} else {
				// 仅wifi下载时判断当前是否为wifi
				boolean allowLoadImg = true;
				// When wifi is required and absent, the run ends with a null bitmap. Listeners are
				// not called, but the URL is still released from the running and callback lists.
				if (onlyInWifi) {
					allowLoadImg = ApplicationUtils
							.isWifiNetwork(IseApplication.getApplication());
				}
				// 加载网络图片
				if (allowLoadImg) {
					if (cancelled) {
						onPostExecute();
					} else {
						downloadBitmap(url);
					}
				} else {
					// 不是wifi联网，置空不下载图片
					bitmap = null;
					onPostExecute();
				}
			}
		}

		/**
		 * 请求下载图片,并且将图片转化为bytes,然后生成bitmap
		 */
		private void downloadBitmap(String url) {

			// Each download builds its own client with 20-second connect and read timeouts and
			// asks for gzip.
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams
					.setConnectionTimeout(httpParameters, 20 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20 * 1000);
			final DefaultHttpClient client = new DefaultHttpClient(
					httpParameters);
			final HttpGet getRequest = new HttpGet(url);
			getRequest.addHeader("Accept-Encoding", "gzip");
			try {
				HttpResponse response = client.execute(getRequest);
				// Any status other than 200 returns early, and the outer finally still runs
				// onPostExecute with a null bitmap.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return;
				}

				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					ByteArrayOutputStream baos = null;
					BufferedOutputStream out = null;
					try {
						inputStream = entity.getContent();

						// The body is unwrapped only when the response declares gzip, so the bytes
						// kept below are the uncompressed image.
						if (entity.getContentEncoding() != null
								&& entity.getContentEncoding().getValue() != null
								&& entity.getContentEncoding().getValue()
										.contains("gzip")) {
							inputStream = new GZIPInputStream(inputStream);
						}

						baos = new ByteArrayOutputStream();
						out = new BufferedOutputStream(baos, BUFFER_SIZE);
						byte[] b = new byte[IO_BUFFER_SIZE];
						int read;
						// The whole body is buffered in memory, read 1024 bytes at a time through
						// a 4096-byte buffered stream, and cancellation is checked after every
						// chunk.
						while ((read = inputStream.read(b)) != -1) {
							out.write(b, 0, read);
							if (isCancelled()) {
								onPostExecute();
								return;
							}
						}

						out.flush();
						byte[] data = baos.toByteArray();
						out.close();
						baos.close();
						if (isCancelled()) {
							onPostExecute();
							return;
						}
						if (data != null) {
							// Decoding happens before saving, so undecodable bytes are still
							// written to disk when saving is on.
							bitmap = createBitmap(data, definition);
						}
						if (save2sdcard) {
							FileOutputStream op = null;
							try {
								// The file name is the URL with slashes and colons removed, which
								// is the same name getBitmapFromSdcard looks for. An existing file
								// is left untouched.
								File imgFile = new File(IMG_SAVED_FOLDER
										+ filteSpecialCharacter(url));
								if (!imgFile.exists()
										&& ensureImgFolderExists()) {
									op = new FileOutputStream(imgFile);
									op.write(data);
									op.flush();
								}
							} catch (Exception e) {
								e.printStackTrace();
							} catch (Error e) {
								e.printStackTrace();
							} finally {
								if (op != null) {
									op.close();
								}
							}
						}
						// The folder is trimmed after every body that is read without an
						// exception, whether or not this download was saved.
						deleteImgFile();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
						if (out != null) {
							out.close();
						}
						entity.consumeContent();
					}
				}
			} catch (Exception e) {
				// Aborting releases the connection after a failed request.
				getRequest.abort();
				e.printStackTrace();
			} finally {
				// Every exit of the download reaches onPostExecute here, including a non-200
				// status or an exception, and the download's own client is shut down.
				onPostExecute();
				client.getConnectionManager().shutdown();
			}
		}

		/**
		 * Publishing happens only when the task is not cancelled. A non-null bitmap goes into the
		 * memory cache and then to each listener, and the URL leaves callbackList and runningList
		 * before the next waiting task starts. A null bitmap still releases the URL, so a later
		 * request can queue it again.
		 */
		protected void onPostExecute() {
			if (!isCancelled()) {
				if (bitmap != null) {
					synchronized (mHardBitmapCache) {
						mHardBitmapCache.put(url, new SoftReference<Bitmap>(
								bitmap));

					}
				}

				synchronized (callbackList) {
					for (OnImageLoadedListener item : callbackList.get(url)) {

						if (item != null) {
							if (bitmap != null) {
								item.onImageLoaded(url, bitmap);
							}
						}
					}
					callbackList.remove(url);
					runningList.remove(url);
					ImageLoad.startThread();
				}
			} else {
				if (bitmap != null) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
					bitmap = null;
				}
			}

		}

		private static final int IO_BUFFER_SIZE = 1024;
		private static final int BUFFER_SIZE = 4096;

		public boolean isCancelled() {
			return cancelled;
		}
	}

	public static String filteSpecialCharacter(String originalString) {
		if (TextUtils.isEmpty(originalString)) {
			return null;
		}

		return originalString.replaceAll("/", "").replaceAll(":", "");
	}

	// 被下载数据转化成图片后的回调接口
	public static abstract class OnImageLoadedListener {

		public OnImageLoadedListener(ImageView imageView) {
			// The view is held through a soft reference, so a pending load does not keep it
			// strongly reachable. The reference object is set here, but get() can return null
			// later.
			this.imageViewReference = new SoftReference<ImageView>(imageView);
		}

		/**
		 * Does nothing by default. It is called from a download thread after a background load, or
		 * from the caller's thread on a cache hit, and only ever with a non-null bitmap.
		 */
		public void onImageLoaded(final String url, Bitmap bitmap) {

		}

		protected SoftReference<ImageView> imageViewReference = null;
	}

	/**
	 * 读取sdcard上本地图片
	 * 
	 * @param filename
	 * @return
	 */
	public static Bitmap getBitmapFromSdcard(String filename, int definition) {
		Bitmap bitmap = null;
		Log.i(tag, "从sdcard中获取");
		if (TextUtils.isEmpty(filename)) {
			return null;
		}
		// Applies the same name mangling used when saving, so the lookup matches files written by
		// downloadBitmap.
		filename = filteSpecialCharacter(filename);
		Log.i(tag, "过滤后的url:" + filename);
		File f = new File(IMG_SAVED_FOLDER + filename);
		if (f.exists()) {
			bitmap = createBitmap(IMG_SAVED_FOLDER + filename, definition);
		}
		return bitmap;
	}

	/**
	 * Returns a live, unrecycled bitmap and re-inserts its entry so it becomes the newest in the
	 * map's order. Entries whose bitmap was collected or recycled stay in the map and give null.
	 */
	private static Bitmap getBitmapFromCache(String url) {
		synchronized (mHardBitmapCache) {
			final SoftReference<Bitmap> bitmapReference = mHardBitmapCache
					.get(url);
			if (bitmapReference != null) {

				if (bitmapReference.get() != null
						&& !bitmapReference.get().isRecycled()) {
					final Bitmap bitmap = bitmapReference.get();
					if (bitmap != null) {
						mHardBitmapCache.remove(url);
						mHardBitmapCache.put(url, new SoftReference<Bitmap>(
								bitmap));
						return bitmap;
					} else {
						mHardBitmapCache.remove(url);
					}
				}
			}
		}
		return null;
	}

	/**
	 * On any Exception or Error it runs a garbage collection and retries with the sample size one
	 * higher, until decoding returns. Undecodable data ends the loop with a null result.
	 */
	private static Bitmap createBitmap(byte[] data, int definition) {
		Bitmap result = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With the default definition and 5000 bytes, getSampleSize returns -1, which the decoder
		// treats like 1.
		int sampleSize = getSampleSize(data.length, definition);
		while (true) {
			try {

				options.inSampleSize = sampleSize;
				result = BitmapFactory.decodeByteArray(data, 0, data.length,
						options);
				break;
			} catch (Exception e) {
				e.printStackTrace();
				if (result != null) {
					result.recycle();
				}
				System.gc();
			} catch (Error e) {
				e.printStackTrace();
				if (result != null) {
					result.recycle();
				}
				System.gc();
			}
			sampleSize++;
		}

		return result;
	}

	/**
	 * Decodes with RGB_565, which uses two bytes per pixel, and retries with a larger sample size
	 * only after an OutOfMemoryError. A missing file gives null.
	 */
	private static Bitmap createBitmap(String filePath, int definition) {
		File file = new File(filePath);
		if (file.exists()) {
			Bitmap result = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			int sampleSize = getSampleSize(file.length(), definition);
			while (true) {
				try {
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inSampleSize = sampleSize;
					result = BitmapFactory.decodeFile(filePath, options);
					break;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
				}
				sampleSize++;
			}
			return result;
		}
		return null;
	}

	/**
	 * Returns true only when external storage is mounted and the folder exists or was just
	 * created. A plain file at that path is deleted first so the directory can take its place.
	 * Before returning true, ImageloadUtil.createNoMediaFile is called on the folder.
	 */
	public static boolean ensureImgFolderExists() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = null;
			// 创建项目的文件存储路径
			String sdcardDir = IMG_SAVED_FOLDER;
			sdDir = new File(sdcardDir);
			if (sdDir.exists() && sdDir.isDirectory()) {
				Log.i(tag, "directory exist");
				ImageloadUtil.createNoMediaFile(sdcardDir);
				return true;
			} else {
				// 若不存在，创建文件夹
				if (sdDir.exists()) {
					Log.i(tag, "is file");
					sdDir.delete();
				}
				try {
					if (sdDir.mkdirs()) {
						Log.i(tag, "create directory succ");
						ImageloadUtil.createNoMediaFile(sdcardDir);
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return false;
	}

	/**
	 * Checks only; unlike ensureImgFolderExists, it never creates the folder.
	 */
	private static boolean existImageFolder() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 创建项目的文件存储路径
			File sdDir = new File(IMG_SAVED_FOLDER);
			if (sdDir.exists() && sdDir.isDirectory()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 删除前半部的图片
	 */
	private static int deleteImgFile() {
		int delete_count = 0;
		try {
			if (existImageFolder()) {
				File sdDir = new File(IMG_SAVED_FOLDER);
				// At 700 or more entries, the first half of listFiles is deleted; for example, 700
				// entries delete up to 350. listFiles gives no guaranteed order, so these files
				// are not necessarily the oldest, and failed deletions are not counted.
				if (MAX_SAVE_COUNT <= sdDir.list().length) {
					File[] listFiles = sdDir.listFiles();
					for (int i = 0; i < listFiles.length / 2; i++) {
						if (listFiles[i].delete()) {
							delete_count++;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.i(tag, "deleteImgFile");
			e.printStackTrace();
		}
		return delete_count;
	}

	/**
	 * Picks the first inSampleSize for decoding. A definition of 1 always returns 1, so the image is
	 * decoded at full size. Otherwise counting starts at definition and rises until sampleSize squared times
	 * MAX_IMAGE_SIZE (9216) reaches the data length. For example, definition 3 with 100000 bytes gives
	 * 4, because 3*3*9216 = 82944 is still smaller. With the default -1 the count passes through
	 * -1 and 0 first, so 100000 bytes also ends at 4.
	 */
	private static int getSampleSize(long length, int definition) {
		int sampleSize = 1;
		if (definition != 1) {
			sampleSize = definition;
			while (sampleSize * sampleSize * MAX_IMAGE_SIZE < length) {
				sampleSize++;
			}
		}

		return sampleSize;
	}

}
