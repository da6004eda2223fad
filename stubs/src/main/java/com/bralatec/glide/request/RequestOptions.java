// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.request;

import android.graphics.drawable.Drawable;

import com.bralatec.glide.Priority;
import com.bralatec.glide.load.DecodeFormat;
import com.bralatec.glide.load.Key;
import com.bralatec.glide.load.engine.DiskCacheStrategy;
import com.bralatec.glide.load.resource.bitmap.CenterCrop;
import com.bralatec.glide.load.resource.bitmap.CircleCrop;
import com.bralatec.glide.load.resource.bitmap.a_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How to load: size, cache use, placeholder and error images, decode format, transformations. */
public class RequestOptions {

    public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
    public boolean skipMemoryCache;
    public int overrideWidth = -1;
    public int overrideHeight = -1;
    public int placeholderId;
    public Drawable placeholderDrawable;
    public int errorId;
    public Drawable errorDrawable;
    public DecodeFormat format = DecodeFormat.PREFER_ARGB_8888;
    public Priority priority = Priority.NORMAL;
    public Key signature;
    public boolean fitCenter;
    public final List<a_2> transformations = new ArrayList<a_2>();

    public RequestOptions apply(RequestOptions o) {
        diskCacheStrategy = o.diskCacheStrategy;
        skipMemoryCache |= o.skipMemoryCache;
        if (o.overrideWidth > 0) {
            overrideWidth = o.overrideWidth;
            overrideHeight = o.overrideHeight;
        }
        if (o.placeholderId != 0 || o.placeholderDrawable != null) {
            placeholderId = o.placeholderId;
            placeholderDrawable = o.placeholderDrawable;
        }
        if (o.errorId != 0 || o.errorDrawable != null) {
            errorId = o.errorId;
            errorDrawable = o.errorDrawable;
        }
        format = o.format;
        priority = o.priority;
        if (o.signature != null) {
            signature = o.signature;
        }
        fitCenter |= o.fitCenter;
        transformations.addAll(o.transformations);
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    /** skipMemoryCache under its other name. */
    public RequestOptions ij(boolean skip) {
        return skipMemoryCache(skip);
    }

    public RequestOptions override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public RequestOptions placeholder(int resId) {
        placeholderId = resId;
        placeholderDrawable = null;
        return this;
    }

    public RequestOptions placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        placeholderId = 0;
        return this;
    }

    public RequestOptions error(int resId) {
        errorId = resId;
        errorDrawable = null;
        return this;
    }

    /** The drawable shown when loading fails. */
    public RequestOptions error(Drawable drawable) {
        errorDrawable = drawable;
        errorId = 0;
        return this;
    }

    /** The drawable shown while loading and when loading fails. */
    public RequestOptions q(Drawable drawable) {
        placeholder(drawable);
        errorDrawable = drawable;
        errorId = 0;
        return this;
    }

    public RequestOptions format(DecodeFormat decodeFormat) {
        format = decodeFormat;
        return this;
    }

    public RequestOptions priority(Priority p) {
        priority = p;
        return this;
    }

    public RequestOptions signature(Key key) {
        signature = key;
        return this;
    }

    /** No cross-fade: this engine never animates, so nothing changes. */
    public RequestOptions dontAnimate() {
        return this;
    }

    /** dontAnimate under its other name. */
    public RequestOptions bEU() {
        return dontAnimate();
    }

    /** Drops the transformations set so far. */
    public RequestOptions dontTransform() {
        transformations.clear();
        fitCenter = false;
        return this;
    }

    /** dontTransform under its other name. */
    public RequestOptions bEY() {
        return dontTransform();
    }

    /** No bitmap recycling: this engine does not recycle, so nothing changes. */
    public RequestOptions bEX() {
        return this;
    }

    public RequestOptions centerCrop() {
        transformations.add(new CenterCrop());
        return this;
    }

    /** centerCrop under its other name (the notes' square thumbnails). */
    public RequestOptions bES() {
        return centerCrop();
    }

    /** error(resId) under its other name. */
    public RequestOptions Aa(int resId) {
        return error(resId);
    }

    public RequestOptions circleCrop() {
        transformations.add(new CircleCrop());
        return this;
    }

    /** Scales the image down (keeping its shape) to fit the target size. */
    public RequestOptions fitCenter() {
        fitCenter = true;
        return this;
    }

    public RequestOptions transform(a_2... ts) {
        transformations.clear();
        transformations.addAll(Arrays.asList(ts));
        return this;
    }

    /** transform under its other name. */
    public RequestOptions ___12(a_2... ts) {
        return transform(ts);
    }

    /** Part of the memory cache key: size, format and the transformations' own keys. */
    public String cacheKey() {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update((overrideWidth + "x" + overrideHeight + format + fitCenter).getBytes(Key.CHARSET));
            for (a_2 t : transformations) {
                md.update(t.getClass().getName().getBytes(Key.CHARSET));
                t.updateDiskCacheKey(md);
            }
            if (signature != null) {
                signature.updateDiskCacheKey(md);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
