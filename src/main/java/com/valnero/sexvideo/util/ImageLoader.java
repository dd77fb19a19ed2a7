/*
 * Loads images by URL into ImageViews on a background executor, using a cache key from
 * CommonUtils.md5(url) for two layers: a memory cache of soft-referenced bitmaps and a disk file
 * at CommonUtils.getImageCachePath(url). loadImage tags the view with its URL, then on a worker
 * thread registers the view, blanks it, and tries memory, then the file, then a download into the
 * file. View updates and listener callbacks are posted through one shared Handler. A view is
 * changed only while its tag still equals the URL, so a view reused for another URL is left alone.
 */
package com.valnero.sexvideo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.goldclick.core.listener.ImageLoadListener;
import com.valnero.sexvideo.AppExecutors;

import java.io.File;
import java.lang.ref.SoftReference;

public class ImageLoader {

    /**
     * Soft references let the garbage collector reclaim bitmaps under memory pressure, and a
     * cleared reference counts as a miss. No sizeOf override is given, so each entry counts as one
     * and the limit is 5*1024*1024 entries, not bytes.
     */
    private static final LruCache<String, SoftReference<Bitmap>> bitmapCache = new LruCache<>(5 * 1024 * 1024);
    /**
     * Maps each URL key to the view most recently registered for it; the soft reference keeps the
     * cache from holding a view in memory. A later load of the same URL into another view replaces
     * the entry.
     */
    private static final LruCache<String, SoftReference<ImageView>> viewCache = new LruCache<>(5 * 1024 * 1024);
    /**
     * new Handler() binds to the Looper of the thread that first initializes this class, so that
     * must be the main thread for posted view updates and callbacks to run there.
     */
    private static final Handler handler = new Handler();

    private ImageLoader() {

    }

    /**
     * Defers creating the instance until getInstance is first called, and class initialization
     * runs that creation exactly once even when threads race.
     */
    private static class SingletonHolder {
        static ImageLoader instance = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Posts loadErr to the handler's thread; with a null listener, errors go unreported.
     */
    private final void notifyLoadError(final ImageLoadListener listener) {
        if (null != listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.loadErr();
                }
            });
        }
    }

    /**
     * Blanks the registered view so it shows nothing while the new image loads, unless the view
     * has since been given another URL.
     */
    private final void clearImageView(String key, final String url) {
        SoftReference<ImageView> ref = viewCache.get(key);
        if (null != ref) {
            if (null == ref.get()) {
                return;
            }
            final ImageView imageView = ref.get();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(null);
                    }
                }
            });
        }
    }

    /**
     * Empty keys and null bitmaps are skipped, so the cache never maps a key to a null bitmap.
     */
    private final void cacheBitmap(String key, Bitmap bitmap) {
        if (TextUtils.isEmpty(key) || null == bitmap) {
            return;
        }
        SoftReference<Bitmap> bitmapRef = new SoftReference<>(bitmap);
        bitmapCache.put(key, bitmapRef);
    }

    /**
     * Expects cacheBitmap to have stored the key just before. The view is read from the cache
     * rather than passed in, so only the most recent view registered for this URL receives the
     * bitmap, and only if that view has not since been given another URL.
     */
    private final void notifyLoadSuccess(final String key, final String url, final ImageLoadListener listener) {
        SoftReference<Bitmap> bitmapRef = bitmapCache.get(key);
        SoftReference<ImageView> imageRef = viewCache.get(key);
        ImageView tempView = null;
        if (null != imageRef) {
            tempView = imageRef.get();
        }
        final ImageView imageView = tempView;
        final Bitmap bitmap = bitmapRef.get();
        if (null != imageView) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
        // The listener receives the registered view. It may be null, or a view other than the one
        // passed to this load if a later load of the same URL registered after it. The listener is
        // called even when that view's tag no longer matches.
        if (null != listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.loadSuccess(url, imageView, bitmap);
                }
            });
        }
    }

    /**
     * Same as loadImage with no listener.
     */
    public final void load(String url, ImageView imageView) {
        loadImage(url, imageView, null);
    }

    public final void loadImage(final String url, final ImageView imageView, final ImageLoadListener listener) {
        // A recycled view keeps the URL of its latest load, so an earlier load still running
        // leaves it alone.
        if (null != imageView) {
            imageView.setTag(url);
        }
        AppExecutors.cachedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty URL ends the task with no callback and leaves the view as it was.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    String key = CommonUtils.md5(url);
                    SoftReference<Bitmap> bitmapRef = bitmapCache.get(key);
                    if (null != imageView) {
                        SoftReference<ImageView> imageRef = new SoftReference<>(imageView);
                        // Registering before clearImageView lets it find this view. A null view
                        // leaves an earlier registration for the URL in place, and that view may
                        // then be blanked and updated.
                        viewCache.put(key, imageRef);
                    }
                    // Posted before this load's success update, and the handler runs posts in
                    // order, so the blanking never overwrites the loaded bitmap.
                    clearImageView(key, url);
                    Bitmap bitmap = null;
                    if (null != bitmapRef) {
                        bitmap = bitmapRef.get();
                    }
                    // One load at a time per URL, so no load reads or replaces a cache file that
                    // another is still writing.
                    synchronized (key.intern()) {
                        // The memory lookup happened before the lock, so a load that waited here
                        // reads the file even if another thread has just cached the bitmap.
                        if (null == bitmap) {
                            String filePath = CommonUtils.getImageCachePath(url);
                            File imageFile = new File(filePath);
                            if (imageFile.exists()) {
                                bitmap = BitmapFactory.decodeFile(filePath);
                                if (null != bitmap) {
                                    cacheBitmap(key, bitmap);
                                } else {
                                    // The cached file exists but did not decode, so it is fetched
                                    // again; download deletes the old file first.
                                    FileUtils.download(imageFile, url);
                                    // download leaves no file on any failure, so the file's
                                    // existence is its success signal.
                                    if (!imageFile.exists()) {
                                        notifyLoadError(listener);
                                        return;
                                    }
                                    bitmap = BitmapFactory.decodeFile(filePath);
                                    if (null != bitmap) {
                                        cacheBitmap(key, bitmap);
                                    } else {
                                        notifyLoadError(listener);
                                        return;
                                    }
                                }
                            } else {
                                // No cached file, so fetch it and decode it as above.
                                FileUtils.download(imageFile, url);
                                if (!imageFile.exists()) {
                                    notifyLoadError(listener);
                                    return;
                                }
                                bitmap = BitmapFactory.decodeFile(filePath);
                                if (null != bitmap) {
                                    cacheBitmap(key, bitmap);
                                } else {
                                    notifyLoadError(listener);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached on a memory hit or after a decode has cached the bitmap.
                    notifyLoadSuccess(key, url, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including one from the key or path lookup, becomes an error
                    // callback.
                    notifyLoadError(listener);
                }
            }
        });
    }
}
