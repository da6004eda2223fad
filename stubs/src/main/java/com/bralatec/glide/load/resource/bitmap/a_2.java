// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bralatec.glide.load.Key;
import com.bralatec.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * A bitmap transformation: draws the decoded bitmap into a new one of the target size. Its own
 * transform scales the bitmap to fill the target and crops the middle; subclasses that shape the
 * result (rounded corners) start from it through super.transform.
 */
public abstract class a_2 implements Key {

    protected Bitmap transform(BitmapPool pool, Bitmap in, int outWidth, int outHeight) {
        if (in.getWidth() == outWidth && in.getHeight() == outHeight) {
            return in;
        }
        float scale;
        float dx = 0;
        float dy = 0;
        if (in.getWidth() * outHeight > outWidth * in.getHeight()) {
            scale = (float) outHeight / in.getHeight();
            dx = (outWidth - in.getWidth() * scale) * 0.5f;
        } else {
            scale = (float) outWidth / in.getWidth();
            dy = (outHeight - in.getHeight() * scale) * 0.5f;
        }
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate(dx + 0.5f, dy + 0.5f);
        Bitmap out = pool.get(outWidth, outHeight, in.getConfig() != null ? in.getConfig() : Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(in, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /** Runs the transformation (package engine entry). */
    public final Bitmap run(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return transform(pool, toTransform, outWidth, outHeight);
    }
}
