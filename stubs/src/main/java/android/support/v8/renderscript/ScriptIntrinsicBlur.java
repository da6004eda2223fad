// Stand-in for the RenderScript support library (android.support.v8.renderscript): the blur
// script, done here as three box-blur passes each way (close to a Gaussian of the given radius).
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private float mRadius = 5f;
    private Allocation mInput;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    /** 0 < radius <= 25, as the real script takes. */
    public void setRadius(float radius) {
        if (radius <= 0f || radius > 25f) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        mRadius = radius;
    }

    public void setInput(Allocation input) {
        mInput = input;
    }

    public void forEach(Allocation out) {
        int w = mInput.mWidth;
        int h = mInput.mHeight;
        int[] a = mInput.mPixels.clone();
        int[] b = new int[a.length];
        int box = Math.max(1, Math.round(mRadius / 2f));
        for (int pass = 0; pass < 3; pass++) {
            blur(a, b, w, h, box, 1, w);
            blur(b, a, h, w, box, w, 1);
        }
        System.arraycopy(a, 0, out.mPixels, 0, Math.min(a.length, out.mPixels.length));
    }

    /**
     * One box pass along lines: count lines of len pixels, step between pixels of a line, next
     * between lines.
     */
    private static void blur(int[] src, int[] dst, int len, int count, int r, int step, int next) {
        for (int line = 0; line < count; line++) {
            int base = line * next;
            for (int i = 0; i < len; i++) {
                int sa = 0, sr = 0, sg = 0, sb = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = src[base + k * step];
                    sa += p >>> 24;
                    sr += (p >> 16) & 0xff;
                    sg += (p >> 8) & 0xff;
                    sb += p & 0xff;
                    n++;
                }
                dst[base + i * step] = ((sa / n) << 24) | ((sr / n) << 16) | ((sg / n) << 8) | (sb / n);
            }
        }
    }

    /** Nothing native is held here; the pixels go with the object. */
    public void destroy() {
    }
}
