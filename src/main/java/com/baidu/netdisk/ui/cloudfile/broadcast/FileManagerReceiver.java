/*
 * Turns file-operation progress broadcasts into notifications, toasts and list refreshes.
 * onReceive reads a FileManagerBroadcastBean from the "extra_file_manager_result" extra and
 * branches on its taskStatus. On "success" it may first reload the destination folder's listing,
 * then posts a success notification. On "failed" it hands off to showErrorToast, and on "running"
 * it updates an ongoing notification with the progress value. The four private text helpers map
 * the same taskType codes to string resources, and each returns an empty string for unlisted
 * types.
 */
package com.baidu.netdisk.ui.cloudfile.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.component.filesystem.caller.NotificationApiCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;
import com.baidu.netdisk.ui.cloudfile.ShareDirectoryCaller;
import com.baidu.netdisk.util.ToastUtil2;

/**
 * 操作文件/文件夹的广播接收类
 */
public class FileManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FileManagerBroadcastBean fileManagerBroadcastBean = (FileManagerBroadcastBean) intent.getParcelableExtra("extra_file_manager_result");
        String taskStatus = fileManagerBroadcastBean.taskStatus;
        int taskType = fileManagerBroadcastBean.taskType;
        int progress = fileManagerBroadcastBean.progress;
        Logger2.d("FileManagerReceiver", "onReceive " + taskType + " " + taskStatus);

        // Calling equals on the literal keeps a null taskStatus from throwing; a null or
        // unrecognized status matches no branch, and the broadcast is ignored.
        if ("success".equals(taskStatus)) {
            // The listing reload runs only when the sender set callList, and it is issued before
            // the success notification is shown.
            if (fileManagerBroadcastBean.callList) {
                // A share directory is reloaded through ShareDirectoryCaller with the current
                // account's bduss and uid. Any other path is reloaded through CloudFileService.
                if (ShareDirectoryContract.Directories.isShareDirectory(fileManagerBroadcastBean.destDir)) {
                    new ShareDirectoryCaller().getSubDirectory(context, fileManagerBroadcastBean.destDir,
                            false, null, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
                } else {
                    CloudFileService.getFileList(context, null, fileManagerBroadcastBean.destDir, false);
                }
            }
            NotificationApiCaller.showFileManagerSuccess(context, getSuccessText(context, taskType), taskType);
        } else if ("failed".equals(taskStatus)) {
            showErrorToast(context, fileManagerBroadcastBean);
        } else if ("running".equals(taskStatus)) {
            // An unlisted taskType still posts this notification, but with empty text.
            NotificationApiCaller.showFileManagerOngoingNotify(context, getRunningText(context, taskType),
                    progress, taskType);
        }

    }

    /**
     * The checks run in a fixed order of precedence, and only the first match acts. taskError is
     * tested before failedType, so a bean with taskError -32 and failedType 4 shows only the space
     * toast and leaves the notification in place. Only the failedType 4 and zero-count branches
     * clear the notification.
     */
    private void showErrorToast(Context context, FileManagerBroadcastBean fileManagerBroadcastBean) {
        int failedType = fileManagerBroadcastBean.failedType;
        int taskError = fileManagerBroadcastBean.taskError;
        if (taskError == -32) {
            ToastUtil2.showToast(context, R.string.no_space_warning_dialog_title);
        } else if (taskError == 3) {
            ToastUtil2.showToast(context, R.string.exceed_max_files_count);
        } else if (failedType == 4) {
            ToastUtil2.showToast(context, R.string.network_exception);
            NotificationApiCaller.clearFileManagerNotification(context);
        } else if (fileManagerBroadcastBean.totalFailedCount <= 0) {
            ToastUtil2.showTextToast(context, getFailedTitle(context, fileManagerBroadcastBean.taskType));
            NotificationApiCaller.clearFileManagerNotification(context);
        } else {
            NotificationApiCaller.showFileManagerFailed(context, getFailedText(context,
                            fileManagerBroadcastBean.taskType, fileManagerBroadcastBean.totalFailedCount),
                    context.getString(R.string.filemanage_notifation_content), fileManagerBroadcastBean);
        }
    }

    /**
     * Types 1 and 4 share one string in this helper and in the three below, so these helpers must
     * be kept in step when a type is added.
     */
    private String getRunningText(Context context, int taskType) {

        switch (taskType) {

            case 0:
                return context.getString(R.string.filemanager_move_running);

            case 5:
                return context.getString(R.string.filemanager_copy_running);

            case 6:
                return context.getString(R.string.filemanager_trans_copy_running);

            case 1:
            case 4:
                return context.getString(R.string.filemanager_delete_running);

            case 3:
                return context.getString(R.string.restoring_file_msg);

            default:
                return "";
        }
    }

    private String getFailedTitle(Context context, int taskType) {

        switch (taskType) {

            case 0:
                return context.getString(R.string.filemanager_move_failed_title);

            case 5:
                return context.getString(R.string.filemanager_copy_failed_title);

            case 6:
                return context.getString(R.string.filemanager_trans_copy_failed_title);

            case 1:
            case 4:
                return context.getString(R.string.filemanager_delete_failed_title);

            case 3:
                return context.getString(R.string.file_restore_failed);

            default:
                return "";
        }
    }

    /**
     * The count is passed as the format argument. For example, type 0 with 3 failures formats
     * filemanager_move_failed with 3.
     */
    private String getFailedText(Context context, int taskType, int totalFailedCount) {

        switch (taskType) {

            case 0:
                return context.getString(R.string.filemanager_move_failed, totalFailedCount);

            case 5:
                return context.getString(R.string.filemanager_copy_failed, totalFailedCount);

            case 6:
                return context.getString(R.string.filemanager_trans_copy_failed, totalFailedCount);

            case 1:
            case 4:
                return context.getString(R.string.filemanager_delete_failed, totalFailedCount);

            case 3:
                return context.getString(R.string.filemanager_restore_failed, totalFailedCount);

            default:
                return "";
        }
    }

    /**
     * Called only on "success". The notification is posted even when this helper returns an empty
     * string.
     */
    private String getSuccessText(Context context, int taskType) {

        switch (taskType) {

            case 0:
                return context.getString(R.string.filemanager_move_sucess);

            case 5:
                return context.getString(R.string.filemanager_copy_sucess);

            case 6:
                return context.getString(R.string.filemanager_trans_copy_sucess);

            case 1:
            case 4:
                return context.getString(R.string.filemanager_delete_sucess);

            case 3:
                return context.getString(R.string.file_restore_success);

            default:
                return "";
        }
    }
}
