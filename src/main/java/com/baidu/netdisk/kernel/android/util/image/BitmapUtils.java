package com.baidu.netdisk.kernel.android.util.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bitmaps to bytes, files and back, and drawables and views drawn into bitmaps.
 */
public class BitmapUtils {

    /** Where photos taken for the card package go, with its trailing "/". */
    public static String imageDir = new File(Environment.getExternalStorageDirectory(), "BaiduNetdisk/images")
            .getAbsolutePath() + File.separator;

    /** JPEG bytes of a bitmap (quality 85); the bitmap is recycled afterwards when asked. Null for null. */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
        return bitmapToBytes(bitmap, recycle);
    }

    public static byte[] toByteArray(Bitmap bitmap, boolean recycle) {
        return bitmapToBytes(bitmap, recycle);
    }

    /** The top-centre part of a bitmap, at most width x height. */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        int x = (bitmap.getWidth() - w) / 2;
        return Bitmap.createBitmap(bitmap, x, 0, w, h);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The view as drawn at its current size; null before it has been laid out. */
    public static Bitmap getViewBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes a bitmap as JPEG (PNG for a ".png" path); false if it fails. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the data is written or lost already
                }
            }
        }
    }

    /** Makes {@link #imageDir}. */
    public static boolean prepareImageDir() {
        File dir = new File(imageDir);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** A file name from the current time ("IMG_20190308_140501_123"). */
    public static String newImageName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** A file's size in bytes; 0 when it is missing. */
    public static long getFileSize(File file) {
        return file == null ? 0 : file.length();
    }
}
