/*
 * Drives a cloud-file list screen: it reads the selection, items, current path and category from
 * an INetdiskFileView and turns user actions into CloudFileService, share-directory, download,
 * print, share, collection and media calls, with the confirmation and limit dialogs they need.
 * Each long request carries one of the ResultReceiver subclasses declared here. They post back on
 * the Handler they were built with, check that the view's activity is still alive, and call the
 * matching view hook such as onDiffFinished, onDeleteSuccess or onMoveFinished. Most actions share
 * the selectedPositions field, which they refresh from the view first, and the single loading
 * dialog in mProgressDialog. refresh picks a safe-box listing, a share-root listing, a diff or a
 * plain directory listing, based on diff flags kept in ConfigPreferences and
 * CloudFileStorageChecker.
 */
package com.baidu.netdisk.ui.cloudfile.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.SchedulerManager;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.ConfigRecycleBin;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.base.network.NetworkDialogHelper;
import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.base.storage.config.StorageConfigUtil;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.MoveCopyFile;
import com.baidu.netdisk.cloudfile.service.CloudFileConstants;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileStorageChecker;
import com.baidu.netdisk.cloudfile.storage.action.FileManagerDialogAction;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.component.filesystem.caller.CommonApiHelper;
import com.baidu.netdisk.component.filesystem.caller.ConstantApiCaller;
import com.baidu.netdisk.component.filesystem.caller.ImageApiCaller;
import com.baidu.netdisk.component.filesystem.caller.MediaApiCaller;
import com.baidu.netdisk.component.filesystem.caller.PrivilegeCaller;
import com.baidu.netdisk.component.filesystem.caller.ShareControllerCaller;
import com.baidu.netdisk.component.filesystem.caller.TransferCaller;
import com.baidu.netdisk.component.filesystem.caller.UIRouterCaller;
import com.baidu.netdisk.device.devicepush.network.model.PublishFileInfoBean;
import com.baidu.netdisk.filenum.service.FileNumService;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.android.util.network.NetworkStatusHolder;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.open.storage.OpenStorageContract;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.secondpwd.SecondPwdFileLister;
import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.task.IDownloadTaskManager;
import com.baidu.netdisk.transfer.task.ITaskStateCallback;
import com.baidu.netdisk.transfer.task.download.generator.DownloadTaskGenerator;
import com.baidu.netdisk.ui.account.AccountErrorHandler;
import com.baidu.netdisk.ui.cloudfile.BaseNetdiskFragment;
import com.baidu.netdisk.ui.cloudfile.FileManagerDupFilesActivity;
import com.baidu.netdisk.ui.cloudfile.FileManagerFailedListActivity;
import com.baidu.netdisk.ui.cloudfile.FileManagerProgressActivity;
import com.baidu.netdisk.ui.cloudfile.FileOpenIntentBuilder;
import com.baidu.netdisk.ui.cloudfile.INetdiskFilePresenter;
import com.baidu.netdisk.ui.cloudfile.NetdiskFileViewAdapter;
import com.baidu.netdisk.ui.cloudfile.ShareDirectoryCaller;
import com.baidu.netdisk.ui.cloudfile.SubShareDirectorOrFileInfoActivity;
import com.baidu.netdisk.ui.cloudfile.transfer.CloudFileTransferParams;
import com.baidu.netdisk.ui.cloudfile.view.INetdiskFileView;
import com.baidu.netdisk.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.manager.DialogBuilder3;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.manager.NewExpandDialogCtrListener;
import com.baidu.netdisk.ui.open.NetdiskOpenFragment;
import com.baidu.netdisk.ui.preview.image.ImagePreviewExtras;
import com.baidu.netdisk.ui.secondpwd.IRefreshSecondPwdInfoListener;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdType;
import com.baidu.netdisk.ui.secondpwd.SecondPwdCheckHelper;
import com.baidu.netdisk.ui.secondpwd.SecondPwdErrorHandler;
import com.baidu.netdisk.ui.secondpwd.SetSecondPwdActivity;
import com.baidu.netdisk.ui.share.IFileShareController;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.ui.transfer.IM3u8PcsFileDownloadDialogCallback;
import com.baidu.netdisk.ui.transfer.TransferCallback;
import com.baidu.netdisk.ui.view.INetdiskImageView;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.NewVersionDialog;
import com.baidu.netdisk.ui.widget.downloadguide.DownloadGuideDialog;
import com.baidu.netdisk.ui.widget.downloadguide.DownloadGuideLauncher;
import com.baidu.netdisk.util.DownloadRecordHelper;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.FailedViewManager;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.netdisk.util.receiver.SimpleResultReceiver;
import com.baidu.swan.model.SwanCloudFile;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

public class NetdiskFilePresenter implements INetdiskFilePresenter {

    /**
     * Receives the results of directory, category, share-directory and safe-box listings started
     * by refresh, setCopyEnabled, listRootShareDirectories and listSafeBox, so every listing path
     * ends in the same view hooks.
     */
    final GetDirectoryFileListResultReceiver directoryListReceiver;

    /**
     * Receives quick or full diff results started by setMoveEnabled; both of its outcome handlers
     * clear diffRunning.
     */
    final DiffResultReceiver diffReceiver;

    /**
     * Callback paired with diffReceiver; it closes the loading dialog on success and supplies no
     * error text.
     */
    final LoadingReceiverCallback diffCallback;

    /**
     * Callback paired with directoryListReceiver; it dismisses the loading dialog on success and
     * on failure, and maps listing error codes to messages.
     */
    final DirectoryListCallback directoryListCallback;

    /**
     * Download manager built from the view's activity; used to start tasks for plain files and to
     * queue tasks silently for files found under selected folders.
     */
    private final IDownloadTaskManager mDownloadManager;

    /**
     * Share-directory service used for listing, sub-directory listing and diffs of shared folders;
     * set once in the constructor.
     */
    private final IShareDirectory mShareDirectoryManager;

    /**
     * The view this presenter reads state from and reports to; every receiver reaches it through
     * its target presenter.
     */
    private final INetdiskFileView fileView;

    /**
     * Supplies delete error messages, the dialog for result 31075, and the success toast that
     * depends on appsFolderSelected.
     */
    private final DeleteFileCallback deleteCallback;

    /**
     * Receives the outcome of deleteRemote; on an operating result with no data it opens the
     * progress screen with task type 1.
     */
    private final DeleteFileResultReceiver deleteReceiver;

    /**
     * Supplies move error messages and the retry dialog for result 31401, which calls moveFile
     * again with moveTargetPath.
     */
    private final MoveFileCallback moveCallback;

    /**
     * Receives the outcome of moveFile; on success it also uncollects the selected collected
     * items.
     */
    private final MoveResultReceiver moveReceiver;

    /**
     * Supplies rename error messages and the success toast.
     */
    private final RenameCallback renameCallback;

    /**
     * Handed to CreateFolderHelper by enterEditMode so rename outcomes come back to the view.
     */
    private final RenameResultReceiver renameReceiver;

    /**
     * The view's activity, taken once in the constructor; used for dialogs, toasts, routing and
     * application-context service calls.
     */
    private final Activity mContext;

    /**
     * Taken from BaseApplication in setSelectedIds, each time a local delete job is submitted.
     */
    private SchedulerManager schedulerManager;

    /**
     * Answers safe-box questions: whether a path is in the safe box, the safe-box path, and
     * whether a second password or bound phone exists.
     */
    private SecondPwdCheckHelper mSecondPwdCheckHelper;

    /**
     * True from the moment setMoveEnabled starts a diff until DiffResultReceiver reports success
     * or failure; refresh reads it so a category view does not start a second diff while one is
     * running.
     */
    private boolean diffRunning = false;

    /**
     * Target folder of the last moveFile call; the 31401 dialog's OK button reuses it to send the
     * same move again.
     */
    private String moveTargetPath;

    /**
     * Set by deleteFiles when "/apps" itself is selected and reset at the start of
     * setDeleteEnabled or on cancel; DeleteFileCallback then shows the system-folder toast instead
     * of the plain success toast.
     */
    private boolean appsFolderSelected = false;

    /**
     * Items chosen for local deletion by setSelectedIds; the same list is cleared and refilled on
     * each call and handed to the delete job.
     */
    private ArrayList<CloudFile> localDeleteFiles;

    /**
     * Receiver for the local delete job; it only shows a success or failure toast.
     */
    private DeleteLocalFileResultReceiver deleteLocalReceiver;

    /**
     * Share controller built by setCategory or shareAll; onActivityResume asks it to report share
     * task status when one exists.
     */
    private IFileShareController mFileShareController;

    /**
     * Remote paths confirmed for deletion; dismissLoading sends them to deleteRemote again when
     * the list is not empty.
     */
    private ArrayList<String> mTmpSelectedToDeleteFiles;

    /**
     * Loading dialog created by showLoadingDialog when the view has no empty view; at most one is
     * shown at a time.
     */
    private Dialog mProgressDialog;

    /**
     * Adapter positions of the current selection, shared by most actions; each action refreshes it
     * from the view before use (several only outside view mode), and dialog listeners read the
     * field again when clicked.
     */
    private ArrayList<Integer> selectedPositions;

    /**
     * Guide stored by showDownloadGuide; taskStateCallback shows it whenever a started download
     * task reports onStart, and it stays set afterwards.
     */
    private DownloadGuideDialog pendingDownloadGuide;

    /**
     * Second-password type handed to checkSecondPwd when moving into the safe box; it always
     * reports from-type 1.
     */
    private ISecondPwdType mSafeBoxType = new ISecondPwdType() {
        @Override
        public int getFromType() {
            return 1;
        }
    };

    /**
     * Kept in a field while the second-password check runs; once called back it either moves into
     * the safe box or sends the user to phone binding or password setup.
     */
    private IRefreshSecondPwdInfoListener mIRefreshSecondPwdInfoListener;

    /**
     * Callback for TransferCaller.showM3u8FileDownloadDialog; the two confirm methods differ only
     * in the transfer type given to the download parameters, original or smooth.
     */
    private final IM3u8PcsFileDownloadDialogCallback mCallBack = new IM3u8PcsFileDownloadDialogCallback() {
        @Override
        public void onOriginTypeConfirmed(ArrayList<CloudFile> pcsFiles, ArrayList<CloudFile> dirFiles,
                                          Object fileCountObj, Object directoryCountObj, Object totalObj, Object selectedPathObj) {
            // The count arguments arrive as Object and are cast to Integer; a null or non-Integer
            // value throws here.
            int fileCount = (Integer) fileCountObj;
            int directoryCount = (Integer) directoryCountObj;
            NetworkStatusHolder.reset();
            // Plain files start downloading at once; selected folders are expanded later by
            // addFolderToDownloadList, which looks up the files stored under them.
            if (!CollectionUtils.isEmpty(pcsFiles)) {
                CloudFileTransferParams transferParams = new CloudFileTransferParams(pcsFiles, TransferCaller.getOrignTypeDef());
                DownloadTaskGenerator downloadTaskGenerator = new DownloadTaskGenerator(
                        transferParams, null, new TransferCallback());
                mDownloadManager.startTasks(pcsFiles, downloadTaskGenerator, null, 0, taskStateCallback);
            }
            // The global storage state is the default, but the first folder with a non-empty path
            // decides instead through isDiffFinish, so a shared-to-me folder is judged by its
            // share root's diff flag; the loop stops after that first usable folder.
            boolean needCheck = CloudFileStorageChecker.isSuccessful();
            for (CloudFile dir : dirFiles) {
                if (dir != null && !TextUtils.isEmpty(dir.getFilePath())) {
                    needCheck = isDiffFinish(dir);
                    break;
                }
            }
            // Folders are expanded only when their listing is known to be complete; otherwise the
            // try-later toast appears only when no plain file was started, for example 0 files and
            // 2 folders.
            if (needCheck) {
                if (directoryCount > 0) {
                    addFolderToDownloadList(dirFiles, fileCount, TransferCaller.getOrignTypeDef());
                }
            } else {
                if (fileCount <= 0 && directoryCount > 0) {
                    ToastUtil2.showToast(R.string.is_refreshing_try_later);
                }
            }
            // Edit mode ends whichever branch ran, so the selection is cleared after the choice is
            // confirmed.
            fileView.cancelEditMode();
        }

        // Same flow as onOriginTypeConfirmed, with the smooth transfer type passed to both the
        // file tasks and the folder expansion.
        @Override
        public void onSmoothTypeConfirmed(ArrayList<CloudFile> pcsFiles, ArrayList<CloudFile> dirFiles,
                                          Object fileCountObj, Object directoryCountObj, Object totalObj, Object selectedPathObj) {
            int fileCount = (Integer) fileCountObj;
            int directoryCount = (Integer) directoryCountObj;
            NetworkStatusHolder.reset();
            if (!CollectionUtils.isEmpty(pcsFiles)) {
                CloudFileTransferParams transferParams = new CloudFileTransferParams(pcsFiles, TransferCaller.getSmoothTypeDef());
                DownloadTaskGenerator downloadTaskGenerator = new DownloadTaskGenerator(
                        transferParams, null, new TransferCallback());
                mDownloadManager.startTasks(pcsFiles, downloadTaskGenerator, null, 0, taskStateCallback);
            }
            boolean needCheck = CloudFileStorageChecker.isSuccessful();
            for (CloudFile dir : dirFiles) {
                if (dir != null && !TextUtils.isEmpty(dir.getFilePath())) {
                    needCheck = isDiffFinish(dir);
                    break;
                }
            }
            if (needCheck) {
                if (directoryCount > 0) {
                    addFolderToDownloadList(dirFiles, fileCount, TransferCaller.getSmoothTypeDef());
                }
            } else {
                if (fileCount <= 0 && directoryCount > 0) {
                    ToastUtil2.showToast(R.string.is_refreshing_try_later);
                }
            }
            fileView.cancelEditMode();
        }

        // Cancel does nothing here; no task starts and edit mode is left as it is.
        @Override
        public void cancelDownload() {
        }
    };

    /**
     * Passed to startTasks by the download paths in this class; onStart shows pendingDownloadGuide
     * when both it and the activity exist.
     */
    private ITaskStateCallback taskStateCallback = new ITaskStateCallback() {
        @Override
        public void onStart() {
            if (mContext != null && pendingDownloadGuide != null) {
                new DownloadGuideLauncher().showGuide(mContext, pendingDownloadGuide);
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Must run on a thread with a Looper: each receiver gets a new Handler bound to the calling
     * thread, and results are delivered there. After the receivers are built, refreshFileNum and
     * runCloudImageGuide start background work when their stored flags are set.
     */
    public NetdiskFilePresenter(INetdiskFileView fileView) {
        this.fileView = fileView;
        mContext = this.fileView.getActivity();
        mDownloadManager = TransferCaller.createDownloadManager(mContext);
        // Inside a BaseActivity the share-directory service comes from the activity's
        // "share_directory_service"; any other activity gets a new ShareDirectoryCaller.
        if (mContext instanceof BaseActivity) {
            mShareDirectoryManager = (IShareDirectory) ((BaseActivity)mContext).getService("share_directory_service");
        } else {
            mShareDirectoryManager = new ShareDirectoryCaller();
        }
        mSecondPwdCheckHelper = new SecondPwdCheckHelper(this.fileView.getActivity());

        directoryListCallback = new DirectoryListCallback(this.fileView.getActivity());
        // Each receiver is paired with its own callback, so messages and loading handling differ
        // per operation while the presenter is shared.
        directoryListReceiver = new GetDirectoryFileListResultReceiver(this, new Handler(),
                directoryListCallback);

        diffCallback = new LoadingReceiverCallback(this.fileView.getActivity());
        diffReceiver = new DiffResultReceiver(this, new Handler(), diffCallback);

        deleteCallback = new DeleteFileCallback(this.fileView.getActivity());
        deleteReceiver = new DeleteFileResultReceiver(this, new Handler(), deleteCallback);

        moveCallback = new MoveFileCallback(this.fileView.getActivity());
        moveReceiver = new MoveResultReceiver(this, new Handler(), moveCallback);

        renameCallback = new RenameCallback(this.fileView.getActivity());
        renameReceiver = new RenameResultReceiver(this, new Handler(), renameCallback);
        // Starts a file count refresh only if the stored "diff_result" flag is true.
        refreshFileNum();
        runCloudImageGuide();
        localDeleteFiles = new ArrayList<CloudFile>();
        // The local delete receiver has no presenter or callback; it only turns the job's result
        // code into a toast.
        deleteLocalReceiver = new DeleteLocalFileResultReceiver(new Handler());

    }

    /**
     * Wraps an image view in NetdiskFileViewAdapter so image screens run the same presenter code.
     */
    public NetdiskFilePresenter(INetdiskImageView fileView) {
        this(new NetdiskFileViewAdapter(fileView));
    }

    /**
     * Reports listing outcomes; BaseResultReceiver holds the presenter as target, and each handler
     * forwards to the view only while the activity exists and is not finishing.
     */
    private static class GetDirectoryFileListResultReceiver extends
            BaseResultReceiver<NetdiskFilePresenter> {

        private GetDirectoryFileListResultReceiver(@NonNull NetdiskFilePresenter presenter,
                                                   @NonNull Handler handler,
                                                   @Nullable ReceiverCallback callback) {
            super(presenter, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull NetdiskFilePresenter target, @Nullable Bundle resultData) {
            super.onSuccess(target, resultData);

            Logger2.i("NetdiskFilePresenter", "mGetDirectoryFileListResultReceiver::SUCCESS");

            // The activity check is repeated in every handler because a listing result can arrive
            // after the screen started closing.
            if (target.fileView.getActivity() != null && !target.fileView.getActivity()
                    .isFinishing()) {
                target.fileView.onGetDirectoryFinished();
                target.fileView.setRefreshComplete(true);
            }
        }

        /**
         * The view is told the listing ended first; then second-password errors are handled and
         * consumed by returning true, so base failure handling runs only for other errors.
         */
        @Override
        protected boolean onFailed(@NonNull NetdiskFilePresenter target, @NonNull ErrorType errorType, int resultCode, @NonNull Bundle resultData) {
            if (target.fileView.getActivity() != null && !target.fileView.getActivity()
                    .isFinishing()) {
                target.fileView.onGetDirectoryFinished();
                target.fileView.setRefreshComplete(false);
            }
            if (SecondPwdErrorHandler.handleError(target.fileView.getActivity(), resultCode)){
                return true;
            }
            Logger2.i("NetdiskFilePresenter", "mGetDirectoryFileListResultReceiver::FAILED");
            return super.onFailed(target, errorType, resultCode, resultData);
        }

        /**
         * An operating result also ends the listing, but setRefreshComplete is skipped when the
         * bundle's result names a deletion in progress.
         */
        @Override
        protected void onOperating(@NonNull NetdiskFilePresenter target, @Nullable Bundle resultData) {
            super.onOperating(target, resultData);
            if (target.fileView.getActivity() != null && !target.fileView.getActivity().isFinishing()) {
                target.fileView.onGetDirectoryFinished();
                if (null == resultData || !CloudFileService.isDeletingResult(resultData.getString("com.baidu.netdisk.RESULT"))) {
                    target.fileView.setRefreshComplete(true);
                }
            }
        }
    }

    /**
     * Reports diff outcomes to the view with status 1 for success and 2 for failure.
     */
    private static class DiffResultReceiver extends BaseResultReceiver<NetdiskFilePresenter> {

        private DiffResultReceiver(@NonNull NetdiskFilePresenter presenter,
                                   @NonNull Handler handler, @Nullable ReceiverCallback callback) {
            super(presenter, handler, callback);
        }

        @Override
        protected boolean onFailed(@NonNull NetdiskFilePresenter target,
                                   @NonNull ErrorType errorType, int resultCode,
                                   @NonNull Bundle resultData) {
            // Cleared before the activity check so a later refresh can start a new diff even if
            // this screen is gone.
            target.diffRunning = false;
            if (target.fileView.getActivity() != null && !target.fileView.getActivity()
                    .isFinishing()) {
                target.fileView.onDiffFinished(2, resultData);
                target.fileView.setRefreshComplete(false);
            }
            // Network errors show the network dialog at most once: the KEY_SHOW_NETWORK_DIALOG
            // flag is set to false and committed before showing. True is returned either way, so
            // base handling never runs for network errors.
            if (errorType == ErrorType.NETWORK_ERROR) {
                if (ConfigStore.getInstance()
                        .getBoolean(NetworkChecker.KEY_SHOW_NETWORK_DIALOG, true)) {
                    ConfigStore.getInstance()
                            .putBoolean(NetworkChecker.KEY_SHOW_NETWORK_DIALOG, false);
                    ConfigStore.getInstance().asyncCommit();
                    if (!target.mContext.isFinishing()) {
                        NetworkDialogHelper.showNetworkDialog(101, 0, 0, target.mContext);
                    }
                }
                return true;
            }
            return super.onFailed(target, errorType, resultCode, resultData);

        }

        /**
         * On success the flag is cleared and the view gets status 1 with the result bundle.
         */
        @Override
        protected void onSuccess(@NonNull NetdiskFilePresenter target, @Nullable Bundle resultData) {
            super.onSuccess(target, resultData);
            target.diffRunning = false;
            if (target.fileView.getActivity() != null && !target.fileView.getActivity()
                    .isFinishing()) {
                target.fileView.onDiffFinished(1, resultData);
            }
        }
    }

    /**
     * Reports delete outcomes: 1 for success, 3 when the delete continues as a background task.
     */
    private static class DeleteFileResultReceiver extends BaseResultReceiver<NetdiskFilePresenter> {

        private DeleteFileResultReceiver(@NonNull NetdiskFilePresenter presenter,
                                         @NonNull Handler handler,
                                         @Nullable ReceiverCallback callback) {
            super(presenter, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull NetdiskFilePresenter target, @Nullable Bundle resultData) {
            super.onSuccess(target, resultData);

            if (target.fileView.getActivity() != null && !target.fileView.getActivity()
                    .isFinishing()) {
                target.fileView.onDeleteSuccess(1);
            }
        }

        @Override
        protected boolean onFailed(@NonNull NetdiskFilePresenter target, @NonNull ErrorType errorType, int resultCode, @NonNull Bundle resultData) {
            if (target.fileView.getActivity() != null && !target.fileView.getActivity()
                    .isFinishing()) {
                target.fileView.onDeleteFailed(1);
            }
            // The failed-file count defaults to 0 and is logged with the result code under
            // "delete_files_failed".
            int numbers = resultData.getInt("extra_file_manager_numbers", 0);
            NetdiskStatisticsLogForMutilFields.getInstance().
                    updateCount("delete_files_failed", String.valueOf(resultCode), String.valueOf(numbers));
            // Account errors, checked with source 351, come first; the second-password handler
            // runs only when the account handler returns false. super.onFailed is not called in
            // this handler.
            return new AccountErrorHandler().handleError(target.fileView.getActivity(), resultCode, 351)
                    || SecondPwdErrorHandler.handleError(target.fileView.getActivity(), resultCode);
        }

        @Override
        protected void onOperating(@NonNull NetdiskFilePresenter target, @Nullable Bundle resultData) {
            super.onOperating(target, resultData);
            // An operating result with a null or empty bundle means the delete went to the
            // background: the view gets 3 and FileManagerProgressActivity opens with task type 1,
            // where moves use 0.
            if (null == resultData || resultData.isEmpty()) {
                if (target.fileView.getActivity() != null && !target.fileView.getActivity().isFinishing()) {
                    target.fileView.onDeleteSuccess(3);
                }
                Activity activity = target.fileView.getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, FileManagerProgressActivity.class);
                    intent.putExtra("extra_file_manager_task_type", 1);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Handles the local delete job result by comparing the code with the two codes from
     * ImageApiCaller; any other code shows nothing.
     */
    private static class DeleteLocalFileResultReceiver extends ResultReceiver {

        public DeleteLocalFileResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == ImageApiCaller.getDeleteLocalFileJob2LocalFileDeleteSuccess()) {
                ToastUtil2.showToast(R.string.delete_local_file_seccuss);
            } else if (resultCode == ImageApiCaller.getDeleteLocalFileJob2LocalFileDeleteFail()) {
                ToastUtil2.showToast(R.string.delete_local_file_fail);
            }
        }

    }

    /**
     * Reports rename outcomes and records the success event.
     */
    private static class RenameResultReceiver extends BaseResultReceiver<NetdiskFilePresenter> {

        private RenameResultReceiver(@NonNull NetdiskFilePresenter presenter,
                                     @NonNull Handler handler,
                                     @Nullable ReceiverCallback callback) {
            super(presenter, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull NetdiskFilePresenter target, @Nullable Bundle resultData) {
            super.onSuccess(target, resultData);
            NetdiskStatisticsLog.recordEvent("rename_file_success");
            if (target.fileView.getActivity() != null && !target.fileView.getActivity()
                    .isFinishing()) {
                target.fileView.onRenameSuccess(1);
            }
            // The detailed rename hook gets the old path, new path and new name from the bundle; a
            // missing key gives null for that value.
            if (resultData != null) {
                String oldPath = resultData.getString("rename_oldPath");
                String newPath = resultData.getString("rename_newPath");
                String newFileName = resultData.getString("rename_newFileName");
                target.fileView.onRenameSuccess(oldPath, newPath, newFileName);
            }
        }

        /**
         * Only the second-password handler is consulted; super.onFailed is not called here.
         */
        @Override
        protected boolean onFailed(@NonNull NetdiskFilePresenter target, @NonNull ErrorType errorType,
                                   int resultCode, @NonNull Bundle resultData) {
            return SecondPwdErrorHandler.handleError(target.fileView.getActivity(), resultCode);
        }
    }

    /**
     * Reports move outcomes: 1 for success, 2 for failure, 3 when the move continues as a
     * background task.
     */
    private static class MoveResultReceiver extends BaseResultReceiver<NetdiskFilePresenter> {

        private MoveResultReceiver(@NonNull NetdiskFilePresenter presenter,
                                   @NonNull Handler handler, @Nullable ReceiverCallback callback) {
            super(presenter, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull NetdiskFilePresenter target, @Nullable Bundle resultData) {
            super.onSuccess(target, resultData);
            NetdiskStatisticsLog.recordEvent("move_file_success");
            if (target.fileView.getActivity() != null && !target.fileView.getActivity().isFinishing()) {
                // After a successful move the selected items that are collected get uncollected
                // without any toast, then the view is told the move finished.
                target.removeCollectionSilently();
                target.fileView.onMoveFinished(1);
            }
        }

        @Override
        protected void onOperating(@NonNull NetdiskFilePresenter target, @Nullable Bundle resultData) {
            super.onOperating(target, resultData);
            // Same background-task path as delete, opening the progress screen with task type 0.
            if (null == resultData || resultData.isEmpty()) {
                if (target.fileView.getActivity() != null && !target.fileView.getActivity().isFinishing()) {
                    target.fileView.onMoveFinished(3);
                }
                if (target.fileView.getActivity() != null) {
                    Intent intent = new Intent(target.fileView.getActivity(), FileManagerProgressActivity.class);
                    intent.putExtra("extra_file_manager_task_type", 0);
                    target.fileView.getActivity().startActivity(intent);
                }
            }


        }

        @Override
        protected boolean onFailed(@NonNull NetdiskFilePresenter target, @NonNull ErrorType errorType, int resultCode, @NonNull Bundle resultData) {
            if (target.fileView.getActivity() != null && !target.fileView.getActivity()
                    .isFinishing()) {
                // Result 31401 is not reported as failure here because MoveFileCallback shows a
                // dialog for it whose buttons either resend the move or report failure 2.
                if (resultCode != 31401) {
                    target.fileView.onMoveFinished(2);
                }
            }
            if (resultData != null) {
                // The failed-file count defaults to 0 and is logged with the result code under
                // "move_files_failed".
                int numbers = resultData.getInt("extra_file_manager_numbers", 0);
                NetdiskStatisticsLogForMutilFields.getInstance().
                        updateCount("move_files_failed", String.valueOf(resultCode), String.valueOf(numbers));
            }
            return SecondPwdErrorHandler.handleError(target.fileView.getActivity(), resultCode);
        }
    }

    /**
     * Reports the outcome of collecting a file with toasts and the view's onCollectionSuccess(1);
     * it has no callback.
     */
    private static class CollectionReceiver extends BaseResultReceiver<NetdiskFilePresenter> {
        CollectionReceiver(NetdiskFilePresenter presenter, Handler handler) {
            super(presenter, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull NetdiskFilePresenter target, @Nullable Bundle resultData) {
            super.onSuccess(target, resultData);
            ToastUtil2.showToast(R.string.add_collection_success);
            if (target.fileView.getActivity() != null && !target.fileView.getActivity().isFinishing()) {
                target.fileView.onCollectionSuccess(1);
            }
        }

        @Override
        protected boolean onFailed(@NonNull NetdiskFilePresenter target, @NonNull ErrorType errorType, int resultCode, @NonNull Bundle resultData) {
            // The error code defaults to 0; the network flag wins over the code, 10001 gets the
            // upper-limit toast, and any other code the generic failure toast.
            final int errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
            if (resultData.getBoolean("com.baidu.netdisk.ERROR_NETWORK")) {
                ToastUtil2.showToast(R.string.network_error);
            } else if (errorCode == 10001) {
                ToastUtil2.showToast(R.string.add_collection_fail_exceed_upper_limit);
            } else {
                ToastUtil2.showToast(R.string.add_collection_fail);
            }
            return super.onFailed(target, errorType, resultCode, resultData);
        }
    }

    /**
     * Mirrors CollectionReceiver for cancelling collections; 10002 gets the partial-failure toast.
     */
    private static class CancelCollectionReceiver extends BaseResultReceiver<NetdiskFilePresenter> {

        CancelCollectionReceiver(NetdiskFilePresenter presenter, Handler handler) {
            super(presenter, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull NetdiskFilePresenter target, @Nullable Bundle resultData) {
            super.onSuccess(target, resultData);
            ToastUtil2.showToast(R.string.cancel_collection_success);
            if (target.fileView.getActivity() != null && !target.fileView.getActivity().isFinishing()) {
                target.fileView.cancelCollectionSuccess(1);
            }
        }
        @Override
        protected boolean onFailed(@NonNull NetdiskFilePresenter target, @NonNull ErrorType errorType, int resultCode, @NonNull Bundle resultData) {
            final int errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
            if (resultData.getBoolean("com.baidu.netdisk.ERROR_NETWORK")) {
                ToastUtil2.showToast(R.string.network_error);
            } else if (errorCode == 10002) {
                ToastUtil2.showToast(R.string.cancel_collection_fail_partial_fail);
            } else {
                ToastUtil2.showToast(R.string.cancel_collection_fail);
            }
            return super.onFailed(target, errorType, resultCode, resultData);
        }
    }

    /**
     * On success with data, refreshes the list header when the view is a BaseNetdiskFragment;
     * failures use the base handling.
     */
    private static class GetSwitchStatusReceiver extends BaseResultReceiver<NetdiskFilePresenter> {
        private GetSwitchStatusReceiver(@NonNull NetdiskFilePresenter presenter, @NonNull Handler handler) {
            super(presenter, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull NetdiskFilePresenter target, @Nullable Bundle resultData) {
            super.onSuccess(target, resultData);
            if (resultData != null && target.fileView != null && target.fileView instanceof BaseNetdiskFragment) {
                ((BaseNetdiskFragment)target.fileView).refreshListHeaderView();
            }
        }
    }

    /**
     * Created on the first getFoldersSetting call and reused afterwards.
     */
    private GetSwitchStatusReceiver switchStatusReceiver;

    /**
     * Inner (non-static) class so dismissLoading can reach the presenter's loading dialog.
     */
    private class DirectoryListCallback extends ReceiverCallback {

        private DirectoryListCallback(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected void setupFailedViews(@NonNull Activity activity, @NonNull FailedViewManager failedViewManager) {
            failedViewManager.setDefaultAction(new FailedViewManager.FailedViewAction());
            failedViewManager.setDefaultAction(new FailedViewManager.FailedViewAction());
        }

        /**
         * Network errors and every unlisted code get the network exception text; only 31034 gets
         * the busy text.
         */
        @Override
        protected String getErrorMessage(ErrorType errorType, int errorCode, @NonNull Bundle resultData, @NonNull Activity activity) {
            if (errorType == ErrorType.NETWORK_ERROR) {
                return activity.getString(R.string.network_exception_message);
            } else if (errorCode == 31034) {
                return activity.getString(R.string.error_busy_info);
            }
            return activity.getString(R.string.network_exception_message);
        }

        @Override
        protected void dismissLoading() {
            dismissLoadingDialog();
        }

        /**
         * Besides closing the loading dialog, a failure caused by a running deletion shows the
         * try-later toast.
         */
        @Override
        protected void onFailureCallback(@Nullable Bundle resultData) {
            super.onFailureCallback(resultData);
            dismissLoading();
            if (resultData != null && CloudFileService.isDeletingResult(resultData.getString("com.baidu.netdisk.RESULT"))) {
                ToastUtil2.showToast(R.string.is_deleting_try_later);
            }
        }

        @Override
        protected void onSuccessCallback(@Nullable Bundle resultData) {
            super.onSuccessCallback(resultData);
            dismissLoading();
        }
    }

    /**
     * Used for diffs: closes the loading dialog on success and returns null from getErrorMessage
     * for every error.
     */
    private class LoadingReceiverCallback extends ReceiverCallback {

        private LoadingReceiverCallback(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected void setupFailedViews(@NonNull Activity activity, @NonNull FailedViewManager failedViewManager) {
            failedViewManager.setDefaultAction(new FailedViewManager.FailedViewAction());
        }

        @Override
        protected void dismissLoading() {
            dismissLoadingDialog();
        }

        @Override
        protected void onSuccessCallback(@Nullable Bundle resultData) {
            super.onSuccessCallback(resultData);
            dismissLoadingDialog();
        }

        @Override
        protected String getErrorMessage(ErrorType errorType, int errorCode, @NonNull Bundle resultData, @NonNull Activity activity) {
            return null;
        }
    }

    private class DeleteFileCallback extends ReceiverCallback  {

        private DeleteFileCallback(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected void setupFailedViews(@NonNull Activity activity, @NonNull FailedViewManager failedViewManager) {
            failedViewManager.setDefaultAction(new FailedViewManager.FailedViewAction());

            FailedViewManager.FailedViewAction failedViewAction;
            NewVersionDialog.NewVersionDialogBuilder newVersionDialogBuilder2 = new NewVersionDialog.NewVersionDialogBuilder(
                activity);
            newVersionDialogBuilder2.setSingleButtonText(R.string.filemanager_i_know);
            failedViewAction = new FailedViewManager.FailedViewAction(
                newVersionDialogBuilder2);
            failedViewManager.addAction(31075, failedViewAction);
        }

        /**
         * Network errors get the network text. Server error 3 formats the allowed maximum into the
         * message, read with default 2000; a bundle holding 500 gives the exceed-max text with
         * 500. Codes 111, 142 and 31075 have their own texts; all else gets the generic delete
         * failure.
         */
        @Override
        protected String getErrorMessage(ErrorType errorType, int errorCode, @NonNull Bundle resultData, @NonNull Activity activity) {
            if (errorType == ErrorType.NETWORK_ERROR) {
                return activity.getString(R.string.network_exception_message);
            } else if (errorType == ErrorType.SERVER_ERROR) {
                if (errorCode == 3) {
                // the allowed maximum comes with the result
                int max = resultData.getInt("com.baidu.netdisk.RESULT_FAILED", 2000);
                return String.format(
                    activity.getString(R.string.filemanager_delete_failed_exceed_maxnum),
                    max);
                } else if (errorCode == 111) {
                    return activity.getString(R.string.filemanager_has_task_running);
                } else if (errorCode == 142) {
                    return activity.getString(R.string.filemanager_delete_no_operation_permission);
                } else if (errorCode == 31075) {
                    return CloudFileErrorMessages.getOperationErrorMessage(activity, 0);
                }
            }
            return activity.getString(R.string.file_delete_failed);
        }

        /**
         * When "/apps" was selected the system-folder toast is shown instead of plain success,
         * although the other selected items were sent for deletion.
         */
        @Override
        protected void onSuccessCallback(@Nullable Bundle resultData) {
            super.onSuccessCallback(resultData);
            if (appsFolderSelected) {
                ToastUtil2.showToast(mContext, R.string.file_delete_system_folder_error);
            } else {
                ToastUtil2.showToast(mContext, R.string.file_delete_success);
            }
        }

        /**
         * Empty because deleteRemote shows no loading dialog.
         */
        @Override
        protected void dismissLoading() {
        }

        /**
         * A failure caused by a running refresh shows the try-later toast; a null bundle shows
         * nothing extra.
         */
        @Override
        protected void onFailureCallback(@Nullable Bundle resultData) {
            super.onFailureCallback(resultData);
            if (resultData == null) {
                return;
            }
            final String className = resultData.getString("com.baidu.netdisk.RESULT");
            if (CloudFileService.isRefreshingResult(className)) {
                ToastUtil2.showToast(R.string.is_refreshing_try_later);
            }
        }
    }

    /**
     * Move callback: adds dialogs for results 31075, 31401 and 143 on top of the default
     * failed-view action.
     */
    private class MoveFileCallback extends ReceiverCallback {

        private MoveFileCallback(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected void setupFailedViews(@NonNull Activity activity, @NonNull FailedViewManager failedViewManager) {
            failedViewManager.setDefaultAction(new FailedViewManager.FailedViewAction());
            FailedViewManager.FailedViewAction failedViewAction;

            NewVersionDialog.NewVersionDialogBuilder newVersionDialogBuilder4 = new NewVersionDialog.NewVersionDialogBuilder(
                activity);
            newVersionDialogBuilder4.setSingleButtonText(R.string.filemanager_i_know);
            failedViewAction = new FailedViewManager.FailedViewAction(
                newVersionDialogBuilder4);
            failedViewManager.addAction(31075, failedViewAction);

            NewVersionDialog.NewVersionDialogBuilder newVersionDialogBuilder6 = new NewVersionDialog.NewVersionDialogBuilder(activity);
            newVersionDialogBuilder6.setTitle(R.string.move_failed_dialog_title)
                .setMessage(R.string.move_failed_dialog_content_nest)
                .setCancelText(R.string.cancel)
                .setOkText(R.string.continuation)
                .setOkListener(new NewVersionDialog.OnClickListener() {
                    // Sends the move again to moveTargetPath without a PC parent path; moveFile
                    // rereads the selection from the view.
                    @Override
                    public void onClick() {
                        moveFile(moveTargetPath, null);
                    }
                })
                .setCancelListener(new NewVersionDialog.OnClickListener() {
                    // Reports failure 2 to the view, which MoveResultReceiver skipped for this
                    // code.
                    @Override
                    public void onClick() {
                        fileView.onMoveFinished(2);
                    }
                });
            failedViewAction = new FailedViewManager.FailedViewAction(newVersionDialogBuilder6);
            failedViewManager.addAction(31401, failedViewAction);

            NewVersionDialog.NewVersionDialogBuilder newVersionDialogBuilder8 = new NewVersionDialog.NewVersionDialogBuilder(activity);
            newVersionDialogBuilder8.setTitle(R.string.move_failed_title)
                .setMessage(R.string.move_failed_content)
                .setSingleButtonText(R.string.know_it);
            failedViewAction = new FailedViewManager.FailedViewAction(newVersionDialogBuilder8);
            failedViewManager.addAction(143, failedViewAction);
        }

        /**
         * Network errors get the network text; a code of 0 falls to the generic move failure. Code
         * 3 formats the allowed maximum, default 2000, into the message; 111, 31075, 31401, 142
         * and 143 each map to their own text.
         */
        @Override
        protected String getErrorMessage(ErrorType errorType, int errorCode, @NonNull Bundle resultData, @NonNull Activity activity) {
            if (errorType == ErrorType.NETWORK_ERROR) {
                return activity.getString(R.string.network_exception_message);
            } else if (errorCode != 0) {
                if (errorCode == 3) {
                // the allowed maximum comes with the result
                int max = resultData.getInt("com.baidu.netdisk.RESULT_FAILED", 2000);
                return activity
                    .getString(R.string.filemanager_move_failed_exceed_maxnum, max);
                } else if (errorCode == 111) {
                    return activity.getString(R.string.filemanager_has_task_running);
                } else if (errorCode == 31075) {
                    return CloudFileErrorMessages.getOperationErrorMessage(activity, 1);
                } else if (errorCode == 31401) {
                    return activity.getString(R.string.move_failed_dialog_content_nest);
                } else if (errorCode == 142) {
                    return activity.getString(R.string.filemanager_move_no_operation_permission);
                } else if (errorCode == 143) {
                    return activity.getString(R.string.move_failed_content);
                }
            }
            return activity.getString(R.string.move_failed);
        }

        /**
         * Success closes the loading dialog and shows the move toast through the application
         * context.
         */
        @Override
        protected void onSuccessCallback(@Nullable Bundle resultData) {
            super.onSuccessCallback(resultData);
            dismissLoading();
            ToastUtil2.showToast(mContext.getApplicationContext(), R.string.move_success);
        }

        @Override
        protected void dismissLoading() {
            dismissLoadingDialog();
        }

        @Override
        protected void onFailureCallback(@Nullable Bundle resultData) {
            super.onFailureCallback(resultData);
            dismissLoading();
            if (resultData == null) {
                return;
            }
            final String className = resultData.getString("com.baidu.netdisk.RESULT");
            if (CloudFileService.isRefreshingResult(className)) {
                ToastUtil2.showToast(R.string.is_refreshing_try_later);
            }
        }
    }

    /**
     * Rename callback; the error code arrives in the tag parameter.
     */
    private class RenameCallback extends ReceiverCallback {

        private RenameCallback(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected void setupFailedViews(@NonNull Activity activity, @NonNull FailedViewManager failedViewManager) {
            failedViewManager.setDefaultAction(new FailedViewManager.FailedViewAction());
        }

        /**
         * Code -8 gets the name-exists text, 111 the task-running text, 142 the no-permission
         * text; anything else except network errors gets the generic rename failure.
         */
        @Override
        protected String getErrorMessage(ErrorType errorType, int tag, @NonNull Bundle resultData, @NonNull Activity activity) {
            if (errorType == ErrorType.NETWORK_ERROR) {
                return activity.getString(R.string.network_exception_message);
            } else if (-8 == tag) {
                return activity.getString(R.string.rename_failed_exist);
            } else if (tag == 111) {
                return activity.getString(R.string.filemanager_has_task_running);
            } else if (tag == 142) {
                return activity.getString(R.string.filemanager_rename_no_operation_permission);
            }
            return activity.getString(R.string.rename_failed);
        }

        @Override
        protected void onSuccessCallback(@Nullable Bundle resultData) {
            super.onSuccessCallback(resultData);
            ToastUtil2.showToast(mContext.getApplicationContext(), R.string.rename_success);
        }

        @Override
        protected void onFailureCallback(@Nullable Bundle resultData) {
            super.onFailureCallback(resultData);
            if (resultData == null) {
                return;
            }
            final String className = resultData.getString("com.baidu.netdisk.RESULT");
            if (CloudFileService.isRefreshingResult(className)) {
                ToastUtil2.showToast(R.string.is_refreshing_try_later);
            }
        }

        /**
         * Empty because renames started by enterEditMode show no loading dialog here.
         */
        @Override
        protected void dismissLoading() { }
    }

    /**
     * Resolves strings through the view's activity.
     */
    public String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * True for a null or empty local delete list.
     */
    public boolean isLocalDeleteListEmpty() {
        return localDeleteFiles == null || localDeleteFiles.isEmpty();
    }

    /**
     * True when there is no selection; actions call it right after refreshing selectedPositions.
     */
    public boolean isSelectedEmpty() {
        return selectedPositions == null || selectedPositions.isEmpty();
    }

    /**
     * Moves the current selection into path. A trailing separator is removed except for the root,
     * so "/a/b/" becomes "/a/b" and targetRoot "/a/b/". Empty paths and empty selections do
     * nothing.
     */
    public void moveFile(String path, @Nullable String cloudPCParentPath) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!"/".equals(path) && path.endsWith(FileNameUtils.PATH_CONNECTOR)) {
            path = path.substring(0, path.length() - 1);
        }
        String targetRoot = path + FileNameUtils.PATH_CONNECTOR;

        selectedPositions = fileView.getSelectedItemsPosition();
        if (isSelectedEmpty()) {
            return;
        }
        int maxSelectCount = new CloudFileErrorMessages().getMaxSelectCount();
        List<Integer> itemSelectedList = selectedPositions;
        // When the limit is positive and exceeded, only the first maxSelectCount positions move,
        // for example 2000 of 2500.
        if (selectedPositions.size() > maxSelectCount && maxSelectCount > 0) {
            itemSelectedList = selectedPositions.subList(0, maxSelectCount);
        }
        // True when the view shows a folder (category 0 or below) rather than a category listing.
        boolean isRootPath = fileView.getCurrentCategory() <= 0;
        if (!isRootPath) {
            fileView.getCurrentCategory();
        }

        ArrayList<MoveCopyFile> mSelectedFilePath = new ArrayList<MoveCopyFile>();
        int selectCount = 0;
        for (int i = 0; i < itemSelectedList.size(); i++) {
            CloudFile file = fileView.getItem(itemSelectedList.get(i));
            // Null items and items with file id 0 are skipped and never moved.
            if (file == null || file.getFileId() == 0) {
                continue;
            }
            boolean isDir = file.isDir();
            String filePath = getCurrentPath(file);
            // Items whose path starts with this fixed prefix are counted in statistics and still
            // move.
            if (filePath.startsWith("/\u6765\u81ea\uff1a")) {
                NetdiskStatisticsLog.recordEvent("move_from_special_folders");
            }

            // The parent folder is normalised like path so the two compare equal when the item
            // already sits in the target.
            String parentPath = FileNameUtils.getFileDirectory(filePath);
            if (!"/".equals(parentPath) && parentPath.endsWith(FileNameUtils.PATH_CONNECTOR)) {
                parentPath = parentPath.substring(0, parentPath.length() - 1);
            }

            // An item already in the target aborts the whole move in folder view; in a category
            // view it is only counted and left out, so with 3 selected and 1 already there, the
            // other 2 move.
            if (path.equals(parentPath)) {
                if (isRootPath) {
                    ToastUtil2.showToast(R.string.move_exist);
                    return;
                } else {
                    selectCount++;
                }
            } else if (!isDir || !(targetRoot).startsWith(filePath + FileNameUtils.PATH_CONNECTOR)) {
                mSelectedFilePath.add(new MoveCopyFile(filePath, file.getFileName(), null, isDir));
            } else {
                ToastUtil2.showToast(R.string.move_failed_to_subdirectory);
                return;
            }
        }

        // When every item in the capped list was already in the target, nothing is sent and the
        // already-there toast is shown.
        if (selectCount == itemSelectedList.size()) {
            ToastUtil2.showToast(R.string.move_exist);
            return;
        }

        // The loading dialog shows, the target is kept for the 31401 retry, and the current folder
        // is sent as source only in folder view.
        showLoadingDialog(R.string.move_loading);
        moveTargetPath = path;
        CloudFileService.moveFiles(mContext.getApplicationContext(), moveReceiver,
            mSelectedFilePath, path,
            fileView.getCurrentCategory() <= 0 ? fileView.getCurrentPath() : null,
            CloudFileConstants.MOVE_OPTION, cloudPCParentPath);
    }

    /**
     * Result of the folder picker; a property-album destination asks for confirmation before
     * moving, any other destination moves at once.
     */
    @Override
    public void onFileActionResult(String path, @Nullable String cloudPCParentPath, int parentCategory) {
        if (path == null) {
            return;
        }
        if (CloudFileContract.CloudFileUris2.isPropertyAlbumType(parentCategory)) {
            showPropertyAlbumMoveDialog(path, cloudPCParentPath);
        } else {
            moveFile(path, cloudPCParentPath);
        }
    }

    private void showPropertyAlbumMoveDialog(String path, String cloudPCParentPath) {
        final DialogBuilder2 builder = new DialogBuilder2();
        // The dialog message depends on the "album_video_diff_open" preference.
        int id = ConfigPreferences.getInstance().getBoolean("album_video_diff_open") ?
                R.string.move_property_album_only_show_media : R.string.move_property_album_only_show_image;
        final Dialog dialog = builder.buildDialog(fileView.getActivity(),
                R.string.dest_dir_is_property_album, id,
                R.string.quick_action_move, R.string.cancel);
        builder.setListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                dialog.dismiss();
                moveFile(path, cloudPCParentPath);
            }

            @Override
            public void onCancelBtnClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletes the current selection; allDevice makes deleteFiles use the shared/all-device
     * confirmation. In view mode the earlier selectedPositions are reused, and nothing happens
     * while a file-manager task runs.
     */
    @Override
    public void setDeleteEnabled(final boolean allDevice) {
        Logger2.d("NetdiskFilePresenter", "Delete button clicked");

        appsFolderSelected = false;
        if (!fileView.isViewMode()) {
            Logger2.d("NetdiskFilePresenter", "delete In Edit Mode");
            selectedPositions = fileView.getSelectedItemsPosition();
        }

        if (isSelectedEmpty()) {
            return;
        }
        if (hasRunningTask()) {
            return;
        }
        final int maxSelectCount = new CloudFileErrorMessages().getMaxSelectCount();
        // Above a positive limit the limit dialog offers to delete only the first maxSelectCount
        // items; with a limit of 2000 and 2500 selected, positions 0 to 1999 of the selection go
        // through.
        if (selectedPositions.size() > maxSelectCount && maxSelectCount > 0) {
            CloudFileErrorMessages.showLimitDialog(fileView.getActivity(),
                    0, maxSelectCount, new DialogCtrListener() {

                        @Override
                        public void onOkBtnClick() {
                            // Reads the selectedPositions field when the button is clicked, not
                            // when the dialog was built.
                            deleteFiles(selectedPositions.subList(0, maxSelectCount), allDevice);
                        }

                        @Override
                        public void onCancelBtnClick() {

                        }
                    });
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("delete_more_than_limit");
        } else {
            deleteFiles(selectedPositions, allDevice);
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("delete_less_than_limit");
        }
    }

    /**
     * Classifies the selected items into flags (apps folder, under /apps, safe box, shared,
     * property album), collects their full paths, then picks one confirmation dialog or deletes
     * directly.
     */
    private void deleteFiles(final List<Integer> selectedPositions, final boolean allDevice) {
         if (selectedPositions == null || selectedPositions.isEmpty()) {
                return;
         }
         boolean isSelectedRoot = true;
         final ArrayList<String> paths = new ArrayList<String>();
         int cancelSharedSelectedCount = 0;
         boolean isSheetFile = false;
         boolean isSelectedAppsDir = false;
         boolean isInAppsDir = false;
         boolean isSelectedSafeDir = false;
         for (Integer selectItem : selectedPositions) {
                CloudFile file = fileView.getItem(selectItem);
                if (file == null || file.getFileId() == 0) {
                    continue;
                }
                // Full path built from the item's directory and name by getCurrentPath.
                String path = getCurrentPath(file);
                 // apps folder can not be deleted
                if ("/apps".equals(path)) {
                    appsFolderSelected = true;
                    isSelectedAppsDir = true;
                    continue;
                } else if (path.startsWith("/apps/")) {
                    // Matches paths under the "/apps" root, for example /apps/x. Such items stay
                    // in the delete list; the flag only changes which dialog is shown.
                    isInAppsDir = true;
                }
                // is or in safe box dir
                if (!isSelectedSafeDir && mSecondPwdCheckHelper.isSafeBoxPath(path)) {
                    isSelectedSafeDir = true;
                } else if (file.isMySharedDirectory() || file.isSharedToMeRootAndSubDirectory()) {
                    cancelSharedSelectedCount++;
                }
                 // Set once any selected folder has a property-album directory type; it chooses
                 // the property-album delete dialog.
                 if (!isSheetFile) {
                     isSheetFile = file.isDir() && CloudFileContract.CloudFileUris2.isPropertyAlbumType(file.getDirectoryType());
                 }
                paths.add(path);
                // Stays true only when no path was added, meaning every item was null, had file id
                // 0, or was "/apps".
                isSelectedRoot = false;
            }
            // In the root with nothing deletable, the system-folder error is shown; outside the
            // root the flow goes on and deleteRemote ignores the empty list.
            if (fileView.getCurrentPath().equals("/") && isSelectedRoot) {
                ToastUtil2.showToast(fileView.getActivity(), R.string.delete_sysfolder_err);
                return;
            }

            // When a selected item has file id 0, the collected remote paths are deleted without
            // any confirmation dialog.
            if (!hasLocalOnlyItems()) {
            final boolean finalIsSelectedAppsDir = isSelectedAppsDir;
            final boolean finalIsInAppsDir = isInAppsDir;
            final boolean finalIsSelectedSafeDir = isSelectedSafeDir;
            final boolean finalIsSheetFile = isSheetFile;
            // Any item counted as shared, or allDevice, sends the flow to the shared-to-me delete
            // dialog unless a safe-box item was selected.
            final boolean hasSharedItem = cancelSharedSelectedCount > 0;
                DialogCtrListener deleteOkBtnListener = new DialogCtrListener() {

                    @Override
                    public void onOkBtnClick() {
                        // The paths are stored before deleting so dismissLoading can send the same
                        // request again.
                        mTmpSelectedToDeleteFiles = paths;
                        deleteRemote(paths);
                    }

                    @Override
                    public void onCancelBtnClick() {
                        // Cancelling clears appsFolderSelected so a later success toast is not the
                        // system-folder one.
                        appsFolderSelected = false;
                    }
                };

                // 删除安全盒文件，弹出警示框
                if (finalIsSelectedSafeDir) {
                    showSafeBoxFileDeleteDialog(fileView.getActivity(), deleteOkBtnListener);
                } else if (!allDevice && !hasSharedItem) {
                    showFolderDeleteDialog(fileView.getActivity(), deleteOkBtnListener, finalIsSelectedAppsDir, finalIsInAppsDir, finalIsSheetFile);

                } else {
                    showDeleteShareToMeFilesDialog(fileView.getActivity(), deleteOkBtnListener);
                }
            } else {
                mTmpSelectedToDeleteFiles = paths;
                deleteRemote(paths);
            }
    }

    /**
     * Deletes the local copies of the selected items through a scheduled job; the deleting toast
     * appears before any check, so it shows even when nothing gets deleted. In view mode the list
     * stays empty and the method returns.
     */
    @Override
    public void setSelectedIds(HashSet<Integer> selectedIds) {
        ToastUtil2.showToast(R.string.deleting_local_file);

        if (localDeleteFiles == null) {
            return;
        }
        localDeleteFiles.clear();
        if (!fileView.isViewMode()) {
            for (Integer selectItem : selectedIds) {
                CloudFile file = fileView.getItem(selectItem);
                // Null items from the view are added as they are; the list goes to the job
                // unfiltered.
                localDeleteFiles.add(file);
            }
        }
        if (isLocalDeleteListEmpty()) {
            return;
        }
        // A running file-manager task stops the local delete after the toast.
        if (hasRunningTask()) {
            return;
        }

        if (fileView == null || fileView.getActivity().isFinishing()) {
            return;
        }

        // The application context must be a BaseApplication for this cast to succeed.
        schedulerManager = ((BaseApplication) fileView.getActivity().getApplicationContext())
                .getSchedulerManager();
        schedulerManager.submitJob(ImageApiCaller.createDeleteLocalFileJob(
                "NetdiskFilePresenter", localDeleteFiles, deleteLocalReceiver));
    }

    /**
     * Sends the last confirmed delete paths to deleteRemote again; it does not touch the loading
     * dialog.
     */
    @Override
    public void dismissLoading() {
        if (!CollectionUtils.isEmpty(mTmpSelectedToDeleteFiles)) {
            deleteRemote(mTmpSelectedToDeleteFiles);
        }
    }

    /**
     * Dismissing can throw, for example when the window is no longer attached; any exception is
     * logged and dropped so callbacks keep running.
     */
    private void dismissLoadingDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Logger2.e("NetdiskFilePresenter", e.getMessage(), e);
        } catch (Exception e) {
            Logger2.e("NetdiskFilePresenter", e.getMessage(), e);
        }
    }

    /**
     * Builds the safe-box delete warning with confirm and cancel buttons and attaches the
     * listener, whose OK runs the deletion.
     */
    public static void showSafeBoxFileDeleteDialog(@NonNull final Activity activity, final DialogCtrListener deleteOkBtnListener) {
        DialogBuilder2 dialogBuilder2 = new DialogBuilder2();
        dialogBuilder2.buildDialog(activity,
            R.string.delete_file_dialog_title, R.string.delete_safe_box_file_dialog_content,
            R.string.file_delete_confirm, R.string.cancel);
        dialogBuilder2.setListener(deleteOkBtnListener);
    }
    /**
     * Builds the warning for deleting shared or shared-to-me items and attaches the same delete
     * listener.
     */
    public static void showDeleteShareToMeFilesDialog(@NonNull final Activity activity, @NonNull final DialogCtrListener deleteOkBtnListener) {
        DialogBuilder2 dialogBuilder2 = new DialogBuilder2();
        dialogBuilder2.buildDialog(activity, R.string.delete_file_dialog_title,
            R.string.delete_share_to_me_files_content, R.string.file_delete_confirm, R.string.cancel);
        dialogBuilder2.setListener(deleteOkBtnListener);
    }

    /**
     * Asks for download links through a local broadcast carrying callback params, session id,
     * paths and the account's credentials; an empty path list only leaves edit mode. params must
     * not be null, since its package name is logged.
     */
    public void sendGetDlinkBroadcast(String sessionId, CallbackParams params,ArrayList<String> paths) {
        if (CollectionUtils.isEmpty(paths)) {
            fileView.cancelEditMode();
            return;
        }
        Intent intent2 = new Intent("com.baidu.netdisk.action.GET_DLINK")
                .putExtra("CALLBACK_PARAMS", params)
                .putExtra("SESSION_ID", sessionId)
                .putStringArrayListExtra("PATH", paths)
                .putExtra("com.baidu.netdisk.extra.BDUSS", AccountUtils.getInstance().getBduss())
                .putExtra("com.baidu.netdisk.extra.UID", AccountUtils.getInstance().getUid());
        LocalBroadcastManager.getInstance(fileView.getActivity()).sendBroadcast(intent2);
        NetdiskStatisticsLogForMutilFields.getInstance().
                updateCount("open_get_dlink_request_on_click", params.packageName);
    }

    /**
     * Sends the selection to the print flow. More than 9 items opens a limit dialog that offers to
     * print the first 9, so 12 selected prints indices 0 to 8; each dialog outcome is counted with
     * an image or file statistics key.
     */
    @Override
    public void setDownloadEnabled(final boolean isImage) {
        if (!fileView.isViewMode()) {
            selectedPositions = fileView.getSelectedItemsPosition();
        }
        if (isSelectedEmpty()) {
            return;
        }
        if (selectedPositions.size() > 9) {
            new NewVersionDialog.NewVersionDialogBuilder(fileView.getActivity())
                    .setTitle(R.string.file_manager_over_limit_title)
                    .setMessage(R.string.print_over_limit)
                    .setOkText(R.string.print_over_limit_confirm)
                    .setCancelText(R.string.cancel)
                    .setOkListener(new NewVersionDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            startPrint(selectedPositions.subList(0, 9), isImage, null);
                            NetdiskStatisticsLogForMutilFields.getInstance().
                                    updateCount(isImage ?
                                            ConstantApiCaller.getAIAppsStatisticsKey2AiAppsImagePrintOverlimitConfirm()
                                            : ConstantApiCaller.getAIAppsStatisticsKey2AiAppsPrintOverlimitConfirm());
                        }
                    })
                    .setCancelListener(new NewVersionDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            NetdiskStatisticsLogForMutilFields.getInstance().
                                    updateCount(isImage ?
                                            ConstantApiCaller.getAIAppsStatisticsKey2AiAppsImagePrintOverlimitCancel()
                                            : ConstantApiCaller.getAIAppsStatisticsKey2AiAppsPrintOverlimitCancel());
                        }
                    })
                    .show();
            NetdiskStatisticsLogForMutilFields.getInstance().
                    updateCount(isImage ?
                            ConstantApiCaller.getAIAppsStatisticsKey2AiAppsImagePrintOverlimitShow()
                            : ConstantApiCaller.getAIAppsStatisticsKey2AiAppsPrintOverlimitShow());
            return;
        }
        startPrint(selectedPositions, isImage, null);
    }

    /**
     * Same flow as setDownloadEnabled but passes caller to startPrint, which uses it as the
     * entrance when it is not empty.
     */
    @Override
    public void onShareResult(final boolean isImage, final String caller) {
        if (!fileView.isViewMode()) {
            selectedPositions = fileView.getSelectedItemsPosition();
        }
        if (isSelectedEmpty()) {
            return;
        }
        if (selectedPositions.size() > 9) {
            new NewVersionDialog.NewVersionDialogBuilder(fileView.getActivity())
                    .setTitle(R.string.file_manager_over_limit_title)
                    .setMessage(R.string.print_over_limit)
                    .setOkText(R.string.print_over_limit_confirm)
                    .setCancelText(R.string.cancel)
                    .setOkListener(new NewVersionDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            startPrint(selectedPositions.subList(0, 9), isImage, caller);
                            NetdiskStatisticsLogForMutilFields.getInstance().
                                    updateCount(isImage ?
                                            ConstantApiCaller.getAIAppsStatisticsKey2AiAppsImagePrintOverlimitConfirm()
                                            : ConstantApiCaller.getAIAppsStatisticsKey2AiAppsPrintOverlimitConfirm());
                        }
                    })
                    .setCancelListener(new NewVersionDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            NetdiskStatisticsLogForMutilFields.getInstance().
                                    updateCount(isImage ?
                                            ConstantApiCaller.getAIAppsStatisticsKey2AiAppsImagePrintOverlimitCancel()
                                            : ConstantApiCaller.getAIAppsStatisticsKey2AiAppsPrintOverlimitCancel());
                        }
                    })
                    .show();
            NetdiskStatisticsLogForMutilFields.getInstance().
                    updateCount(isImage ?
                            ConstantApiCaller.getAIAppsStatisticsKey2AiAppsImagePrintOverlimitShow()
                            : ConstantApiCaller.getAIAppsStatisticsKey2AiAppsPrintOverlimitShow());
            return;
        }
        startPrint(selectedPositions, isImage, caller);
    }

    /**
     * Builds the print list from path, id and size; null items are skipped. For image print a
     * single item with id 0 aborts the whole print with a toast. An empty caller falls back to the
     * image or file multiple-print entrance.
     */
    private void startPrint(List<Integer> itemSelectedList, boolean isImage, String caller) {
        ArrayList<SwanCloudFile> swanCloudFileList = new ArrayList<SwanCloudFile>();
        for (Integer selectedItem : itemSelectedList) {
            CloudFile file = fileView.getItem(selectedItem);
            if (file == null) {
                continue;
            }
            if (isImage && file.id == 0) {
                ToastUtil2.showLongToast(mContext, R.string.print_not_backup);
                return;
            }
            swanCloudFileList.add(new SwanCloudFile(file.path,file.id, file.size));
        }
        String realCaller = TextUtils.isEmpty(caller) ? (isImage ? ConstantApiCaller.getAiAppsContract2AiApps2EntranceImageMultiplePrint()
                : ConstantApiCaller.getAiAppsContract2AiApps2EntranceFileMultiplePrint())
                : caller;
        UIRouterCaller.startAiAppsSelectDialog(mContext, swanCloudFileList, realCaller);
    }

    /**
     * Opens the AI apps select dialog for this file with the file-convert entrance.
     */
    @Override
    public void openFile(CloudFile file) {
        UIRouterCaller.startAiAppsSelectDialog(mContext, file,
                ConstantApiCaller.getAiAppsContract2AiApps2EntranceFileConvert());
    }

    /**
     * Queues download tasks for the selection and, only when the view is a NetdiskOpenFragment,
     * writes one open-storage row per item linking the session to its local destination. An empty
     * selection only leaves edit mode.
     */
    public void openDownloadSelected(String sessionId, CallbackParams params, String onedrive) {
        if (!fileView.isViewMode()) {
            selectedPositions = fileView.getSelectedItemsPosition();
        }
        if (CollectionUtils.isEmpty(selectedPositions)) {
            fileView.cancelEditMode();
            return;
        }
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>(
                selectedPositions.size());
        List<CloudFile> mOpenSelectFileItemList = new ArrayList<CloudFile>();
        String localUrlHead = StorageConfigUtil.getDefaultDirectory(mContext);
        // 把选中的文件或文件夹插入download table中
        for (Integer selectedItem : selectedPositions) {
            CloudFile mCloudFile = fileView.getItem(selectedItem);
            if (mCloudFile == null) {
                continue;
            }
            // The local destination is the default download directory followed by the remote path,
            // so "/d" and "/doc/a.pdf" give "/d/doc/a.pdf".
            operationList.add(buildInsertOperation(sessionId, localUrlHead
                    + mCloudFile.getFilePath(), mCloudFile.getFilePath()));
            mOpenSelectFileItemList.add(mCloudFile);
        }
        CloudFileTransferParams transferParams = new CloudFileTransferParams(mOpenSelectFileItemList, TransferCaller.getOrignTypeDef());
        DownloadTaskGenerator downloadTaskGenerator = new DownloadTaskGenerator(
                transferParams, null, new TransferCallback());
        mDownloadManager.addTasks(mOpenSelectFileItemList, downloadTaskGenerator, 1);
        if (fileView instanceof NetdiskOpenFragment) {
            applyBatchOperations(operationList);
            NetdiskStatisticsLogForMutilFields.getInstance().
                    updateCount("open_multi_file_download_request", params.packageName);
        }
    }

    /**
     * Writes the rows in one batch; any exception is ignored, so tasks already queued stay queued
     * even if no row is written.
     */
    private void applyBatchOperations(ArrayList<ContentProviderOperation> operationList) {
        if (!operationList.isEmpty()) {

            try {
                fileView.getActivity().getContentResolver().applyBatch(
                        OpenStorageContract.AUTHORITY, operationList);
            } catch (Exception e) {
            }
        }
    }

    /**
     * One insert into the open storage files table with the remote path, local path and session
     * id.
     */
    private ContentProviderOperation buildInsertOperation(String sessionId, String destFile,
                                                          String remoteFile) {
        ContentValues values = new ContentValues(3);
        values.put("remote_url", remoteFile);
        values.put("local_url", destFile);
        values.put("session_id", sessionId);

        return ContentProviderOperation.newInsert(OpenStorageContract.Files.CONTENT_URI)
                .withValues(values).build();
    }

    /**
     * Returns without downloading when isPermissionGroupPermission reports true; otherwise the
     * guide is kept for taskStateCallback and the download starts.
     */
    @Override
    public void showDownloadGuide(DownloadGuideDialog guideDialog) {
        if (PrivilegeCaller.isPermissionGroupPermission(fileView.getActivity())) {
            return;
        }
        pendingDownloadGuide = guideDialog;
        startDownload();
    }

    /**
     * Starts a move of the selection with the given style. Above a positive limit the limit dialog
     * offers the first maxSelectCount items. Styles 1 to 3 log the full selection size, so 2500
     * selected logs 2500 even when only 2000 move.
     */
    @Override
    public void scrollToPosition(final int style) {
        if (!fileView.isViewMode()) {
            selectedPositions = fileView.getSelectedItemsPosition();
        }
        if (CollectionUtils.isEmpty(selectedPositions)) {
            fileView.cancelEditMode();
            return;
        }
        final int maxSelectCount = new CloudFileErrorMessages().getMaxSelectCount();
        if (selectedPositions.size() > maxSelectCount && maxSelectCount > 0) {
            CloudFileErrorMessages.showLimitDialog(fileView.getActivity(),
                    1, maxSelectCount, new DialogCtrListener() {

                        @Override
                        public void onOkBtnClick() {
                            moveWithStyle(style, selectedPositions.subList(0, maxSelectCount));
                        }

                        @Override
                        public void onCancelBtnClick() {

                        }
                    });
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("move_more_than_limit");
        } else {
            moveWithStyle(style, selectedPositions);
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("move_less_than_limit");
        }
        if (style == 1) {
            NetdiskStatisticsLogForMutilFields.getInstance().
                    recordCount("move_file_in_safe_box", selectedPositions.size());
        } else if (style == 2) {
            NetdiskStatisticsLogForMutilFields.getInstance().
                    recordCount("move_file_out_safe_box", selectedPositions.size());
        } else if (style == 3) {
            NetdiskStatisticsLogForMutilFields.getInstance().
                    recordCount("move_file_inside_safe_box", selectedPositions.size());
        }
    }

    /**
     * Plays the selected audio; above a positive limit only the first maxSelectCount positions are
     * used after the user confirms.
     */
    public void playAudioWithLimit() {
        if (!fileView.isViewMode()) {
            selectedPositions = fileView.getSelectedItemsPosition();
        }
        if (isSelectedEmpty()) {
            return;
        }
        final int maxSelectCount = new CloudFileErrorMessages().getMaxSelectCount();
        if (selectedPositions.size() > maxSelectCount && maxSelectCount > 0) {
            CloudFileErrorMessages.showLimitDialog(fileView.getActivity(), 4, maxSelectCount,
                    new DialogCtrListener() {
                        @Override
                        public void onCancelBtnClick() {
                            // do nothing.
                        }

                        @Override
                        public void onOkBtnClick() {
                            playAudioItems(maxSelectCount);
                        }
                    });
        } else {
            playAudioItems(selectedPositions.size());
        }
    }

    /**
     * Opens the add-to-playlist screen for result with the selected items' ids as strings; null
     * items are skipped, and statistics log "1" for one item and "2" for several.
     */
    public void addToPlaylist() {
        if (!fileView.isViewMode()) {
            selectedPositions = fileView.getSelectedItemsPosition();
        }
        if (isSelectedEmpty()) {
            return;
        }
        ArrayList<String> fileIds = new ArrayList<>();
        for (Integer selectItem: selectedPositions) {
            CloudFile file = fileView.getItem(selectItem);
            if (file != null) {
                fileIds.add(String.valueOf(file.id));
            }
        }
        if (fileIds.size() == 0) {
            return;
        }

        if (fileIds.size() == 1) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("audio_into_playlist", "1");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("audio_into_playlist", "2");
        }
        Intent intent = new Intent(mContext, ConstantApiCaller.getAddToPlayListActivity());
        intent.putStringArrayListExtra(
                ConstantApiCaller.getAddToPlayListActivity2ParamFileIds(), fileIds);
        mContext.startActivityForResult(intent,
                ConstantApiCaller.getAddToPlayListActivity2ResultCode());
    }

    /*
     * Moves the selection into, out of or inside the safe box, or to a picked folder.
     * System directories (/apps, and special folders under the root) cannot be moved; if any
     * are selected, a dialog tells the user and offers to move the rest.
     */
    private void moveWithStyle(final int style, List<Integer> itemSelectedList) {
        // A failed or running file-manager task stops the move; hasRunningOrFailedTask shows the
        // dialog or toast itself.
        if (hasRunningOrFailedTask()) {
            return;
        }

        // Collects positions that cannot move: "/apps", and, in the root, folders whose path
        // starts with the fixed prefix.
        final HashSet<Integer> mHandleList = new HashSet<>();
        for (Integer selectedItem : itemSelectedList) {
            CloudFile file = fileView.getItem(selectedItem);
            if (file == null || file.getFileId() == 0) {
                continue;
            }
            String filePath = getCurrentPath(file);
            boolean isDir = file.isDir();
            if ("/apps".equals(filePath) ||
                    ("/".equals(fileView.getCurrentPath()) &&
                            isDir && filePath.startsWith("/\u6765\u81ea\uff1a"))) {
                mHandleList.add(selectedItem);
            }
        }
        DialogBuilder2 dialogBuilder2 = new DialogBuilder2();
        if (mHandleList.isEmpty()) {
            CloudFile rootFile = null;
            // Style 1 moves into the safe box through the password check, 2 opens the picker at
            // the root, 3 at the safe box, 4 at the current share root or the root.
            switch (style) {
                case 1:
                    // With a second password already set, the move dialog appears at once;
                    // otherwise the check runs and the listener below decides.
                    if (mSecondPwdCheckHelper.isSecondPwdSet()) {
                        moveToSafeBox();
                    } else {
                        mIRefreshSecondPwdInfoListener = new IRefreshSecondPwdInfoListener() {
                            @Override
                            public void onRefreshSecondPwd(int requestCode) {
                                // After the password info refreshes, a set password goes on to the
                                // move; without one, a missing phone binding is handled first,
                                // then password setup.
                                if (mSecondPwdCheckHelper.isSecondPwdSet()) {
                                    moveToSafeBox();
                                } else {
                                    if (!mSecondPwdCheckHelper.isPhoneBound()) {
                                        UIRouterCaller.startBindPhoneActivityForResult(fileView.getActivity(), requestCode,
                                                ConstantApiCaller.getBindPhoneActivity2StartBindActivityRequestCode());
                                    } else {
                                        SetSecondPwdActivity.startSetPasswdSafeBoxActivity(fileView.getActivity(),
                                                requestCode, 1000);
                                    }
                                }
                            }
                        };
                        mSecondPwdCheckHelper.checkSecondPwd(fileView.getActivity(), mSafeBoxType, mIRefreshSecondPwdInfoListener);
                    }
                    // Style 1 ends here; the folder picker is used only by the other styles.
                    return;
                case 2: {
                    rootFile = new CloudFile("/");
                    break;
                }
                case 3: {
                    rootFile = new CloudFile(mSecondPwdCheckHelper.getSafeBoxPath());
                    break;
                }
                case 4: {
                    String currentPath = fileView.getCurrentPath();
                    if (ShareDirectoryContract.Directories.isShareDirectoryPath(currentPath)) {
                        rootFile = new CloudFile(ShareDirectoryContract.Directories.getSharePath(currentPath));
                    } else {
                        rootFile = new CloudFile("/");
                    }
                    break;
                }
            }
            // The picker's result comes back through onFileActionResult, which calls moveFile with
            // the chosen path.
            SelectFolderActivity.startActivityForResult(fileView.getActivity(), rootFile,
                    102, 110);
        } else {
            Dialog alertDlg;
            // If every selected item is unmovable, an info dialog ends edit mode; otherwise a
            // dialog offers to move the rest.
            if (mHandleList.size() == itemSelectedList.size()) {
                alertDlg = dialogBuilder2.buildConfirmDialog(fileView.getActivity(),
                        getString(R.string.move_failed_dialog_title),
                        getString(R.string.move_cannot_move_system_directory_simple),
                        getString(R.string.button_iknow));
                dialogBuilder2.setListener(new DialogCtrListener() {

                    @Override
                    public void onOkBtnClick() {
                        fileView.cancelEditMode();
                    }

                    @Override
                    public void onCancelBtnClick() {

                    }
                });
            } else {
                alertDlg = dialogBuilder2.buildDialogWithStrings(fileView.getActivity(),
                        getString(R.string.move_failed_dialog_title),
                        getString(R.string.move_cannot_move_system_directory),
                        getString(R.string.quick_action_move), getString(R.string.cancel));
                DialogCtrListener listener = new DialogCtrListener() {
                    @Override
                    public void onOkBtnClick() {
                        // The view handles the unmovable positions first, then scrollToPosition
                        // restarts the move and rereads the selection from the view.
                        fileView.handleCannotMoveFiles(mHandleList);
                        scrollToPosition(style);
                    }

                    @Override
                    public void onCancelBtnClick() {

                    }
                };
                dialogBuilder2.setListener(listener);
            }
            alertDlg.show();
        }
    }

    /**
     * Confirms a move into the safe box; a selection with a file id 0 item gets the layout-based
     * dialog, others the text dialog. OK moves the selection to the safe-box path.
     */
    private void moveToSafeBox() {
        DialogBuilder2 dialogBuilder2 = new DialogBuilder2();
        Dialog dialog = hasLocalOnlyItems()
                ? dialogBuilder2.buildDialogWithLayout(fileView.getActivity(), R.string.timeline_move_title_dialog,
                        R.string.timeline_move_button_dialog, R.string.timeline_move_cannal_dialog,
                        R.layout.timeline_move_dialog_context)
                : dialogBuilder2.buildDialogWithStrings(fileView.getActivity(),
                        getString(R.string.move_failed_dialog_title),
                        getString(R.string.move_in_to_safe_box),
                        getString(R.string.quick_action_move), getString(R.string.cancel));
        dialogBuilder2.setListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                moveFile(mSecondPwdCheckHelper.getSafeBoxPath(), null);
            }

            @Override
            public void onCancelBtnClick() {
            }
        });
        dialog.show();
    }

    /**
     * Renames the single selected item; an empty or multi-item selection, a running task or
     * "/apps" stops it. The rename goes through CreateFolderHelper with renameReceiver, and the
     * current folder is passed only in folder view.
     */
    @Override
    public void enterEditMode() {
        selectedPositions = fileView.getSelectedItemsPosition();
        if (isSelectedEmpty() || selectedPositions.size() > 1) {
            return;
        }
        if (hasRunningTask()) {
            return;
        }
        CloudFile item = fileView.getItem(selectedPositions.get(0));
        if (item == null) {
            return;
        }
        String currentPath = getCurrentPath(item);
        String originalName = item.getFileName();
        int category = item.getCategory();
        if ("/apps".equals(currentPath)) {
            ToastUtil2.showToast(BaseApplication.getContext(), R.string.rename_sysfolder_err);
            return;
        }
        CreateFolderHelper createFolderHelper = new CreateFolderHelper(mContext, renameReceiver,
                currentPath, originalName, -1);
        createFolderHelper.rename(
                fileView.getCurrentCategory() > 0 ? null : fileView.getCurrentPath(), item.isDir(),
                category);

    }

    /**
     * Shares the selection through a file share controller for the given type. Items of directory
     * type 1, 2 or 3 get a confirmation dialog first; otherwise the share dialog opens directly.
     */
    @Override
    public void setCategory(final int type) {
        NetdiskStatisticsLogForMutilFields.getInstance().
                updateCount("share_entrance_click", Integer.toString(type));
        if (!fileView.isViewMode()) {
            selectedPositions = fileView.getSelectedItemsPosition();
        }
        if (isSelectedEmpty()) {
            return;
        }
        ArrayList<CloudFile> filedata = new ArrayList<CloudFile>();
        // Folder flags are indexed by position in the selection; null and id 0 items are left out
        // of filedata.
        boolean[] isfolderArray = new boolean[selectedPositions.size()];
        boolean isSheetFile = false;
        for (int i = 0; i < selectedPositions.size(); i++) {
            CloudFile item = fileView.getItem(selectedPositions.get(i));
            if (item != null && item.getFileId() != 0) {
                filedata.add(item);
                isfolderArray[i] = item.isDir();
                if (!isSheetFile && item.isDir()) {
                    int albumType = item.getDirectoryType();
                    isSheetFile = albumType == 2 || albumType == 1
                            || albumType == 3;
                }
            }
        }
        // The view's handler is passed only outside view mode.
        Handler handler = fileView.isViewMode() ? null : fileView.getHandler();
        ShareOption shareOption = new ShareOption.Builder(mContext, 1)
                .withLink()
                .withQrCode()
                .withWeChat()
                .withQq()
                .withWeibo()
                .withSms()
                .withEmail()
                .withCopyLink()
                .withMore()
                .setFileList(filedata)
                .setSelectedFlags(isfolderArray)
                .setAllowDirectory(true)
                .build();
        mFileShareController = ShareControllerCaller.createFileShareController(mContext,
                shareOption, handler, type);
        boolean finalIsSheetFile = isSheetFile;
        if (finalIsSheetFile) {
            int id = ConfigPreferences.getInstance().getBoolean("album_video_diff_open") ?
                    R.string.confirm_share_property_media_context : R.string.confirm_share_property_album_context;
            NewVersionDialog.NewVersionDialogBuilder newVersionDialogBuilder = new NewVersionDialog.NewVersionDialogBuilder(
                    mContext)
                    .setTitle(R.string.confirm_share_property_album)
                    .setMessage(id)
                    .setCancelText(R.string.cancel)
                    .setOkText(R.string.tab_share_confirm)
                    .setOkListener(new NewVersionDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            mFileShareController.showShareDialog();
                        }
                    });
            newVersionDialogBuilder.show();
        } else {
            mFileShareController.showShareDialog();
        }
    }

    /**
     * Shares every item in the adapter with all folder flags false; no selection and no
     * confirmation dialog are involved.
     */
    @Override
    public void shareAll(final int type) {
        NetdiskStatisticsLogForMutilFields.getInstance().
                updateCount("share_entrance_click", Integer.toString(type));
        ArrayList<CloudFile> filedata = new ArrayList<CloudFile>();
        int count = fileView.getAdapterCount();
        boolean[] isfolderArray = new boolean[count];
        for (int i = 0; i < count; i++) {
            CloudFile item = fileView.getItem(i);
            if (item != null) {
                filedata.add(item);
                isfolderArray[i] = false;
            }
        }
        Handler handler = fileView.isViewMode() ? null : fileView.getHandler();
        ShareOption shareOption = new ShareOption.Builder(mContext, 1)
                .withLink()
                .withQrCode()
                .withWeChat()
                .withQq()
                .withWeibo()
                .withSms()
                .withEmail()
                .withCopyLink()
                .withMore()
                .setFileList(filedata)
                .setSelectedFlags(isfolderArray)
                .setAllowDirectory(true)
                .build();
        mFileShareController = ShareControllerCaller.createFileShareController(mContext, shareOption,
                handler, type);
        mFileShareController.showShareDialog();
    }

    /**
     * Builds name and path pairs for the selection; an empty selection or more than 500 items
     * returns an empty list, the latter with a toast, and null items are skipped.
     */
    public ArrayList<PublishFileInfoBean> getPublishFileInfos() {
        ArrayList<PublishFileInfoBean> fileInfos = new ArrayList<>();
        if (!fileView.isViewMode()) {
            selectedPositions = fileView.getSelectedItemsPosition();
        }
        if(isSelectedEmpty()) {
            return fileInfos;
        }
        if (selectedPositions.size() > 500) {
            ToastUtil2.showToast(R.string.publish_exceed_max_task);
            return fileInfos;
        }
        for (int i = 0; i < selectedPositions.size(); i++) {
            CloudFile cloudFile = fileView.getItem(selectedPositions.get(i));
            if (cloudFile != null) {
                PublishFileInfoBean fileInfoBean = new PublishFileInfoBean();
                fileInfoBean.setFileName(cloudFile.getFileName());
                fileInfoBean.setFilePath(cloudFile.getFilePath());
                fileInfos.add(fileInfoBean);
            }
        }
        return fileInfos;
    }

    /**
     * Shows the parent folder of a single selected item; the path is displayed with every "/"
     * replaced by " > ". OK opens that folder, or the root when the parent is empty, and ends edit
     * mode.
     */
    public void showViewDirDialog() {
        selectedPositions = fileView.getSelectedItemsPosition();
        if (isSelectedEmpty() || selectedPositions.size() > 1) {
            return;
        }

        CloudFile cloudFile = fileView.getItem(selectedPositions.get(0));
        if (cloudFile == null) {
            return;
        }

        String parentPath = FileNameUtils.getFileDirectoryWithOutSlash(cloudFile.getFilePath());
        String fileName = cloudFile.getFileName();

        final DialogBuilder2 builder = new DialogBuilder2();
        final Dialog dialog = builder.buildDialogWithLayout(fileView.getActivity(),
            -1, R.string.dialog_button_view_dir, R.string.ds_close,
            R.layout.search_view_dir_layout);

        ((TextView) dialog.findViewById(R.id.view_dir_title)).setText(fileName);
        ((TextView) dialog.findViewById(R.id.complete_path))
            .setText(CloudFileUtils.getDisplayPath(parentPath).replaceAll("/", " > "));

        builder.setListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                CloudFile dir = TextUtils.isEmpty(parentPath) ? new CloudFile(FileNameUtils.PATH_CONNECTOR) : new CloudFile(parentPath);
                new FileOpenIntentBuilder().open(fileView.getActivity(), dir, 10080);
                fileView.cancelEditMode();
                NetdiskStatisticsLogForMutilFields.getInstance().
                        updateCount("search_page_view_dir_dialog_click_view_dir_button");
            }

            @Override
            public void onCancelBtnClick() {
                NetdiskStatisticsLogForMutilFields.getInstance().
                        updateCount("search_page_view_dir_dialog_click_cancle_button");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the sub-share info screen for the given file.
     */
    @Override
    public void shareFile(CloudFile cloudFile) {
        SubShareDirectorOrFileInfoActivity.start(mContext, cloudFile);
    }

    /**
     * Reloads the current view. Safe-box and share-root paths are listed and return early; the
     * root also asks for the account switch and folder settings. Unfinished diffs trigger a
     * listing; category views with a finished diff start a quick diff unless one runs; folder
     * views list the directory.
     */
    @Override
    public void refresh() {
        if (refreshSafeBoxIfNeeded()) {
            return;
        }
        String currentPath = fileView.getCurrentPath();
        if (ShareDirectoryContract.Directories.isRootPath(currentPath)) {
            listRootShareDirectories();
            return;
        }

        if ("/".equals(currentPath)) {
            requestAccountSwitch();
            getFoldersSetting();
        }
        boolean isDiffFinish;
        if (ShareDirectoryContract.Directories.isShareDirectoryPath(currentPath)) {
            // Share directories keep their own diff flag under "diff_result_" plus the path; other
            // paths use the global storage check.
            isDiffFinish = ConfigPreferences.getInstance().getBoolean("diff_result_" + currentPath);
        } else {
            isDiffFinish = CloudFileStorageChecker.isSuccessful();
        }
        if (!isDiffFinish) {
            if (fileView.getAdapterCount() == 0) {
                showLoadingDialog(R.string.is_refreshing);
            }
            // Lists from the stored data with the flag value true while the diff is not finished.
            setCopyEnabled(false);
        } else if (fileView.getCurrentCategory() > 0) {
            if (!diffRunning) {
                if (fileView.getAdapterCount() == 0) {
                    showLoadingDialog(R.string.is_refreshing);
                }
                // Starts a quick diff; diffRunning guards against starting another one.
                setMoveEnabled(false);
            }
        } else {
            if (fileView.getAdapterCount() == 0) {
                showLoadingDialog(R.string.is_refreshing);
            }
            if (ShareDirectoryContract.Directories.isShareDirectoryPath(currentPath)) {
                mShareDirectoryManager.getSubDirectory(mContext.getApplicationContext(), currentPath, false, directoryListReceiver,
                    AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
            } else {
                CloudFileService.listDirectory(mContext.getApplicationContext(),
                    directoryListReceiver, currentPath, false);
                // In the root, the share-directory roots are also listed without a receiver, so
                // their results do not reach the view here.
                if ("/".equals(currentPath)) {
                    mShareDirectoryManager.listRootDirectory(mContext.getApplicationContext(), null,
                        AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
                }
            }
        }
        Logger2.d("NetdiskFilePresenter", "refresh()");
    }

    /**
     * Starts a diff: full or quick for the cloud file tree, or a share-directory diff when the
     * current path is a share directory. diffRunning is set first.
     */
    @Override
    public void setMoveEnabled(boolean isFullDiff) {
        diffRunning = true;
        if (ShareDirectoryContract.Directories.isShareDirectoryPath(fileView.getCurrentPath())) {
            diffShareDirectory(isFullDiff);
        } else {
            if (isFullDiff) {
                CloudFileService.startFullDiff(mContext.getApplicationContext(), diffReceiver);
            } else {
                CloudFileService.startQuickDiff(mContext.getApplicationContext(), diffReceiver);
            }
        }
    }

    /**
     * Lists the share-directory roots with directoryListReceiver so the view gets the usual
     * listing hooks.
     */
    public void listRootShareDirectories() {
        mShareDirectoryManager.listRootDirectory(mContext.getApplicationContext(), directoryListReceiver,
                AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
    }

    /**
     * The share path passed to the diff comes from getSharePath applied to the current path.
     */
    private void diffShareDirectory(boolean isFullDiff) {
        String currentPath = fileView.getCurrentPath();
        String currentPathReplacedAppId = ShareDirectoryContract.Directories.getSharePath(currentPath);
        mShareDirectoryManager.diffSubDirectory(mContext.getApplicationContext(), currentPathReplacedAppId, isFullDiff,
                diffReceiver, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
    }

    /**
     * Refreshes the file count only when the stored "diff_result" flag is true.
     */
    public void refreshFileNum() {
        boolean diff_result = ConfigPreferences.getInstance().getBoolean("diff_result", false);
        if (diff_result) {
            FileNumService.startRefresh(mContext, null);
        }
    }

    /**
     * Runs the cloud image guide only when both the image diff and face flags are stored as true.
     */
    public void runCloudImageGuide() {
        boolean isDiffResult = ConfigPreferences.getInstance().getBoolean(
                "is_diff_cloud_image_success", false);
        boolean isFaceFinish = ConfigPreferences.getInstance().getBoolean(
                "config_get_person_face_finish", false);
        if (isDiffResult && isFaceFinish) {
            ImageApiCaller.runCloudImageServiceHelperGuideBabyFile(mContext, null);
        }
    }

    /**
     * Lists the current view: categories by number, ignoring isLocal; folders and share
     * directories with the negated isLocal flag.
     */
    @Override
    public void setCopyEnabled(boolean isLocal) {
        int category = fileView.getCurrentCategory();
        if (category > 0) {
            CloudFileService.listCategory(mContext.getApplicationContext(),
                    directoryListReceiver, category);
        } else {
            String currentPath = fileView.getCurrentPath();
            if (ShareDirectoryContract.Directories.isShareDirectoryPath(currentPath)) {
                mShareDirectoryManager.getSubDirectory(mContext.getApplicationContext(), currentPath, !isLocal, directoryListReceiver,
                        AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
            } else {
                CloudFileService.listDirectory(mContext.getApplicationContext(),
                        directoryListReceiver, currentPath, !isLocal);
            }
            Logger2.v("NetdiskFilePresenter", "list currentpath = " + currentPath);
        }
    }

    /**
     * Sends the delete with the current folder as source in folder view and null in category
     * views, then ends edit mode; an empty list does nothing and keeps edit mode.
     */
    private void deleteRemote(ArrayList<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        Logger2.d("NetdiskFilePresenter", "start call delete");
        CloudFileService.deleteFiles(fileView.getActivity().getApplicationContext(),
                deleteReceiver, paths,
                fileView.getCurrentCategory() > 0 ? null : fileView.getCurrentPath(),
                CloudFileConstants.DELETE_OPTION, CloudFileConstants.DELETE_EXTRA_OPTION);
        fileView.cancelEditMode();
    }

    /**
     * Starts a download of the selection after making sure the default download folder exists;
     * selected folders inside the safe box get a warning dialog first.
     */
    private void startDownload() {
        selectedPositions = fileView.getSelectedItemsPosition();
        if (isSelectedEmpty()) {
            Logger2.d("NetdiskFilePresenter", "mSelectItems is null");
            return;
        }
        String defaultDirectory = StorageConfigUtil.getDefaultDirectory(fileView.getActivity());
        if (ensureDefaultFolderExist(defaultDirectory)) {
            if (hasFolderInSafeBox()) {
                // 安全盒内有选中文件夹，弹警示框
                showSafeBoxDownloadDialog();
            } else {
                downloadSelected(false);
            }
        }
    }

    /**
     * Splits the selection into files and folders on a background task; with isSafeBox true,
     * folders are dropped. Counts live in one-element arrays so the anonymous task can update
     * them.
     */
    private void downloadSelected(final boolean isSafeBox) {
        selectedPositions = fileView.getSelectedItemsPosition();
        if (isSelectedEmpty()) {
            return;
        }
        final int[] folderCount = {0};
        final int[] fileCount = {0};
        final ArrayList<CloudFile> fileItemList = new ArrayList<>();
        final ArrayList<CloudFile> folderItemList = new ArrayList<>();
        new NetAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                for (int i = 0; i < selectedPositions.size(); i++) {
                    CloudFile file = fileView.getItem(selectedPositions.get(i));
                    // Null and id 0 items are skipped; each file is also recorded in download
                    // history and statistics.
                    if (file != null && file.getFileId() != 0) {
                        boolean isDir = file.isDir();
                        if (isDir) {
                            // 安全盒下文件夹去掉
                            if (!isSafeBox) {
                                folderCount[0]++;
                                folderItemList.add(file);
                            }
                        } else {
                            fileItemList.add(file);
                            fileCount[0]++;
                            // 文件下载记录
                            DownloadRecordHelper.record(mContext,file.getFileName(), false);
                            recordDownloadStatistics(file);
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread, so the dialog and edit-mode change happen
                // there after the split.
                showDownloadDialog(fileItemList, folderItemList, fileCount[0], folderCount[0]);
                fileView.cancelEditMode();
            }

        }.execute();
    }

    /**
     * When showM3u8FileDownloadDialog returns true it takes over and mCallBack finishes the work;
     * otherwise files and folders go down the original-type path with the same folder check as
     * mCallBack.
     */
    private void showDownloadDialog(ArrayList<CloudFile> fileItemList, ArrayList<CloudFile> folderItemList,
                                    int fileCount, int folderCount) {
        if (TransferCaller.showM3u8FileDownloadDialog(
                fileView.getActivity(), mCallBack, fileItemList, folderItemList,
                fileCount, folderCount, null, null)) {
            return;
        }

        NetworkStatusHolder.reset();
        if (!CollectionUtils.isEmpty(fileItemList)) {
            CloudFileTransferParams transferParams = new CloudFileTransferParams(fileItemList, TransferCaller.getOrignTypeDef());
            DownloadTaskGenerator downloadTaskGenerator = new DownloadTaskGenerator(
                    transferParams, null, new TransferCallback());
            mDownloadManager.startTasks(fileItemList, downloadTaskGenerator, null, 0, taskStateCallback);
        }
        boolean needCheck = CloudFileStorageChecker.isSuccessful();
        for (CloudFile dir : folderItemList) {
            if (dir != null && !TextUtils.isEmpty(dir.getFilePath())) {
                needCheck = isDiffFinish(dir);
                break;
            }
        }
        if (needCheck) {
            if (folderCount > 0) {
                addFolderToDownloadList(folderItemList, fileCount, TransferCaller.getOrignTypeDef());
            }
        } else {
            if (folderCount > 0 && fileCount <= 0) {
                ToastUtil2.showToast(R.string.is_refreshing_data_try_later);
            }
        }
        fileView.cancelEditMode();
    }

    /**
     * Counts every download; categories 2 and 4 also count by lower-cased extension, so "Song.MP3"
     * in category 2 logs "2" and "mp3".
     */
    private void recordDownloadStatistics(CloudFile file) {
        if (file == null) {
            return;
        }
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("download_file");
        final int category = file.getCategory();
        if (category == 2 || category == 4) {
            final String fileFormat = FileNameUtils.getExtensionWithoutDot(file.getFileName())
                    .toLowerCase();
            NetdiskStatisticsLogForMutilFields.getInstance().
                    updateCount("download_file", String.valueOf(category), fileFormat);
        }
    }

    /**
     * mkdir creates only the last folder level; if a parent is missing the toast shows and false
     * stops the download.
     */
    private boolean ensureDefaultFolderExist(String defaultDownLoadFilePath) {
        final File file = new File(defaultDownLoadFilePath);
        if ((file.exists() && file.isDirectory()) || file.mkdir()) {
            return true;
        } else {
            ToastUtil2.showToast(mContext, R.string.download_folder_not_exist);
            return false;
        }
    }

    /**
     * Uses the view's empty view when there is one; otherwise a single progress dialog. BACK is
     * consumed so only dismissLoadingDialog closes it.
     */
    private void showLoadingDialog(final int resId) {
        if (fileView.getEmptyView() != null) {
            fileView.getEmptyView().setLoading(resId);
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                return;
            }
            mProgressDialog = LoadingDialog.show(mContext, getString(resId));
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Joins the item's directory and name with CloudFileUtils.getFullPath.
     */
    private String getCurrentPath(CloudFile file) {
        String filename = file.getFileName();
        String filePath = file.getFilePath();
        return CloudFileUtils.getFullPath(filePath, filename);
    }

    /**
     * Picks a window of items around position: begin is max(0, position - max + 1), end is
     * min(count, position + max). With max 50, position 120 and 200 items, items 71 to 169 are
     * loaded and setForAndBackwardPos(71, 169) is set. Null items are skipped, so the list can be
     * shorter than the range.
     */
    private PreviewBeanLoaderParams buildPreviewParams(
            final int position,  final PreviewBeanLoaderParams params, final ArrayList<CloudFile> result) {

        int fileMaxSize = ImageApiCaller.getBaseImagePreviewBeanLoader2MaxOffset();
        int begin = 0;
        if (position > (fileMaxSize - 1)) {
            // 开始位置
            begin = position - fileMaxSize + 1;
        }
        int itemCount = fileView.getAdapterCount();
        int end = position + fileMaxSize;
        if (end >= itemCount) {
            end = itemCount;
        }

        for (int i = begin; i < end; i++) {
            CloudFile file = fileView.getItem(i);
            if (file != null) {
                result.add(file);
            }
        }

        params.setForAndBackwardPos(begin, end - 1);
        return params;
    }

    /**
     * Opens the image preview on the window built by buildPreviewParams.
     */
    @Override
    public void openImagePreviewAt(final int position, PreviewBeanLoaderParams params,
                                            final ImagePreviewExtras extras) {

        ArrayList<CloudFile> selectedFileList = new ArrayList<CloudFile>();
        PreviewBeanLoaderParams previewParams = buildPreviewParams(position, params, selectedFileList);

        ImageApiCaller.openImagePreviewActivity(fileView.getActivity(),
                previewParams, selectedFileList, extras);

    }

    /**
     * Same window, opened for result with requestCode.
     */
    @Override
    public void openImagePreview(final int position, PreviewBeanLoaderParams params,
                                          final int requestCode, final ImagePreviewExtras extras) {

        ArrayList<CloudFile> selectedFileList = new ArrayList<CloudFile>();
        PreviewBeanLoaderParams previewParams = buildPreviewParams(position, params, selectedFileList);

        ImageApiCaller.openImagePreviewActivityForResult(fileView.getActivity(),
                previewParams, selectedFileList, requestCode, extras);
    }

    /**
     * Same window, opened in the share preview with the selection ids, share type, share id and
     * paths.
     */
    @Override
    public void openImagePreviewWithSelection(int position, PreviewBeanLoaderParams params,
                                                       HashSet<Integer> selectedIds, int requestCode,
                                                       ImagePreviewExtras extras, int shareType,
                                                       String shareId, ArrayList<String> filePaths) {

        ArrayList<CloudFile> selectedFileList = new ArrayList<CloudFile>();
        PreviewBeanLoaderParams previewParams = buildPreviewParams(position, params, selectedFileList);

        ImageApiCaller.openShareImagePreviewActivity(fileView.getActivity(), previewParams,
                selectedFileList, selectedIds, requestCode, position, extras,
                shareType, shareId, filePaths);

    }

    /**
     * check if there is any task running, if yes, return true and notify user, otherwise, return false.
     */
    private boolean hasRunningTask() {
        // Only the "running" status counts; a failed task does not block callers of this method.
        FileManagerDialogAction action = new FileManagerDialogAction();
        String taskStatus = action.getTaskStatus();
        if ("running".equals(taskStatus)) {
            ToastUtil2.showToast(R.string.filemanager_has_task_running);
            return true;
        }
        return false;
    }

    /**
     * A failed task blocks first, with a dialog; type 2 leads to the duplicate-files screen, other
     * types to the failed-list screen with the type passed along. Without a failed task, a running
     * one blocks with a toast.
     */
    private boolean hasRunningOrFailedTask() {
        FileManagerDialogAction action = new FileManagerDialogAction();
        final int failedType = action.getFailedTaskType();
        final String taskStatus = action.getTaskStatus();
        if (failedType != 0) {
            DialogBuilder2 builder = new DialogBuilder2();
            final Dialog dialog = builder.buildDialog(fileView.getActivity(),
                    R.string.filemanager_cannot_start_task,
                    R.string.filemanager_has_failed_task,
                    R.string.filemanager_view_failed_files,
                    R.string.cancel);
            builder.setListener(new DialogCtrListener() {

                @Override
                public void onOkBtnClick() {
                    if (failedType == 2) {
                        Intent intent = new Intent(fileView.getActivity(),
                                FileManagerDupFilesActivity.class);
                                intent.putExtra("extra_task_type", 0);
                        fileView.getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(fileView.getActivity(),
                                FileManagerFailedListActivity.class);
                        intent.putExtra("extra_file_manager_failed_type",
                            failedType);
                        fileView.getActivity().startActivity(intent);
                    }
                    dialog.dismiss();
                    NetdiskStatisticsLogForMutilFields.getInstance().
                            updateCount("filemanager_unhandled_task_dlg_click_view");
                }

                @Override
                public void onCancelBtnClick() {
                    dialog.dismiss();
                    NetdiskStatisticsLogForMutilFields.getInstance().
                            updateCount("filemanager_unhandled_task_dlg_click_cancel");
                }
            });
            NetdiskStatisticsLogForMutilFields.getInstance().
                    updateCount("show_filemanager_unhandled_task_dlg");
            return true;
        }
        if ("running".equals(taskStatus)) {
            ToastUtil2.showToast(R.string.filemanager_has_task_running);
            return true;
        }
        return false;
    }

    /**
     * Expands folders into their stored files on a background task and queues those files silently
     * with the given transfer type. The empty-folder toast shows only when nothing was found and
     * no plain files were started.
     */
    public void addFolderToDownloadList(final List<CloudFile> downloadFiles, final int fileCount,
                                        final int imageOrignType) {
        if (CollectionUtils.isEmpty(downloadFiles)) {
            return;
        }
        // The account credential is read on the calling thread and used for the content URI in the
        // background.
        final String bduss = AccountUtils.getInstance().getBduss();
        new NetAsyncTask() {

            @SuppressLint("Recycle")
            @Override
            protected Object doInBackground(Object[] params) {
                return queryFiles((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showEmptyToast((Integer) result);
            }

            @SuppressLint("Recycle")
            protected Integer queryFiles(Void... params) {
                StringBuilder selectionBuilder = new StringBuilder();
                // For folders /a and /b this builds "isdir=0 AND (server_path LIKE ? ESCAPE '\' OR
                // server_path LIKE ? ESCAPE '\' )" with the args "/a/%" and "/b/%" (%, _ and \ in a
                // path escaped). The % matches at any depth, so files in subfolders are included and
                // folder rows are not.
                selectionBuilder.append("isdir=0 AND (");
                final int size = downloadFiles.size();
                List<String> pathList = new ArrayList<String>();
                boolean isSharedToMe = false;
                for (int i = 0; i < size; i++) {
                    CloudFile file = downloadFiles.get(i);
                    if (file == null || TextUtils.isEmpty(file.getFilePath())) {
                        continue;
                    }
                    // One shared-to-me folder is enough to switch the whole query to the
                    // share-directory table.
                    if (!isSharedToMe) {
                        isSharedToMe = file.isSharedToMeDirectory();
                    }
                    selectionBuilder.append("server_path LIKE ? ESCAPE '\\'");
                    String filePath = file.getFilePath();
                    // Backslash, "%" and "_" are escaped before "/%" is added, so "/my_dir"
                    // becomes "/my\_dir/%" and "_" matches only itself.
                    pathList.add(filePath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%");
                    if (i != size - 1) {
                        selectionBuilder.append(" OR ");
                    }
                }
                selectionBuilder.append(" )");
                final String selection = selectionBuilder.toString();
                String[] selectionArgs = pathList.toArray(new String[pathList.size()]);
                Logger2.d("NetdiskFilePresenter", "addFolder2DownloadList::selection = " + selection);
                List<CloudFile> files = new ArrayList<CloudFile>();
                ObjectCursor<CloudFile> cursor = null;
                try {
                    Uri uri;
                    String[] projection;
                    if (isSharedToMe) {
                        uri = ShareDirectoryContract.Directories.getUri(bduss);
                        projection = ShareDirectoryContract.Query.PROJECTION;
                    } else {
                        uri = CloudFileContract.CloudFileUris2.getUri(bduss);
                        projection = CloudFileContract.Query.PROJECTION;
                    }
                    final Cursor tempCursor = BaseApplication.getContext().getContentResolver()
                            .query(uri, projection, selection, selectionArgs, null);
                    // A null cursor ends the query with 0 files, so the empty-folder toast can
                    // still appear.
                    if (tempCursor == null) {
                        Logger2.w("NetdiskFilePresenter", "查找目下文件出错。");
                        return files.size();
                    }
                    cursor = new ObjectCursor<CloudFile>(tempCursor, CloudFile.FACTORY);
                    while (cursor.moveToNext()) {
                        CloudFile cloudFile = cursor.getModel();
                        if (null == cloudFile) {
                            continue;
                        }
                        files.add(cloudFile);
                        recordDownloadStatistics(cloudFile);
                    }
                    NetdiskStatisticsLog.recordEvent("download_dir");
                    // 重置网络校验逻辑
                    NetworkStatusHolder.reset();
                    // The network check state is reset before queuing, matching the plain-file
                    // download path.
                    if (!CollectionUtils.isEmpty(files)) {
                        CloudFileTransferParams transferParams = new CloudFileTransferParams(files, imageOrignType);
                        DownloadTaskGenerator downloadTaskGenerator = new DownloadTaskGenerator(
                                transferParams, null, new TransferCallback());
                        mDownloadManager.addTasksSilently(files, downloadTaskGenerator, null, 0);
                    }
                } finally {
                    // The cursor is closed whether the loop finishes or throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return files.size();
            }

            // Shows the empty-folder toast only when no file was found under the folders and no
            // plain file was selected.
            protected void showEmptyToast(Integer value) {
                if (value == 0 && fileCount == 0) {
                    ToastUtil2.showToast(R.string.download_empty_dir);
                }
            }

        }.execute(new Void[0]);
    }

    /**
     * Shared-to-me items use their share root's stored diff flag; all others use the global
     * storage check.
     */
    private boolean isDiffFinish(CloudFile file){
        boolean isDiffFinishe;
        if (file.isSharedToMeRootAndSubDirectory()) {
            String rootPath = file.getSharedToMeDirectoryRootPath();
            isDiffFinishe = ConfigPreferences.getInstance().getBoolean(
                    "diff_result_" + rootPath);
        } else {
            isDiffFinishe = CloudFileStorageChecker.isSuccessful();
        }
        return isDiffFinishe;
    }

    /**
     * "/apps" itself selected gets a dialog saying it cannot be deleted; items only under /apps
     * get the system-file dialog; otherwise showDeleteDialog runs.
     */
    public static void showFolderDeleteDialog(@NonNull final Activity activity, final DialogCtrListener deleteOkBtnListener, boolean isSelectedSysDir,
                                              boolean isInAppsDir, boolean isSheetFile) {
        if (!isSelectedSysDir && isInAppsDir) {
            showSysFileDeleteDialog(activity, deleteOkBtnListener);
        } else {
            if (isSelectedSysDir) {
                String okStr = activity.getString(R.string.my_netdisk_edit_delete);
                String cancelStr = activity.getString(R.string.cancel);
                StringBuffer sb = new StringBuffer();
                sb.append(activity.getString(R.string.delete_file_dialog_confirm)).append("\n\r")
                        .append(activity.getString(R.string.can_not_delete_apps));
                String title = activity.getString(R.string.delete_file_dialog_title);
                String content = sb.toString();
                DialogBuilder2 dialogBuilder2 = new DialogBuilder2();
                dialogBuilder2.buildDialogWithStrings(activity, title, content, okStr, cancelStr);
                dialogBuilder2.setListener(deleteOkBtnListener);

            } else {
                showDeleteDialog(activity, deleteOkBtnListener, isSheetFile);
            }
        }
    }

    /**
     * Confirmation for deleting items under /apps, with the shared delete listener.
     */
    public static void showSysFileDeleteDialog(@NonNull final Activity activity, final DialogCtrListener deleteOkBtnListener) {
        DialogBuilder2 dialogBuilder2 = new DialogBuilder2();
        dialogBuilder2.buildDialog(activity,
            R.string.delete_file_dialog_title, R.string.delete_system_file_dialog_content,
            R.string.ok, R.string.cancel);
        dialogBuilder2.setListener(deleteOkBtnListener);
    }

    /**
     * Picks the delete dialog from account level and whether the guide was already shown. After
     * the guide, property albums get their own dialog; other deletes show the recycle-bin keep
     * period, plus an upgrade link unless the level is 2.
     */
    public static void showDeleteDialog(@NonNull final Activity activity, final DialogCtrListener deleteOkBtnListener, boolean isSheetFile) {
            DialogBuilder2 dialogBuilder2 = new DialogBuilder2();
        // Level 0, 1 and 2 choose the guide text and title; other levels keep an empty text and
        // title -1.
        final int accountType = AccountUtils.getInstance().getLevel();
        ConfigRecycleBin config = (ConfigRecycleBin) AccountUtils.getInstance().getConfig("recycle_bin");
        String alertStr = activity.getString(R.string.file_delete_alert, String.valueOf(config.keepPeriod));
        activity.getString(R.string.privilege_guide_renewal_vip, ConfigRecycleBin.getKeepPeriod(2));
        if (ConfigPreferences.getInstance().getBoolean("shown_delete_file_vip_guide", false)) {
            // 已经弹过引导了
            if (isSheetFile) {
                showPropertyAlbumDeleteDialog(activity, dialogBuilder2, config.keepPeriod);
            } else {
                Dialog dlgDelete = dialogBuilder2.buildDialogWithLayout(activity, R.string.delete_file_dialog_title,
                        R.string.file_delete_confirm, R.string.cancel, R.layout.dialog_delete_file_with_vip_guide);
                if (dlgDelete != null) {
                    TextView textDes = (TextView) dlgDelete.findViewById(R.id.text_des);

                    textDes.setVisibility(View.VISIBLE);
                    textDes.setText(alertStr);

                    if (accountType != 2) {
                        dlgDelete.findViewById(R.id.text_link).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                XrayTraceInstrument.enterViewOnClick(this, view);
                                PrivilegeCaller.toPrivilegeChangedGuideHelperSvipPay(activity,
                                        PrivilegeCaller.getVipActivity2FromDeleteDialog());
                                XrayTraceInstrument.exitViewOnClick();
                            }

                        });
                    } else {
                        dlgDelete.findViewById(R.id.text_link).setVisibility(View.GONE);
                    }
                    if (!activity.isFinishing()) {
                        dlgDelete.show();
                    NetdiskStatisticsLogForMutilFields.getInstance().
                            updateCount("show_delete_file_vip_guide");
                    }
                }
            }
            // The listener is attached to the builder for both the property-album and the normal
            // dialog.
            dialogBuilder2.setListener(deleteOkBtnListener);
        } else {
                // 还未弹过引导
            String content = "";
            int title = -1;
                if (accountType == 0) {
                content = activity.getString(
                        R.string.guide_recycler_bin_privilege_del,
                        ConfigRecycleBin.getKeepPeriod(2));
                title = R.string.privilege_to_be_svip;
            } else if (accountType == 1) {
                content = activity.getString(
                        R.string.guide_recycler_bin_privilege,
                        ConfigRecycleBin.getKeepPeriod(2));
                title = R.string.privilege_to_upgrade_svip;
            } else if (accountType == 2) {
                content = activity.getString(
                        R.string.guide_recycler_bin_privilege_svip,
                        ConfigRecycleBin.getKeepPeriod(2));
                title= R.string.file_delete_confirm;
            }

                // For level 2 the OK text is -1 and the OK button deletes; for other levels it
                // leads to the payment page.
                DialogBuilder3 builder = new DialogBuilder3();
                final Dialog dialog = builder
                        .setIcon(R.drawable.dialog_guide_svip_recycle_bin)
                        .setMessage(content)
                        .setTitle(title)
                        .setButtonBackground(R.drawable.dialog_yellow_button_selector)
                        .setOkText(accountType != 2 ? R.string.file_delete_confirm : -1)
                        .setCloseIcon(R.drawable.dialog_guide_yellow_close_icon)
                        .create(activity);

            // The second-confirm button always deletes; cancel is forwarded to the delete
            // listener.
            builder.setListener(new NewExpandDialogCtrListener(){
                @Override
                public void onSecondConfirmClick() {
                    if (deleteOkBtnListener != null) {
                        deleteOkBtnListener.onOkBtnClick();
                    }
                }

                @Override
                public void onOkBtnClick() {
                        // 已经是超级会员状态，点击按钮需要真正执行删除操作
                    if (accountType == 2) {
                        if (deleteOkBtnListener != null) {
                            deleteOkBtnListener.onOkBtnClick();
                        }
                    } else {
                        PrivilegeCaller.
                                toPrivilegeChangedGuideHelperSvipPay(activity,
                                        PrivilegeCaller.getVipActivity2FromDeleteDialogFirstTime());
                    }
                }

                @Override
                public void onCancelBtnClick() {
                if (deleteOkBtnListener != null) {
                    deleteOkBtnListener.onCancelBtnClick();
                }
                }
            });
            // The guide flag is saved only when the dialog was shown, so a finishing activity gets
            // the guide again next time.
            if (dialog != null && !activity.isFinishing()) {
                dialog.show();
                    ConfigPreferences.getInstance().putBoolean("shown_delete_file_vip_guide", true);
                    ConfigPreferences.getInstance().asyncCommit();
                    NetdiskStatisticsLogForMutilFields.getInstance().
                            updateCount("show_delete_file_vip_guide_first_time");
            }
        }
    }

    /**
     * Shows the property-album or media wording based on "album_video_diff_open", with the keep
     * period formatted in; no listener is set here.
     */
    private static void showPropertyAlbumDeleteDialog(Activity activity, DialogBuilder2 dialogBuilder, int keepPeriod) {
        String title = activity.getString(R.string.delete_file_dialog_title);
        String content = activity.getString(R.string.delete_property_album_dialog_content, keepPeriod);
        Dialog dlgDelete = dialogBuilder.buildDialogWithStrings(activity, title,
                ConfigPreferences.getInstance().getBoolean("album_video_diff_open") ?
                        activity.getString(R.string.delete_property_media_dialog_content, keepPeriod) : content,
                activity.getString(R.string.file_delete_confirm), activity.getString(R.string.cancel));
        if (!activity.isFinishing()) {
            dlgDelete.show();
        }
    }

    /**
     * Inside the safe box, lists it (showing the loading state when the list is empty) and returns
     * true so refresh stops.
     */
    private boolean refreshSafeBoxIfNeeded() {
        if (mSecondPwdCheckHelper.isSafeBoxPath(fileView.getCurrentPath())) {
            if (fileView.getAdapterCount() == 0) {
                showLoadingDialog(R.string.is_refreshing);
            }
            listSafeBox();
            Logger2.v("NetdiskFilePresenter", "list safe box currentpath = " + fileView.getCurrentPath());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lists the safe box at the current path with directoryListReceiver.
     */
    public void listSafeBox() {
        ServiceRequest request = new ServiceRequest(mContext.getApplicationContext(), directoryListReceiver);
        SecondPwdFileLister.listSafeBox(request, fileView.getCurrentPath());
    }

    /**
     * 该文件夹是否是安全盒，且选择文件夹中含文件夹
     */
    private boolean hasFolderInSafeBox() {
        String currentPath = fileView.getCurrentPath();
        if (!mSecondPwdCheckHelper.isSafeBoxPath(currentPath)) {
            return false;
        }

        // Reads selectedPositions as set by startDownload; any selected folder counts.
        for (int i = 0; i < selectedPositions.size(); i++) {
            CloudFile file = fileView.getItem(selectedPositions.get(i));
            if (file != null && file.isDir()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Warns about downloading safe-box folders; continuing calls downloadSelected(true), which
     * drops the folders.
     */
    private void showSafeBoxDownloadDialog() {
        DialogBuilder2 dialogBuilder2 = new DialogBuilder2();
        dialogBuilder2.buildDialogWithStrings(fileView.getActivity(),
                getString(R.string.dialog_title_prompt),
                getString(R.string.safe_box_download_dir_dialog_content),
                getString(R.string.continuation), getString(R.string.cancel));
        dialogBuilder2.setListener(new DialogCtrListener() {

            @Override
            public void onOkBtnClick() {
                downloadSelected(true);
            }

            @Override
            public void onCancelBtnClick() {
                // do nothing
            }
        });
    }

    /**
     * Opens the property album for result code 103 in the current activity's kind of container; a
     * null file or path does nothing.
     */
    public void startPropertyAlbum(CloudFile cloudFile) {
        if(cloudFile != null && cloudFile.getFilePath() != null) {
            if(CommonApiHelper.isMyNetdiskActivity(fileView.getActivity())){
                UIRouterCaller.startMyNetdiskActivityPropertyAlbumFragmentForResult(fileView.getActivity(), cloudFile, 103);
            } else if (CommonApiHelper.isHomeActivity(fileView.getActivity())) {
                UIRouterCaller.startPropertyAlbumFragmentForResult(fileView.getActivity(), cloudFile, 103);
            } else {
                ImageApiCaller.startPropertyAlbumActivityForResult(fileView.getActivity(), cloudFile, 103);
            }
        }

    }

    /**
     * Plays the given file as a single-item video list.
     */
    @Override
    public void deleteFile(CloudFile cloudFile) {
        ArrayList<CloudFile> playFileList = new ArrayList<>();
        playFileList.add(cloudFile);
        MediaApiCaller.playMediaFile(MediaApiCaller.getVideoType(), playFileList, cloudFile);
    }

    /**
     * Plays the given file as a local video.
     */
    @Override
    public void downloadFile(CloudFile file) {
        MediaApiCaller.playSingleLocalVideoFile(fileView.getActivity(), file);
    }

    /**
     * Ends edit mode, counts the visit and plays the list starting at cloudFile.
     */
    public void playAudio(List<CloudFile> allAudioFile, CloudFile cloudFile) {
        fileView.cancelEditMode();
        NetdiskStatisticsLogForMutilFields.getInstance().
                updateCount("visit_audio_from_patch_play_list_count");
        MediaApiCaller.playMediaFile(MediaApiCaller.getAudioType(), allAudioFile, cloudFile);
    }

    /**
     * Sends the account switch request with a receiver that has no callback, so its result only
     * reaches SimpleResultReceiver.
     */
    private void requestAccountSwitch() {
        SimpleResultReceiver simpleResultReceiver = new SimpleResultReceiver(this, new Handler(Looper.getMainLooper()), null);
        CommonApiHelper.getCloudP2PServiceHelperAccountSwitch(mContext,
            simpleResultReceiver, 1048576, 1);
    }

    /**
     * Requests the folder setting switches; a successful reply refreshes the list header through
     * GetSwitchStatusReceiver.
     */
    private void getFoldersSetting() {
        if (switchStatusReceiver == null) {
            switchStatusReceiver = new GetSwitchStatusReceiver(this, new Handler(Looper.getMainLooper()));
        }
        CommonApiHelper.getCloudP2PServiceHelperAccountSwitch(mContext,
            switchStatusReceiver, 6160384);
    }

    /**
     * Keeps audio files, judged by path, from the first 2000 positions at most; null items and
     * other types are skipped.
     */
    private ArrayList<CloudFile> collectFilesOfType(List<Integer> selectedPositions) {
        ArrayList<CloudFile> originSelectItemList = new ArrayList<>();
        if (selectedPositions != null && selectedPositions.size() > 0) {
            int maxSelectCount = 2000;
            int limit = selectedPositions.size() > maxSelectCount ? maxSelectCount : selectedPositions.size();
            for (int i = 0; i < limit; i++) {
                Integer selectItem = selectedPositions.get(i);
                CloudFile file = fileView.getItem(selectItem.intValue());
                if (file != null) {
                    String filePath = file.getFilePath();
                    if (FileType.isAudioFile(filePath)) {
                        originSelectItemList.add(file);
                    } else {
                        continue;
                    }
                }
            }
        }
        return originSelectItemList;
    }

    /**
     * Audio files from the view's current selection, not from selectedPositions.
     */
    public ArrayList<CloudFile> getSelectedFileItems() {
        return collectFilesOfType(fileView.getSelectedItemsPosition());
    }

    /**
     * Whether every selected item is of category 2.
     */
    @Override
    public boolean isSelectMode() {
        // Null items are skipped, so an empty selection or a selection of only nulls returns true.
        if (fileView == null || fileView.getSelectedItemsPosition() == null) {
            return false;
        }
        int size = fileView.getSelectedItemsPosition().size();
        for (int index = 0; index < size; index++) {
            CloudFile file = fileView.getItem(fileView.getSelectedItemsPosition().get(index));
            if (file == null) {
                continue;
            }
            if (file.category != 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取选中的音频文件的文件id集合
     */
    @Override
    public ArrayList<String> getSelectedPaths() {
        // Collects file ids, not paths, as strings for selected audio files with an id above 0.
        ArrayList<String> selectedPaths = new ArrayList<>();
        if (fileView == null || fileView.getSelectedItemsPosition() == null) {
            return selectedPaths;
        }
        int size = fileView.getSelectedItemsPosition().size();
        for (int index = 0; index < size; index++) {
            CloudFile file = fileView.getItem(fileView.getSelectedItemsPosition().get(index));
            if (file != null && FileType.isAudioFile(file.getFilePath()) && file.getFileId() > 0) {
                selectedPaths.add(String.valueOf(file.getFileId()));
            }
        }
        return selectedPaths;
    }

    /**
     * Asks before playing a partly-audio selection; OK plays the collected audio starting at the
     * first one.
     */
    private void showAudioMultiSelectDialog(final ArrayList<CloudFile> files) {
        DialogBuilder2 dialogBuilder2 = new DialogBuilder2();
        dialogBuilder2.buildDialog(
                fileView.getActivity(),
                R.string.audio_play_multi_select_dialog_title,
                R.string.audio_play_multi_select_dialog_content,
                R.string.videoplayer_go_on_play, R.string.cancel);
        dialogBuilder2.setListener(new DialogCtrListener() {

            @Override
            public void onOkBtnClick() {
                playAudio(files, files.get(0));
            }

            @Override
            public void onCancelBtnClick() {
            }
        });
    }

    /**
     * Takes the first maxSelectCount positions. If all are audio they play at once; if some are
     * not, a dialog asks first; if none are, a toast is shown. For example, 5 positions with 3
     * audio files show the dialog. Play starts at the first collected audio file.
     */
    private void playAudioItems(int maxSelectCount) {
        // subList needs maxSelectCount no larger than the selection; the callers pass either the
        // selection size or a limit smaller than it.
        ArrayList<CloudFile> files = collectFilesOfType(selectedPositions
                .subList(0, maxSelectCount));

        if (files.size() == 0) {
            ToastUtil2.showToast(BaseApplication.getContext(),
                    R.string.audio_play_sysfolder_err);
        } else if (files.size() == maxSelectCount) {
            playAudio(files, files.get(0));
        } else {
            showAudioMultiSelectDialog(files);
        }
    }

    /**
     * When a share controller exists, reports its share task status on resume.
     */
    public void onActivityResume() {
        Logger2.d("NetdiskFilePresenter", "onActivityResume");
        if (mFileShareController != null) {
            mFileShareController.reportShareTaskStatus(fileView.getActivity(), true);
        }
    }

    /**
     * Returns null when nothing is selected; otherwise the ids of selected items whose collected
     * state equals isCollection.
     */
    @Nullable
    private ArrayList<Long> collectSelectedIds(boolean isCollection) {
        ArrayList<Long> ids = new ArrayList<>();
        ArrayList<Integer> selectedItemsPosition = fileView.getSelectedItemsPosition();
        if (selectedItemsPosition != null && !selectedItemsPosition.isEmpty()) {
            for (Integer item : selectedItemsPosition) {
                CloudFile currentItem = fileView.getItem(item);
                if (currentItem != null && currentItem.isCollectionFile() == isCollection) {
                    ids.add(fileView.getItem(item.intValue()).id);
                }
            }
        } else {
            return null;
        }
        return ids;
    }

    /**
     * Collects only the first selected item that is not yet collected, then ends edit mode in
     * every case.
     */
    @Override
    public void exitEditMode() {
        ArrayList<Long> ids = collectSelectedIds(false);
        if (CollectionUtils.isNotEmpty(ids)) {
            final long id = ids.get(0);
            CloudFileService.collectFile(fileView.getActivity(), new CollectionReceiver(this, new Handler()), id);
            NetdiskStatisticsLogForMutilFields.getInstance().
                updateCount("tab_file_collection");
        }

        fileView.cancelEditMode();
    }

    /**
     * Cancels collection of all selected collected items, sending their ids as a JSON array string
     * such as "[12,34]", then ends edit mode.
     */
    @Override
    public void selectAll() {
        ArrayList<Long> ids = collectSelectedIds(true);
        if (CollectionUtils.isNotEmpty(ids)) {
            JSONArray array = new JSONArray(ids);
            String idsStr = array.toString();
            CloudFileService.cancelCollect(fileView.getActivity(), new CancelCollectionReceiver(this, new Handler()), idsStr);
        }
        fileView.cancelEditMode();
    }

    /**
     * Same request as selectAll but with no receiver and no edit-mode change; used after a
     * successful move.
     */
    private void removeCollectionSilently() {
        ArrayList<Long> ids = collectSelectedIds(true);
        if (CollectionUtils.isNotEmpty(ids)) {
            JSONArray array = new JSONArray(ids);
            String idsStr = array.toString();
            CloudFileService.cancelCollect(fileView.getActivity(), null, idsStr);
        }
    }

    /**
     * True when any selected item has file id 0; selectedPositions must not be null when called.
     */
    private boolean hasLocalOnlyItems() {
        for (Integer selectedItem : selectedPositions) {
            CloudFile selectedFile = fileView.getItem(selectedItem);
            if (selectedFile != null && selectedFile.getFileId() == 0) {
                return true;
            }
        }
        return false;
    }

}
