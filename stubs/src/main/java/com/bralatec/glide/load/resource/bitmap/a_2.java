// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bralatec.glide.load.Key;
import com.bralatec.glide.load.engine.bitmap_recycle.BitmapPool;

/** A bitmap transformation: draws the decoded bitmap into a new one of the target size. */
public abstract class a_2 implements Key {

    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    /** Runs the transformation (package engine entry). */
    public final Bitmap run(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return transform(pool, toTransform, outWidth, outHeight);
    }
}
