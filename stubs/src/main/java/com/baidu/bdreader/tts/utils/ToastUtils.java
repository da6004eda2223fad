/*
 * Stands in for the outside reading engine's toasts (com.baidu.bdreader.tts.utils): a short toast on
 * the main thread.
 */
package com.baidu.bdreader.tts.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.netdisk.novel.basecomponent.BaseApplication;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
