/*
 * Every overload ends in the private show(Context, CharSequence, int). That method drops a null
 * context or empty text, switches to the application context, and shows the toast through
 * SafeToast, posting to the main thread when it is called from another thread. Overloads without a
 * context use BaseApplication.mContext. All the other names end in showToast with the short
 * duration; only showLongToast uses the long one.
 */
package com.baidu.netdisk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.util.toast.SafeToast;

/**
 * Short and long toasts from any thread; calls without a context use the application's.
 */
public class ToastUtil2 {

    /**
     * Bound to the main looper when the class loads, so a post from any thread runs on the thread
     * that can show a toast.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(int resId) {
        showToast(BaseApplication.mContext, resId);
    }

    public static void showToast(CharSequence text) {
        showToast(BaseApplication.mContext, text);
    }

    public static void showToast(Context context, int resId) {
        // Checked here because the resource text is read before show's own null check runs.
        if (context == null) {
            return;
        }
        show(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void toast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showTextToast(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showToastWithContext(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showActivityToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showLongToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getResources().getText(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, final CharSequence text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The posted Runnable keeps only this context, so a toast from a background thread holds
        // the application rather than the caller's activity. When getApplicationContext returns
        // null, the given context is used as it is.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main thread the toast shows at once. From any other thread it is posted and shows
        // after this method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            SafeToast.makeText(appContext, text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    SafeToast.makeText(appContext, text, duration).show();
                }
            });
        }
    }
}
