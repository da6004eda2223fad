/*
 * Shows a non-cancelable progress dialog while a cloud file is fetched for preview, then hands it
 * off to be opened. onCreate reads the intent extras, builds the dialog and asks OpenFilePresenter
 * to start the preview. The view callbacks then either insert a download task and watch it through
 * a cursor loader (onDownloadFile), or mark the bar full and compare the file (onOpenFile). Loader
 * rows drive the progress bar, the failure toasts or a RESULT_OK finish. The cancel button, the
 * back key and the cancel broadcasts all end in onClick, which cancels mTask and finishes with
 * RESULT_CANCELED.
 */
package com.baidu.netdisk.ui.open;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.base.storage.config.StorageConfigUtil;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.base.utils.FileTypeUtils;
import com.baidu.netdisk.storage.AppDirs;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.kernel.architecture.db.cursor.CursorUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.kernel.util.FileSizeUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.helper.TransferDialogHelper;
import com.baidu.netdisk.transfer.storage.DownloadStorageHelper;
import com.baidu.netdisk.transfer.storage.db.preview.PreviewContract;
import com.baidu.netdisk.transfer.task.DownloadTask;
import com.baidu.netdisk.ui.preview.IOpenFileDialogView;
import com.baidu.netdisk.ui.preview.OpenFilePresenter;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 打开/预览文件
 */
@Instrumented
public class OpenFileDialog extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, IOpenFileDialogView {

    private static final String TAG = "OpenFileDialog";
    private static final int MAX_PROGRESS = 100;
    /**
     * 显示下载速率的最小文件大小
     */
    private static final int DISPLAY_RATE_SIZE = 3072 * 1024;
    /**
     * 远端文件路径
     */
    public static final String EXTRA_KEY_REMOTE_PATH = "remote_path";
    /**
     * 文件大小
     */
    public static final String EXTRA_KEY_SIZE = "size";
    /**
     * serverMD5
     */
    public static final String EXTRA_KEY_SERVER_MD5 = "server_md5";
    /**
     * 远端文件父目录
     */
    public static final String EXTRA_KEY_PARENT_PATH = "parent_path";

    public static final String EXTRA_KEY_FID = "fid";
    /**
     * File的transmitter，表示来自于从哪里过来的请求
     */
    public static final String EXTRA_KEY_TRANSMITTER_TYPE = "transmitter_tag";

    /**
     * Stays null until the background insert in downFileTemp runs, so cancel paths may pass null
     * to cancelTask.
     */
    private DownloadTask mTask = null;

    private OpenFilePresenter mOpenFilePresenter;
    private Button mCancelButton;
    private OpeningDialog mOpeningDialog;
    private ProgressBar mProgressBar;
    private TextView mRateView;
    /**
     * Set on the worker thread in downFileTemp. While it is null, onCreateLoader falls back to the
     * account's preview URI and onLoadFinished skips progress rows.
     */
    private Uri mDownloadTaskUri;

    private String mRemotePath = "/";
    private long mSize = 0;
    public static final String EXTRA_KEY_FILE_NAME = "file_name";
    private String mFileName;

    private String mServerMD5;

    private String mFid = "";

    /**
     * "2" makes downFileTemp build the save path from mFileName instead of mRemotePath. Missing or
     * empty extras fall back to "1".
     */
    private String mTransmitterType = "1";

    private String mSessionId;

    /**
     * Filled by the presenter on the background thread before the task is created, and released in
     * onDestroy.
     */
    private final ArrayList<Integer> mRunningTaskIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOpenFilePresenter = new OpenFilePresenter(this);

        // Read before the view is attached and passed to the first startPreview call.
        // onDownloadProcess always passes false.
        boolean hasOtherPreviewDialog = TransferDialogHelper.hasOtherPreviewDialog();
        Logger2.d(TAG, "open onCreate sendCancelTaskBroadcast hasOtherPreviewDialog:" + hasOtherPreviewDialog);
        mOpenFilePresenter.attachView(this);

        // The launching intent must carry extras, because every field below is read from this
        // bundle.
        Bundle bundle = getIntent().getExtras();
        // 初始化实现
        mOpeningDialog = new OpeningDialog(this);
        // OpeningDialog overrides this setter and always passes false, whatever argument it is
        // given.
        mOpeningDialog.setCanceledOnTouchOutside(false);
        mOpeningDialog.setContentView(R.layout.preview_file_for_open_dialog);
        mCancelButton = (Button) mOpeningDialog.findViewById(R.id.alertdialog_btn_cancel);
        mProgressBar = (ProgressBar) mOpeningDialog.findViewById(R.id.open_file_progress);
        mProgressBar.setMax(MAX_PROGRESS);
        mRateView = (TextView) mOpeningDialog.findViewById(R.id.textview_rate);
        mCancelButton.setOnClickListener(this);

        mRemotePath = bundle.getString(EXTRA_KEY_REMOTE_PATH);
        mSize = bundle.getLong(EXTRA_KEY_SIZE);
        mServerMD5 = bundle.getString(EXTRA_KEY_SERVER_MD5);
        mFid = bundle.getString(EXTRA_KEY_FID);
        mTransmitterType = bundle.getString(EXTRA_KEY_TRANSMITTER_TYPE);
        if (TextUtils.isEmpty(mTransmitterType)) {
            mTransmitterType = "1";
        }
        mFileName = bundle.getString(EXTRA_KEY_FILE_NAME);
        mSessionId = bundle.getString("SESSION_ID");

        // Extras must be read before this call, since it receives the path, MD5 and transmitter
        // type.
        mOpenFilePresenter.startPreview(hasOtherPreviewDialog, mRemotePath, mServerMD5, mTransmitterType);
        mOpeningDialog.show();

        // 注册广播
        mOpenFilePresenter.registerCancelPreviewFinishBroadcast(this);

        // 统计点
        if (!TextUtils.isEmpty(mFileName) && !FileType.isUnknownType(mFileName)) {
            // The statistics event is logged only when the name is non-empty and of a known type.
            // The extension is sent lowercased.
            int fileType = FileTypeUtils.getFileTypeCode(FileType.getFileType(mFileName, false));
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "1001010110",
                    String.valueOf(fileType),
                    FileNameUtils.getExtensionWithoutDot(mFileName).toLowerCase());
        }
    }

    @Override
    protected void onDestroy() {
        mOpenFilePresenter.detachView(this);
        // 反注册广播
        mOpenFilePresenter.unregisterCancelPreviewFinishBroadcast(this);
        // 关闭打开对话框
        if (null != mOpeningDialog && mOpeningDialog.isShowing()) {
            mOpeningDialog.dismiss();
        }

        // 释放资源
        mOpenFilePresenter.releaseTasks(mRunningTaskIds);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        // Every cancel path ends here, whether the back key or a broadcast triggers performClick.
        // Finishing with false sets RESULT_CANCELED.
        if (v.getId() == R.id.alertdialog_btn_cancel) {
            mOpenFilePresenter.cancelTask(mTask);
            finishSelf(false);
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = mDownloadTaskUri;
        // Before downFileTemp has inserted a row, the loader reads the shared preview URI for the
        // current account.
        if (null == uri) {
            uri = PreviewContract.PreviewUriBuilder.getPreviewUri(AccountUtils.getInstance().getBduss());
        }
        String[] projection = new String[]{"offset_size",
                "size",
                "rate",
                "state",
                "_id"};
        return new SafeCursorLoader(getApplicationContext(), uri,
                projection, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Rows arriving after finish() has been called are ignored, so the result code and toasts
        // are not set twice.
        if (isFinishing()) {
            return;
        }
        try {
            if (!CursorUtils.isValid(data)) {
                return;
            }
            final int state = data.getInt(data.getColumnIndex("state"));
            Logger2.d(TAG, "open onLoadFinished file status:" + state);
            // Per the comments below, 106 is handled as failure and 110 as completion. These apply
            // even while mDownloadTaskUri is null.
            switch (state) {
                // 下载失败
                case 106:
                    handleFailedTask();
                    break;
                // 下载完成
                case 110:
                    handleFinishedTask();
                    break;
                default:
                    // A progress row is shown only once this activity's own task URI is known.
                    if (null == mDownloadTaskUri) {
                        return;
                    }
                    handleProcessingTask(data);
                    break;
            }
        } catch (Exception e) {
            Logger2.w(TAG, "onLoadFinished", e);
        }
    }

    private void handleProcessingTask(Cursor data) {
        final long totalSize = data.getLong(data.getColumnIndex("size"));
        int progress = 0;
        // Example: a total of 5,000,000 bytes is at least 3,145,728, so the rate is shown. A
        // 2,000,000-byte file gets no rate text.
        if (totalSize >= DISPLAY_RATE_SIZE) {
            final long rate = data.getLong(data.getColumnIndex("rate"));
            mOpeningDialog.setRateText(MessageFormat.format(getString(R.string.formatter_rate), FileSizeUtils.formatFileSize(rate)));
        }

        if (totalSize > 0L) {
            final long current = data.getLong(data.getColumnIndex("offset_size"));
            // The product is computed in long, so large files do not overflow. Example: 1,500,000
            // of 6,000,000 gives 150,000,000 / 6,000,000 = 25. A total of 0 leaves progress at 0.
            progress = (int) (current * 100 / totalSize);
        }

        final int currentProgress = mOpeningDialog.getProgress();
        // The bar only moves forward. If it shows 40 and a row reports 30, it stays at 40.
        if (progress > currentProgress) {
            mOpeningDialog.setProgress(progress);
        }

        Logger2.d(TAG, "open message_open_file progress = " + progress + " ,currentProgress:" + currentProgress);
    }

    @Override
    public void onDownloadFile() {
        // isDownload shows its own toast when storage is unmounted. Any failed check closes the
        // activity with RESULT_CANCELED.
        if (isDownload()) {
            // 进行预览文件下载
            downFileTemp();
            Logger2.d(TAG, "message_download_file");
        } else {
            finishSelf(false);
        }
    }

    @Override
    public void onOpenFile(String localPath, int previewMode) {
        mOpenFilePresenter.compareFile(mSessionId, mRemotePath, previewMode);
        // The bar is filled before the comparison result arrives.
        mOpeningDialog.setProgress(MAX_PROGRESS);
        Logger2.d(TAG, "message_compare_file");
    }

    @Override
    public void onUnRegisterCancelPreviewFinishBroadcast() {
        // 反注册广播
        mOpenFilePresenter.unregisterCancelPreviewFinishBroadcast(this);
        // 发送任务同步取消广播
        TransferDialogHelper.sendCancelTaskBroadcast();
    }

    @Override
    public void onCancelPreview() {
        // 取消任务
        if (null != mCancelButton) {
            // Uses the button so that cancelling and finishing share the onClick path.
            mCancelButton.performClick();
        }
    }

    @Override
    public void onCancelPreview(List<Integer> taskList) {
        if (null == taskList) {
            return;
        }
        // Reacts only when the broadcast lists this activity's task id. With mTask still null, the
        // list is ignored.
        if (null != mTask && taskList.contains(mTask.taskId)) {
            // 取消任务
            if (null != mCancelButton) {
                mCancelButton.performClick();
            }
        }
    }

    @Override
    public void onDownloadProcess() {
        mOpenFilePresenter.startPreview(false, mRemotePath, mServerMD5, mTransmitterType);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Inner dialog that writes to the outer activity's progress bar and rate view. It needs the
     * outer onCreate to have looked those views up, and otherwise falls back to no-ops or 0.
     */
    private class OpeningDialog extends Dialog {
        protected OpeningDialog(Context context) {
            super(context, R.style.BaiduNetDiskDialogTheme);
        }

        @Override
        public void setCanceledOnTouchOutside(boolean cancel) {
            // touch outside to cancel the dialog is not allowed.
            super.setCanceledOnTouchOutside(false);
        }

        public void setProgress(int progress) {
            if (mProgressBar != null) {
                mProgressBar.setProgress(progress);
            }
        }

        public int getProgress() {
            return mProgressBar != null ? mProgressBar.getProgress() : 0;
        }

        public void setRateText(String rate) {
            if (mRateView != null) {
                mRateView.setText(rate);
            }
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                // Only the first back key-up triggers cancel; repeats are dropped. The method
                // always returns true, so every key-up is consumed.
                if (event.getRepeatCount() == 0) {
                    mCancelButton.performClick();
                }
            }
            return true;
        }
    }

    @Override
    protected int getLayoutId() {
        // The activity uses no layout of its own. Its UI is the dialog content view set in
        // onCreate.
        return 0;
    }

    @Override
    protected void initView() {

    }

    private void downFileTemp() {
        final String dir = StorageConfigUtil.getPreviewDefaultSaveDir();
        final StringBuilder filePathSb = new StringBuilder();
        filePathSb.append(dir);
        // Example with dir "/sd/preview": type "2" and name "a.txt" give "/sd/preview/a.txt".
        // Otherwise remote path "/docs/a.txt" gives "/sd/preview/docs/a.txt". A name already
        // starting with "/" gets no extra slash.
        if (mTransmitterType.equals("2")) {
            if (mFileName != null && !mFileName.startsWith("/")) {
                filePathSb.append("/");
            }
            filePathSb.append(mFileName);
        } else {
            filePathSb.append(mRemotePath);
        }
        final String savePath = filePathSb.toString();
        final String remotePath = mRemotePath;
        // If either path is empty, no task is created and no loader is started.
        if (!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(remotePath)) {
            new NetAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // 初始化任务ID值
                    mOpenFilePresenter.addRunningTasks(mRunningTaskIds);

                    // 生成任务
                    mTask = new DownloadTask(savePath, mRemotePath, mSize, mServerMD5, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
                    mTask.setTransmitterType(mTransmitterType);
                    mTask.setPriority(1);
                    mTask.setPreviewMode(true);

                    // 插入数据库
                    mDownloadTaskUri = new DownloadStorageHelper(AccountUtils.getInstance().getBduss()).insertTask(
                            getContentResolver(), mTask, true, true);

                    // 上报
                    mOpenFilePresenter.reportDownloadUrl(mSessionId, mTask.mRemoteUrl);

                    // 预览统计点
                    mOpenFilePresenter.reportFileInfo(mTask.mRemoteUrl,
                            mTask.getLocalFilePath(), mFid);

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // 初始化任务ID
                    mTask.taskId = (int) ContentUris.parseId(mDownloadTaskUri);
                    // Cancelled before the insert finished: cancel the new task and start no loader.
                    if (isFinishing()) {
                        mOpenFilePresenter.cancelTask(mTask);
                        return;
                    }
                    // 初始化loader
                    initLoader();
                }
            }.execute();
        }
    }

    private void handleFinishedTask() {
        // 更新显示进度
        mOpeningDialog.setProgress(MAX_PROGRESS);
        // This is the only path that finishes with RESULT_OK.
        finishSelf(true);
        Logger2.d(TAG, "open download file finished");
    }

    private void handleFailedTask() {
        // The toasts follow a fixed priority: unmounted storage, then task errorCode 3 (shown as
        // the no-space message), then no network, then a generic open error.
        if (!"mounted".equals(AppDirs.getExternalStorageState())) {
            ToastUtil2.showToast(mOpeningDialog.getContext(), R.string.sdcard_unmounted);
        } else if (mTask.errorCode == 3) {
            ToastUtil2.showToast(mOpeningDialog.getContext(), R.string.download_failed_no_sdcard_space);
        } else if (!NetworkUtils2.isConnected(BaseApplication.getContext())) {
            ToastUtil2.showToast(mOpeningDialog.getContext().getApplicationContext(), R.string.network_exception_message);
        } else {
            ToastUtil2.showToast(mOpeningDialog.getContext().getApplicationContext(), R.string.open_file_error);
        }
        Logger2.d(TAG, "open download file failed");
        finishSelf(false);
    }

    private void finishSelf(boolean result) {
        setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    private void initLoader() {
        // Loader id 0 is the only one used. If that loader already exists, initLoader reuses it
        // rather than creating a new one.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    private boolean isDownload() {
        // Returns true only when the checker allows downloading, external storage is "mounted",
        // and the presenter's space check passes for mSize in the preview directory.
        NetworkChecker checker = new NetworkChecker(this);

        final boolean isConnected = checker.canDownload();
        if (isConnected) {
            // 判断sd卡是否存在
            if (!"mounted".equals(AppDirs.getExternalStorageState())) {
                ToastUtil2.showToast(this, R.string.sdcard_unmounted);
                return false;
            }
            // 判断空间是否存在
            final String dir = StorageConfigUtil.getPreviewDefaultSaveDir();
            if (mOpenFilePresenter.checkStorageSpace(mSize, dir)) {
                return true;
            }

        }
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
