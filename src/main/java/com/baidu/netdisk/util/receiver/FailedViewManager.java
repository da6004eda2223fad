/*
 * Maps error codes to the FailedViewAction that shows a failure message, with a fallback action
 * for codes that have no entry. ReceiverCallback builds one manager per failure, fills it through
 * setupFailedViews and then calls show. An action shows a short Toast or, when it holds a
 * NewVersionDialog builder, puts the message into that dialog and shows it.
 */
package com.baidu.netdisk.util.receiver;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.baidu.netdisk.ui.widget.NewVersionDialog;

/**
 * 失败提示：按错误码登记的 FailedViewAction，未登记的错误码用默认 action
 */
public class FailedViewManager {
    private final SparseArray<FailedViewAction> mActions = new SparseArray<>();

    @Nullable
    private FailedViewAction mDefaultAction;

    public void setDefaultAction(@NonNull FailedViewAction action) {
        mDefaultAction = action;
    }

    public void addAction(int errno, @NonNull FailedViewAction action) {
        mActions.put(errno, action);
    }

    /**
     * 显示 errno 对应的提示；既无登记也无默认 action 时不显示
     */
    void show(@NonNull Activity activity, int errno, @Nullable String message) {
        // get with a fallback returns mDefaultAction for a code with no entry, so a registered
        // code overrides the default only for itself. An empty or null message shows nothing even
        // when an action exists.
        FailedViewAction action = mActions.get(errno, mDefaultAction);
        if (action != null && !TextUtils.isEmpty(message)) {
            action.show(activity, message);
        }
    }

    /**
     * 一种失败提示：默认为 Toast；给了对话框的 builder 时，以该对话框显示提示文字
     */
    public static class FailedViewAction {
        @Nullable
        private final NewVersionDialog.NewVersionDialogBuilder mDialogBuilder;

        public FailedViewAction() {
            mDialogBuilder = null;
        }

        public FailedViewAction(@NonNull NewVersionDialog.NewVersionDialogBuilder dialogBuilder) {
            mDialogBuilder = dialogBuilder;
        }

        protected void show(@NonNull Activity activity, @NonNull String message) {
            if (mDialogBuilder != null) {
                // The same builder is reused on every show, so its message is overwritten by the
                // latest failure.
                mDialogBuilder.setMessage(message);
                mDialogBuilder.show();
                return;
            }
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
