// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

/** Bitmaps for transformations to draw into; a put bitmap may be handed out again. */
public interface BitmapPool {

    Bitmap get(int width, int height, Bitmap.Config config);

    void put(Bitmap bitmap);
}
