/*
 * Drives the recent-files screen for an IRecentView: it loads recent records through list or diff
 * requests, and deletes, downloads, shares and prints the files behind the group keys the view has
 * selected. Each action turns keys into CloudFile lists through mView.getItem. Deletion runs as a
 * chain: onDeleteClick fills mSelectedPaths, confirmDelete shows a dialog, startDelete calls
 * CloudFileService, DeleteFileResultReceiver then starts deleteRecentRecords, and
 * DeleteRecentResultReceiver updates the view and RecentlyUsedDetailCache. Downloads go through
 * DownloadConfirmDialog or straight to mDownloadManager, and folder contents are read from the
 * local file database.
 */
package com.baidu.netdisk.recent.ui.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.base.storage.config.StorageConfigUtil;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.service.CloudFileConstants;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileStorageChecker;
import com.baidu.netdisk.cloudfile.storage.action.FileManagerDialogAction;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.kernel.android.util.network.NetworkStatusHolder;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.main.caller.FileCommonCaller;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.main.caller.DialogCaller;
import com.baidu.netdisk.main.caller.SecondPwdCaller;
import com.baidu.netdisk.main.caller.ShareCreateFacade;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.recent.service.RecentServiceLauncher;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.recent.ui.parser.RecentRecordResponse;
import com.baidu.netdisk.recent.ui.view.IRecentView;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.task.IDownloadTaskManager;
import com.baidu.netdisk.transfer.task.ITaskStateCallback;
import com.baidu.netdisk.transfer.task.download.generator.DownloadTaskGenerator;
import com.baidu.netdisk.transferlist.DownloadTaskManagerImpl;
import com.baidu.netdisk.ui.account.AccountErrorHandler;
import com.baidu.netdisk.ui.aiapps.AiAppsSelectDialog;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdCheckHelper;
import com.baidu.netdisk.ui.share.IFileShareController;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.ui.transfer.DownloadConfirmDialog;
import com.baidu.netdisk.ui.transfer.IM3u8PcsFileDownloadDialogCallback;
import com.baidu.netdisk.ui.transfer.TransferCallback;
import com.baidu.netdisk.ui.widget.NewVersionDialog;
import com.baidu.netdisk.ui.widget.downloadguide.DownloadGuideDialog;
import com.baidu.netdisk.ui.widget.downloadguide.DownloadGuideLauncher;
import com.baidu.netdisk.util.DownloadListHelper;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.FailedViewManager;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.swan.model.SwanCloudFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 最近使用 Presenter 层
 *
 */
public class RecentlyUsedPresenter {

    /**
     * Set when a selected group holds the "/apps" root itself. DeleteRecentResultReceiver reads it
     * to choose the system-folder toast. onDeleteClick and the delete dialog's cancel button reset
     * it to false.
     */
    private boolean mHasSystemFolder = false;
    /**
     * Group keys picked for deletion. onDeleteClick fills it, confirmDelete drops keys holding
     * "/apps", deleteRecords hands it to the record delete, and the receivers clear it. An empty
     * list when a record-delete result arrives makes DeleteRecentResultReceiver show the record
     * toasts rather than the file toasts.
     */
    private List<String> mSelectedPaths = new ArrayList<>();
    private IRecentView mView;
    /**
     * The view's activity, read once at construction and used for toasts, dialogs, the permission
     * check and the download guide.
     */
    private final Activity mContext;

    /**
     * Answers needSecondPwd for each path in confirmDelete; a positive answer selects the safe-box
     * delete dialog.
     */
    private ISecondPwdCheckHelper mSecondPwdCheckHelper;

    private final DeleteErrorHandler mDeleteErrorHandler;
    /**
     * One receiver serves every file delete, retries included, so its callbacks always act on this
     * presenter's current mSelectedPaths.
     */
    private final DeleteFileResultReceiver mDeleteFileReceiver;

    private DeleteRecentResultReceiver mDeleteRecentReceiver;
    /**
     * The path list last confirmed in the delete dialog, kept so retryDelete can resend the same
     * request; it is only replaced by the next confirmation.
     */
    private ArrayList<String> mTmpSelectedToDeleteFiles;
    /**
     * Held in a field so the catalog-warning dialog's positive listener in share can still reach
     * the controller built there.
     */
    private IFileShareController mFileShareController;

    /**
     * Shared by startDownload, both mCallBack methods and downloadFolderContents, so every
     * download path queues into the same manager.
     */
    private final IDownloadTaskManager mDownloadManager;

    public RecentlyUsedPresenter(IRecentView view) {
        this.mView = view;
        this.mContext = mView.getActivity();
        // 二级密码检查
        mSecondPwdCheckHelper = SecondPwdCaller.createSecondPwdCheckHelper(mView.getActivity());

        mDeleteErrorHandler = new DeleteErrorHandler(mView.getActivity());
        // Each no-argument Handler binds to the Looper of the thread running this constructor, so
        // the presenter must be created on a thread that has one, such as the main thread.
        mDeleteFileReceiver = new DeleteFileResultReceiver(this, new Handler(), mDeleteErrorHandler);
        mDeleteRecentReceiver = new DeleteRecentResultReceiver(this, new Handler());

        mDownloadManager = new DownloadTaskManagerImpl(mContext);
    }

    // -------------刷新、请求、diff 最近访问数据------------------------------------------------------------

    /**
     * 手动刷新最近访问数据
     *
     */
    public void refreshRecentList(Context context) {
        Logger2.d("RecentlyUsed", "refresh:用户触发手动刷新，请求 list 接口");
        // A manual refresh always asks for the full list, skipping the diff/list choice made in
        // requestRecentData.
        RecentServiceLauncher.startRecentList(context, new RecentUseResultReceiver(this, new Handler(), null));
    }

    /**
     * 根据【文件集合】是否全部完成 diff 操作和【是否有最近访问文件】的本地缓存，来决定请求接口。
     *
     * @param context 上下文
     */
    public void requestRecentData(Context context) {
        Logger2.d("RecentlyUsed", "【条件】文件 diff 完成："
                + CloudFileStorageChecker.isSuccessful()
                + " 【条件】最近有数据：" + ConfigPreferences.getPreferences().getBoolean("key_recent_has_local_data"));
        // The diff call is used only when the cloud-file sync has succeeded and a saved flag says
        // recent data is cached locally. For example, a successful sync with the flag false still
        // requests the full list, since there is nothing local to diff against.
        if (CloudFileStorageChecker.isSuccessful()
                && ConfigPreferences.getPreferences().getBoolean("key_recent_has_local_data")) {
            Logger2.d("RecentlyUsed", "requestRecentData:触发请求最近数据，请求 Diff 接口");
            RecentServiceLauncher.startDiffRecent(context, new RecentUseResultReceiver(this, new Handler(), null));
        } else {
            Logger2.d("RecentlyUsed", "requestRecentData:触发请求最近数据，请求 List 接口");
            RecentServiceLauncher.startRecentList(context, new RecentUseResultReceiver(this, new Handler(), null));
        }
    }

    /**
     * 请求最近访问数据的 Diff 接口。
     *
     * @param context 上下文
     */
    public void diffRecentData(Context context) {
        Logger2.d("RecentlyUsed", "diffRecentData:触发请求最近数据，请求 Diff 接口");
        // Requests the diff without checking either condition used by requestRecentData, so
        // callers must know local data exists.
        RecentServiceLauncher.startDiffRecent(context, new RecentUseResultReceiver(this, new Handler(), null));
    }

    /**
     * 判断文件或者文件夹 diff 是否完成
     *
     * @param file CloudFile
     * @return truth is diff completed
     */
    private boolean isDiffFinish(CloudFile file) {
        // Folders shared to the user keep a separate sync flag per shared root, stored under
        // "diff_result_" plus the root path; all other files rely on the global sync check.
        if (file.isSharedToMeRootAndSubDirectory()) {
            return ConfigPreferences.getPreferences().getBoolean(
                    "diff_result_" + file.getSharedToMeDirectoryRootPath());
        } else {
            return CloudFileStorageChecker.isSuccessful();
        }
    }

    public void clearSelectedPaths() {
        // Drops the pending delete keys so a later record-delete result is handled as a
        // record-only delete.
        this.mSelectedPaths.clear();
    }

    // --------------------删除------------------------------------------------------

    /**
     * 删除最近使用列表记录
     *
     * @param context
     * @param files   待删除的最近使用记录
     */
    public void deleteRecentRecords(@NonNull Context context, @NonNull Collection<String> files) {
        // The result reaches the shared mDeleteRecentReceiver, whose toasts depend on whether
        // mSelectedPaths is empty when the result comes back.
        RecentServiceLauncher.startDeleteRecent(context, mDeleteRecentReceiver, files);
    }

    /**
     * 是否有任务正在进行
     *
     * @return true 有任务正在进行中
     */
    private boolean hasRunningTask() {
        // Only the exact status text "running" counts as busy; any other status, null included,
        // lets the action go on.
        String taskStatus = new FileManagerDialogAction().getTaskStatus();
        if ("running".equals(taskStatus)) {
            // 提示正在后台进行的任务
            ToastUtil2.showToast(R.string.filemanager_has_task_running);
            return true;
        }
        return false;
    }

    /**
     * 点击了【删除】按钮
     *
     */
    public void onDeleteClick(List<String> selectedFiles) {
        Logger2.d("RecentlyUsed", "Delete button clicked");
        // Cleared at each click so a system folder flag from an earlier attempt never leaks into
        // this one.
        mHasSystemFolder = false;
        // An empty selection returns before the task check and before the statistics record.
        if (selectedFiles.size() == 0) {
            return;
        }

        if (hasRunningTask()) {
            return;
        }

        // The count limit applies to files, not groups: filterNum sums the files of each group and
        // maxNum is the single-operation limit.
        mSelectedPaths.clear();
        int filterNum = 0;
        int maxNum = FileCommonCaller.getFileManagerHelperLimit();
        // Worked example: maxNum 100 and groups of 60 and 50 files. The first group brings
        // filterNum to 60 and is added; the second brings it to 110, so the loop stops without
        // adding it, leaving one key in mSelectedPaths.
        for (int i = 0; i < selectedFiles.size(); ++i) {
            RecentFileGroupItem item = mView.getItem(selectedFiles.get(i));
            if (item != null && item.files != null) {
                filterNum += item.files.size();
                if (filterNum > maxNum) {
                    break;
                }
                mSelectedPaths.add(item.groupKey);
            }
        }
        // Over the limit, the dialog reports how many groups fit; pressing OK deletes only those,
        // here the first group of the example.
        if (filterNum > maxNum) {
            FileCommonCaller.showFileManagerHelperLimitDialog(mView.getActivity(),
                    FSConstantFacade.getFileManagerHelper2OpDeleteRecord(), mSelectedPaths.size(),
                    new DialogCtrListener() {
                        @Override
                        public void onOkBtnClick() {
                            confirmDelete(mSelectedPaths);
                        }

                        @Override
                        public void onCancelBtnClick() {
                            // DO NOTHING
                        }
                    });
        } else {
            // 没有超出操作的管家单次处理数目，弹出删除确认框
            confirmDelete(mSelectedPaths);
        }
        // Recorded whether or not a dialog is later confirmed, but not after the two early returns
        // above.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recent_delete", "recentuses");
    }

    /**
     * Expands the chosen groups into full paths, skips the "/apps" root, gathers flags that choose
     * the dialog, and deletes only after the user presses OK.
     */
    private void confirmDelete(List<String> selectedFiles) {
        if (selectedFiles != null && !selectedFiles.isEmpty()) {
            final ArrayList<String> pathsToDelete = new ArrayList<>();
            boolean pathsToDeleteIsSysDir = true;
            boolean hasSafeboxFile = false;
            boolean hasSharedFile = false;
            boolean hasSystemFolder = false;
            boolean hasSubFolderOfApps = false;
            boolean hasCatalogType = false;
            // Iterates a copy because the loop may remove keys from mSelectedPaths, which callers
            // pass in as selectedFiles; removing from the list being iterated would break the
            // loop.
            for (String key : new ArrayList<>(selectedFiles)) {
                RecentFileGroupItem item = mView.getItem(key);
                if (item != null && item.files != null) {
                    for (CloudFile file : item.files) {
                        String path = getCurrentPath(file);
                        // The "/apps" root itself is never sent for deletion; its group key is
                        // removed from mSelectedPaths so its record is kept too.
                        if ("/apps".equals(path)) {
                            mHasSystemFolder = true;
                            if (mSelectedPaths.contains(key)) {
                                mSelectedPaths.remove(key);
                            }
                            hasSystemFolder = true;
                            continue;
                        }

                        // Only a path under the "/apps" root sets the flag handed to the folder
                        // delete dialog.
                        if (path.startsWith("/apps/")) {
                            hasSubFolderOfApps = true;
                        }

                        // Once one safe-box path is found the test is skipped, and each later file
                        // goes on to the shared check instead.
                        if (!hasSafeboxFile && mSecondPwdCheckHelper.needSecondPwd(path)) {
                            hasSafeboxFile = true;
                        } else if (file.isMySharedDirectory() || file.isSharedToMeRootAndSubDirectory()) {
                            hasSharedFile = true;
                        }

                        // Stops checking after the first folder of a system directory type, which
                        // the folder dialog is told about.
                        if (!hasCatalogType) {
                            hasCatalogType = file.isDir()
                                    && CloudFileContract.CloudFileUris2.isSystemDirectoryType(file.getDirectoryType());
                        }

                        pathsToDelete.add(path);
                        // Any path that reaches the delete list clears the flag, so it stays true
                        // only when nothing but "/apps" was found.
                        pathsToDeleteIsSysDir = false;
                    }
                }
            }

            // Example: selecting only the group holding "/apps" adds nothing to pathsToDelete, so
            // the flag is still true and the error toast replaces the dialog; a selection whose
            // groups have no files ends the same way.
            if (pathsToDeleteIsSysDir) {
                ToastUtil2.showToast(mView.getActivity(), R.string.delete_sysfolder_err);
                return;
            }
            // Final copies are needed because the anonymous listener and the dialog call below
            // read them.
            final boolean selectedSysFolder = hasSystemFolder;
            final boolean selectedSubOfAppsFolder = hasSubFolderOfApps;
            final boolean selectedCatalogType = hasCatalogType;
            DialogCtrListener o = new DialogCtrListener() {
                @Override
                public void onCancelBtnClick() {
                    // Just reset System Folder flag when user
                    // choose "Cancel"
                    mHasSystemFolder = false;
                    // Cancel drops the pending keys so a later record-delete result does not treat
                    // them as chosen.
                    mSelectedPaths.clear();
                }

                @Override
                public void onOkBtnClick() {
                    // Saved before the request starts so a failed delete can be retried with
                    // exactly these paths.
                    mTmpSelectedToDeleteFiles = pathsToDelete;
                    startDelete(pathsToDelete);
                    // 显示处理中进度条
                    mView.showProcessingDialog(R.string.recent_delete_processing);
                }
            };

            // Dialog choice goes by priority: any safe-box path wins over shared files, and only
            // when neither is present is the folder dialog shown with the three folder flags.
            if (hasSafeboxFile) {
                DialogCaller.showSafeBoxFileDeleteDialog(mView.getActivity(), o);
            } else if (hasSharedFile) {
                DialogCaller.showDeleteShareToMeFilesDialog(mView.getActivity(), o);
            } else {
                DialogCaller.showFolderDeleteDialog(mView.getActivity(), o, selectedSysFolder,
                        selectedSubOfAppsFolder, selectedCatalogType);
            }
        }
    }

    /**
     * 删除失败后重试调用
     */
    public void retryDelete() {
        // Does nothing until a delete has been confirmed at least once, because the saved list is
        // null until then.
        if (!CollectionUtils.isEmpty(mTmpSelectedToDeleteFiles)) {
            startDelete(mTmpSelectedToDeleteFiles);
        }
    }

    private void startDelete(ArrayList<String> pathsToDelete) {

        // A null or empty list sends no request, so no receiver callback follows.
        if (pathsToDelete != null && !pathsToDelete.isEmpty()) {
            Logger2.d("RecentlyUsed", "start call delete");
            CloudFileService.deleteFiles(mView.getActivity().getApplicationContext(), mDeleteFileReceiver,
                    pathsToDelete, null, CloudFileConstants.OPERATION_SOURCE, CloudFileConstants.OPERATION_MODE);

        }
    }

    /**
     * Builds the full path from the parent path and file name with CloudFileUtils.buildPath; this
     * is the value matched against "/apps" and sent for deletion.
     */
    private String getCurrentPath(CloudFile file) {
        String fileName = file.getFileName();
        return CloudFileUtils.buildPath(file.getFilePath(), fileName);
    }

    // -------------------ENABLE DELETE OPERATION END--------------------------

    // ---------------------下载------------------------------------------------
    private DownloadGuideDialog mDownloadGuideDialog;

    /**
     * @param downloadGuideDialog passed from view layer
     */
    public void onDownloadClick(DownloadGuideDialog downloadGuideDialog) {
        PermissionPresenter permissionPresenter = new PermissionPresenter(mContext);
        // A true result from the storage permission check with request code 11 ends the click
        // here; nothing is downloaded and no statistic is recorded.
        if (permissionPresenter.checkPermission(IPermission.STORAGE_PERMISSIONS, 11)) {
            return;
        }

        // Saved for mTaskStateCallback.onStart, which shows this guide once a queued task starts.
        mDownloadGuideDialog = downloadGuideDialog;

        NetworkChecker checker = new NetworkChecker(mContext.getApplicationContext());
        boolean bNetworkAvailable = checker.isNetworkAvailable();
        // Without a network the click downloads nothing and shows nothing, but the statistic below
        // is still recorded.
        if (bNetworkAvailable) {
            downloadSelected();
        }

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recent_download", "recentuses");
    }

    private void downloadSelected() {
        // Copies the view's selection so later changes to it do not affect this download.
        List<String> mSelectItems = new ArrayList<>(mView.getSelectedIds());
        if (mSelectItems.size() == 0) {
            Logger2.d("RecentlyUsed", "mSelectItems is null");
            return;
        }
        // 检查用户默认下载目录
        String defaultDirPath = StorageConfigUtil.getDefaultDirectory(mView.getActivity());
        // Downloads go on only when the default directory exists or could be created.
        if (ensureDefaultFolderExist(defaultDirPath)) {
            prepareDownload(mSelectItems);
        }
    }

    /**
     * 用户默认下载目录不存在创建之。
     *
     * @param defaultDirPath
     * @return
     */
    private boolean ensureDefaultFolderExist(String defaultDirPath) {
        File defaultDir = new File(defaultDirPath);
        if (defaultDir.exists() && defaultDir.isDirectory()) {
            return true;
        } else {
            // File.mkdir creates only the last path segment, so a missing parent or an existing
            // plain file at this path makes it fail, and the toast reports the missing folder.
            boolean result = defaultDir.mkdir();
            if (!result) {
                ToastUtil2.showToast(mContext, R.string.download_folder_not_exist);
            }
            return result;
        }
    }

    /**
     * Splits every file of the selected groups into folders and plain files, counting each, and
     * records each plain file name in the download list before handing off.
     */
    private void prepareDownload(List<String> mSelectItems) {
        final ArrayList<CloudFile> files2Download = new ArrayList<>();
        final ArrayList<CloudFile> folders2Download = new ArrayList<>();
        int fileAmount = 0;
        int folderAmount = 0;

        for (int i = 0; i < mSelectItems.size(); ++i) {
            RecentFileGroupItem item = mView.getItem(mSelectItems.get(i));
            if (item != null && item.files != null) {
                for (CloudFile file : item.files) {
                    if (file.isDir()) {
                        ++folderAmount;
                        folders2Download.add(file);
                    } else {
                        files2Download.add(file);
                        ++fileAmount;
                        // 下载文件缓存
                        DownloadListHelper.addToDownloadList(mContext,
                                file.getFileName(), false);
                    }
                }
            }
        }

        startDownload(files2Download, folders2Download, fileAmount, folderAmount);
        // Returns the view to its normal mode right after the hand-off, whether or not the confirm
        // dialog is still showing.
        mView.showNormalView();
    }

    private void startDownload(ArrayList<CloudFile> files2Download,
                               ArrayList<CloudFile> folders2Download, int fileAmount, int folderAmount) {
        IM3u8PcsFileDownloadDialogCallback callBack = mCallBack;

        DownloadConfirmDialog downloadConfirmDialog = new DownloadConfirmDialog(
                callBack, files2Download, folders2Download, fileAmount, folderAmount, null, null);
        // When no confirmation is needed the files are queued at once in mode 1, the same steps
        // onOriginTypeConfirmed takes; otherwise the dialog is shown with mCallBack, which carries
        // those steps for each confirmed choice.
        if (!downloadConfirmDialog.needConfirm()) {
            NetworkStatusHolder.reset();
            if (!CollectionUtils.isEmpty(files2Download)) {
                DownloadTaskGenerator generator =
                    new DownloadTaskGenerator(NetdiskObjectFactory
                        .createNetdiskTaskGenerator(files2Download, 1), null, new TransferCallback());
                // Plain files are queued with mTaskStateCallback so the download guide can show on
                // start.
                mDownloadManager.addTasks(files2Download, generator, null, 0, mTaskStateCallback);
            }

            // Defaults to the global sync result, then only the first folder with a non-empty path
            // decides, through isDiffFinish; later folders are not checked.
            boolean isDiffFinished = CloudFileStorageChecker.isSuccessful();
            for (CloudFile file : folders2Download) {
                // 为空则跳过
                if (file == null || TextUtils.isEmpty(file.getFilePath())) {
                    continue;
                }
                isDiffFinished = isDiffFinish(file);
                break;
            }
            // Example: one shared-to-me folder whose root has not finished syncing plus no plain
            // files gives fileAmount 0 and folderAmount 1, so the retry toast shows and no folder
            // contents are queued.
            if (isDiffFinished) {
                if (folderAmount > 0) {
                    downloadFolderContents(folders2Download, fileAmount, 1);
                }
            } else {
                // 数据尚未同步完毕，会在下载完毕后同步
                if (fileAmount <= 0 && folderAmount > 0) {
                    // 完全下载文件夹的情况下，给用户一个提示
                    ToastUtil2.showToast(R.string.is_refreshing_try_later);
                }
            }
            mView.showNormalView();
        } else {
            // The dialog takes over from here; mView.showNormalView is then called from mCallBack
            // or from prepareDownload.
            downloadConfirmDialog.show(mView.getActivity());
        }
    }

    /**
     * Handles the two download choices from DownloadConfirmDialog; both repeat startDownload's
     * steps but mark each plain file with download type -1 before queuing.
     */
    private final IM3u8PcsFileDownloadDialogCallback mCallBack = new IM3u8PcsFileDownloadDialogCallback() {

        @Override
        public void onOriginTypeConfirmed(ArrayList<CloudFile> files2Download,
                                      ArrayList<CloudFile> folders2Download, Object fileAmount,
                                      Object folderAmount, Object localUnfinishFileNum, Object netDiskUnfinishFileNum) {
            // The amounts arrive as Object, so they must be Integer values or the cast fails.
            int mFileAmount = (int) fileAmount;
            int mFolderAmount = (int) folderAmount;
            NetworkStatusHolder.reset();
            if (!CollectionUtils.isEmpty(files2Download)) {
                DownloadTaskGenerator generator =
                    new DownloadTaskGenerator(NetdiskObjectFactory
                        .createNetdiskTaskGenerator(files2Download, 1), null, new TransferCallback());
                for (CloudFile file : files2Download) {
                    // Each plain file is marked -1 before queuing, a step the unconfirmed path in
                    // startDownload does not take.
                    file.setDownloadType(-1);
                }
                mDownloadManager.addTasks(files2Download, generator, null, 0,
                    mTaskStateCallback);
            }

            // As in startDownload, only the first folder with a path decides whether folder
            // contents are queued now.
            boolean isDiffFinished = CloudFileStorageChecker.isSuccessful();
            for (CloudFile file : folders2Download) {
                // 为空则跳过
                if (file == null || TextUtils.isEmpty(file.getFilePath())) {
                    continue;
                }
                isDiffFinished = isDiffFinish(file);
                break;
            }
            if (isDiffFinished) {
                if (mFolderAmount > 0) {
                    downloadFolderContents(folders2Download, mFileAmount, 1);
                }
            } else {
                // 数据尚未同步完毕，会在下载完毕后同步
                if (mFileAmount <= 0 && mFolderAmount > 0) {
                    // 完全下载文件夹的情况下，给用户一个提示
                    ToastUtil2.showToast(R.string.is_refreshing_try_later);
                }
            }
            mView.showNormalView();
        }

        // Mode 2 variant of onOriginTypeConfirmed; mode 2 reaches both the generator and
        // downloadFolderContents.
        @Override
        public void onSmoothTypeConfirmed(ArrayList<CloudFile> files2Download,
                                      ArrayList<CloudFile> folders2Download, Object fileAmount,
                                      Object folderAmount, Object localUnfinishFileNum, Object netDiskUnfinishFileNum) {
            int mFileAmount = (int) fileAmount;
            // Same Integer requirement for the amounts as in onOriginTypeConfirmed.
            int mFolderAmount = (int) folderAmount;
            NetworkStatusHolder.reset();
            if (!CollectionUtils.isEmpty(files2Download)) {
                DownloadTaskGenerator generator =
                    new DownloadTaskGenerator(NetdiskObjectFactory
                        .createNetdiskTaskGenerator(files2Download, 2), null, new TransferCallback());
                for (CloudFile file : files2Download) {
                    file.setDownloadType(-1);
                }
                mDownloadManager.addTasks(files2Download, generator, null, 0,
                    mTaskStateCallback);
            }

            boolean isDiffFinished = CloudFileStorageChecker.isSuccessful();
            for (CloudFile file : folders2Download) {
                // 为空则跳过
                if (file == null || TextUtils.isEmpty(file.getFilePath())) {
                    continue;
                }
                isDiffFinished = isDiffFinish(file);
                break;
            }
            if (isDiffFinished) {
                if (mFolderAmount > 0) {
                    downloadFolderContents(folders2Download, mFileAmount, 2);
                }
            } else {
                // 数据尚未同步完毕，会在下载完毕后同步
                if (mFileAmount <= 0 && mFolderAmount > 0) {
                    // 完全下载文件夹的情况下，给用户一个提示
                    ToastUtil2.showToast(R.string.is_refreshing_try_later);
                }
            }
            mView.showNormalView();
        }

        // Cancelling leaves the view as it is; showNormalView is not called here.
        @Override
        public void cancelDownload() {
            // DO NOTHING
        }
    };

    /**
     * 添加文件夹内容到下载列表
     *
     * @param selectedFolders 选中的文件夹
     * @param fileAmount      选中的文件数
     */
    public void downloadFolderContents(final List<CloudFile> selectedFolders,
                                       final int fileAmount, final int syncType) {

        // A null or empty list starts no task and shows no toast.
        if (CollectionUtils.isEmpty(selectedFolders)) {
            return;
        }
        String uk = AccountUtils.getInstance().getBduss();
        // doInBackground finds every plain file below the selected folders in the local database
        // and queues them; onPostExecute only decides on the empty-folder toast.
        NetAsyncTask<Void, Void, Integer> task = new NetAsyncTask<Void, Void, Integer>() {
            @Override
            @SuppressLint("Recycle")
            protected Integer doInBackground(Void... params) {
                StringBuilder strBuf = new StringBuilder();
                // The selection matches only non-folder rows under any selected folder, at any
                // depth. Example: folders "/a" and "/b" give "isdir=0 AND (server_path LIKE ? ESCAPE
                // '\' OR server_path LIKE ? ESCAPE '\' )" with the arguments "/a/%" and "/b/%" (%, _
                // and \ in a path escaped).
                strBuf.append("isdir=0 AND (");
                int amount = selectedFolders.size();
                List<String> selectionArgs = new ArrayList<>();
                // One shared-to-me folder is enough to send the whole query to the
                // shared-directory table, so the first true value is kept.
                boolean containsSharedFolder = false;
                for (int i = 0; i < amount; i++) {
                    CloudFile folder = selectedFolders.get(i);
                    // 为空则跳过
                    if (folder == null || TextUtils.isEmpty(folder.getFilePath())) {
                        continue;
                    }
                    if (!containsSharedFolder) {
                        containsSharedFolder = folder.isSharedToMeDirectory();
                    }
                    // The OR goes before every condition but the first one added; skipped folders
                    // add nothing, so the clause stays well formed.
                    if (!selectionArgs.isEmpty()) {
                        strBuf.append(" OR ");
                    }
                    strBuf.append("server_path LIKE ? ESCAPE '\\'");
                    selectionArgs.add(folder.getFilePath().replace("\\", "\\\\").replace("%", "\\%")
                            .replace("_", "\\_") + "/%");
                }
                // When every folder was null or had an empty path, the half-built selection is
                // dropped and the count is 0.
                if (selectionArgs.isEmpty()) {
                    return 0;
                }
                strBuf.append(" )");
                String selection = strBuf.toString();
                String[] args = selectionArgs.toArray(new String[selectionArgs.size()]);
                Logger2.d("RecentlyUsed", "addFolder2DownloadList::selection = " + selection);
                List<CloudFile> cloudFiles = new ArrayList<>();
                ObjectCursor<CloudFile> cursor = null;
                try {
                    // uk holds the value from getBduss and picks the account's table in both URIs.
                    Uri uri = containsSharedFolder ? ShareDirectoryContract.Directories.buildUri(uk)
                            : CloudFileContract.CloudFileUris2.buildUri(uk);
                    Cursor c = NetDiskApplication.getContext().getContentResolver().query(uri,
                            CloudFileContract.Query.PROJECTION, selection, args, null);
                    // A null cursor is logged and counts as zero files found.
                    if (c == null) {
                        Logger2.w("RecentlyUsed", "查找目下文件出错。");
                        return cloudFiles.size();
                    }
                    cursor = new ObjectCursor<>(c, CloudFile.FACTORY);
                    while (cursor.moveToNext()) {
                        CloudFile cf = cursor.getObject();
                        // Rows that do not map to a CloudFile are skipped rather than ending the
                        // loop.
                        if (cf == null) {
                            continue;
                        }
                        cloudFiles.add(cf);
                    }
                    NetdiskStatisticsLog.recordEvent("download_dir");
                    NetworkStatusHolder.reset();
                    // Folder contents are queued in the mode given by syncType and without the
                    // task state callback, so the download guide is not passed for them.
                    if (!CollectionUtils.isEmpty(cloudFiles)) {
                        DownloadTaskGenerator generator =
                            new DownloadTaskGenerator(NetdiskObjectFactory
                                .createNetdiskTaskGenerator(cloudFiles, syncType), null, new TransferCallback());
                        mDownloadManager.addTasks(cloudFiles, generator, null, 0);
                    }
                } finally {
                    // The wrapper is closed in finally so the cursor is released even if reading
                    // or queuing throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return cloudFiles.size();
            }

            @Override
            protected void onPostExecute(Integer downloadFileCount) {
                // The empty-folder toast shows only when no file was found and no plain file was
                // picked beside the folders. Example: one empty folder alone gives the toast; the
                // same folder with two plain files (fileAmount 2) does not.
                if (downloadFileCount == 0) {
                    if (fileAmount == 0) {
                        ToastUtil2.showToast(R.string.download_empty_dir);
                    }
                }
            }
        };
        task.execute();
    }

    // -----------------------分享-------------------------------------------------

    /**
     * 点击批量分享按钮。
     *
     * @param entrancePoint 分享入口
     */
    public void share(int entrancePoint) {
        // Share works only in edit mode; with edit mode 0 the list stays null and nothing happens
        // after the statistics.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "share_entrance_click", Integer.toString(entrancePoint));
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recent_share", "recentuses");
        // selectedPaths means selected files in multi mode or all recently object of the group in single mode
        List<String> selectedPaths = null;
        if (mView.getEditMode() != 0) {
            selectedPaths = new ArrayList<>(mView.getSelectedIds());
        }

        if (selectedPaths != null && selectedPaths.size() != 0) {
            ArrayList<CloudFile> files = new ArrayList<>();
            StringBuilder strBuf = new StringBuilder();
            boolean containsCatalogType = false;
            for (int i = 0; i < selectedPaths.size(); i++) {
                RecentFileGroupItem item = mView.getItem(selectedPaths.get(i));
                if (item != null && item.files != null) {
                    for (CloudFile file : item.files) {
                        files.add(file);
                        // Each file's isDir value is appended as text; isDirArray then reads
                        // character i of that text as the flag for file i.
                        strBuf.append(file.isDir);
                        if (!containsCatalogType && file.isDir()) {
                            int type = file.getDirectoryType();
                            // Directory types 1, 2 and 3 trigger the confirm dialog before
                            // sharing; only folders are tested.
                            if (type == 2 || type == 1 || type == 3) {
                                containsCatalogType = true;
                            }
                        }
                    }
                }
            }
            String isDirs = strBuf.toString();
            boolean[] isDirArray = new boolean[files.size()];
            for (int i = 0; i < files.size(); i++) {
                // isDirArray[i] is true only when character i is '1'.
                isDirArray[i] = isDirs.charAt(i) == '1';
            }
            // Edit mode is non-zero whenever this branch runs, so the view's handler is passed on.
            Handler handler = mView.getEditMode() != 0 ? mView.getHandler() : null;

            // Builds the share options with link, code, expiry, password, download, preview, copy
            // link, QR code and email, plus the files, their folder flags and an auth requirement.
            ShareOption shareOption = new ShareOption.Builder(mContext, 1)
                    .enableLinkShare()
                    .enableCode()
                    .enableExpire()
                    .enablePassword()
                    .withDownload()
                    .enablePreview()
                    .enableCopyLink()
                    .withQrCode()
                    .withEmail()
                    .setFiles(files)
                    .setSelected(isDirArray)
                    .setNeedAuth(true)
                    .build();

            mFileShareController = ShareCreateFacade.createFileShareController(mContext, shareOption, handler,
                    entrancePoint);

            // With a categorised folder the share dialog opens only after the user confirms; the
            // message changes when the saved album/video diff flag is on.
            if (containsCatalogType) {
                // 包含分类目录时弹出提示框
                int message = R.string.confirm_share_property_album_context;
                boolean isDiffOpen = ConfigPreferences.getPreferences().getBoolean("album_video_diff_open");
                if (isDiffOpen) {
                    message = R.string.confirm_share_property_media_context;
                }
                new NewVersionDialog.NewVersionDialogBuilder(mContext)
                        .setTitle(R.string.confirm_share_property_album)
                        .setMessage(message)
                        .setNegativeText(R.string.cancel)
                        .setPositiveText(R.string.tab_share)
                        .setPositiveListener(new NewVersionDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                mFileShareController.showShareDialog();
                            }
                        }).show();
            } else {
                mFileShareController.showShareDialog();
            }
        }

    }

    // ---------------------- AI Apps -----------------------------------
    public void openFileConvert(CloudFile file) {
        // Hands the single file to the AI apps dialog under the "file_convert" key.
        AiAppsSelectDialog.startActivity(mContext, file, "file_convert");
    }

    /**
     * Collects the files of every selected group in edit mode and prints at most nine of them.
     */
    public void print() {
        // selectedPaths means selected files in multi mode or all recently object of the group in single mode
        List<String> selectedPaths = null;
        if (mView.getEditMode() != 0) {
            selectedPaths = new ArrayList<>(mView.getSelectedIds());
        }

        // Outside edit mode selectedPaths stays null, so this check ends the call there too.
        if (CollectionUtils.isEmpty(selectedPaths)) {
            return;
        }

        final List<CloudFile> printFiles = new ArrayList<>();

        for (int i = 0; i < selectedPaths.size(); i++) {
            RecentFileGroupItem item = mView.getItem(selectedPaths.get(i));
            if (item == null || CollectionUtils.isEmpty(item.files)) {
                continue;
            }

            printFiles.addAll(item.files);
        }

        // Example: 12 collected files show the over-limit dialog, and OK prints only the first
        // nine from subList(0, 9); cancel prints nothing and records its own statistic.
        if (printFiles.size() > 9) {
            new NewVersionDialog.NewVersionDialogBuilder(mView.getActivity())
                    .setTitle(R.string.file_manager_over_limit_title)
                    .setMessage(R.string.print_over_limit)
                    .setPositiveText(R.string.print_over_limit_confirm)
                    .setNegativeText(R.string.cancel)
                    .setPositiveListener(new NewVersionDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            startPrintActivity(printFiles.subList(0, 9));
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("aiapps_print_overlimit_confirm");
                        }
                    })
                    .setNegativeListener(new NewVersionDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("aiapps_print_overlimit_cancel");
                        }
                    })
                    .show();

            // Recorded each time the over-limit dialog is shown, before the user answers.
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("aiapps_print_overlimit_show");
        } else {
            startPrintActivity(printFiles);
        }
    }

    /**
     * Converts each CloudFile to a SwanCloudFile carrying its path, id and size, then opens the AI
     * apps dialog under the "file_multiple_print" key.
     */
    private void startPrintActivity(@NonNull List<CloudFile> cloudFiles) {
        ArrayList<SwanCloudFile> swanCloudFiles = new ArrayList<>();
        for (CloudFile file : cloudFiles) {
            swanCloudFiles.add(new SwanCloudFile(file.path, file.id, file.size));
        }
        AiAppsSelectDialog.startActivity(mContext, swanCloudFiles, "file_multiple_print");
    }

    // -------------Inner class------------------------------------------------------------

    private static class RecentUseResultReceiver extends BaseResultReceiver<RecentlyUsedPresenter> {

        /**
         * Passes the presenter, handler and optional callback to BaseResultReceiver; every caller
         * in this class passes a null callback.
         */
        public RecentUseResultReceiver(@NonNull RecentlyUsedPresenter target, @NonNull Handler handler,
                                       ReceiverCallback receiverCallback) {
            super(target, handler, receiverCallback);
        }

        @Override
        protected void onSuccess(@NonNull RecentlyUsedPresenter target, @Nullable Bundle bundle) {
            super.onSuccess(target, bundle);
            // Results that arrive after the view or its activity is gone, or while it is
            // finishing, are dropped before touching the view or the cache.
            if (target.mView == null || target.mView.getActivity() == null || target.mView.getActivity().isFinishing()) {
                return;
            }

            if (bundle == null) {
                return;
            }
            // The view is told the request finished with code 1 before the payload is read, even
            // when the result turns out empty.
            target.mView.onDiffFinished(1, bundle);

            // Detail entries are applied only when the service sets this flag; removals and
            // additions are applied regardless.
            final boolean isNeedLoadItemDetail = bundle.getBoolean("com.baidu.netdisk.EXTRA_RECENT_NEED_DETAIL", false);
            Parcelable result = bundle.getParcelable("com.baidu.netdisk.RESULT");

            if (result == null) {
                return;
            }
            // Cache updates run in a fixed order: details first, then removals, then additions. A
            // result of any other Parcelable type clears the whole cache instead.
            if (result instanceof RecentRecordResponse) {
                final RecentRecordResponse recentRecordResponse = (RecentRecordResponse) result;
                if (isNeedLoadItemDetail && recentRecordResponse.mDetailList != null) {
                    RecentlyUsedDetailCache.getInstance().updateDetails(recentRecordResponse.mDetailList);
                }
                if (recentRecordResponse.dellList != null) {
                    RecentlyUsedDetailCache.getInstance().remove(recentRecordResponse.dellList);
                }
                if (recentRecordResponse.mAddList != null) {
                    RecentlyUsedDetailCache.getInstance().addAll(recentRecordResponse.mAddList);
                }
            } else {
                RecentlyUsedDetailCache.getInstance().clear();
            }
        }

        /**
         * 接口请求失败
         */
        @Override
        protected boolean onFailed(@NonNull RecentlyUsedPresenter target, @NonNull ErrorType errorType, int resultCode, @NonNull Bundle resultData) {
            // Every failure is recorded, even when the view is gone.
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recent_net_loading_failed");
            if (target.mView == null || target.mView.getActivity() == null || target.mView.getActivity().isFinishing()) {
                return super.onFailed(target, errorType, resultCode, resultData);
            }
            // Code 2 tells the view the request failed; both branches still return the base
            // class's answer.
            target.mView.onDiffFinished(2, resultData);
            return super.onFailed(target, errorType, resultCode, resultData);
        }
    }


    /**
     * Handles the record-delete result; an empty mSelectedPaths means the request came without a
     * pending file delete, and the toast text follows from that.
     */
    private static class DeleteRecentResultReceiver extends BaseResultReceiver<RecentlyUsedPresenter> {

        public DeleteRecentResultReceiver(@NonNull RecentlyUsedPresenter target, @NonNull Handler handler) {
            super(target, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull RecentlyUsedPresenter target, @Nullable Bundle resultData) {
            super.onSuccess(target, resultData);
            // Empty selection: only the record-delete toast. Otherwise the file-delete toast,
            // chosen by mHasSystemFolder, is shown, the view drops the selected keys, and the keys
            // are cleared.
            if (target.mSelectedPaths.size() == 0) {
                ToastUtil2.showToast(target.mContext.getString(R.string.delete_recent_success_toast));
            } else {
                if (target.mHasSystemFolder) {
                    ToastUtil2.showToast(target.mContext, R.string.file_delete_system_folder_error);
                } else {
                    ToastUtil2.showToast(target.mContext, R.string.file_delete_success);
                }
                target.mView.onDeleteRecordSuccess(target.mSelectedPaths);
                target.mSelectedPaths.clear();
            }
            // Paths the service returns under RESULT are also removed from the view and from
            // RecentlyUsedDetailCache.
            if (resultData != null) {
                //noinspection unchecked
                ArrayList<String> mTmpToDeleteFiles  =
                        (ArrayList<String>) resultData.getSerializable("com.baidu.netdisk.RESULT");
                if (mTmpToDeleteFiles != null) {
                    target.mView.onDeleteRecordSuccess(mTmpToDeleteFiles);
                    RecentlyUsedDetailCache.getInstance().remove(
                            mTmpToDeleteFiles.toArray(new String[mTmpToDeleteFiles.size()]));
                }
            }
            // The progress dialog from confirmDelete is closed last, after all view updates.
            target.mView.dismissProcessingDialog();
        }

        @Override
        protected boolean onFailed(@NonNull RecentlyUsedPresenter target, @NonNull ErrorType errorType, int resultCode, @NonNull Bundle resultData) {
            // Empty selection: hides the delete loading and shows the record-failed toast.
            // Otherwise it shows the same toasts as onSuccess and clears the keys.
            if (target.mSelectedPaths.size() == 0) {
                target.mView.hideDeleteLoading();
                ToastUtil2.showToast(target.mContext.getString(R.string.delete_recent_failed_toast));
            } else {
                if (target.mHasSystemFolder) {
                    ToastUtil2.showToast(target.mContext, R.string.file_delete_system_folder_error);
                } else {
                    ToastUtil2.showToast(target.mContext, R.string.file_delete_success);
                }
                target.mSelectedPaths.clear();
            }
            target.mView.dismissProcessingDialog();
            //noinspection unchecked
            ArrayList<String> mTmpToDeleteFiles  =
                    (ArrayList<String>) resultData.getSerializable("com.baidu.netdisk.RESULT");
            // Any paths the service still reports under RESULT are removed from the view and
            // cache, as on success.
            if (mTmpToDeleteFiles != null) {
                target.mView.onDeleteRecordSuccess(mTmpToDeleteFiles);
                RecentlyUsedDetailCache.getInstance().remove(
                        mTmpToDeleteFiles.toArray(new String[mTmpToDeleteFiles.size()]));
            }
            // Returns true, unlike the other receivers here, which defer to their error handlers
            // or the base class.
            return true;
        }
    }

    /**
     * Handles the cloud-file delete; both a direct success and an asynchronous hand-off go on to
     * delete the matching recent records.
     */
    private static class DeleteFileResultReceiver extends BaseResultReceiver<RecentlyUsedPresenter> {

        private DeleteFileResultReceiver(@NonNull RecentlyUsedPresenter target, @NonNull Handler handler,
                                         @Nullable ReceiverCallback callback) {
            super(target, handler, callback);
        }

        /**
         * 删除最近使用记录
         *
         * @param target presenter
         */
        public void deleteRecords(RecentlyUsedPresenter target) {
            // Passes the field itself, so the record delete works on whatever keys are pending
            // when this runs.
            target.deleteRecentRecords(target.mView.getActivity(), target.mSelectedPaths);
        }

        @Override
        protected void onSuccess(@NonNull RecentlyUsedPresenter target, @Nullable Bundle resultData) {
            super.onSuccess(target, resultData);
            // The view hears success code 1 only while its activity is alive, but the record
            // delete below starts either way.
            if (target.mView.getActivity() != null && !target.mView.getActivity().isFinishing()) {
                target.mView.onDeleteSuccess(1);
            }
            deleteRecords(target);

        }

        @Override
        protected boolean onFailed(@NonNull RecentlyUsedPresenter target, @NonNull ErrorType errorType, int resultCode, @NonNull Bundle resultData) {
            // On failure the pending keys are dropped, so no record delete follows, and the
            // progress dialog is closed.
            Activity activity = target.mView.getActivity();
            if (activity != null && !target.mView.getActivity().isFinishing()) {
                target.mView.onDeleteFailed(1);
            }
            target.mSelectedPaths.clear();
            target.mView.dismissProcessingDialog();
            // Returns true when the account handler (with code 351) handled the error; the
            // second-password handler is asked only when the account handler returns false.
            return new AccountErrorHandler().handleError(target.mView.getActivity(), resultCode, 351)
                    || SecondPwdCaller.handleSecondPwdErrorHandlerError(target.mView.getActivity(),
                    resultCode);
        }

        @Override
        protected void onOperating(@NonNull RecentlyUsedPresenter target, @Nullable Bundle resultData) {
            super.onOperating(target, resultData);
            // A null or empty bundle marks the delete as moved to a background task: records are
            // deleted now, the view hears code 3, and the progress screen opens.
            if (resultData == null || resultData.isEmpty()) {
                deleteRecords(target);
                if (target.mView.getActivity() != null && !target.mView.getActivity().isFinishing()) {
                    target.mView.onDeleteSuccess(3);
                }
                Activity activity = target.mView.getActivity();

                // 任务异步执行，跳转管家删除进度界面
                if (activity != null) {
                    // The extra value 1 tells the progress screen this is a delete task.
                    Intent intent = new Intent(activity, FSConstantFacade.getFileManagerProgressActivity());
                    // 传入文件管家任务类型，"1" - 删除任务
                    intent.putExtra("extra_file_manager_task_type", 1);
                    activity.startActivity(intent);
                }
            }
        }
    }


    /**
     * Supplies the failed-view setup and error text for the file delete; it is passed to
     * mDeleteFileReceiver in the constructor.
     */
    private class DeleteErrorHandler extends ReceiverCallback {

        private DeleteErrorHandler(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected void setupFailedViews(@NonNull Activity activity, @NonNull FailedViewManager manager) {
            // Every error code gets the default failed view; code 31075 is given its own dialog
            // with a confirm button.
            manager.setDefaultAction(new FailedViewManager.FailedViewAction());
            // 管家操作次数超过限制的提示框
            NewVersionDialog.NewVersionDialogBuilder builder = new NewVersionDialog.NewVersionDialogBuilder(activity);
            builder.setConfirmText(R.string.filemanager_i_know);
            manager.addAction(31075,
                    new FailedViewManager.FailedViewAction(builder));
        }

        @Override
        protected String getErrorMessage(ErrorType errorType, int resultCode,
                                         @NonNull Bundle resultData, @NonNull Activity owner) {
            // Network errors and four server codes get their own text; every other case falls
            // through to the generic delete-failed message.
            if (errorType == ErrorType.NETWORK_ERROR) {
                // 网络异常
                return owner.getString(R.string.network_exception_message);
            } else if (errorType == ErrorType.SERVER_ERROR) {
                if (resultCode == 3) {
                    // When the failed count is missing the message shows 2000.
                    int failedCount = resultData.getInt("com.baidu.netdisk.RESULT_FAILED", 2000);
                    // 超出单次操作文件数限制
                    return String.format(owner.getString(R.string.filemanager_delete_failed_exceed_maxnum),
                            failedCount);
                } else if (resultCode == 111) {
                    // 任务数达到上限
                    return owner.getString(R.string.filemanager_has_task_running);
                } else if (resultCode == 142) {
                    // 无权操作文件
                    return owner.getString(R.string.filemanager_delete_no_operation_permission);
                } else if (resultCode == 31075) {
                    // 删除超出文件管家操作次数的上限
                    return FileCommonCaller.showFileManagerHelperFailedMsg(owner,
                            FSConstantFacade.getFileManagerHelper2OpDelete());
                }
            }
            return owner.getString(R.string.file_delete_failed);
        }

        @Override
        protected void handleResult(@Nullable Bundle resultData) {
            super.handleResult(resultData);
            // Reads the result under RESULT as a string; when CloudFileService counts it as
            // success, the retry toast is shown.
            String resultCode = resultData.getString("com.baidu.netdisk.RESULT");
            if (CloudFileService.isResultSuccess(resultCode)) {
                ToastUtil2.showToast(R.string.is_refreshing_try_later);
            }
        }

        @Override
        protected void onFinished(@Nullable Bundle resultData) {

        }
    }

    /**
     * Passed to mDownloadManager with plain-file downloads; only onStart does anything.
     */
    private ITaskStateCallback mTaskStateCallback = new ITaskStateCallback() {

        @Override
        public void onCancel() {
        }

        @Override
        public void onStart() {
            // Shows the guide saved by onDownloadClick; before any download click the dialog field
            // is null and nothing is shown.
            if (mContext != null && mDownloadGuideDialog != null) {
                DownloadGuideLauncher launcher = new DownloadGuideLauncher();
                launcher.show(mContext, mDownloadGuideDialog);
            }
        }
    };
}
