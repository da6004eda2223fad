// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bralatec.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/** Rounds the bitmap's corners with the given radius in pixels. */
public class RoundedCorners extends a_2 {

    private final int mRadius;

    public RoundedCorners(int radius) {
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap in, int outWidth, int outHeight) {
        Bitmap out = pool.get(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(in, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, in.getWidth(), in.getHeight()), mRadius, mRadius, paint);
        return out;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("RoundedCorners" + mRadius).getBytes(CHARSET));
    }
}
