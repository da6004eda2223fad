/*
 * Builds one LoadingDialog on first use and reuses it afterwards. show and dismiss are aliases of
 * showLoading and dismissLoading.
 */
package com.baidu.netdisk.util;

import android.app.Activity;

import com.baidu.netdisk.ui.widget.LoadingDialog;

/**
 * Shows one loading dialog at a time over an activity, and only while the activity is alive.
 */
public class LoadingDialogHelper {

    private final Activity mActivity;

    private LoadingDialog mDialog;

    public LoadingDialogHelper(Activity activity) {
        mActivity = activity;
    }

    public void showLoading(int messageResId) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Kept after the first call, so a second showLoading only changes the message of the
        // dialog already on screen instead of adding another one.
        if (mDialog == null) {
            mDialog = new LoadingDialog(mActivity);
        }
        mDialog.setMessage(mActivity.getString(messageResId));
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void show(int messageResId) {
        showLoading(messageResId);
    }

    public void dismissLoading() {
        // Nothing is dismissed once the activity is finishing.
        if (mDialog != null && mDialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
            mDialog.dismiss();
        }
    }

    public void dismiss() {
        dismissLoading();
    }
}
