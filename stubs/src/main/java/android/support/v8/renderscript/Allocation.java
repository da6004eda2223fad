// Stand-in for the RenderScript support library (android.support.v8.renderscript): a bitmap's
// pixels held in memory for a script, copied back into a bitmap when done.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    final int mWidth;
    final int mHeight;
    final int[] mPixels;

    private Allocation(int width, int height) {
        mWidth = width;
        mHeight = height;
        mPixels = new int[width * height];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = new Allocation(bitmap.getWidth(), bitmap.getHeight());
        bitmap.getPixels(allocation.mPixels, 0, allocation.mWidth, 0, 0, allocation.mWidth, allocation.mHeight);
        return allocation;
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }

    /** Nothing native is held here; the pixels go with the object. */
    public void destroy() {
    }
}
