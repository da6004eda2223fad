/*
 * Keeps at most one feedback dialog at a time for a video that failed. show builds it through
 * DialogBuilder with the tip and a retry or report button, and dismiss closes it and forgets it.
 */
package com.baidu.netdisk.ui.preview.video.view;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * The dialog of a video that could not play: the reason, and one action (retry for a network
 * problem, else report the problem).
 */
public class FeedbackView {

    private final Activity mActivity;

    private Dialog mDialog;

    public FeedbackView(Activity activity) {
        mActivity = activity;
    }

    public void show(String tip, boolean networkError, DialogCtrListener listener) {
        // No dialog is built for a missing or finishing activity, and any earlier dialog is left
        // as it was.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Closing the previous dialog first keeps a second show from stacking a new dialog over
        // the old one.
        dismiss();
        DialogBuilder builder = new DialogBuilder();
        builder.setDialogCtrListener(listener);
        mDialog = builder.build(mActivity, mActivity.getString(R.string.video_feedback_title), tip,
                mActivity.getString(networkError ? R.string.video_feedback_retry : R.string.video_feedback_report),
                mActivity.getString(R.string.video_feedback_close));
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so isShowing reads false afterward.
        mDialog = null;
    }
}
