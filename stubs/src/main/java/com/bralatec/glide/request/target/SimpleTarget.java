// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.request.target;

import android.graphics.drawable.Drawable;

/** A target that only needs onResourceReady. */
public abstract class SimpleTarget<R> implements Target<R> {

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
