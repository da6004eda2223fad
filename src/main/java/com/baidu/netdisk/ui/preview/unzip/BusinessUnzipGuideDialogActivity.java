package com.baidu.netdisk.ui.preview.unzip;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.widget.EditLoadingDialog;
import com.baidu.netdisk.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * The archive screen of the business guide variant (chosen by UnzipConfig). It opens the archive
 * as UnzipShowDialogActivity does, and asks for the password of a protected archive. Unzipping a
 * browsed folder asks to save it to the netdisk, which then goes on after the screen closes; an
 * unzip of parts the caller chose runs here under the transport animation and ends in a choice
 * dialog. How it went is told through UnzipNotifyUtil.
 */
public class BusinessUnzipGuideDialogActivity extends UnzipShowDialogActivity {

    private static final String TAG = "BusinessUnzipGuide";

    /** The server's errno of a protected archive without its password. */
    static final int ERRNO_ARCHIVE_PASSWORD = 9019;

    /** How the unzip ended: 5 a finished task of the server (the others: over the unzip limit). */
    int mType;

    /** The server's task of the last unzip. */
    String mCurrentTaskId;

    /** The archive's password as typed (null before it was asked). */
    String mPassword;

    private List<String> mParts;

    private String mToPath;

    private boolean mDirect;

    private Dialog mTransportDialog;

    @Override
    protected void initParams() {
        super.initParams();
        mDirect = getIntent().getStringArrayListExtra("extra_key_subpaths") != null;
    }

    @Override
    protected String password() {
        return mPassword;
    }

    @Override
    protected boolean onListFailed(int errno) {
        if (errno != ERRNO_ARCHIVE_PASSWORD) {
            return false;
        }
        showPasswordDialog();
        return true;
    }

    private void showPasswordDialog() {
        if (isFinishing()) {
            return;
        }
        final EditLoadingDialog dialog = EditLoadingDialog.build(this);
        dialog.setTitle(R.string.unzip_password_title);
        dialog.setDialogDesc(mPassword == null ? R.string.unzip_password_desc : R.string.unzip_password_wrong);
        dialog.setRightBtnOnClickListener(new PasswordConfirmClickListener(dialog, this, 0));
        dialog.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Goes on with what waited (for the password): the unzip of the chosen parts, under the
     * transport animation, or else the listing of the shown folder.
     */
    void beginProcess() {
        if (mDirect && mParts != null) {
            mTransportDialog = new DialogBuilder().createLoadingDialog(this);
            unzip(mParts, mToPath);
        } else {
            reload();
        }
    }

    @Override
    protected void onUnzip(List<String> parts, String toPath) {
        mParts = new ArrayList<String>(parts);
        mToPath = toPath;
        if (mDirect) {
            beginProcess();
            return;
        }
        DialogBuilder builder = new DialogBuilder();
        Dialog dialog = builder.build(this, getString(R.string.unzip_save_title),
                getString(R.string.unzip_save_content, toPath), getString(R.string.unzip_save_ok),
                getString(R.string.unzip_save_cancel));
        builder.setDialogCtrListener(new SaveTaskDialogListener(dialog, this, builder));
    }

    /**
     * Saves the chosen parts into the netdisk: the unzip goes on after this screen closes, and
     * its task is told when it ends.
     */
    void saveUnzipListTaskInfo() {
        final List<String> parts = mParts;
        final String toPath = mToPath;
        final String path = mPath;
        final String password = mPassword;
        final UnzipApi api = new UnzipApi(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String task = null;
                try {
                    for (String part : parts) {
                        task = api.unzip(path, part, toPath, password);
                    }
                } catch (Exception e) {
                    Logger2.w(TAG, "unzip " + path, e);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showToast(R.string.unzip_failed);
                        }
                    });
                    return;
                }
                UnzipNotifyUtil.notifyTask(task);
            }
        }).start();
    }

    @Override
    protected void onUnzipFinished(int errno, String toPath, String taskId) {
        if (errno == ERRNO_ARCHIVE_PASSWORD) {
            endTransportAnim(null);
            showPasswordDialog();
            return;
        }
        if (errno != 0) {
            endTransportAnim(null);
            finishWith(errno, toPath);
            return;
        }
        setUnzipResult(errno, toPath);
        mType = 5;
        mCurrentTaskId = taskId;
        DialogBuilder builder = new DialogBuilder();
        Dialog dialog = builder.build(this, getString(R.string.unzip_task_title),
                getString(R.string.unzip_done, toPath), getString(R.string.unzip_task_ok),
                getString(R.string.unzip_save_cancel));
        builder.setDialogCtrListener(new TaskChoiceDialogListener(dialog, this, 0, builder));
    }

    /** Ends the transport animation, and closes the dialog that showed over it. */
    void endTransportAnim(Dialog dialog) {
        if (mTransportDialog != null && mTransportDialog.isShowing()) {
            mTransportDialog.dismiss();
        }
        mTransportDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
