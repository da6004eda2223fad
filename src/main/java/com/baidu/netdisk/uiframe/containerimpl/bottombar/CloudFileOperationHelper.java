/*
 * Turns the bottom-bar and option-menu actions on selected cloud files into operations: download,
 * share, delete, rename, move, copy, details, collection, playlist, parent-folder and record
 * cleanup. Most handlers read the current selection from optionBarView, check it, often leave edit
 * mode, and pass the work to a helper built in the constructor. Copy and move are two-step: a
 * folder picker is opened, and onActivityResult later routes the chosen folder to copyFile or
 * moveToDirectory. Copy results come back through CopyResultReceiver, which closes the loading
 * dialog opened by copyFile and reports the outcome to optionBarView.
 */
package com.baidu.netdisk.uiframe.containerimpl.bottombar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.storage.config.StorageConfigUtil;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.MoveCopyFile;
import com.baidu.netdisk.cloudfile.service.CloudFileConstants;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.action.FileManagerDialogAction;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.component.filesystem.caller.UiComponentFactory;
import com.baidu.netdisk.component.filesystem.caller.ShareControllerCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudfile.FileManagerDupFilesActivity;
import com.baidu.netdisk.ui.cloudfile.FileManagerFailedListActivity;
import com.baidu.netdisk.ui.cloudfile.FileManagerProgressActivity;
import com.baidu.netdisk.ui.cloudfile.SubShareDirectorOrFileInfoActivity;
import com.baidu.netdisk.ui.cloudfile.FileOpenIntentBuilder;
import com.baidu.netdisk.ui.cloudfile.presenter.CloudFileErrorMessages;
import com.baidu.netdisk.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.secondpwd.SecondPwdCheckHelper;
import com.baidu.netdisk.ui.share.IFileShareController;
import com.baidu.netdisk.ui.share.constant.ShareConstants;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.NewVersionDialog;
import com.baidu.netdisk.uiframe.ICleanRecordHelper;
import com.baidu.netdisk.uiframe.ICollectFileHelper;
import com.baidu.netdisk.uiframe.IDownloadFileHelper;
import com.baidu.netdisk.uiframe.containerimpl.AddToPlayListHelper;
import com.baidu.netdisk.uiframe.containerimpl.OpenParentDirHelper;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作
 */
public class CloudFileOperationHelper implements ICloudFileOperationHelper, Serializable {
    /**
     * Source of the selection, the host Activity and edit-mode control, and the target of
     * onMoveFinished calls from CopyResultReceiver.
     */
    public IOptionBarView optionBarView;

    private Context mContext;
    /**
     * Loading dialog shown while a copy request runs; created by showLoadingDialog and closed by
     * dismissLoadingDialog from the receiver callbacks.
     */
    private Dialog mProgressDialog;
    /**
     * One second-password checker, shared by the move and delete helpers built in the constructor.
     */
    private SecondPwdCheckHelper mSecondPwdCheckHelper;

    /**
     * Delete and rename results are delivered to these receivers, which hold this object as host
     * and forward to the matching callback objects.
     */
    private final DeleteFileHelper.DeleteFileResultReceiver deleteResultReceiver;
    private final DeleteFileHelper.DeleteFileCallbackReceiver deleteHelperInner;
    private final RenameFileHelper.RenameFileCallback renameHelperInner;
    private final RenameFileHelper.RenameResultReceiver renameResultReceiver;
    /**
     * Receives copy results; built with no callback, so all reactions are in CopyResultReceiver's
     * overrides.
     */
    private CopyResultReceiver copyResultReceiver;

    private ICleanRecordHelper cleanRecordHelper;
    private RenameFileHelper renameFileHelper;
    private final MoveFileHelper moveFileHelper;
    private final DeleteFileHelper deleteFileHelper;
    private IDownloadFileHelper downloadFileHelper;
    private ICollectFileHelper collectFileHelper;
    private OpenParentDirHelper openParentDirHelper;
    private AddToPlayListHelper addToPlaylistHelper;

    /**
     * Wires all helpers around the given view. Each receiver gets a new Handler, which binds to
     * the Looper of the constructing thread, so this should be built on the UI thread.
     * optionBarView must already return its Activity here, since several helpers take it at
     * construction.
     */
    public CloudFileOperationHelper(IOptionBarView optionBarView, Context context) {
        this.optionBarView = optionBarView;
        this.mContext = context;
        this.mSecondPwdCheckHelper = new SecondPwdCheckHelper(this.optionBarView.getActivity());
        deleteHelperInner = new DeleteFileHelper.DeleteFileCallbackReceiver(optionBarView.getActivity());
        deleteResultReceiver = new DeleteFileHelper.DeleteFileResultReceiver(this, new Handler(), deleteHelperInner);
        renameHelperInner = new RenameFileHelper.RenameFileCallback(optionBarView.getActivity());
        renameResultReceiver = new RenameFileHelper.RenameResultReceiver(this, new Handler(), renameHelperInner);
        copyResultReceiver = new CopyResultReceiver(this, new Handler(), null);
        cleanRecordHelper = UiComponentFactory.createCleanRecordHelper(optionBarView);
        renameFileHelper = new RenameFileHelper(optionBarView, renameResultReceiver);
        moveFileHelper = new MoveFileHelper(optionBarView, mSecondPwdCheckHelper);
        deleteFileHelper = new DeleteFileHelper(optionBarView, false, mSecondPwdCheckHelper, deleteResultReceiver);
        downloadFileHelper = UiComponentFactory.createDownloadFileHelper(optionBarView, null);
        collectFileHelper = UiComponentFactory.createCollectFileHelper(optionBarView);
        openParentDirHelper = new OpenParentDirHelper(optionBarView);
        addToPlaylistHelper = new AddToPlayListHelper(optionBarView);
    }

    /**
     * Starts a download of the selection into the default local folder, but only when that folder
     * exists or can be created.
     */
    @Override
    public void onCopyClick() {
        Logger2.d("uiframe", "CloudFileOperationHelper， 下载");
        String dir = StorageConfigUtil.getDefaultDirectory(mContext);
        boolean isValidate = ensureDefaultFolderExist(dir);
        if (isValidate) {
            startDownload(false);
        }
    }

    /**
     * Opens the share flow for the current selection with a share type from ShareConstants. Edit
     * mode is left before the empty check, so an empty selection still exits edit mode.
     */
    @Override
    public void onMoveClick() {
        int shareType = ShareConstants.getShareType(2, 9);
        Logger2.d("uiframe", "CloudFileOperationHelper， 分享");
        final List<CloudFile> fileRecords = optionBarView.getSelectedFiles();
        optionBarView.cancelEditMode();
        if (CollectionUtils.isEmpty(fileRecords)) {
            return;
        }
        shareFiles(fileRecords, shareType);
    }

    /**
     * Returns true, after a toast, when the file-manager task state is "running"; failed tasks are
     * not checked here, unlike hasRunningOrFailedTask.
     */
    private boolean hasRunningTask() {
        FileManagerDialogAction dialogAction = new FileManagerDialogAction();
        String state = dialogAction.getTaskState();
        if ("running".equals(state)) {
            ToastUtil2.showToast(R.string.filemanager_has_task_running);
            return true;
        }

        return false;
    }

    /**
     * Builds a file's full remote path by joining its parent path and its name.
     */
    private String getCurrentPath(CloudFile fileRecord) {
        String fileName = fileRecord.getFileName();
        return CloudFileUtils.joinPath(fileRecord.getFilePath(), fileName);
    }

    /**
     * Splits the selection into plain files and directories and passes both lists, with their
     * sizes, to the download helper. When isImage is true directories are dropped; the only caller
     * passes false. Edit mode is left in both the empty and the normal path.
     */
    private void startDownload(boolean isImage) {
        List<CloudFile> fileRecords = optionBarView.getSelectedFiles();
        if (CollectionUtils.isEmpty(fileRecords)) {
            optionBarView.cancelEditMode();
            return;
        }
        ArrayList<CloudFile> files = new ArrayList<>();
        ArrayList<CloudFile> directoryList = new ArrayList<>();
        CloudFile item;
        int fileCount = 0, directoryCount = 0;
        for (int i = 0; i < fileRecords.size(); i++) {
            item = fileRecords.get(i);
            // Null entries are skipped, so the counts may be smaller than the selection size.
            if (item == null) {
                continue;
            }
            if (item.isDir()) {
                if (isImage) {
                    continue;
                }
                directoryCount++;
                directoryList.add(item);
            } else {
                files.add(item);
                fileCount++;
            }
        }

        // fileCount and directoryCount always equal the sizes of files and directoryList.
        downloadFileHelper.downloadFiles(files, directoryList, fileCount, directoryCount);
        optionBarView.cancelEditMode();
    }

    /**
     * Builds the share options for the files and shows the share dialog, with a confirmation first
     * when a folder in the list has a special directory type.
     */
    private void shareFiles(List<CloudFile> fileList, int shareType) {
        ArrayList<CloudFile> files = new ArrayList<>();
        // Indexed by position in the input list, so a null entry leaves its slot false while files
        // skips it.
        boolean[] isDirs = new boolean[fileList.size()];
        CloudFile fileRecord;
        boolean isAlbum = false;
        for (int i = 0; i < fileList.size(); i++) {
            fileRecord = fileList.get(i);
            if (fileRecord == null) {
                continue;
            }
            files.add(fileRecord);
            isDirs[i] = fileRecord.isDir();
            // The first directory with type 1, 2 or 3 sets isAlbum; after that the check is
            // skipped.
            if (!isAlbum && fileRecord.isDir()) {
                int directoryType = fileRecord.getDirectoryType();
                if (directoryType == 2 || directoryType == 1 || directoryType == 3) {
                    isAlbum = true;
                }
            }

        }

        ShareOption option = new ShareOption.Builder(mContext, 1)
                .withLink()
                .enablePassword()
                .enableExpire()
                .withQrCode()
                .withSms()
                .withEmail()
                .withWeibo()
                .withQq()
                .withWeChat()
                .setFileList(files)
                .setSelectedFlags(isDirs)
                .setShowPrivate(true)
                .build();

        // Created before the branch so the confirm listener below can open the same controller.
        final IFileShareController shareController = ShareControllerCaller.createFileShareController(optionBarView.getActivity(),
                option, null, shareType);
        // When the config flag album_video_diff_open is set, the dialog uses the media wording
        // instead of the album wording.
        if (isAlbum) {
            int messageId = R.string.confirm_share_property_album_context;
            if (ConfigPreferences.getInstance().getBoolean("album_video_diff_open")) {
                messageId = R.string.confirm_share_property_media_context;

            }
            //构建分享对话框并显示
            new NewVersionDialog.NewVersionDialogBuilder(optionBarView.getActivity())
                    .setTitle(R.string.confirm_share_property_album)
                    .setContent(messageId)
                    .setCancelText(R.string.cancel)
                    .setOkText(R.string.tab_share)
                    .setOnOkClickListener(new NewVersionDialog.OnClickListener() {

                        @Override
                        public void onClick() {
                            shareController.showShareDialog();
                        }
                    }).show();
        } else {
            shareController.showShareDialog();
        }

    }


    /**
     * First step of a copy: checks for blocking tasks, then opens the folder picker. The copy
     * itself runs later, when onActivityResult gets the chosen folder.
     */
    private void copyFiles() {
        //判断是否有异常或正在执行的任务
        if (hasRunningOrFailedTask()) {
            return;
        }

        // Stays false when the current path is empty; otherwise it is true only when that path is
        // not a share-directory path. The value is passed to the picker.
        boolean isNotShareDir = false;
        if (!TextUtils.isEmpty(optionBarView.getCurrentPath())) {
            isNotShareDir = !ShareDirectoryContract.Directories.isShareDirectoryPath(optionBarView.getCurrentPath());
        }
        // The picker starts at the root "/". The 101 passed here is the value onActivityResult
        // routes to copyFile.
        SelectFolderActivity.startActivityForResult(optionBarView.getActivity(), new CloudFile("/"),
                103, 101, isNotShareDir);
    }

    /**
     * Blocks a new task when an earlier one failed or is still running. A failed task builds a
     * dialog whose OK opens the duplicate-files screen (type 2) or the failed-list screen (other
     * types). A running task only shows a toast. Both cases return true.
     */
    private boolean hasRunningOrFailedTask() {
        FileManagerDialogAction dialogAction = new FileManagerDialogAction();
        final int failedType = dialogAction.getFailedTaskType();
        final String state = dialogAction.getTaskState();
        // A failed task is checked before the running state, so when both apply, only the
        // failed-task dialog appears.
        if (failedType != 0) {
            DialogBuilder2 dialogBuilder = new DialogBuilder2();
            final Dialog dialog = dialogBuilder.createDialog(optionBarView.getActivity(), R.string.filemanager_cannot_start_task, R.string.filemanager_has_failed_task,
                    R.string.filemanager_view_failed_files, R.string.cancel);
            dialogBuilder.setListener(new DialogCtrListener() {
                @Override
                public void onOkBtnClick() {
                    if (failedType == 2) {
                        Intent intent = new Intent(optionBarView.getActivity(), FileManagerDupFilesActivity.class);
                        intent.putExtra("extra_task_type", 5);
                        optionBarView.getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(optionBarView.getActivity(), FileManagerFailedListActivity.class);
                        intent.putExtra("extra_file_manager_failed_type", failedType);
                        intent.putExtra("extra_file_manager_task_type", 5);
                        optionBarView.getActivity().startActivity(intent);
                    }
                    dialog.dismiss();
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("filemanager_unhandled_task_dlg_click_view");
                }

                @Override
                public void onCancelBtnClick() {
                    dialog.dismiss();
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("filemanager_unhandled_task_dlg_click_cancel");
                }
            });
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_filemanager_unhandled_task_dlg");
            return true;
        } else if ("running".equals(state)) {
            ToastUtil2.showToast(R.string.filemanager_has_task_running);
            return true;
        }
        return false;
    }

    /**
     * Deletes the selection; isRealDelete is passed on to the delete helper as the permanent flag.
     * An empty selection leaves edit mode and stops; a running task shows a toast and stops.
     */
    @Override
    public void setEditModeEnabled(boolean isRealDelete) {
        Logger2.d("uiframe", "CloudFileOperationHelper， 删除");
        final List<CloudFile> selectedFiles = optionBarView.getSelectedFiles();
        if (CollectionUtils.isEmpty(selectedFiles)) {
            optionBarView.cancelEditMode();
            return;
        }
        if (hasRunningTask()) {
            return;
        }
        CloudFileErrorMessages errMsgs = new CloudFileErrorMessages();
        final int limit = errMsgs.getLimit();
        final boolean permanent = isRealDelete;
        // A limit of zero or less means no cap. Example: 150 selected with limit 100 shows the
        // limit dialog, and OK deletes only the first 100.
        if (selectedFiles.size() > limit && limit > 0) {
            CloudFileErrorMessages.showLimitDialog(optionBarView.getActivity(), 0, limit, new DialogCtrListener() {
                @Override
                public void onOkBtnClick() {
                    // subList is a view of the selection list taken when OK is pressed.
                    deleteFileHelper.deleteFiles(selectedFiles.subList(0, limit), permanent);
                }

                @Override
                public void onCancelBtnClick() {
                }
            });
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("delete_more_than_limit");
        } else {
            deleteFileHelper.deleteFiles(selectedFiles, permanent);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("delete_less_than_limit");
        }
    }

    /**
     * Renames the single selected file. Edit mode is left first, and nothing happens when zero or
     * more than one file is selected or a task is running.
     */
    @Override
    public void onDeleteClick() {
        Logger2.d("uiframe", "CloudFileOperationHelper， 重命名");
        final List<CloudFile> fileRecords = optionBarView.getSelectedFiles();
        optionBarView.cancelEditMode();
        // Rename works on exactly one file.
        if (CollectionUtils.isEmpty(fileRecords) || fileRecords.size() > 1) {
            return;
        }
        if (hasRunningTask()) {
            return;
        }
        CloudFile fileRecord = fileRecords.get(0);
        if (fileRecord == null) {
            return;
        }
        String path = getCurrentPath(fileRecord);

        String currentName = fileRecord.getFileName();
        int fileType = fileRecord.getCategory();

        // The path "/apps" cannot be renamed; a toast is shown instead.
        if ("/apps".equals(path)) {
            ToastUtil2.showToast(BaseApplication.getContext(), R.string.rename_sysfolder_err);
            return;
        }
        renameFileHelper.renameFile(path, currentName, fileRecord.isDir(), fileType);
    }

    /**
     * Only opens the view's more menu; the selection is not read.
     */
    @Override
    public void onShareClick() {
        Logger2.d("uiframe", "CloudFileOperationHelper， 更多");
        optionBarView.showMoreMenu();
    }

    /**
     * Moves the selection; style is passed unchanged to MoveFileHelper.startMoveFlow. It uses the
     * same limit rule as delete: above a positive limit, the dialog's OK moves only the first
     * limit entries.
     */
    @Override
    public void setProgressCount(int style) {
        Logger2.d("uiframe", "CloudFileOperationHelper， 移动");
        final List<CloudFile> selectedFiles = optionBarView.getSelectedFiles();
        if (CollectionUtils.isEmpty(selectedFiles)) {
            optionBarView.cancelEditMode();
            return;
        }
        final CloudFileErrorMessages errMsgs = new CloudFileErrorMessages();
        final int limit = errMsgs.getLimit();
        // A new MoveFileHelper is built for each call; the moveFileHelper field is used only by
        // moveToDirectory.
        final MoveFileHelper moveFileHelperInner = new MoveFileHelper(optionBarView, mSecondPwdCheckHelper);

        if (selectedFiles.size() > limit && limit > 0) {
            CloudFileErrorMessages.showLimitDialog(optionBarView.getActivity(), 1, limit, new DialogCtrListener() {
                @Override
                public void onOkBtnClick() {
                    moveFileHelperInner.startMoveFlow(style, selectedFiles.subList(0, limit));
                }
                @Override
                public void onCancelBtnClick() {

                }
            });
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("move_more_than_limit");
        } else {
            moveFileHelperInner.startMoveFlow(style, selectedFiles);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("move_less_than_limit");
        }
    }

    /**
     * Copy entry point. An empty selection leaves edit mode. Above a positive limit the limit
     * dialog is shown, and its OK opens the picker through copyFiles; the cut to limit entries
     * happens later in copyFile.
     */
    @Override
    public void onDownloadClick() {
        Logger2.d("uiframe", "CloudFileOperationHelper， 复制");
        List<CloudFile> fileRecords = optionBarView.getSelectedFiles();
        if (CollectionUtils.isEmpty(fileRecords)) {
            optionBarView.cancelEditMode();
            return;
        }
        final CloudFileErrorMessages errMsgs = new CloudFileErrorMessages();
        final int limit = errMsgs.getLimit();
        if (fileRecords.size() > limit && limit > 0) {
            CloudFileErrorMessages.showLimitDialog(optionBarView.getActivity(), 3, limit, new DialogCtrListener() {
                @Override
                public void onOkBtnClick() {
                    copyFiles();
                }
                @Override
                public void onCancelBtnClick() {

                }
            });
        } else {
            copyFiles();
        }
    }

    /**
     * Opens the info screen for the first selection, and only when exactly one file is selected.
     */
    @Override
    public void onRenameClick() {
        Logger2.d("uiframe", "CloudFileOperationHelper， 查看详细信息");
        List<CloudFile> fileRecords = optionBarView.getSelectedFiles();
        if (isEditSingleFile()) {
            optionBarView.cancelEditMode();
            SubShareDirectorOrFileInfoActivity.start(optionBarView.getActivity(), fileRecords.get(0));
        }
    }

    /**
     * True only for a non-null selection of size one.
     */
    protected boolean isEditSingleFile() {
        List<CloudFile> fileRecords = optionBarView.getSelectedFiles();
        return fileRecords != null && fileRecords.size() == 1;
    }

    /**
     * Starts the move flow with style 1 through setProgressCount.
     */
    @Override
    public void onSelectAllClick() {
        Logger2.d("uiframe", "CloudFileOperationHelper， 移入隐藏空间");
        setProgressCount(1);
    }

    /**
     * Clears records for the selected files by file id; state is passed unchanged to the clean
     * helper. A processing dialog is shown before the request is sent.
     */
    @Override
    public void setOperationState(int state) {
        Logger2.d("uiframe", "CloudFileOperationHelper， 清除记录");
        final List<CloudFile> selectedFiles = optionBarView.getSelectedFiles();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_service_clean_recent_record_all",
                String.valueOf(optionBarView.getSourceType()));
        // Ids are collected before edit mode is left, while the selection is still read.
        List<String> fileIds = new ArrayList<>();
        for (CloudFile file : selectedFiles) {
            fileIds.add(String.valueOf(file.getFileId()));
        }
        optionBarView.cancelEditMode();
        optionBarView.showProcessingDialog(R.string.delete_recent_loading_text);
        cleanRecordHelper.cleanRecords(state, fileIds, false);
    }

    /**
     * Opens the parent of the first selected file with FileOpenIntentBuilder. Edit mode is left
     * first, even when the selection is empty.
     */
    @Override
    public void openDir() {
        Logger2.d("uiframe", "CloudFileOperationHelper， 打开目录");
        List<CloudFile> fileRecords = optionBarView.getSelectedFiles();
        optionBarView.cancelEditMode();
        if (CollectionUtils.isEmpty(fileRecords)) {
            return;
        }
        FileOpenIntentBuilder builder = new FileOpenIntentBuilder();
        builder.open(optionBarView.getActivity(), fileRecords.get(0).getParent());
    }

    /**
     * Adds the selection to the collection, only when exactly one file is selected.
     */
    @Override
    public void onCancelEditClick() {
        Logger2.d("uiframe", "CloudFileOperationHelper， 收藏");
        List<CloudFile> fileRecords = optionBarView.getSelectedFiles();
        optionBarView.cancelEditMode();
        if (CollectionUtils.isEmpty(fileRecords) || fileRecords.size() > 1) {
            return;
        }
        collectFileHelper.addToCollection(fileRecords);
    }

    /**
     * Removes the selection from the collection, under the same single-file rule.
     */
    @Override
    public void onRefreshClick() {
        Logger2.d("uiframe", "CloudFileOperationHelper， 取消收藏");
        List<CloudFile> fileRecords = optionBarView.getSelectedFiles();
        optionBarView.cancelEditMode();
        if (CollectionUtils.isEmpty(fileRecords) || fileRecords.size() > 1) {
            return;
        }
        collectFileHelper.cancelCollection(fileRecords);
    }

    /**
     * Opens the folder that holds the single selected file, through OpenParentDirHelper.
     */
    @Override
    public void onCreateFolderClick() {
        Logger2.d("uiframe", "CloudFileOperationHelper， 查看所在目录");
        List<CloudFile> fileRecords = optionBarView.getSelectedFiles();
        optionBarView.cancelEditMode();
        if (CollectionUtils.isEmpty(fileRecords) || fileRecords.size() > 1) {
            return;
        }
        openParentDirHelper.openParentDir(fileRecords.get(0));
    }

    /**
     * Handles the folder picker's result: 101 continues a copy and 110 continues a move into the
     * folder in the SELECT_PATH extra. Cancelled results and other request codes do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CloudFile selectFolderRecord;
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                } else {
                    // The chosen folder is read straight from the extra, with no null check in
                    // this branch.
                    selectFolderRecord = data.getParcelableExtra("SELECT_PATH");
                    copyFile(selectFolderRecord.getFilePath(), selectFolderRecord.getDirectoryType());
                }
                break;
            // The move branch skips the call when the extra holds no folder.
            case 110:
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                } else {
                    selectFolderRecord = (CloudFile) data.getParcelableExtra("SELECT_PATH");
                    if (selectFolderRecord != null) {
                        moveToDirectory(selectFolderRecord.getFilePath(), null, selectFolderRecord.getDirectoryType());
                    }
                }
                break;

        }
    }

    /**
     * Copies the selection into targetDir. When the target's directory type is a property album, a
     * confirmation dialog is shown first. An empty target does nothing.
     */
    public void copyFile(String targetDir, int parentDirType) {
        if (TextUtils.isEmpty(targetDir)) {
            return;
        }
        boolean object = CloudFileContract.CloudFileUris2.isPropertyAlbum(parentDirType);
        if (object) {
            showOnlyShowImageDialog(targetDir);
        } else {
            copyFile(targetDir);
        }
    }

    /**
     * Builds the copy request and sends it to CloudFileService. Entries already in the target
     * folder are skipped, and copying a folder into itself or a folder below it is refused.
     */
    private void copyFile(String targetDir) {
        if (TextUtils.isEmpty(targetDir)) {
            return;
        }
        // A trailing connector is removed unless the target is the root, so it compares equal to
        // the source folders below.
        if (!"/".equals(targetDir) && targetDir.endsWith(FileNameUtils.PATH_CONNECTOR)) {
            targetDir = targetDir.substring(0, targetDir.length() - 1);
        }
        // The target with one trailing connector, used for the subdirectory check. With "/" as the
        // connector, "/a/b/" becomes "/a/b" and then "/a/b/".
        String destToSrcDirectory = targetDir + FileNameUtils.PATH_CONNECTOR;
        List<CloudFile> fileRecords = optionBarView.getSelectedFiles();
        if (CollectionUtils.isEmpty(fileRecords)) {
            return;
        }
        final CloudFileErrorMessages errMsgs = new CloudFileErrorMessages();
        final int limit = errMsgs.getLimit();
        // 如果选中的item数超过限制，只复制前limit条记录
        if (fileRecords.size() > limit && limit > 0) {
            fileRecords = fileRecords.subList(0, limit);
        }
        ArrayList<MoveCopyFile> files = new ArrayList<>();
        CloudFile fileRecord;
        boolean isDirectory;
        String remoteDirectory;
        String currentPath;
        int sameDirectoryCount = 0;
        for (int i = 0; i < fileRecords.size(); i++) {
            fileRecord = fileRecords.get(i);
            if (fileRecord == null) {
                continue;
            }
            isDirectory = fileRecord.isDir();
            currentPath = getCurrentPath(fileRecord);
            remoteDirectory = FileNameUtils.getFileDirectory(currentPath);
            // A share root found directly under "/" has its parent folder replaced by "/<share>",
            // so it is not treated as part of the root.
            if (ShareDirectoryContract.Directories.isShareRootPath(currentPath) && "/".equals(remoteDirectory)) {
                remoteDirectory = "/<share>";
            }
            if (!"/".equals(remoteDirectory) && remoteDirectory.endsWith(FileNameUtils.PATH_CONNECTOR)) {
                remoteDirectory = remoteDirectory.substring(0, remoteDirectory.length() - 1);
            }

            // Files already in the target are counted and skipped, not copied onto themselves.
            if (targetDir.equals(remoteDirectory)) {
                sameDirectoryCount++;
                continue;
            } else if (isDirectory) {
                // Example with "/" as the connector: copying folder "/a" into "/a/b" gives
                // "/a/b/", which starts with "/a/". The toast is shown and the whole copy stops.
                if (destToSrcDirectory.startsWith(currentPath + FileNameUtils.PATH_CONNECTOR)) {
                    ToastUtil2.showToast(R.string.copy_failed_to_subdirectory);
                    return;
                }
            }
            files.add(new MoveCopyFile(currentPath, fileRecord.getFileName(), null, isDirectory));
        }
        // Compared with the possibly cut list size, so every entry being in the target gives the
        // copy_exist toast. Null entries count toward the size but never toward
        // sameDirectoryCount.
        if (sameDirectoryCount == fileRecords.size()) {
            ToastUtil2.showToast(R.string.copy_exist);
            return;
        }
        showLoadingDialog(R.string.copy_loading);

        final String destinationDirectoryCopy = targetDir;
        int currentCategory = optionBarView.getCurrentCategory();
        // A positive category sends no current path with the request.
        String currentPathname = currentCategory > 0 ? null : optionBarView.getCurrentPath();
        CloudFileService.copyFiles(optionBarView.getActivity().getApplicationContext(), copyResultReceiver, files,
                destinationDirectoryCopy, currentPathname, CloudFileConstants.DEFAULT_CATEGORY);
    }

    /**
     * Confirmation shown when the copy target is a property album; OK closes the dialog and runs
     * the plain copy. The media wording is used when the album_video_diff_open config flag is set.
     */
    private void showOnlyShowImageDialog(final String targetDir) {
        DialogBuilder2 dialogBuilder = new DialogBuilder2();
        int messageId = R.string.copy_property_album_only_show_image;
        if (ConfigPreferences.getInstance().getBoolean("album_video_diff_open")) {
            messageId = R.string.copy_property_album_only_show_media;

        }
        final Dialog dialog = dialogBuilder.createDialog(optionBarView.getActivity(),
                R.string.dest_dir_is_property_album, messageId, R.string.quick_action_copy, R.string.cancel);
        dialogBuilder.setListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                dialog.dismiss();
                copyFile(targetDir);
            }

            @Override
            public void onCancelBtnClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Moves the selection to targetDir through the shared moveFileHelper, with a confirmation
     * dialog first when the target is a property album. remoteDirs may be null and is passed on
     * unchanged. A null target does nothing.
     */
    public void moveToDirectory(final String targetDir, @Nullable String remoteDirs,int parentDirType) {
        Logger2.d("uiframe", "CloudFileOperationHelper， 移动到指定目录");
        if (targetDir == null) {
            return;
        }
        boolean object = CloudFileContract.CloudFileUris2.isPropertyAlbum(parentDirType);
        if (object) {
            showMoveAlbumDialog(targetDir,remoteDirs, moveFileHelper);
        } else {
            moveFileHelper.moveFile(targetDir,remoteDirs);
        }
    }


    /**
     * Adds the selection to a playlist after leaving edit mode. The list is passed on without an
     * empty check here.
     */
    @Override
    public void onUploadClick() {
        Logger2.d("uiframe", "CloudFileOperationHelper， 添加音频到播单");
        List<CloudFile> fileRecords = optionBarView.getSelectedFiles();
        optionBarView.cancelEditMode();
        addToPlaylistHelper.addToPlayList(fileRecords);
    }

    /**
     * Same confirmation as showOnlyShowImageDialog, but for a move; OK runs moveFile with the
     * given paths.
     */
    private void showMoveAlbumDialog(final String path, final String destPath,
                                     final MoveFileHelper moveFileHelper) {
        DialogBuilder2 dialogBuilder = new DialogBuilder2();
        int messageId = R.string.move_property_album_only_show_image;
        if (ConfigPreferences.getInstance().getBoolean("album_video_diff_open")) {
            messageId = R.string.move_property_album_only_show_media;

        }
        final Dialog dialog = dialogBuilder.createDialog(optionBarView.getActivity(),
                R.string.dest_dir_is_property_album, messageId, R.string.quick_action_move, R.string.cancel);
        dialogBuilder.setListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                dialog.dismiss();
                moveFileHelper.moveFile(path,destPath);
            }

            @Override
            public void onCancelBtnClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns true when dir is an existing directory or can be created; otherwise shows a toast
     * and returns false. File.mkdir creates only the last path part, so it fails when a parent
     * folder is missing.
     */
    private boolean ensureDefaultFolderExist(String dir) {
        File file = new File(dir);
        if (file.exists() && file.isDirectory()) {
            return true;
        } else if (file.mkdir()) {
            return true;
        } else {
            ToastUtil2.showToast(mContext, R.string.download_folder_not_exist);
            return false;
        }
    }

    /**
     * Receives copy results for a host helper. Every callback closes the host's loading dialog and
     * reports a result code to optionBarView when the Activity is still alive.
     */
    private static class CopyResultReceiver extends BaseResultReceiver<CloudFileOperationHelper> {

        public CopyResultReceiver(@NonNull CloudFileOperationHelper aHost,
                                  @NonNull Handler aHandler, @Nullable ReceiverCallback aCallback) {
            super(aHost, aHandler, aCallback);
        }

        /**
         * Code 2 is reported only for a non-zero error code; the base class still handles the
         * failure, and its return value is passed back.
         */
        @Override
        protected boolean onFailed(@NonNull final CloudFileOperationHelper aHost,
                                   @NonNull final ErrorType aError, final int aErrorCode, @NonNull final Bundle aBundle) {
            aHost.dismissLoadingDialog();
            if (aHost.optionBarView != null) {
                Activity activity = aHost.optionBarView.getActivity();
                if (aErrorCode != 0 && activity != null && !activity.isFinishing()) {
                    aHost.optionBarView.onMoveFinished(2);
                }
            }
            return super.onFailed(aHost, aError, aErrorCode, aBundle);
        }

        /**
         * Reports code 1 after the base handling.
         */
        @Override
        protected void onSuccess(@NonNull final CloudFileOperationHelper aHost, @Nullable final Bundle aBundle) {
            super.onSuccess(aHost, aBundle);
            aHost.dismissLoadingDialog();
            if (aHost.optionBarView == null) {
                return;
            }
            Activity activity = aHost.optionBarView.getActivity();
            if (activity != null && !activity.isFinishing()) {
                aHost.optionBarView.onMoveFinished(1);
            }
        }

        /**
         * An empty or null bundle means the copy went on as a background task. The view gets code
         * 3 and the progress screen is opened with task type 5. A non-empty bundle only closes the
         * dialog.
         */
        @Override
        protected void onOperating(@NonNull final CloudFileOperationHelper aHost, @Nullable final Bundle aBundle) {
            super.onOperating(aHost, aBundle);
            aHost.dismissLoadingDialog();
            if (aHost.optionBarView == null) {
                return;
            }

            // The progress Activity is started whenever the Activity exists, even when it is
            // finishing.
            if (aBundle == null || aBundle.isEmpty()) {
                Activity activity = aHost.optionBarView.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    aHost.optionBarView.onMoveFinished(3);
                }

                if (activity != null) {
                    Intent intent = new Intent(activity, FileManagerProgressActivity.class);
                    intent.putExtra("extra_file_manager_task_type", 5);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Only one loading dialog is shown at a time; a call while one is showing does nothing.
     */
    private void showLoadingDialog(int tipResId) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = LoadingDialog.show(optionBarView.getActivity(), optionBarView.getActivity().getString(tipResId));
        // Back is consumed so the user cannot close the dialog; it closes only when a copy
        // callback calls dismissLoadingDialog.
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            /**
             * 屏蔽back键
             */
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

    /**
     * Safe to call when no dialog exists or it is already closed.
     */
    private void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
