// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bralatec.glide.request.transition.Transition;

/** Where a loaded resource goes. */
public interface Target<R> {

    void onResourceReady(R resource, Transition<? super R> transition);

    void onLoadFailed(Drawable errorDrawable);
}
