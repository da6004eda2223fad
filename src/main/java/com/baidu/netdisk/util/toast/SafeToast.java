package com.baidu.netdisk.util.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast whose show never takes the app down (a window token gone while it was queued, or no
 * looper on the calling thread, only drop the toast).
 */
public class SafeToast {

    private final Toast mToast;

    private SafeToast(Toast toast) {
        mToast = toast;
    }

    public static SafeToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public static SafeToast makeText(Context context, CharSequence text, int duration) {
        return new SafeToast(Toast.makeText(context, text, duration));
    }

    public void show() {
        try {
            mToast.show();
        } catch (RuntimeException e) {
            // the toast is lost, nothing else
        }
    }
}
