// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bralatec.glide.load.DataSource;
import com.bralatec.glide.load.engine.GlideException;
import com.bralatec.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bralatec.glide.load.model.GlideUrl;
import com.bralatec.glide.load.resource.bitmap.a_2;
import com.bralatec.glide.request.RequestListener;
import com.bralatec.glide.request.RequestOptions;
import com.bralatec.glide.request.target.Target;
import com.bralatec.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/** One request: model, options, listener; run by into, preload or submit. */
public class RequestBuilder<T> {

    static final int AS_DRAWABLE = 0;
    static final int AS_BITMAP = 1;
    static final int AS_FILE = 2;

    /** The request last started for each view, so that a stale result is dropped. */
    private static final Map<Object, Object> CURRENT = new WeakHashMap<Object, Object>();

    private final Glide mGlide;
    private final int mAs;
    private Object mModel;
    private final RequestOptions mOptions = new RequestOptions();
    private RequestListener<T> mListener;

    RequestBuilder(Glide glide, int as) {
        mGlide = glide;
        mAs = as;
    }

    public RequestBuilder<T> load(Object model) {
        mModel = model;
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        mOptions.apply(options);
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        mListener = listener;
        return this;
    }

    /** listener under its other name. */
    public RequestBuilder<T> __(RequestListener<T> listener) {
        return listener(listener);
    }

    /** listener under its third name. */
    public RequestBuilder<T> ___7(RequestListener<T> listener) {
        return listener(listener);
    }

    public Target<T> into(final ImageView view) {
        final RequestOptions o = mOptions;
        if (o.overrideWidth <= 0 && view.getWidth() > 0 && view.getHeight() > 0 && !o.transformations.isEmpty()) {
            o.override(view.getWidth(), view.getHeight());
        }
        Target<T> target = new Target<T>() {
            @Override
            public void onResourceReady(T resource, Transition<? super T> transition) {
                if (resource instanceof Drawable) {
                    view.setImageDrawable((Drawable) resource);
                } else if (resource instanceof Bitmap) {
                    view.setImageBitmap((Bitmap) resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (errorDrawable != null) {
                    view.setImageDrawable(errorDrawable);
                }
            }
        };
        Drawable placeholder = placeholder();
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        start(view, target);
        return target;
    }

    public <Y extends Target<T>> Y into(Y target) {
        start(target, target);
        return target;
    }

    /** Loads into the caches only (the listener is still told). */
    public void preload() {
        start(new Object(), null);
    }

    /** preload under its other name. */
    public void bBE() {
        preload();
    }

    public Future<T> submit() {
        return submit(-1, -1);
    }

    /** The result at about the given size, for a worker thread to wait on. */
    public Future<T> submit(int width, int height) {
        if (width > 0 && height > 0) {
            mOptions.override(width, height);
        }
        return mGlide.executor.submit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return fetch();
            }
        });
    }

    /** submit under its other name. */
    public Future<T> bD(int width, int height) {
        return submit(width, height);
    }

    private Drawable placeholder() {
        if (mOptions.placeholderDrawable != null) {
            return mOptions.placeholderDrawable;
        }
        return mOptions.placeholderId != 0 ? ContextCompat.getDrawable(mGlide.context, mOptions.placeholderId) : null;
    }

    private Drawable errorDrawable() {
        if (mOptions.errorDrawable != null) {
            return mOptions.errorDrawable;
        }
        return mOptions.errorId != 0 ? ContextCompat.getDrawable(mGlide.context, mOptions.errorId) : null;
    }

    private void start(final Object owner, final Target<T> target) {
        final Object request = new Object();
        synchronized (CURRENT) {
            CURRENT.put(owner, request);
        }
        mGlide.executor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                GlideException error = null;
                try {
                    result = fetch();
                } catch (Exception e) {
                    error = e instanceof GlideException ? (GlideException) e
                            : new GlideException("Failed to load " + mModel, e);
                }
                final T r = result;
                final GlideException err = error;
                mGlide.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (CURRENT) {
                            if (CURRENT.get(owner) != request) {
                                return;
                            }
                            CURRENT.remove(owner);
                        }
                        deliver(r, err, target);
                    }
                });
            }
        });
    }

    private void deliver(T result, GlideException error, Target<T> target) {
        if (error == null) {
            if (mListener != null && mListener.onResourceReady(result, mModel, target, dataSource(), true)) {
                return;
            }
            if (target != null) {
                target.onResourceReady(result, null);
            }
        } else {
            if (mListener != null && mListener.onLoadFailed(error, mModel, target, true)) {
                return;
            }
            if (target != null) {
                target.onLoadFailed(errorDrawable());
            }
        }
    }

    private DataSource dataSource() {
        return isRemote() ? DataSource.REMOTE : DataSource.LOCAL;
    }

    private String url() {
        if (mModel instanceof GlideUrl) {
            return ((GlideUrl) mModel).toStringUrl();
        }
        return mModel instanceof String || mModel instanceof Uri ? mModel.toString() : null;
    }

    private boolean isRemote() {
        String url = url();
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private String modelKey() {
        if (mModel instanceof GlideUrl) {
            return ((GlideUrl) mModel).getCacheKey();
        }
        if (mModel instanceof File) {
            return ((File) mModel).getAbsolutePath();
        }
        return String.valueOf(mModel);
    }

    /** The work of the request, on a worker thread. */
    @SuppressWarnings("unchecked")
    private T fetch() throws Exception {
        if (mModel == null) {
            throw new GlideException("Model is null");
        }
        if (mAs == AS_FILE) {
            return (T) dataFile();
        }
        String memKey = modelKey() + '|' + mOptions.cacheKey();
        Glide.Cached cached = mOptions.skipMemoryCache ? null : mGlide.memoryCache.get(memKey);
        Bitmap bitmap = cached == null ? null : cached.bitmap;
        if (bitmap == null) {
            if (mModel instanceof Integer && mAs == AS_DRAWABLE && mOptions.transformations.isEmpty()) {
                Drawable d = ContextCompat.getDrawable(mGlide.context, (Integer) mModel);
                if (!(d instanceof BitmapDrawable)) {
                    return (T) d;
                }
            }
            bitmap = transform(decode());
            if (!mOptions.skipMemoryCache) {
                mGlide.memoryCache.put(memKey, new Glide.Cached(bitmap));
            }
        }
        if (mAs == AS_BITMAP) {
            return (T) bitmap;
        }
        return (T) new BitmapDrawable(mGlide.context.getResources(), bitmap);
    }

    private Bitmap decode() throws Exception {
        if (mModel instanceof Bitmap) {
            return (Bitmap) mModel;
        }
        if (mModel instanceof Integer) {
            Drawable d = ContextCompat.getDrawable(mGlide.context, (Integer) mModel);
            if (d instanceof BitmapDrawable) {
                return ((BitmapDrawable) d).getBitmap();
            }
            int w = Math.max(1, d.getIntrinsicWidth());
            int h = Math.max(1, d.getIntrinsicHeight());
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(b));
            return b;
        }
        byte[] data = mModel instanceof byte[] ? (byte[]) mModel : readAll(open());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        if (mOptions.overrideWidth > 0 && opts.outWidth > 0) {
            while (opts.outWidth / (sample * 2) >= mOptions.overrideWidth
                    && opts.outHeight / (sample * 2) >= mOptions.overrideHeight) {
                sample *= 2;
            }
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        opts.inPreferredConfig = mOptions.format.getConfig();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bitmap == null) {
            throw new GlideException("Cannot decode " + mModel);
        }
        return bitmap;
    }

    private Bitmap transform(Bitmap bitmap) {
        int w = mOptions.overrideWidth > 0 ? mOptions.overrideWidth : bitmap.getWidth();
        int h = mOptions.overrideHeight > 0 ? mOptions.overrideHeight : bitmap.getHeight();
        if (mOptions.fitCenter && (bitmap.getWidth() > w || bitmap.getHeight() > h)) {
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        BitmapPool pool = new BitmapPool() {
            @Override
            public Bitmap get(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
            }

            @Override
            public void put(Bitmap b) {
            }
        };
        for (a_2 t : mOptions.transformations) {
            bitmap = t.run(pool, bitmap, w, h);
        }
        return bitmap;
    }

    private InputStream open() throws IOException {
        if (mModel instanceof File) {
            return new FileInputStream((File) mModel);
        }
        if (isRemote()) {
            return new FileInputStream(dataFile());
        }
        String s = url();
        if (s == null) {
            s = String.valueOf(mModel);
        }
        if (s.startsWith(ContentResolver.SCHEME_CONTENT) || s.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)
                || s.startsWith(ContentResolver.SCHEME_FILE)) {
            InputStream in = mGlide.context.getContentResolver().openInputStream(Uri.parse(s));
            if (in == null) {
                throw new IOException("No data for " + s);
            }
            return in;
        }
        return new FileInputStream(new File(s));
    }

    /** The data as a file: a local file as it is, a url through the disk cache. */
    private File dataFile() throws IOException {
        if (mModel instanceof File) {
            return (File) mModel;
        }
        if (!isRemote()) {
            String s = url() != null ? url() : String.valueOf(mModel);
            return new File(s.startsWith("file://") ? Uri.parse(s).getPath() : s);
        }
        File dir = mGlide.diskCacheDir;
        dir.mkdirs();
        File file = new File(dir, md5(modelKey()));
        if (file.exists() && file.length() > 0) {
            return file;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url()).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url());
            }
            File tmp = new File(dir, file.getName() + ".tmp");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!mOptions.diskCacheStrategy.isDataCacheable()) {
                tmp.deleteOnExit();
                return tmp;
            }
            tmp.renameTo(file);
            return file;
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }
}
