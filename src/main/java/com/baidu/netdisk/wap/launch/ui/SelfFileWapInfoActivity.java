/*
 * Handles a pending request about one of the signed-in user's own files, stored in ConfigStore as
 * an operation type, a user id and a file id. After the base permission check, findFile either
 * asks the cloud file service for the file's info or, when the stored user id is not the current
 * account's, offers to switch account. FileInfoResultReceiver takes the answer, closes the loading
 * dialog and, for type 257, installs FileInfoFragment and FileOpFragment. FileOpFragment calls
 * back into onDownload, which queues the file at once or after DownloadConfirmDialog answers
 * through mCallBack. The download, cancel, back and error paths clear the three stored keys.
 */
package com.baidu.netdisk.wap.launch.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountLogoutHelper;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.pim.manager.PimBackupManager;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.android.ext.WeakRefResultReceiver;
import com.baidu.netdisk.kernel.android.util.network.NetworkStatusHolder;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.transfer.task.IDownloadTaskManager;
import com.baidu.netdisk.transfer.task.download.generator.DownloadTaskGenerator;
import com.baidu.netdisk.transferlist.DownloadTaskManagerImpl;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter;
import com.baidu.netdisk.ui.transfer.DownloadConfirmDialog;
import com.baidu.netdisk.ui.transfer.IM3u8PcsFileDownloadDialogCallback;
import com.baidu.netdisk.ui.transfer.TransferCallback;
import com.baidu.netdisk.ui.transfer.TransferListTabActivity;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

@Instrumented
public class SelfFileWapInfoActivity extends BaseActivity implements View.OnClickListener,
        ICommonTitleBarClickListener, FileOpFragment.OnOperateInteractionListener {
    private static final String TAG = "SelfFileWapInfo";

    /**
     * Read from KEY_SELF_FILE_OP_TYPE; only the value 257 leads initFragments to add any
     * fragments.
     */
    private int mType;
    private long mUk;
    private String mFsid;
    private EmptyView mEmptyView;
    private Dialog mLoadingDialog;
    /**
     * Kept in a field so the dialog's OK handler can dismiss it before logging out.
     */
    private Dialog mShowIdentiyInfoDialog;
    private IDownloadTaskManager mDownloadManager;
    /**
     * Set only by FileInfoResultReceiver on success; onDownload does nothing while it is null.
     */
    private CloudFile mFileWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // A window feature has to be requested before the content view is set, so this call comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Without a complete stored request the activity closes at once; the trace exit is called
        // before returning so every enter call still gets its exit.
        if (!getData()) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        mDownloadManager = new DownloadTaskManagerImpl(this);
        Logger2.d(TAG, "mUk = " + mUk);
        Logger2.d(TAG, "mFsid = " + mFsid);
        PermissionPresenter permissionPresenter = new PermissionPresenter(this);
        // When requestBasePermissions returns true, the lookup is not started here;
        // onActivityResult with request code 1000 starts it instead.
        if (!permissionPresenter.requestBasePermissions()) {
            findFile();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying data whose all-granted flag is false closes the activity; any
        // other outcome for code 1000, including a cancel or null data, goes on to findFile.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK && data != null
                    && !data.getBooleanExtra("key_all_permission_granted", false)) {
                finish();
            } else {
                findFile();
            }
        }
    }

    private void findFile() {
        //判断是否在原来账号上操作,如果是自己的文件，直接操作，否则要重新登录
        if (mUk == AccountUtils.getInstance().getUk() && mUk > 0) {
            CloudFileService service = (CloudFileService) getService("cloud_file_service");
            // The receiver holds the activity weakly, and the Handler is created on the calling
            // main thread so onResult runs there; the loading dialog opened next is closed by that
            // receiver.
            service.getFileInfo(mFsid, new FileInfoResultReceiver(this, new Handler()));
            mLoadingDialog = LoadingDialog.show(this);
        } else {
            // 提示切换账号
            showIdentityInfoDialog();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_self_file_wap_info;
    }

    @Override
    protected void initView() {
        // mTitleBar is inherited and is created here only when the base class has not already
        // supplied one.
        if (null == mTitleBar) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setTopTitleBarClickListener(this);
        // The right button is disabled, which is why onRightButtonClicked has nothing to do.
        mTitleBar.setRightEnable(false);
        mTitleBar.setMiddleTitle(R.string.share_download_to_phone);

        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.setRefreshListener(this);
    }

    /**
     * Shows the error text and hides the refresh control, so the user gets no retry from the empty
     * view.
     */
    private void showEmptyView(@StringRes int resId) {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setEmptyText(resId);
        mEmptyView.setRefreshVisibility(View.GONE);
    }

    /**
     * Returns true only when all three keys exist, the user id is above zero and the file id is
     * non-empty; for example a stored user id of 0 gives false, and onCreate then finishes.
     */
    private boolean getData() {
        boolean hasData = false;
        ConfigStore store = ConfigStore.getInstance();
        if (store.has("WAP_SELF_FILE_UK")
                && store.has("WAP_SELF_FILE_FSID")
                && store.has("KEY_SELF_FILE_OP_TYPE")) {
            mType = store.getInt("KEY_SELF_FILE_OP_TYPE");
            mUk = store.getLong("WAP_SELF_FILE_UK");
            mFsid = store.getString("WAP_SELF_FILE_FSID");

            if (mUk > 0 && !TextUtils.isEmpty(mFsid)) {
                hasData = true;
            }
        }

        return hasData;
    }

    private void initFragments(CloudFile cloudFile) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();
        // For any other operation type the transaction has no changes, so nothing appears below
        // the title bar.
        if (mType == 257) {
            // info
            FileInfoFragment fileInfoFragment = FileInfoFragment.newInstance(cloudFile);
            mFragmentTransaction.replace(R.id.file_info_area, fileInfoFragment, FileInfoFragment.TAG);
            // op
            Fragment opFragment = FileOpFragment.newInstance();
            mFragmentTransaction.replace(R.id.file_op_area, opFragment, "FileOpFragment");
        }
        // The file info comes back asynchronously and may arrive after state has been saved, so
        // commitAllowingStateLoss is used to avoid the exception a plain commit throws then; the
        // commit is skipped once the activity is being destroyed.
        if (!isDestroying()) {
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Receives the user's choice from DownloadConfirmDialog: the origin choice builds the task
     * generator with mode 1, the smooth choice with mode 2. Both reset NetworkStatusHolder first
     * and queue only a non-empty selection.
     */
    private final IM3u8PcsFileDownloadDialogCallback mCallBack = new IM3u8PcsFileDownloadDialogCallback() {

        @Override
        public void onOriginTypeConfirmed(ArrayList<CloudFile> pcsSelectedFiles,
                                        ArrayList<CloudFile> pcsAllFiles1, Object dirLocalPath,
                                        Object remoteDirPath, Object onlyDownloadHighQuality, Object ignoredM3u8List) {
            NetworkStatusHolder.reset();
            if (!CollectionUtils.isEmpty(pcsSelectedFiles)) {
                DownloadTaskGenerator generator = new DownloadTaskGenerator(
                        NetdiskObjectFactory.createNetdiskTaskGenerator(pcsSelectedFiles, 1),
                        null, new TransferCallback());

                mDownloadManager.startDownloadTask(
                        pcsSelectedFiles, generator, null, 0);
            }
            // Runs even when nothing was queued, so the activity always closes and opens the
            // download list after a choice.
            afterStartDownload();
        }

        @Override
        public void onSmoothTypeConfirmed(
                ArrayList<CloudFile> pcsSelectedFiles, ArrayList<CloudFile> pcsAllFiles2,
                Object dirLocalPath, Object remoteDirPath, Object onlyDownloadHighQuality, Object ignoredM3u8List) {
            NetworkStatusHolder.reset();
            if (!CollectionUtils.isEmpty(pcsSelectedFiles)) {
                DownloadTaskGenerator generator = new DownloadTaskGenerator(
                        NetdiskObjectFactory.createNetdiskTaskGenerator(pcsSelectedFiles, 2),
                        null, new TransferCallback());

                mDownloadManager.startDownloadTask(
                        pcsSelectedFiles, generator, null, 0);
            }
            // Same closing step as the origin choice, reached whether or not the selection was
            // empty.
            afterStartDownload();
        }

        @Override
        public void cancelDownload() {

        }
    };

    private void showIdentityInfoDialog() {
        DialogBuilder builder = new DialogBuilder();
        builder.setDialogListener(new DialogCtrListener() {

            @Override
            public void onOkBtnClick() {
                if ((mShowIdentiyInfoDialog != null)
                        && mShowIdentiyInfoDialog.isShowing()) {
                    mShowIdentiyInfoDialog.dismiss();
                }
                // 进行登出操作
                NetdiskStatisticsLog.countEvent("logout_count");
                AppStatsManager.getInstance().commit();
                PimBackupManager.getInstance().stopBackup(7);
                AccountLogoutHelper.logout(SelfFileWapInfoActivity.this, true, 0);
            }

            @Override
            public void onCancelBtnClick() {
                clearDownloadInfoValue();
                finish();
            }
        });
        String buttonText = getString(R.string.authenticator_change_account_button);
        mShowIdentiyInfoDialog = builder.build(SelfFileWapInfoActivity.this, buttonText,
                getString(R.string.wap_change_account_content), buttonText,
                getString(R.string.cancel_downloading));

        // Consuming every back key event keeps the dialog open, so it can only be left through its
        // two buttons.
        mShowIdentiyInfoDialog
                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Static, with only a weak reference to the activity, so a pending service result does not
     * keep a closed activity in memory.
     */
    private static class FileInfoResultReceiver extends
            WeakRefResultReceiver<SelfFileWapInfoActivity> {

        FileInfoResultReceiver(SelfFileWapInfoActivity activity, Handler handler) {
            super(activity, handler);
        }

        @Override
        protected void onResult(@NonNull SelfFileWapInfoActivity activity, int resultCode,
                                Bundle resultData) {
            // A result reaching an activity that is already finishing is ignored, without touching
            // the dialog or the stored keys.
            if (activity.isFinishing()) {
                return;
            }
            if (null != activity.mLoadingDialog
                    && activity.mLoadingDialog.isShowing()) {
                activity.mLoadingDialog.cancel();
                activity.mLoadingDialog = null;
            }
            switch (resultCode) {
                // Code 1 carries the file under the RESULT key; if that file is null the loading
                // dialog is closed but no fragments are added and the keys stay stored.
                case 1:
                    activity.mFileWrapper = resultData.getParcelable("com.baidu.netdisk.RESULT");
                    if (activity.mFileWrapper != null) {
                        activity.initFragments(activity.mFileWrapper);
                    }
                    break;
                // Any other code shows the error both as a toast and in the empty view, and clears
                // the stored request so it is not tried again.
                default:
                    ToastUtil2.showToast(activity.getContext(), R.string.p2pcloud_sharefile_fileinfo_error);
                    activity.showEmptyView(R.string.p2pcloud_sharefile_fileinfo_error);
                    activity.clearDownloadInfoValue();
                    break;
            }
        }
    }

    @Override
    public void onBackButtonClicked() {
        // The title bar's back button drops the request and returns to the main screen instead of
        // whatever lies below this activity.
        clearDownloadInfoValue();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    public void onRightButtonClicked(View rightButton) {
        // NOOP
    }

    @Override
    public void onBackPressed() {
        // The system back key does the same, but finishes through super.onBackPressed.
        clearDownloadInfoValue();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        // Only the empty view's id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.empty_view:
                refresh();
                break;
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    private void refresh() {

    }

    /**
     * Shared by mCallBack and onDownload: drops the stored request, opens the download list, then
     * closes this screen.
     */
    private void afterStartDownload() {
        clearDownloadInfoValue();
        TransferListTabActivity.startDownloadActivity(SelfFileWapInfoActivity.this);
        finish();
    }

    /**
     * Removes all three request keys together, then asyncCommit persists the removals so a later
     * launch does not find a half-cleared request.
     */
    private void clearDownloadInfoValue() {
        ConfigStore.getInstance().remove("KEY_SELF_FILE_OP_TYPE");
        ConfigStore.getInstance().remove("WAP_SELF_FILE_UK");
        ConfigStore.getInstance().remove("WAP_SELF_FILE_FSID");
        ConfigStore.getInstance().asyncCommit();
    }

    /**
     * Called by FileOpFragment through OnOperateInteractionListener; the single fetched file is
     * wrapped in a list because the download APIs take lists.
     */
    @Override
    public void onDownload() {
        if (mFileWrapper != null) {
            ArrayList<CloudFile> selectFiles = new ArrayList<CloudFile>();
            selectFiles.add(mFileWrapper);
            // For names that need confirmation, the dialog decides; when shouldShow is false the
            // file is queued as in the origin choice, mode 1 with a reset of NetworkStatusHolder.
            if (FileType.needsConfirmDownload(mFileWrapper.getFileName())) {
                DownloadConfirmDialog dialog = new DownloadConfirmDialog(mCallBack, selectFiles,
                        null, null, null, null, null);
                if (dialog.shouldShow()) {
                    dialog.show(this);

                } else {
                    NetworkStatusHolder.reset();
                    DownloadTaskGenerator generator = new DownloadTaskGenerator(
                            NetdiskObjectFactory.createNetdiskTaskGenerator(selectFiles, 1),
                            null, new TransferCallback());
                    mDownloadManager.startDownloadTask(
                            selectFiles, generator, null, 0);
                    afterStartDownload();
                }

            } else {
                // Files that need no confirmation are queued with mode 1 straight away, without
                // resetting NetworkStatusHolder.
                DownloadTaskGenerator generator = new DownloadTaskGenerator(NetdiskObjectFactory.createNetdiskTaskGenerator(selectFiles, 1), null, new TransferCallback());
                mDownloadManager.startDownloadTask(selectFiles, generator, null, 0);
                afterStartDownload();
            }
        }
    }
}
