/*
 * Starts downloads of cloud files and folders chosen from a bottom option bar. downloadFiles first
 * makes a permission request and stops if that request returns true; otherwise it builds a
 * DownloadConfirmDialog and either queues the work at once or shows the dialog, whose callback
 * mCallBack repeats the same steps with task type 1 or 2. Selected files are queued directly
 * through mDownloadManager with mTaskStateCallback, which can launch a download guide. Folders are
 * expanded by addFolderToDownloadList, which queries a content provider in the background for the
 * non-directory rows under each folder path and queues them.
 */
package com.baidu.netdisk.uiframe.containerimpl.bottombar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileStorageChecker;
import com.baidu.netdisk.kernel.android.util.network.NetworkStatusHolder;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.transfer.task.IDownloadTaskManager;
import com.baidu.netdisk.transfer.task.ITaskStateCallback;
import com.baidu.netdisk.transfer.task.download.generator.DownloadTaskGenerator;
import com.baidu.netdisk.transferlist.DownloadTaskManagerImpl;
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter;
import com.baidu.netdisk.ui.transfer.DownloadConfirmDialog;
import com.baidu.netdisk.ui.transfer.IM3u8PcsFileDownloadDialogCallback;
import com.baidu.netdisk.ui.transfer.TransferCallback;
import com.baidu.netdisk.ui.widget.downloadguide.DownloadGuide;
import com.baidu.netdisk.ui.widget.downloadguide.DownloadGuideLauncher;
import com.baidu.netdisk.uiframe.IDownloadFileHelper;
import com.baidu.netdisk.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部按钮栏下载文件时的帮助类
 */
public class BottomBarDownloadHelper implements IDownloadFileHelper {
    /**
     * Supplies the Activity used for permissions, dialogs and the task manager, and is told to
     * leave edit mode after each queued download.
     */
    private IOptionBarView mOptionBarView;
    /**
     * Built once in the constructor from the view's Activity, and shared by the file path and the
     * folder-expansion path.
     */
    private final IDownloadTaskManager mDownloadManager;
    /**
     * May be null, in which case onStart of mTaskStateCallback launches no guide.
     */
    private DownloadGuide mDownloadGuide;

    public BottomBarDownloadHelper(final IOptionBarView optionBarView,
            final DownloadGuide downloadGuide) {
        mOptionBarView = optionBarView;
        // Dereferences optionBarView, so the constructor needs a non-null view.
        mDownloadManager = new DownloadTaskManagerImpl(mOptionBarView.getActivity());

        mDownloadGuide = downloadGuide;
    }

    /**
     * Handed to every DownloadConfirmDialog this class builds. Both confirm methods follow the
     * direct path of downloadFiles: onOriginTypeConfirmed passes task type 1 and
     * onSmoothTypeConfirmed passes task type 2.
     */
    private final IM3u8PcsFileDownloadDialogCallback mCallBack =
            new IM3u8PcsFileDownloadDialogCallback() {

                @Override
                public void onOriginTypeConfirmed(ArrayList<CloudFile> fileList,
                        ArrayList<CloudFile> folderList, Object fileIds, Object folderCids,
                        Object dirArray, Object forIds) {
                    // The counts arrive as Object and are unboxed as Integer, so a null or
                    // non-Integer value throws here before anything is queued.
                    int fids = (Integer)fileIds;
                    int cids = (Integer)folderCids;
                    // Called before every batch of addTasks in this class.
                    NetworkStatusHolder.reset();
                    if (!CollectionUtils.isEmpty(fileList)) {
                        // Task type 1 is passed to the generator, the same value the direct path
                        // in downloadFiles uses.
                        DownloadTaskGenerator downGenerator = new DownloadTaskGenerator(
                                NetdiskObjectFactory.createNetdiskTaskGenerator(fileList,
                                        1), null, new
                                TransferCallback());
                        mDownloadManager.addTasks(fileList, downGenerator, null,
                                0, mTaskStateCallback);
                    }
                    boolean isDiffFinish = CloudFileStorageChecker.isSuccessful();
                    // Only the first folder with a non-empty path decides whether the diff is
                    // done. An empty or all-null list keeps the global CloudFileStorageChecker result.
                    for (CloudFile cloudFile : folderList) {
                        if (cloudFile == null || TextUtils.isEmpty(cloudFile.getFilePath())) {
                            continue;
                        }
                        isDiffFinish = isDiffFinish(cloudFile);
                        break;
                    }
                    // Folders are expanded only when at least one was selected. fids is passed on
                    // so that the empty-folder toast is suppressed when loose files were also
                    // queued, e.g. fids=0 and cids=2 with folders that contain no files gives the
                    // download_empty_dir toast.
                    if (isDiffFinish) {
                        if (cids > 0) {
                            addFolderToDownloadList(folderList, fids, 1);
                        }
                    } else {
                        // The retry toast shows only for a folder-only selection; when files were
                        // chosen they have already been queued above, so the user gets no message
                        // about the skipped folders.
                        if (fids <= 0 && cids > 0) {
                            ToastUtil2.showToast(R.string.is_refreshing_try_later);
                        }
                    }
                    // Edit mode ends on both branches, including when the folders were skipped.
                    mOptionBarView.cancelEditMode();
                }

                @Override
                public void onSmoothTypeConfirmed(ArrayList<CloudFile> fileInfo,
                        ArrayList<CloudFile> folders, Object fileIds, Object folderCids,
                        Object weiXinFileCount, Object weiXinFolderCount) {
                    // Same unboxing as in onOriginTypeConfirmed; a null count throws.
                    int fids = (Integer)fileIds;
                    int cids = (Integer)folderCids;
                    NetworkStatusHolder.reset();
                    if (!CollectionUtils.isEmpty(fileInfo)) {
                        // Task type 2 marks these tasks apart from the type 1 tasks built by the
                        // origin path.
                        DownloadTaskGenerator downGenerator
                                = new DownloadTaskGenerator(
                                NetdiskObjectFactory.createNetdiskTaskGenerator(fileInfo,
                                        2), null, new
                                TransferCallback());
                        mDownloadManager.addTasks(fileInfo, downGenerator, null, 0,
                                mTaskStateCallback);
                    }

                    boolean isDiffFinish = CloudFileStorageChecker.isSuccessful();
                    for (CloudFile cloudFile : folders) {
                        if (cloudFile == null || TextUtils.isEmpty(cloudFile.getFilePath())) {
                            continue;
                        }
                        isDiffFinish = isDiffFinish(cloudFile);
                        break;
                    }
                    if (isDiffFinish) {
                        if (cids > 0) {
                            addFolderToDownloadList(folders, fids, 2);
                        }
                    } else {
                        if (fids <= 0 && cids > 0) {
                            ToastUtil2.showToast(R.string.is_refreshing_try_later);
                        }
                    }
                    mOptionBarView.cancelEditMode();
                }

                // Does nothing, so edit mode stays on when the dialog is dismissed this way.
                @Override
                public void cancelDownload() {

                }
            };

    /**
     * 下载文件或者文件夹
     *
     * @param fileList：选中的文件
     * @param folderList：选中的文件夹
     * @param selectedFileCount：选中文件总数
     * @param selectedFolderCount：选中的文件夹总数
     */
    @Override
    public void downloadFiles(final ArrayList<CloudFile> fileList,
            final ArrayList<CloudFile> folderList,
            final int selectedFileCount, final int selectedFolderCount) {

        // The permission request is made only for a live Activity; if it is null or finishing, the
        // method goes straight to the confirm logic.
        Activity activity = mOptionBarView.getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Request code 11. A true return ends the method with nothing queued and edit mode
            // left on.
            boolean isBackgroundPermission =
                    new PermissionPresenter(mOptionBarView.getActivity())
                            .requestPermission(IPermission.DOWNLOAD_PERMISSION, 11);

            if (isBackgroundPermission)
                return;
        }

        // 需要确认时弹出确认框，否则直接下载
        DownloadConfirmDialog dialog = new DownloadConfirmDialog(mCallBack, fileList,
                folderList, selectedFileCount, selectedFolderCount, null, null);
        // This path matches onOriginTypeConfirmed, except that it uses the raw selected counts and
        // shows is_refreshing_data_try_later instead of is_refreshing_try_later.
        if (!dialog.needConfirm()) {
            NetworkStatusHolder.reset();
            if (!CollectionUtils.isEmpty(fileList)) {
                DownloadTaskGenerator downGenerator = new DownloadTaskGenerator(
                        NetdiskObjectFactory.createNetdiskTaskGenerator(fileList,
                                1), null, new
                        TransferCallback());
                mDownloadManager.addTasks(fileList, downGenerator, null, 0,
                        mTaskStateCallback);
            }
            boolean isDiffFinish = CloudFileStorageChecker.isSuccessful();
            // folderList is iterated directly, so it must be non-null here, while fileList may be
            // null or empty.
            for (CloudFile cloudFile : folderList){
                if (cloudFile == null || TextUtils.isEmpty(cloudFile.getFilePath())) {
                    continue;
                }
                isDiffFinish = isDiffFinish(cloudFile);
                break;
            }

            if (isDiffFinish) {
                if (selectedFolderCount > 0) {
                    addFolderToDownloadList(folderList, selectedFileCount, 1);
                }
            } else {
                if (selectedFileCount <= 0 && selectedFolderCount > 0){
                    ToastUtil2.showToast(R.string.is_refreshing_data_try_later);
                }
            }
            mOptionBarView.cancelEditMode();
        } else {
            // Nothing is queued now; mCallBack does the queueing once the user confirms.
            dialog.show(mOptionBarView.getActivity());
        }
    }

    /**
     * A folder that is a shared-to-me root or subdirectory reads a flag stored per root, e.g. root
     * "/r" reads key "diff_result_/r". Every other folder uses the global CloudFileStorageChecker
     * result.
     */
    private boolean isDiffFinish(CloudFile cloudFile){
        if (cloudFile.isSharedToMeRootAndSubDirectory()){
            return  ConfigPreferences.getInstance()
                    .getBoolean("diff_result_" + cloudFile.getSharedToMeDirectoryRootPath());
        } else {
            return CloudFileStorageChecker.isSuccessful();
        }
    }

    /**
     * 将文件夹放入下载任务列表
     *
     * @param folderList：文件夹
     * @param fileCount：选中的文件数
     * @param taskType：下载任务类型
     */
    public void addFolderToDownloadList(final List<CloudFile> folderList, final int fileCount, final int taskType) {
        // A null or empty list returns at once, so handleResult never runs and no empty-folder
        // toast is shown.
        if (CollectionUtils.isEmpty(folderList)) {
            return;
        }
        // Read on the calling thread and captured for the background query, which builds the
        // provider URI from it.
        final String bduss = AccountUtils.getAccountInfo().getBduss();
        new NetAsyncTask<Void, Void, Integer>() {

            @Override
            @SuppressLint("Recycle")
            protected Integer doInBackground(Void... params) {
                return queryFiles(params);
            }

            @SuppressLint("Recycle")
            protected Integer queryFiles(final Void... params) {
                StringBuilder selection = new StringBuilder();
                // For two folders the selection ends up as "isdir=0 AND (server_path LIKE ? ESCAPE
                // '\' OR server_path LIKE ? ESCAPE '\' )", with one bound argument per
                // placeholder.
                selection.append("isdir=0 AND (");
                List<String> folderPahsList = new ArrayList<String>();
                final int length = folderList.size();
                // Once any folder reports isSharedToMeDirectory, the flag stays true, and the
                // whole query goes to the share-directory provider, not the cloud-file one.
                boolean isShareToMe = false;
                for (int i = 0; i < length; i++) {
                    CloudFile cloudFile = folderList.get(i);
                    if (cloudFile == null || TextUtils.isEmpty(cloudFile.getFilePath())) {
                        continue;
                    }
                    if (!isShareToMe) {
                        isShareToMe = cloudFile.isSharedToMeDirectory();
                    }
                    selection.append("server_path LIKE ? ESCAPE '\\'");
                    // Appending "/%" gives, for "/a", the pattern "/a/%" (%, _ and \ in the path
                    // escaped). This matches "/a/b.txt" and "/a/c/d.txt" but not the sibling "/ab/x".
                    folderPahsList.add(cloudFile.getFilePath().replace("\\", "\\\\").replace("%", "\\%")
                            .replace("_", "\\_") + "/%");
                    if (i != length - 1) {
                        selection.append(" OR ");
                    }
                }
                selection.append(" )");
                // The argument array keeps the order of the placeholders, since both are filled in
                // the same loop.
                String[] pathSelectionArgs = new String[folderPahsList.size()];
                folderPahsList.toArray(pathSelectionArgs);
                Logger2.d("uiframe", "addFolder2DownloadList::selection = " + selection);

                List<CloudFile> addToTaskFiles = new ArrayList<CloudFile>();
                Cursor cursor = null;
                ObjectCursor<CloudFile> objectCursor = null;
                try {
                    Uri uri;
                    String[] projection;
                    // The URI and projection are chosen together so that the CloudFile.FACTORY
                    // mapping below reads the columns of the matching provider.
                    if (isShareToMe) {
                        uri = ShareDirectoryContract.Directories.buildUri(bduss);
                        projection = ShareDirectoryContract.Query.PROJECTION;
                    } else {
                        uri = CloudFileContract.CloudFileUris2.buildUri(bduss);
                        projection = CloudFileContract.Query.PROJECTION;
                    }
                    cursor = NetDiskApplication.getContext().getContentResolver()
                            .query(uri, projection,
                                    selection.toString(), pathSelectionArgs, null);
                    // With no cursor nothing is queued, no statistic is logged and 0 is returned,
                    // which can lead to the empty-folder toast.
                    if (cursor == null) {
                        Logger2.w("uiframe", "查找目下文件出错。");
                        return addToTaskFiles.size();
                    }
                    // Each row becomes a CloudFile through CloudFile.FACTORY; rows that map to
                    // null are skipped, not counted.
                    objectCursor = new ObjectCursor<CloudFile>(cursor, CloudFile.FACTORY);
                    CloudFile cloudFile;
                    while (objectCursor.moveToNext()) {
                        cloudFile = objectCursor.getObject();
                        if (cloudFile == null) {
                            continue;
                        }
                        addToTaskFiles.add(cloudFile);
                    }

                    // The event is recorded even when the query found no files.
                    NetdiskStatisticsLog.recordEvent("download_dir");
                    NetworkStatusHolder.reset();
                    if (!CollectionUtils.isEmpty(addToTaskFiles)) {
                        DownloadTaskGenerator downGenerator = new DownloadTaskGenerator(
                                NetdiskObjectFactory.createNetdiskTaskGenerator(addToTaskFiles,
                                        taskType), null, new
                                TransferCallback());
                        // No ITaskStateCallback is passed here, so queueing folder contents never
                        // launches the download guide.
                        mDownloadManager.addTasks(addToTaskFiles, downGenerator, null, 0);
                    }
                } finally {
                    if (objectCursor != null) {
                        objectCursor.close();
                    }
                }
                // The number of files queued, handed to onPostExecute for the empty-folder check.
                return addToTaskFiles.size();
            }

            @Override
            protected void onPostExecute(Integer result) {
                handleResult(result);
            }

            protected void handleResult(Integer filesCount) {
                // The toast shows only when the folders yielded no files and no loose files were
                // selected; e.g. fileCount=1 with empty folders shows nothing.
                if (filesCount == 0 && fileCount == 0) {
                    ToastUtil2.showToast(R.string.download_empty_dir);
                }
            }
        }.execute();
    }

    /**
     * Attached only to tasks for directly selected files, in downloadFiles and in both dialog
     * callbacks.
     */
    private ITaskStateCallback mTaskStateCallback = new ITaskStateCallback() {
        @Override
        public void onStart() {
            // Skips the guide when the view or its Activity is gone, so no guide is launched
            // without a live Activity.
            if (mOptionBarView == null
                    || mOptionBarView.getActivity() == null) {
                return;
            }

            // Launches the guide on each onStart whenever a guide was given to the constructor.
            if (mDownloadGuide != null) {
                new DownloadGuideLauncher()
                        .launch(mOptionBarView.getActivity(), mDownloadGuide);
            }
        }

        // Cancellation is ignored; no state in this helper changes.
        @Override
        public void onCancel() {
        }
    };
}
