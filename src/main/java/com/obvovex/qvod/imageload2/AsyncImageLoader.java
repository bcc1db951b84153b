/*
 * Loads images for ImageViews through a two-level cache and a pool of five background worker
 * threads. displayImage first tries getBitmapFromCache, which checks the memory map and then a
 * file named by the url's hashCode. On a miss it queues a PhotoToLoad; a PhotosLoader worker
 * dequeues it, downloads with getBitmapFromNet and posts a BitmapDisplayer to the view's Activity.
 * Downloads are written to storage by a SaveBm2SDThread and put in the memory map, which
 * putBitmap2Cache trims through the cacheHistory ring. The queue list is the lock and wait/notify
 * monitor between queuePhoto and the workers, and the bitmap map is guarded by this object's lock.
 * A result is shown only if the ImageView's tag equals the url, so callers must set the tag to the
 * url.
 */
package com.obvovex.qvod.imageload2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obvovex.qvod.utils.ApplicationUtils;
import com.obvovex.qvod.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 异步加载图片
 */
public class AsyncImageLoader {

    /**
     * 头像的图片类型
     */
    public static final int HEAD_PIC_TYPE = 1;

    /**
     * 没有图片
     */
    public static final int NONE_PIC_TYPE = 0;

    /**
     * 图片加载线程数
     */
    private static final int THREAD_NUM = 5;

    /**
     * Log记录标签
     */
    private static final String TAG = "AsyncImageLoader";

    /**
     * 最大保存的历史记录
     */
    private static final int MAX_HISTORY = 10;

    /**
     * Created lazily by getInstance and cleared by destroy, so the next getInstance builds a new
     * loader with new worker threads.
     */
    private static AsyncImageLoader imageLoader = null;

    /**
     * Lock used only by getInstance to construct the singleton once.
     */
    private static Object instanceLock = new Object();

    /**
     * 是否显示图片
     */
    private boolean display = true;

    /**
     * 线程队列
     */
    private List<PhotosLoader> threadPool = new ArrayList<PhotosLoader>();

    /**
     * 缓存历史的当前位置
     */
    private int historyPos = 0;

    /**
     * 缓存历史
     */
    private String[] cacheHistory = new String[MAX_HISTORY];

    /**
     * 图片缓存池
     */
    private HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();

    /**
     * Set by destroy; each worker checks it at the top of its loop.
     */
    private boolean quit = false;

    /**
     * 要加载的一系列照片,先进先出
     */
    PhotosQueue photosQueue = new PhotosQueue();

    /**
     * 图片缓存目录
     */
    private File cacheDir;

    private AsyncImageLoader() {
        // Disk cache files live in Constants.APP_PATH.IMG_PATH, the same folder ImageloadUtil
        // exposes as DOWN_LOAD_IMG_FOLDER.
        cacheDir = new File(Constants.APP_PATH.IMG_PATH);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // The five workers start at construction and block on the empty queue until queuePhoto
        // notifies them.
        for (int i = 0; i < THREAD_NUM; i++) {
            PhotosLoader photoLoaderThread = new PhotosLoader();
            threadPool.add(photoLoaderThread);
            photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);// 设为较低优先级
            photoLoaderThread.start();// 启动图片下载线程
        }
    }

    /**
     * 请求下载完毕显示图片
     */
    public void displayOnLoadComplete() {
        // BitmapDisplayer checks this flag at the moment it runs on the UI thread; when it is
        // false the load mask is still hidden.
        display = true;
    }

    /**
     * 请求下载完毕不显示图片
     */
    public void notdisplayOnLoadComplete() {
        display = false;
    }

    public static AsyncImageLoader getInstance() {
        // The unlocked test skips the lock once the loader exists, and the second test inside the
        // lock stops two threads from both constructing it.
        if (imageLoader == null) {
            synchronized (instanceLock) {
                if (imageLoader == null) {
                    imageLoader = new AsyncImageLoader();
                }
            }
        }

        return imageLoader;
    }

    /**
     * 显示图片
     * 
     * @param url
     * @param imageView
     */
    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, null);
    }

    /**
     * 显示图片
     * 
     * @param url
     * @param imageView
     * @param loadview 显示图片加载动画
     */
    public void displayImage(String url, ImageView imageView, View loadview) {
        // Runs on the caller's thread, so a storage hit decodes the file synchronously here.
        Bitmap bm = getBitmapFromCache(url);// 从内存缓存和SD卡缓存中获取

        if (bm != null) {
            // Cache hits set the background drawable, as BitmapDisplayer does, not the image
            // bitmap.
            imageView.setBackgroundDrawable(new BitmapDrawable(bm));
            if (loadview != null && loadview.getVisibility() == View.VISIBLE) {
                loadview.setVisibility(View.GONE);
            }
        } else {
            if (loadview != null) {
                loadview.setVisibility(View.VISIBLE);
            }
            // On a miss the mask stays visible until BitmapDisplayer hides it.
            queuePhoto(url, imageView, loadview);
        }
    }

    /**
     * Every cached bitmap is recycled, so any view still drawing one must be given another before
     * it draws again. cacheHistory is not reset, so later evictions may target keys that are already
     * gone.
     */
    public synchronized void clearImageLoaderBitmap() {

        Iterator<Bitmap> iter = imageCache.values().iterator();
        while (iter.hasNext()) {
            Bitmap bitmap = iter.next();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        imageCache.clear();
        System.gc();
    }

    /**
     * 添加图片下载任务
     * 
     * @param url
     * @param imageView
     */
    private void queuePhoto(String url, ImageView imageView, View loadview) {

        Log.d("queuePhoto", photosQueue.photosToLoad.size() + "");

        // This ImageView might have been used for other images, so we
        // clear the queue of old tasks before starting.

        synchronized (photosQueue.photosToLoad) {
            // Drops pending tasks for this same view, so a reused view loads only its newest url.
            photosQueue.clean(imageView);
        }

        PhotoToLoad task = new PhotoToLoad(url, imageView, loadview);

        // 先设置为null，避免出现第一次显示图片错位问题
        imageView.setImageBitmap(null);

        synchronized (photosQueue.photosToLoad) {
            photosQueue.photosToLoad.addLast(task);
            // notifyAll wakes the waiting workers; the first to take the lock dequeues the task.
            photosQueue.photosToLoad.notifyAll();
        }
    }

    /**
     * 从网络下载图片
     * 
     * @param url
     * @return
     */
    public Bitmap getBitmapFromNet(String url) {
        Bitmap bitmap = null;

        // A null or empty url returns null without a request.
        if (url != null && !url.equals("")) {
            HttpClient httpclient = null;
            try {
                Log.d(TAG, "load bitmap from NETWORK");
                // The client's connection manager is shut down in finally after every attempt.
                httpclient = NetUtils.getHttpClient();
                HttpGet httpGet = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpGet);
                // Non-200 responses leave bitmap null, and nothing is cached.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    byte[] data = EntityUtils.toByteArray(response.getEntity());
                    // getOptions decodes as RGB_565 at two bytes per pixel, so a 100 by 100 image
                    // takes 20,000 bytes instead of 40,000 as ARGB_8888.
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, getOptions());
                    if (bitmap != null) { // 不是图片的数据不保存
                        if (ApplicationUtils.checkCardState()) {
                            // The storage copy is written on its own thread while the memory map
                            // is filled right away.
                            new SaveBm2SDThread(bitmap, url).start();// 保存图片到SD卡
                        }
                        putBitmap2Cache(url, bitmap); // 保存图片到缓存
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpclient != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }

        return bitmap;
    }

    /**
     * 从缓存获取图片
     * 
     * @param url
     * @return
     */
    public synchronized Bitmap getBitmapFromCache(String url) {
        Bitmap bm = null;

        if (url != null && !url.equals("")) { // url不为null
            if (imageCache != null && imageCache.containsKey(url)) {
                Log.d(TAG, "load bitmap from cache");
                bm = imageCache.get(url);
            } else if (ApplicationUtils.checkCardState()) {
                // The file name is String.valueOf(url.hashCode()), the same name SaveBm2SDThread
                // writes; a negative hash gives a name starting with a minus sign.
                File f = new File(cacheDir, String.valueOf(url.hashCode()));
                if (f.exists()) {
                    // Decoded with default options, not getOptions, while holding this object's
                    // lock, which blocks other cache calls during the decode.
                    bm = BitmapFactory.decodeFile(f.getAbsolutePath());
                    if (bm != null) {
                        Log.d(TAG, "load bitmap from sdcard");
                        // Promotes the storage hit into memory; the synchronized call re-enters
                        // the lock already held.
                        putBitmap2Cache(url, bm);
                    }
                }
            }
        }

        return bm;
    }

    /**
     * 从缓存或网络中获取图片，先在缓存中查找，没找到再从网络获取
     * 
     * @param url
     * @return
     */
    public Bitmap getBitmap(String url) {
        // Can fall through to a network request, so it must be called off the UI thread.
        Bitmap bm = getBitmapFromCache(url);
        if (bm == null) { // 缓存没有则从网络获取
            bm = getBitmapFromNet(url);
        }

        return bm;
    }

    /**
     * 把图片保存进缓存
     * 
     * @param url
     * @param bitmap
     */
    private synchronized void putBitmap2Cache(String url, Bitmap bitmap) {
        // 缓存超过MAX_HISTORY时移除最早的一半
        if (imageCache.size() > MAX_HISTORY) {
            // cacheHistory is a ring of the last 10 insertions, and historyPos marks the newest. Eviction
            // happens once the map holds more than 10 entries, and removes the 5 slots after historyPos,
            // which are the oldest. For example, with historyPos at 3, the urls in slots 4 through 8 are
            // removed. Re-putting a url records it again in the ring.
            int index = historyPos;
            for (int i = 0; i < MAX_HISTORY / 2; i++) {
                index++;
                if (index >= MAX_HISTORY) {
                    index = 0;
                }
                imageCache.remove(cacheHistory[index]);
            }
        }
        // 缓存放入历史记录
        historyPos++;
        if (historyPos >= MAX_HISTORY) {
            historyPos = 0;
        }
        cacheHistory[historyPos] = url;

        imageCache.put(url, bitmap);
    }

    /**
     * 获取适宜的图片解码方式
     * 
     * @return
     */
    private BitmapFactory.Options getOptions() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // inPurgeable and inInputShareable let the system drop pixel memory and decode again from
        // the kept input; newer Android versions ignore both.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        return opt;
    }

    /**
     * Stop the current default threads
     */
    public void stopThreads() {
        // A worker waiting on the queue exits through InterruptedException, and one in the middle
        // of a download stops at the interrupted check after its task.
        for (int i = 0; i < THREAD_NUM; i++) {
            threadPool.get(i).interrupt();
        }
    }

    /**
     * Restart a threads
     */
    public void restartThread() {
        // Interrupts each worker whose flag is not already set, then replaces the pool with five
        // new started workers; an old worker finishes its current download before it exits.
        int size = threadPool.size();
        for (int j = 0; j < size; j++) {
            if (!threadPool.get(j).isInterrupted()) {
                threadPool.get(j).interrupt();
            }
        }

        threadPool.clear();
        for (int i = 0; i < THREAD_NUM; i++) {
            PhotosLoader photoLoaderThread = new PhotosLoader();
            photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);// 设为较低优先级
            threadPool.add(photoLoaderThread);
            photoLoaderThread.start();// 启动图片下载线程
        }
    }

    /**
     * 释放资源
     */
    public void destroy() {
        stopThreads();
        // Workers also stop on quit the next time their loop starts.
        quit = true;
        imageLoader = null;
    }

    /**
     * 在UI线程执行，显示图片
     */
    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;

        ImageView imageView;

        View loadView;

        public BitmapDisplayer(Bitmap bitmap, ImageView imageView) {
            this.bitmap = bitmap;
            this.imageView = imageView;
        }

        public BitmapDisplayer(Bitmap bitmap, ImageView imageView, View loadView) {
            this.bitmap = bitmap;
            this.imageView = imageView;
            this.loadView = loadView;
        }

        @Override
        public void run() {
            // A null bitmap from a failed download leaves the view unchanged but still hides the
            // mask.
            if (bitmap != null && display) {
                imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
            if (loadView != null) {
                loadView.setVisibility(View.GONE);
            } // 下载完成，取消加载蒙板
        }
    }

    /**
     * 图片下载任务
     * 
     */
    public class PhotoToLoad {
        /**
         * 图片url
         */
        public String url;

        /**
         * 要显示图片的ImageView
         */
        public ImageView imageView;

        /**
         * 图片下载动画
         */
        public View loadView;

        /**
         * 压缩值
         */
        public int inSampleSize;

        public PhotoToLoad(String url, ImageView imageView, View loadView) {
            this.url = url;
            this.imageView = imageView;
            this.loadView = loadView;
        }
    }

    class PhotosLoader extends Thread {
        /**
         * The worker's current task, replaced on each dequeue.
         */
        PhotoToLoad photoToLoad = null;

        BitmapDisplayer bitmapDisplayer = null;

        @Override
        public void run() {
            try {
                while (true) {
                    if (quit) {// 要退出
                        break;
                    }

                    synchronized (photosQueue.photosToLoad) {
                        if (photosQueue.photosToLoad.size() == 0) {// 要加载的集合为空等待(由另一个线程唤醒)
                            // This uses if rather than while; after waking, the size test and the
                            // locked isEmpty check below handle a queue another worker already
                            // emptied.
                            photosQueue.photosToLoad.wait();
                        }
                    }

                    // Read without the lock as a quick test; the isEmpty check under the lock
                    // decides.
                    if (photosQueue.photosToLoad.size() != 0) {
                        synchronized (photosQueue.photosToLoad) {
                            if (photosQueue.isEmpty()) // 如果队列为空则继续循环
                                continue;
                            // Tasks are served first in, first out.
                            photoToLoad = photosQueue.photosToLoad.removeFirst(); // 出列一个任务
                        }

                        // The tag is read before the download and compared with the url afterward;
                        // a view whose tag is not this url string gets no display.
                        Object tag = photoToLoad.imageView.getTag();
                        // The view's Context is cast to Activity to post to the UI thread, so
                        // views must come from an Activity context.
                        Activity activity = (Activity) photoToLoad.imageView.getContext();

                        // Downloads every time, without consulting the memory or storage cache.
                        Bitmap bmp = getBitmapFromNet(photoToLoad.url); // 异步下载图片
                        if (tag != null && (tag instanceof String)
                                && ((String) tag).equals(photoToLoad.url)) {

                            bitmapDisplayer =
                                    new BitmapDisplayer(bmp, photoToLoad.imageView,
                                            photoToLoad.loadView);

                            activity.runOnUiThread(bitmapDisplayer);
                        }
                    }

                    // Thread.interrupted() also clears the flag; an interrupt during wait surfaces
                    // as InterruptedException, which also ends run.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 队列
     * 
     */
    public class PhotosQueue {
        /**
         * Shared by queuePhoto and all workers; every change to it is made while holding its own
         * monitor.
         */
        public LinkedList<PhotoToLoad> photosToLoad = new LinkedList<PhotoToLoad>();

        /**
         * 在队列中删除指定的图片
         * 
         * @param imageView
         */
        public void clean(ImageView imageView) {
            // The index advances only when nothing is removed, so adjacent matches are all
            // dropped; callers must hold the list's lock.
            for (int j = 0; j < photosToLoad.size();) {
                if (photosToLoad.get(j).imageView == imageView) {
                    photosToLoad.remove(j);
                } else
                    ++j;
            }
        }

        public boolean isEmpty() {
            return photosToLoad.isEmpty();
        }
    }

    /**
     * 异步保存bitmap到SD卡
     * 
     */
    private class SaveBm2SDThread extends Thread {
        OutputStream os = null;

        File f;

        Bitmap bitmap;

        String url;

        SaveBm2SDThread(Bitmap bitmap, String url) {
            this.bitmap = bitmap;
            this.url = url;
        }

        @Override
        public void run() {
            try {
                // Uses the same hashCode file name that getBitmapFromCache reads.
                f = new File(cacheDir, String.valueOf(url.hashCode()));
                // An existing file is left alone, so the first saved copy stays.
                if (f.exists())
                    return;
                f.createNewFile();

                os = new FileOutputStream(f);
                if (!bitmap.isRecycled()) {
                    // Always written as JPEG at quality 100, whatever the source format was.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                }
                os.close();
            } catch (Exception e) {
                // Any failure removes the partial file, so getBitmapFromCache does not later
                // decode a truncated image.
                if (f.exists())
                    f.delete(); // 出错则删除文件
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
