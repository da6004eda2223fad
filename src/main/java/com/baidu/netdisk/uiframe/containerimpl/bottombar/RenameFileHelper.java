/*
 * Renames a single cloud file or folder through CreateFolderHelper. The result goes to a
 * RenameResultReceiver that the caller supplies and that is owned by a CloudFileOperationHelper.
 * On success that receiver tells the owner's option-bar view, first with status 1 and then with
 * the old path, new path and new name taken from the result bundle. RenameFileCallback maps rename
 * error codes to messages and shows the success and refreshing toasts; it has no loading UI to
 * clear.
 */
package com.baidu.netdisk.uiframe.containerimpl.bottombar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.cloudfile.presenter.CreateFolderHelper;
import com.baidu.netdisk.ui.secondpwd.SecondPwdErrorHandler;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.FailedViewManager;
import com.baidu.netdisk.util.receiver.FailedViewManager.FailedViewAction;
import com.baidu.netdisk.util.receiver.ReceiverCallback;

/**
 * 重命名文件帮助类
 */
public class RenameFileHelper {

    private IOptionBarView optionBarView;

    private RenameResultReceiver renameResultReceiver;

    public RenameFileHelper(IOptionBarView optionBarView, RenameResultReceiver renameResultReceiver) {
        this.optionBarView = optionBarView;
        this.renameResultReceiver = renameResultReceiver;
    }

    /**
     * 改名接口
     *
     * @param oldPath     老路径
     * @param newFileName 新文件名
     * @param isDir       改名的是否为文件夹
     */
    public void renameFile(String oldPath, String newFileName, boolean isDir, int fileOp) {
        // A new CreateFolderHelper is built for each rename, with -1 as its last argument. The
        // current directory path is passed only outside category view, and fileOp is passed
        // through unchanged.
        CreateFolderHelper createFolderHelper = new CreateFolderHelper(optionBarView.getActivity(), renameResultReceiver,
                oldPath, newFileName, -1);
        createFolderHelper.rename(
                optionBarView.getCurrentCategory() > 0
                        ? null
                        : optionBarView.getCurrentPath(),
                isDir, fileOp);
    }

    /**
     * 重命名文件结果
     */
    public static class RenameResultReceiver extends BaseResultReceiver<CloudFileOperationHelper> {

        public RenameResultReceiver(@NonNull CloudFileOperationHelper owner,
                                    @NonNull Handler handler,
                                    @Nullable ReceiverCallback callback) {
            super(owner, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull CloudFileOperationHelper owner, @Nullable Bundle result) {
            super.onSuccess(owner, result);
            NetdiskStatisticsLog.logEvent("rename_file_success");
            Activity activity = owner.optionBarView.getActivity();
            // The status call needs a live activity. The path-based call below runs whenever the
            // result bundle is non-null, even while the activity is finishing.
            if (activity != null && !activity.isFinishing()) {
                owner.optionBarView.onRenameSuccess(1);
            }
            if (result != null) {
                String oldPath = result.getString("rename_oldPath");
                String newPath = result.getString("rename_newPath");
                String newFileName = result.getString("rename_newFileName");
                owner.optionBarView.onRenameSuccess(oldPath, newPath, newFileName);
            }
        }

        @Override
        protected boolean onFailed(@NonNull CloudFileOperationHelper owner, @NonNull ErrorType errorType, int errorCode, @NonNull Bundle result) {
            // Records no statistics. Whether the error counts as handled is left entirely to
            // SecondPwdErrorHandler.
            return SecondPwdErrorHandler.handleError(owner.optionBarView.getActivity(), errorCode);
        }

    }

    /**
     * 重命名的回调
     */
    public static class RenameFileCallback extends ReceiverCallback {

        public RenameFileCallback(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected void setupFailedViews(@NonNull final Activity activity, @NonNull FailedViewManager manager) {
            manager.setDefaultAction(new FailedViewAction());
        }

        @Override
        protected String getErrorMessage(ErrorType type, int error, @NonNull Bundle result, @NonNull Activity activity) {
            // A network error wins over any code. After that, -8 means the name already exists,
            // 111 means a task is running, and 142 means no permission. Any other code gets the
            // generic rename-failed message.
            if (type == ErrorType.NETWORK_ERROR ) {
                return activity.getString(R.string.network_exception_message);
            } else if (-8 == error) {
                // 文件重名提示
                return activity.getString(R.string.rename_failed_exist);
            } else if (111 == error) {
                return activity.getString(R.string.filemanager_has_task_running);
            } else if (142 == error) {
                return activity.getString(R.string.filemanager_rename_no_operation_permission);
            } else {
                return activity.getString(R.string.rename_failed);
            }
        }

        @Override
        protected void dismissLoading() {
            // 无需处理
        }

        @Override
        protected void onSuccessCallback(@Nullable Bundle result) {
            super.onSuccessCallback(result);
            ToastUtil2.showToastWithContext(getActivity().getApplicationContext(), R.string.rename_success);
        }

        @Override
        protected void onFailureCallback(@Nullable Bundle result) {
            super.onFailureCallback(result);
            if (result == null) {
                return;
            }
            // A failure whose result string means the file list is refreshing gets an extra
            // try-later toast. A null result ends the method after super has run.
            String error = result.getString("com.baidu.netdisk.RESULT");
            if (CloudFileService.isRefreshing(error)) {
                ToastUtil2.showToast(R.string.is_refreshing_try_later);
            }
        }
    }

}
