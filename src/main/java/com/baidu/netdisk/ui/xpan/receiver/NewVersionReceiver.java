/*
 * Failure callback that registers a "new version" dialog with the FailedViewManager for error code
 * 42999. setupFailedViews is final. It builds the dialog with a confirm button, wraps the dialog
 * in a FailedViewAction, registers that action, and then calls the onAfterShow hook. Subclasses
 * can add their own actions only through that hook, after the dialog's action is in place.
 */
package com.baidu.netdisk.ui.xpan.receiver;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.widget.NewVersionDialog;
import com.baidu.netdisk.util.receiver.FailedViewManager;
import com.baidu.netdisk.util.receiver.ReceiverCallback;

public class NewVersionReceiver extends ReceiverCallback {

    public NewVersionReceiver(@NonNull Activity activity) {
        super(activity);
    }

    /**
     * Being final, this keeps the dialog registration in place; subclasses add behaviour through
     * onAfterShow instead.
     */
    @Override
    protected final void setupFailedViews(@NonNull Activity activity,
                                    @NonNull final FailedViewManager manager) {
        showNewVersionDialog(activity, manager);
        onAfterShow(activity, manager);
    }

    /**
     * Empty by default. It runs after the dialog action is added to the manager.
     */
    protected void onAfterShow(@NonNull Activity activity,
                               @NonNull final FailedViewManager manager) {
    }

    private void showNewVersionDialog(@NonNull Activity activity,
                                      @NonNull final FailedViewManager manager) {
        NewVersionDialog.NewVersionDialogBuilder builder =
                new NewVersionDialog.NewVersionDialogBuilder(activity);
        // Only the confirm text is set on the builder; all other dialog settings stay at the
        // builder's defaults.
        builder.setConfirmButtonText(R.string.xpan_i_know);
        FailedViewManager.FailedViewAction action = new FailedViewManager.FailedViewAction(builder);
        // the dialog is shown for error code 42999
        manager.addAction(42999, action);
    }

    @Override
    protected void dismissLoading() {

    }
}
