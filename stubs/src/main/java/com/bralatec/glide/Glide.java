// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
//
// The engine: a request's model (url, file path, File, Uri, resource id, Bitmap, byte[], GlideUrl)
// is fetched on a worker thread (urls through HttpURLConnection into a disk cache under the app's
// cache dir), decoded with BitmapFactory at about the target size, run through the request's
// transformations, kept in a memory cache, and handed to the listener and the target on the main
// thread.
package com.bralatec.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.LruCache;
import android.view.View;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {

    private static volatile Glide sInstance;

    final Context context;
    final File diskCacheDir;
    final LruCache<String, Cached> memoryCache;
    final ExecutorService executor = Executors.newFixedThreadPool(3);
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Glide(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        diskCacheDir = new File(this.context.getCacheDir(), "image_manager_disk_cache");
        int max = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L * 1024 * 1024);
        memoryCache = new LruCache<String, Cached>(max) {
            @Override
            protected int sizeOf(String key, Cached value) {
                return value.size;
            }
        };
    }

    /** A bitmap of the memory cache, with the size it had when it was put (the app may recycle it). */
    static final class Cached {
        final Bitmap bitmap;
        final int size;

        Cached(Bitmap bitmap) {
            this.bitmap = bitmap;
            size = bitmap.getByteCount();
        }
    }

    public static Glide get(Context context) {
        if (sInstance == null) {
            synchronized (Glide.class) {
                if (sInstance == null) {
                    sInstance = new Glide(context);
                }
            }
        }
        return sInstance;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(get(context));
    }

    public static RequestManager with(Activity activity) {
        return with((Context) activity);
    }

    public static RequestManager with(Fragment fragment) {
        return with(fragment.getActivity() != null ? fragment.getActivity() : fragment.getContext());
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }

    /** Empties the memory cache. */
    public void clearMemory() {
        memoryCache.evictAll();
    }

    /** clearMemory under its other name. */
    public void bBu() {
        clearMemory();
    }

    /** Deletes the disk cache; must not run on the main thread. */
    public void clearDiskCache() {
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
