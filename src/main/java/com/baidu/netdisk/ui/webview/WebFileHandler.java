/*
 * Connects a page's file input to a system file picker. openFileChooser starts the picker and
 * keeps the web view's callback until onActivityResult hands it the chosen files or cancel hands
 * it null; at most one callback is pending at a time.
 */
package com.baidu.netdisk.ui.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.lang.ref.WeakReference;

/**
 * Lets a page's file input pick files on the phone.
 */
public class WebFileHandler {

    static final int REQUEST_CHOOSE_FILE = 0x4357;

    private final WeakReference<Activity> mActivity;

    private ValueCallback<Uri[]> mCallback;

    public WebFileHandler(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    boolean openFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // A callback still pending from an earlier choice is answered with null first, so it is
        // not left waiting.
        cancel();
        Intent intent = params == null ? new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE) : params.createIntent();
        try {
            activity.startActivityForResult(intent, REQUEST_CHOOSE_FILE);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        // The callback is stored only after the picker has started; when false is returned, it is
        // neither kept nor answered here.
        mCallback = callback;
        return true;
    }

    /**
     * @return true when the result was the file choice
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE_FILE) {
            return false;
        }
        if (mCallback != null) {
            // parseResult turns a cancelled or empty result into null, which the page reads as no
            // file chosen.
            mCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mCallback = null;
        }
        // Returns true even with no pending callback, so the result is consumed either way.
        return true;
    }

    void cancel() {
        if (mCallback != null) {
            mCallback.onReceiveValue(null);
            mCallback = null;
        }
    }
}
