/*
 * Loads images into ImageViews asynchronously through a memory LruCache, a DiskLruCache and then
 * the network, or by decoding a local file when the url contains dcim. The main thread stores the
 * url as the view's tag, shows memory hits at once and otherwise pushes an ImageRef onto a stack.
 * sendRequest hands one ref at a time to a lazily started image_loader thread and records it in
 * mRequestQueue. The worker decodes the image, fills the caches and replies with the bitmap or
 * null to mImageManagerHandler. That handler shows the bitmap only if the view's tag still equals
 * the url, then marks the loader idle and sends the next request.
 */
package com.torvenix.core.imagecache.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.torvenix.BaseApplication;
import com.torvenix.core.utils.AssetsUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Stack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * <p>
 * 图片缓存并且异步加载显示的管理类，提供异步加载图片的 displayImage(Context context, ImageView imageView, String url,
 * String pic) 方法， 可加载网络图片或本地SDcard图片，将拍照图片或截屏图片用该方法即可轻松加载，无须做二次处理
 * </p>
 * <p>
 * 该类还提供了displayImage(Context context, ImageView imageView, String url, String
 * pic, int width, int height) 方法，可生成缩略图，具体有关如何加载可参考源码
 * </p>
 * <p>
 * 该图片管理类提供了二级缓存：内存缓存（本类中为 LruCache）、存储缓存（本类中为DiskLruCache）
 * </p>
 * <p>
 * 该类提供了退出加载方法，即为 stop()
 * </p>
 *
 */
@SuppressLint("NewApi")
public class ImageCache {
    static final String TAG = ImageCache.class.getSimpleName();

    // 缓存的存放目录名
    private static final String DISK_CACHE_SUBDIR = "thumbnails";
    // 能使用的最大硬盘空间
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 20;

    // 单例
    private static ImageCache mImageCache;

    // 内存缓存：lru缓存
    public LruCache<String, Bitmap> mMemoryCache;

    // 硬盘缓存：DiskLruCache
    public DiskLruCache mDiskCache;

    // 等待加载的图片请求
    private Stack<ImageRef> mImageQueue = new Stack<ImageRef>();
    // 通过MessageQueue实现异步方式
    private Handler mImageLoaderHandler;// 获取数据并回复消息
    /**
     * Holds the request currently on the loader thread: sendRequest adds one only while the loader
     * is idle and then marks it busy, and the reply handler removes it before marking idle again,
     * so remove() returns the ref that the reply belongs to.
     */
    private Queue<ImageRef> mRequestQueue = new LinkedList<ImageRef>();
    private boolean mImageLoaderIdle = true;
    /**
     * Set by the worker when the bitmap came from the network or is a new dcim thumbnail, so that
     * the next displayed bitmap fades in; the main thread resets it after such a display.
     */
    private boolean isFromNet = true;

    // 处理message,某个消息处理完之后把它移除并发送下一条
    @SuppressLint("HandlerLeak")
    private Handler mImageManagerHandler =  new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                case MSG_REPLY:
                    ImageRef imageRef = mRequestQueue.remove();
                    if (imageRef == null || imageRef.imageView == null
                            || imageRef.imageView.getTag() == null
                            || imageRef.url == null)
                        break;

                    if (!(msg.obj instanceof Bitmap) || msg.obj == null) {
                        // A failed load clears the tag, so binding the view to this url again
                        // retries it.
                        if (imageRef.url.equals(imageRef.imageView.getTag()))
                            imageRef.imageView.setTag(null);
                        break;
                    }

                    Bitmap bitmap = (Bitmap) msg.obj;
                    ImageView imageView = imageRef.imageView;
                    // The view may have been bound to another url while this one loaded; the
                    // bitmap is then cached but not shown.
                    if (imageRef.url.equals(imageView.getTag())) {
                        setImageBitmap(imageView, bitmap, isFromNet);
                        isFromNet = false;
                    }
                    break;
                default:
                    break;
                }
            }
            // Runs after every message, including a dropped reply, so the loader does not stay
            // marked busy.
            mImageLoaderIdle = true;
            if (mImageLoaderHandler != null)
                sendRequest();
        }
    };

    // 发送请求加载数据
    private static final int MSG_REQUEST = 1;
    // 回复
    private static final int MSG_REPLY = 2;
    // 退出加载数据的线程
    private static final int MSG_STOP = 3;

    private ImageCache(Context context) {
        // With a memory class of 64 MB, maxMemory is capped at 32 MB and the cache gets 4194304
        // bytes; a memory class of 16 MB gives 2 MB.
        final int MAX_SIZE = 32;
        // 获取应用可用的内存大小（最多32M）
        final int maxMemory = 1024 * 1024 * Math.min(
                ((ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE))
                        .getMemoryClass(), MAX_SIZE);

        // 使用最大可用内存值的1/8作为缓存的大小。
        final int cacheSize = maxMemory / 8;

        // Because sizeOf counts bytes, the cacheSize limit is in bytes: a 100x100 ARGB_8888 bitmap
        // has 400 row bytes and counts 40000.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // 重写此方法来衡量每张图片的大小，默认返回图片数量。
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };

        final File diskCacheDir = DiskLruCache.getDiskCacheDir(context,
                DISK_CACHE_SUBDIR);
        mDiskCache = DiskLruCache.openCache(context, diskCacheDir,
                DISK_CACHE_SIZE);
    }

    /**
     * 单例，使用此类前调用
     *
     * @param context
     * @return
     */
    public static ImageCache getInstance(Context context) {
        // Creating the singleton on another thread would bind the reply handler to that thread's
        // looper; the check runs on every call, not only the first.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException(
                    "Cannot instantiate outside UI thread.");
        }

        if (mImageCache == null)
            mImageCache = new ImageCache(context);
        return mImageCache;
    }

    public void displayImage(Context context, final ImageView imageView,
            final String url, final String pic) {
        if (imageView == null)
            return;
        // Skips a view already showing or loading this url, so rebinding does not queue a
        // duplicate request. A failed or stopped load has cleared the tag and is retried.
        if (imageView.getTag() != null && imageView.getTag().toString().equals(url))
            return;

        // 缺少图片时显示的图
        if (!TextUtils.isEmpty(pic)) {
            // An existing background is kept, and clearing the foreground lets the placeholder
            // show until the bitmap arrives.
            if (imageView.getBackground() == null)
                imageView.setBackgroundDrawable(new BitmapDrawable(AssetsUtils.getBitmap(context, pic)));
            imageView.setImageDrawable(null);
        }

        if (url == null || url.equals(""))
            return;

        // The tag is set before the cache lookup, so even a memory hit marks the view as bound to
        // this url, and an identical later call returns early.
        imageView.setTag(url);

        // 从内存缓存中查找
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null) {
            setImageBitmap(imageView, bitmap, false);
        } else {

            // 由mImageLoaderHandler这个Handler来从disk cache或者网络读取并获取图片。
            String path = urlToFilePath(url);
            // urlToFilePath returns null for a url without a dot, and then nothing is queued.
            if (path != null) {
                ImageRef imageRef = new ImageRef(imageView, url, path, pic);
                queueImage(imageRef);
            }
        }
    }

    /**
     * 加载缩略图，当加载拍照图片或截屏图片时，固定第五个参数与第六个参数的值，即可生成缩略图
     *
     * @param context
     * @param imageView
     * @param url
     * @param pic
     * @param width
     * @param height
     */
    public void displayImage(Context context, final ImageView imageView,
                             final String url, final String pic, int width, int height) {
        // Unlike the four-argument form, this one has no early return for a view already tagged
        // with the url, so each call may queue a new request.
        if (imageView == null)
            return;

        // 缺少图片时显示的图
        if (!TextUtils.isEmpty(pic)) {
            if (imageView.getBackground() == null)
                imageView.setBackgroundDrawable(new BitmapDrawable(AssetsUtils.getBitmap(context, pic)));
            imageView.setImageDrawable(null);
        }

        if (url == null || url.equals(""))
            return;

        imageView.setTag(url);

        /**
         * 从内存缓存中查找<br>
         * 如果以缩略图形式加载时，则key = url+width+height<br>
         * 如果不是以缩略图形式进行加载时，则key = url
         */
        Bitmap bitmap = mMemoryCache.get(url + width + height);
        if (bitmap != null) {
            setImageBitmap(imageView, bitmap, false);
        } else {

            // 由mImageLoaderHandler这个Handler来从disk cache或者网络读取并获取图片。
            String path = urlToFilePath(url);
            if (path != null) {
                ImageRef imageRef = new ImageRef(imageView, url, path, pic, width, height);
                queueImage(imageRef);
            }
        }
    }

    /**
     * 缓存请求
     * @param imageRef
     */
    public void queueImage(ImageRef imageRef) {
        // Drops any pending request for the same view, so each view keeps only its newest one; a
        // request already sent to the loader is not affected, and its reply is filtered by the tag
        // check.
        Iterator<ImageRef> iterator = mImageQueue.iterator();
        while (iterator.hasNext())
        {
            ImageRef ref = iterator.next();
            if (ref.imageView == imageRef.imageView)
                iterator.remove();
        }

        // 插入数据
        mImageQueue.push(imageRef);
        sendRequest();
    }

    private void sendRequest() {
        // The loader thread and its handler are created on first use and kept for all later
        // requests.
        if (mImageLoaderHandler == null) {
            // 初始化mImageLoaderHandler
            HandlerThread imageLoaderThread = new HandlerThread("image_loader");
            imageLoaderThread.start();
            mImageLoaderHandler = new ImageLoaderHandler(imageLoaderThread.getLooper());
        }
        // 当mImageLoaderIdle为true的时候才发送消息。
        if (mImageLoaderIdle && mImageQueue.size() > 0) {
            // Stack order serves the newest request first: after queuing A, B and C while the
            // loader is busy, it gets C, then B, then A.
            ImageRef imageToLoad = mImageQueue.pop();
            Message message = mImageLoaderHandler.obtainMessage(MSG_REQUEST, imageToLoad);
            mImageLoaderHandler.sendMessage(message);
            mImageLoaderIdle = false;
            mRequestQueue.add(imageToLoad);
        }
    }

    /**
     * 设置图片
     *
     * @param imageView
     * @param bitmap
     * @param isTran
     */
    private void setImageBitmap(ImageView imageView, Bitmap bitmap,
            boolean isTran) {
        //对新的图片进行淡入淡出处理
        if (isTran) {
            // Crossfades from transparent to the bitmap over 300 ms.
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[] {
                            new ColorDrawable(Color.TRANSPARENT),
                            new BitmapDrawable(bitmap) });
            td.setCrossFadeEnabled(true);
            imageView.setImageDrawable(td);
            td.startTransition(300);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Uses the application's shared HttpClient; any failure, including a response without an
     * entity, returns null, which the worker treats as a failed load.
     */
    private byte[] loadByteArrayFromNetwork(String url) {
        byte[] bytes = null;
        try {
            HttpGet getRequest = new HttpGet(url);

            HttpResponse response = BaseApplication.getInstance()
                    .getHttpClient().execute(getRequest);
            HttpEntity entity = response.getEntity();
            bytes = EntityUtils.toByteArray(entity);
        } catch (Exception e) {
        }
        return bytes;
    }

    // 去掉队列中的所有数据，但是正在加载中的数据无法停止。
    public void stop() {
        // Clears only pending requests. The in-flight one still completes, and its reply still
        // dequeues mRequestQueue. Each dropped view's tag is cleared so that it can be loaded again.
        for (ImageRef ref : mImageQueue)
            if (ref.url.equals(ref.imageView.getTag()))
                ref.imageView.setTag(null);
        mImageQueue.clear();
    }

    public String urlToFilePath(String url) {
        final int index = url.lastIndexOf('.');
        if (index == -1) {
            return null;
        }

        StringBuilder filename = new StringBuilder();
        filename.append(BaseApplication.getInstance().getCacheDir().toString())
                .append('/');
        filename.append(MD5.Md5(url)).append(url.substring(index));
        return filename.toString();
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    class ImageRef {
        ImageView imageView;
        String url;
        String filePath;
        String pic;
        /**
         * Both zero means full size; both non-zero select a thumbnail and the size-suffixed cache
         * key.
         */
        int width = 0, height = 0;

        ImageRef(ImageView imageView, String url, String path, String pic) {
            this.imageView = imageView;
            this.url = url;
            this.filePath = path;
            this.pic = pic;
        }

        ImageRef(ImageView imageView, String url, String path, String pic,
                int width, int height) {
            this.imageView = imageView;
            this.url = url;
            this.filePath = path;
            this.pic = pic;
            this.width = width;
            this.height = height;
        }
    }

    class ImageLoaderHandler extends Handler {
        public ImageLoaderHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the image_loader thread, so disk reads, network fetches and decoding stay off
         * the main thread.
         */
        public void handleMessage(Message msg) {
            if (msg == null)
                return;
            switch (msg.what) {
            case MSG_REQUEST:
                Bitmap bitmap = null;
                if (msg.obj != null && msg.obj instanceof ImageRef) {
                    ImageRef imageRef = (ImageRef) msg.obj;
                    String url = imageRef.url;
                    if (url == null)
                        break;

                    Bitmap temp = null;

                    // A url containing dcim in any letter case is used as a local file path and
                    // decoded directly, skipping the disk cache; the result goes into the memory
                    // cache only.
                    if (url.toLowerCase(Locale.getDefault()).contains("dcim")) {
                        // 本地图片，先对图片进行采样处理
                        final BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inSampleSize = 1;
                        // This first decode only fills outWidth and outHeight; no pixels are
                        // allocated.
                        opt.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(url, opt);
                        // Sample size is the pixel count times four over 2000000: a 4000x3000
                        // photo gives 48000000 / 2000000 = 24, which the decoder rounds down to
                        // 16; under 500000 pixels it gives 0, decoded at full size.
                        opt.inSampleSize = opt.outHeight * opt.outWidth * 4 / (1000 * 2000);
                        opt.inJustDecodeBounds = false;
                        temp = BitmapFactory.decodeFile(url, opt);

                        if (imageRef.width != 0 && imageRef.height != 0) {
                            // Center-crops to exactly the requested size and recycles the decoded
                            // temp bitmap.
                            bitmap = ThumbnailUtils.extractThumbnail(temp, imageRef.width,
                                    imageRef.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                            isFromNet = true;
                        } else
                            bitmap = temp;
                    }
                    else
                        // 如果在ui主线程中对磁盘缓存的读取进行操作，那么当图片数量多，图片文件比较大的时候会造成很长时间的UI
                        // block，从而降低用户体验，因此在这里通过Handler使用mDiskCache的get方法从文件缓存中获取Bitmap
                        // Thumbnails are stored under the size-suffixed key, as on the network path.
                        bitmap = mDiskCache.get(imageRef.width != 0 && imageRef.height != 0
                                ? url + imageRef.width + imageRef.height : url);

                    if (bitmap != null) {
                        // 此时viewTag对应的url可能已经不是msg中的url了，ui线程中仍需对两者进行相等比较，不等的话就不显示

                        Log.v(TAG, "从disk缓存读取");

                        // A dcim decode or disk hit is copied into the memory cache unless that
                        // key already has an entry, so the next display of this url is served on
                        // the main thread without queueing.
                        if (imageRef.width != 0 && imageRef.height != 0) {
                            if (mMemoryCache.get(url + imageRef.width
                                    + imageRef.height) == null)
                                mMemoryCache.put(url + imageRef.width
                                        + imageRef.height, bitmap);
                        } else {
                            if (mMemoryCache.get(url) == null)
                                mMemoryCache.put(url, bitmap);
                        }

                    } else {
                        // 当disk缓存中没有的时候我们就只能从网络上获取了。

                        try {
                            // 网络读取不能在ui主线程中进行，因此在这里通过Handler在非ui主线程中访问网络。
                            byte[] data = loadByteArrayFromNetwork(url);
                            // A failed download leaves bitmap null, as does an OutOfMemoryError
                            // while decoding, caught below; the null reply clears the view's tag
                            // so a later bind retries.
                            if (data != null) {

                                // 先对图片进行处理
                                final BitmapFactory.Options opt = new BitmapFactory.Options();
                                opt.inSampleSize = 1;
                                opt.inJustDecodeBounds = true;
                                BitmapFactory.decodeByteArray(data, 0,
                                        data.length, opt);
                                // Images over 1200000 bytes at four per pixel, such as 800x600
                                // (1920000), are decoded at half size, 400x300; 500x500 (1000000)
                                // stays full size.
                                if (opt.outHeight * opt.outWidth * 4 > 400f * 3000) {
                                    opt.inSampleSize = 2;
                                }
                                opt.inJustDecodeBounds = false;
                                temp = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
                                if (imageRef.width != 0 && imageRef.height != 0) {
                                    bitmap = ThumbnailUtils.extractThumbnail(temp, imageRef.width,
                                            imageRef.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                } else
                                    bitmap = temp;
                                // Both caches are filled on the worker thread before the reply, so
                                // a later request for the same key finds the memory entry.
                                if (bitmap != null && url != null) {
                                    if (imageRef.width != 0 && imageRef.height != 0) {
                                        mDiskCache
                                                .put(url + imageRef.width
                                                        + imageRef.height, bitmap);
                                        mMemoryCache
                                                .put(url + imageRef.width
                                                        + imageRef.height, bitmap);
                                    } else {
                                        mDiskCache.put(url, bitmap);
                                        mMemoryCache.put(url, bitmap);
                                    }
                                    // 因为是从网络上下载，所以这个值为true
                                    isFromNet = true;
                                }

                            }
                        } catch (OutOfMemoryError e) {
                        }
                    }
                }

                // The reply carries the bitmap or null; the main-thread handler pairs it with the
                // head of mRequestQueue.
                if (mImageManagerHandler != null) {
                    Message message = mImageManagerHandler.obtainMessage(
                            MSG_REPLY, bitmap);
                    mImageManagerHandler.sendMessage(message);
                }
                break;
            case MSG_STOP:
                // Quits this thread's looper, which ends the image_loader thread after the current
                // message.
                Looper.myLooper().quit();
                break;
            default:
                break;
            }
        }
    }
}
