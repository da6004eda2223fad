/*
 * Shows images in image views through Glide: most display calls end in the private load step. That
 * step takes a model, built from a path by model() or thumbnailModel(), and request options, built
 * from placeholder and error ids or drawables. It then either shows a fallback directly or hands
 * the request to Glide. Thumbnail calls size the request from ThumbnailSizeBuilder for the screen
 * density, and turn a path that is neither an existing local file nor an http url into the server
 * thumbnail url. One shared instance also holds a ThumbUrlCache, whose registered getters are told
 * on the main thread when cacheThumbUrls is called.
 */
package com.baidu.netdisk.base.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.kernel.architecture.db.cursor.IThumbUrlCacheable;
import com.baidu.netdisk.kernel.architecture.db.cursor.IThumbUrlGetable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The app's image loader: shows urls, local files, resources and cloud-file thumbnails in image
 * views, with placeholder / error images and an optional GlideLoadingListener, through the image
 * library. A cloud file's thumbnail comes from its server thumbnail url; a path that is a local
 * file is shown from the file. Drawable ids of 0 or -1 mean none.
 */
public class ImageLoader {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * Handed out by both getThumbUrlCache and getThumbUrlCacheable, and emptied by release.
     */
    private final ThumbUrlCache mThumbUrlCache = new ThumbUrlCache();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    // ---- plumbing ----

    private static Drawable drawable(Context context, int resId) {
        // Both 0 and -1 mean no drawable here, the same rule options(int, int) applies, so callers
        // can pass either one for none.
        if (resId == 0 || resId == -1) {
            return null;
        }
        // A stale or wrong resource id gives null instead of an exception, and the caller then
        // falls back or shows nothing.
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** A local path as a File, a url or content uri as it is. */
    private static Object model(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("/") && new File(path).exists()) {
            return new File(path);
        }
        return path;
    }

    /** The cloud file's local copy if the path is one, else its thumbnail url. */
    private static Object thumbnailModel(Context context, ImageRequest request, ThumbnailSizeType type) {
        if (request == null || request.mPath == null) {
            return null;
        }
        // A path naming a real local file, or starting with "http" (which also covers "https"), is
        // loaded directly. Any other path, such as a server path that is not on this device, is
        // turned into the server thumbnail url at the type's size.
        if (new File(request.mPath).isFile() || request.mPath.startsWith("http")) {
            return model(request.mPath);
        }
        return new ThumbnailSizeBuilder(context).getThumbnailUrl(request, type);
    }

    /**
     * Shared end point of the display calls. The options object is changed in place when cache is
     * false, so callers pass a fresh one.
     */
    private static void load(ImageView view, Object model, final RequestOptions options, boolean cache,
            final GlideLoadingListener listener) {
        if (view == null) {
            return;
        }
        final Context context = view.getContext();
        // Turns off both the memory cache and the disk cache for this request only.
        if (!cache) {
            options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (model == null) {
            // The error drawable is preferred, and the placeholder is used when there is none. For
            // example, with options(R.x, R.x) and a null url the view shows R.x and the listener's
            // onLoadFailed receives R.x.
            Drawable error = options.getErrorPlaceholder() != null ? options.getErrorPlaceholder() : drawable(context, options.getErrorId());
            if (error == null) {
                error = options.getPlaceholderDrawable() != null ? options.getPlaceholderDrawable()
                        : drawable(context, options.getPlaceholderId());
            }
            // Glide is not called on this path: the drawable is set directly and the method
            // returns.
            view.setImageDrawable(error);
            if (listener != null) {
                listener.onLoadFailed(view, error);
            }
            return;
        }
        final View target = view;
        // onLoadStarted is called at once on the calling thread, before Glide begins, with the
        // placeholder drawable or the drawable of the placeholder id.
        if (listener != null) {
            listener.onLoadStarted(view, options.getPlaceholderDrawable() != null ? options.getPlaceholderDrawable()
                    : drawable(context, options.getPlaceholderId()));
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(model).apply(options);
        if (listener != null) {
            request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object m, Target<Drawable> t, boolean first) {
                    // The error drawable is worked out again from the options here, so the
                    // listener gets the same error image that Glide shows.
                    listener.onLoadFailed(target, options.getErrorPlaceholder() != null ? options.getErrorPlaceholder()
                            : drawable(context, options.getErrorId()));
                    // Returning false lets Glide go on and set the error image into the view
                    // itself. The listener is only told.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object m, Target<Drawable> t,
                        DataSource dataSource, boolean first) {
                    listener.onResourceReady(target, resource);
                    // Returning false likewise lets Glide put the resource into the view after the
                    // listener is told.
                    return false;
                }
            });
        }
        request.into(view);
    }

    /**
     * Ids of 0 or -1 are left unset, so no placeholder or error image is applied for them. Many
     * callers pass the same id twice so that one image serves as both placeholder and error.
     */
    private static RequestOptions options(int placeholderId, int errorId) {
        RequestOptions o = new RequestOptions();
        if (placeholderId != 0 && placeholderId != -1) {
            o.placeholder(placeholderId);
        }
        if (errorId != 0 && errorId != -1) {
            o.error(errorId);
        }
        return o;
    }

    /**
     * A null drawable leaves that option unset.
     */
    private static RequestOptions options(Drawable placeholder, Drawable error) {
        RequestOptions o = new RequestOptions();
        if (placeholder != null) {
            o.placeholder(placeholder);
        }
        if (error != null) {
            o.error(error);
            if (placeholder != null) {
                o.placeholder(placeholder);
            }
        }
        return o;
    }

    /**
     * Changes o in place and returns it. For example, GRID_THUMBNAIL_SIZE (120 dp) at density 2.0
     * gives an override of 240×240, center-cropped.
     */
    private static RequestOptions sized(RequestOptions o, Context context, ThumbnailSizeType type) {
        ImageSize size = new ThumbnailSizeBuilder(context).build(type);
        return o.override(size.mWidth, size.mHeight).centerCrop();
    }

    // ---- urls, files, resources ----

    public void displayImage(String url, ImageView view) {
        load(view, model(url), new RequestOptions(), true, null);
    }

    public void displayImage(File file, ImageView view) {
        load(view, file, new RequestOptions(), true, null);
    }

    public void displayImage(int resId, ImageView view) {
        displayResource(resId, view);
    }

    public void displayImage(String url, int placeholderId, boolean cache, ImageView view,
            GlideLoadingListener listener) {
        // The one id is used as both the placeholder and the error image.
        load(view, model(url), options(placeholderId, placeholderId), cache, listener);
    }

    public void displayImage(String url, int placeholderId, ImageView view, boolean cache) {
        load(view, model(url), options(placeholderId, placeholderId), cache, null);
    }

    public void displayImage(String url, ImageView view, int defaultId, GlideLoadingListener listener) {
        load(view, model(url), options(defaultId, defaultId), true, listener);
    }

    public void displayImage(String url, int placeholderId, int errorId, int fallbackId, boolean cache,
            ImageView view, GlideLoadingListener listener) {
        RequestOptions o = options(placeholderId, errorId);
        // A fallback id takes the place of the error id only when url is null. model(null) is
        // null, so load then shows the fallback: with errorId R.a, fallbackId R.b and a null url,
        // the view shows R.b.
        if (url == null && fallbackId != 0 && fallbackId != -1) {
            o.error(fallbackId);
        }
        load(view, model(url), o, cache, listener);
    }

    public void displayImage(String url, Drawable placeholder, Drawable error, Drawable fallback, boolean cache,
            ImageView view, GlideLoadingListener listener) {
        // Same rule with drawables: the fallback replaces the error drawable only for a null url.
        load(view, model(url), options(placeholder, url == null && fallback != null ? fallback : error), cache,
                listener);
    }

    /** A local file or a cloud file (by server path) at the thumbnail size. */
    public void displayImage(String path, int defaultId, int width, int height, boolean cache,
            ThumbnailSizeType type, ImageView view, GlideLoadingListener listener) {
        displayThumbnail(path, defaultId, width, height, cache, type, view, listener);
    }

    public void displayImage(String url, RequestOptions options, ImageView view, GlideLoadingListener listener) {
        // The given options are applied onto a new object. Caching is always on here.
        load(view, model(url), new RequestOptions().apply(options), true, listener);
    }

    public void displayImage(ImageRequest request, Drawable placeholder, Drawable error, Drawable fallback,
            boolean cache, ThumbnailSizeType type, ImageView view, GlideLoadingListener listener) {
        displayThumbnail(request, placeholder, error, fallback, cache, type, view, listener);
    }

    public void display(String url, int placeholderId, boolean cache, ImageView view, GlideLoadingListener listener) {
        displayImage(url, placeholderId, cache, view, listener);
    }

    public void displayWithListener(String url, int placeholderId, boolean cache, ImageView view,
            GlideLoadingListener listener) {
        displayImage(url, placeholderId, cache, view, listener);
    }

    public void displayImageWithPlaceholder(String url, int placeholderId, boolean cache, ImageView view,
            GlideLoadingListener listener) {
        displayImage(url, placeholderId, cache, view, listener);
    }

    public void displayResource(int resId, ImageView view) {
        if (view != null) {
            view.setImageDrawable(drawable(view.getContext(), resId));
        }
    }

    public void displayResImage(int resId, int placeholderId, ImageView view) {
        // A real resource id is passed to Glide as an Integer model. An id of 0 or -1 becomes a
        // null model, so load shows the placeholder id directly.
        load(view, resId == 0 || resId == -1 ? null : Integer.valueOf(resId), options(placeholderId, placeholderId),
                true, null);
    }

    public void displayIcon(int resId, ImageView view) {
        displayResource(resId, view);
    }

    public void displayTypeIcon(int resId, ImageView view) {
        displayResource(resId, view);
    }

    // ---- thumbnails ----

    public void displayThumbnail(ImageRequest request, Drawable placeholder, Drawable error, Drawable fallback,
            boolean cache, ThumbnailSizeType type, ImageView view, GlideLoadingListener listener) {
        // view.getContext() is needed below, before load could check the view itself.
        if (view == null) {
            return;
        }
        // The fallback replaces the error drawable only when the request is null. thumbnailModel
        // then returns null, so load shows it at once.
        RequestOptions o = sized(options(placeholder, request == null && fallback != null ? fallback : error),
                view.getContext(), type);
        load(view, thumbnailModel(view.getContext(), request, type), o, cache, listener);
    }

    /** The thumbnail of a local or cloud path; the type icon resId shows until and unless it loads. */
    public void displayThumbnail(String path, int resId, int width, int height, boolean cache,
            ThumbnailSizeType type, ImageView view, GlideLoadingListener listener) {
        if (view == null) {
            return;
        }
        RequestOptions o = options(resId, resId);
        // Only a width and a height that are both positive override the type's size. For example,
        // 100×0 falls back to the type's density-scaled size.
        if (width > 0 && height > 0) {
            o.override(width, height).centerCrop();
        } else {
            sized(o, view.getContext(), type);
        }
        // The path is wrapped with no md5, so the thumbnail url built for it carries no md5
        // parameter.
        load(view, thumbnailModel(view.getContext(), new ImageRequest(path, null), type), o, cache, listener);
    }

    /** A local file's thumbnail at list size, the icon until it loads. */
    public void displayThumbnail(String filePath, ImageView view, int iconId, GlideLoadingListener listener) {
        // Width and height of 0 make the list size (48 dp) apply.
        displayThumbnail(filePath, iconId, 0, 0, true, ThumbnailSizeType.LIST_THUMBNAIL_SIZE, view, listener);
    }

    public void displayFileThumbnail(String path, int resId, int width, int height, boolean cache,
            ThumbnailSizeType type, ImageView view, GlideLoadingListener listener) {
        displayThumbnail(path, resId, width, height, cache, type, view, listener);
    }

    public void loadImage(String url, int placeholderId, int width, int height, boolean cache, ImageView view,
            GlideLoadingListener listener) {
        RequestOptions o = options(placeholderId, placeholderId);
        if (width > 0 && height > 0) {
            // Unlike the thumbnail calls, an explicit size here is not center-cropped.
            o.override(width, height);
        }
        load(view, model(url), o, cache, listener);
    }

    public void loadImage(String url, int placeholderId, boolean cache, ImageView view, GlideLoadingListener listener) {
        displayImage(url, placeholderId, cache, view, listener);
    }

    public void loadImage(String url, RequestOptions options, ImageView view, GlideLoadingListener listener) {
        displayImage(url, options, view, listener);
    }

    public void loadImage(String url, int placeholderId, int errorId, int fallbackId, boolean cache,
            ThumbnailSizeType type, ImageView view, GlideLoadingListener listener) {
        if (view == null) {
            return;
        }
        // For a null url, the fallback id stands as the error image that load's null branch shows.
        RequestOptions o = sized(options(placeholderId, url == null ? fallbackId : errorId), view.getContext(), type);
        load(view, model(url), o, cache, listener);
    }

    /** Fetches the thumbnails into the caches ahead of their display. */
    public void preLoadThumbnails(Fragment fragment, List<ImageRequest> requests, ThumbnailSizeType type) {
        Context context = fragment.getContext();
        // A fragment that is not attached has no context, and nothing is fetched then.
        if (requests == null || context == null) {
            return;
        }
        ImageSize size = new ThumbnailSizeBuilder(context).build(type);
        for (ImageRequest request : requests) {
            Object model = thumbnailModel(context, request, type);
            // A null request, or one with a null path, gives a null model and is skipped.
            if (model != null) {
                Glide.with(context).load(model)
                        .apply(new RequestOptions().override(size.mWidth, size.mHeight).centerCrop()).preload();
            }
        }
    }

    // ---- caches ----

    /**
     * The disk cache file of a url, fetching it first if needed; null if it cannot be had. Blocks:
     * not for the main thread.
     */
    public File getCacheFile(String url) {
        // Returns null on the main thread rather than blocking it on a download.
        if (TextUtils.isEmpty(url) || Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        try {
            // submit().get() waits until Glide has the file in its disk cache or fails.
            return Glide.with(com.baidu.netdisk.BaseApplication.getContext()).asFile().load(url).submit().get();
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that callers higher up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            // A failed download or decode gives null rather than an exception.
            return null;
        }
    }

    public IThumbUrlCacheable getThumbUrlCache() {
        return mThumbUrlCache;
    }

    /**
     * Returns the same object as getThumbUrlCache.
     */
    public IThumbUrlCacheable getThumbUrlCacheable() {
        return mThumbUrlCache;
    }

    public void clearMemoryCache() {
        Glide.get(com.baidu.netdisk.BaseApplication.getContext()).clearMemory();
    }

    /** Lets go of the memory the loader holds (when the app's service ends). */
    public void release() {
        // Drops Glide's memory cache and forgets every registered getter. Disk caches are kept.
        clearMemoryCache();
        mThumbUrlCache.clear();
    }

    /**
     * Thumbnail urls are made from the path alone, so a loaded list's urls are known at once: the
     * registered screens are told on the main thread that they may draw them.
     */
    private static class ThumbUrlCache implements IThumbUrlCacheable {

        /**
         * Guarded by this object's monitor: every read or change of the list happens inside
         * synchronized code.
         */
        private final List<IThumbUrlGetable> mGetters = new ArrayList<IThumbUrlGetable>();
        /**
         * Bound to the main looper, so onFinish runs on the main thread whatever thread calls
         * cacheThumbUrls.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public synchronized void addThumbUrlGetter(IThumbUrlGetable getter) {
            // A getter that is already registered (by equals) is not added twice, so it is told
            // only once.
            if (!mGetters.contains(getter)) {
                mGetters.add(getter);
            }
        }

        @Override
        public synchronized void removeThumbUrlGetter(IThumbUrlGetable getter) {
            mGetters.remove(getter);
        }

        @Override
        public void cacheThumbUrls(Cursor cursor) {
            final List<IThumbUrlGetable> getters;
            synchronized (this) {
                // A copy taken under the lock. Getters added or removed after this call do not
                // change this notification, and the loop below runs without holding the lock.
                getters = new ArrayList<IThumbUrlGetable>(mGetters);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IThumbUrlGetable getter : getters) {
                        getter.onFinish();
                    }
                }
            });
        }

        synchronized void clear() {
            mGetters.clear();
        }
    }
}
