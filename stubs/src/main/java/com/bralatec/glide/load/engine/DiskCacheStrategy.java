// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.load.engine;

/** Whether fetched data is kept in the disk cache. */
public final class DiskCacheStrategy {

    public static final DiskCacheStrategy ALL = new DiskCacheStrategy(true);
    /** No disk cache. */
    public static final DiskCacheStrategy fWA = new DiskCacheStrategy(false);
    /** Original data cached. */
    public static final DiskCacheStrategy fWB = new DiskCacheStrategy(true);
    /** Decoded result cached. */
    public static final DiskCacheStrategy fWg = new DiskCacheStrategy(true);
    /** Chosen by the data's origin (remote data is cached). */
    public static final DiskCacheStrategy fWy = new DiskCacheStrategy(true);

    private final boolean mCacheData;

    private DiskCacheStrategy(boolean cacheData) {
        mCacheData = cacheData;
    }

    public boolean isDataCacheable() {
        return mCacheData;
    }
}
