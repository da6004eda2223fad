/*
 * Shows the signed-in account's share command in a dialog. showMyPanCommand puts up a cancellable
 * progress dialog and starts a share-info query whose CommandReceiver answers on the main thread.
 * On success the receiver clears the progress dialog, wraps the returned pcode as "#pcode#" and
 * shows it with a copy button that puts it on the clipboard. On failure it shows a network or a
 * generic toast. mLoading is the state shared between the request and its receiver.
 */
package com.baidu.netdisk.ui.cloudp2p.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudp2p.network.model.MyQrcodeResponse;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;

/**
 * "My share command": the account's command text (its pcode between '#'), which others paste into
 * the app to add the account as a friend. Fetched with the account's share info, then shown in a
 * dialog whose button copies the text.
 */
public class MyPanCommondPresenter {

    /**
     * May be null; only showMyPanCommand checks that, and every other method is reached only after
     * that check passed.
     */
    private final Activity mActivity;

    /**
     * The progress dialog shown while the query runs; dismissLoading clears it whatever the
     * outcome.
     */
    private Dialog mLoading;

    public MyPanCommondPresenter(Activity activity) {
        mActivity = activity;
    }

    /**
     * The text to copy for this pcode.
     */
    public static String buildCommand(Context context, String pcode) {
        // For pcode "ab12" the string resource is formatted with "#ab12#".
        return context.getString(R.string.my_pan_command_text, "#" + pcode + "#");
    }

    /**
     * Fetches the command and shows it.
     */
    public void showMyPanCommand() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The dialog is cancellable, but cancelling it does not stop the query; a late result is
        // still shown unless the activity is finishing.
        mLoading = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.loading), true, true);
        AccountUtils account = AccountUtils.getInstance();
        // The handler is bound to the main looper so the receiver's callbacks, which touch dialogs
        // and toasts, run on the UI thread.
        CloudP2PGroupService.queryShareInfo(mActivity, account.getBduss(), account.getUid(),
                new CommandReceiver(this, new Handler(Looper.getMainLooper())));
    }

    /**
     * Same as {@link #showMyPanCommand}.
     */
    public void showMyCommand() {
        showMyPanCommand();
    }

    void dismissLoading() {
        // Dismissing is skipped once the activity is finishing; the field is nulled in every case
        // so a second call does nothing.
        if (mLoading != null && mLoading.isShowing() && !mActivity.isFinishing()) {
            mLoading.dismiss();
        }
        mLoading = null;
    }

    void showCommand(final String command) {
        // The result can arrive after the user has left the screen, and building a dialog on a
        // finishing activity must be avoided.
        if (mActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.my_pan_command_title)
                .setMessage(command)
                .setPositiveButton(R.string.my_pan_command_copy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        copy(command);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    void copy(String command) {
        // If there is no clipboard service, nothing is copied and no "copied" toast appears.
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("pan_command", command));
            ToastUtil2.showToast(mActivity, R.string.my_pan_command_copied);
        }
    }

    /**
     * Static, so it reaches the presenter only through the reference handed to the base receiver,
     * not through an implicit outer instance.
     */
    static class CommandReceiver extends BaseResultReceiver<MyPanCommondPresenter> {

        CommandReceiver(MyPanCommondPresenter presenter, Handler handler) {
            super(presenter, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull MyPanCommondPresenter presenter, @Nullable Bundle resultData) {
            super.onSuccess(presenter, resultData);
            presenter.dismissLoading();
            // A null bundle or a missing parcelable under com.baidu.netdisk.RESULT both lead to
            // the failure toast below.
            MyQrcodeResponse response = resultData == null ? null
                    : (MyQrcodeResponse) resultData.getParcelable("com.baidu.netdisk.RESULT");
            // An empty pcode counts as a failure, since "##" would not be a usable command.
            if (response == null || TextUtils.isEmpty(response.mPcode)) {
                ToastUtil2.showToast(presenter.mActivity, R.string.my_pan_command_failed);
                return;
            }
            presenter.showCommand(buildCommand(presenter.mActivity, response.mPcode));
        }

        @Override
        protected boolean onFailed(@NonNull MyPanCommondPresenter presenter, @NonNull ErrorType errorType,
                int errno, @NonNull Bundle resultData) {
            presenter.dismissLoading();
            // The ERROR_NETWORK flag in the result bundle chooses between the network toast and
            // the generic failure toast.
            if (resultData.getBoolean("com.baidu.netdisk.ERROR_NETWORK")) {
                ToastUtil2.showToast(presenter.mActivity, R.string.network_error);
            } else {
                ToastUtil2.showToast(presenter.mActivity, R.string.my_pan_command_failed);
            }
            return true;
        }
    }
}
