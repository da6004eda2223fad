// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bralatec.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/** Scales the bitmap to fill the target size and crops the middle. */
public class CenterCrop extends a_2 {

    @Override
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

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("CenterCrop".getBytes(CHARSET));
    }
}
