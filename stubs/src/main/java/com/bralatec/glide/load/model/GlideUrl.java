// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.load.model;

import com.bralatec.glide.load.Key;

import java.security.MessageDigest;

/** A url to load; subclasses may give another cache key (for example without changing query parts). */
public class GlideUrl implements Key {

    private final String mUrl;

    public GlideUrl(String url) {
        mUrl = url;
    }

    public String toStringUrl() {
        return mUrl;
    }

    public String getCacheKey() {
        return mUrl;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(String.valueOf(getCacheKey()).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideUrl && String.valueOf(getCacheKey()).equals(((GlideUrl) o).getCacheKey());
    }

    @Override
    public int hashCode() {
        return String.valueOf(getCacheKey()).hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(getCacheKey());
    }
}
