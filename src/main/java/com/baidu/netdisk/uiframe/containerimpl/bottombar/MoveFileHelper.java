/*
 * Moves the checked cloud files of an option-bar screen to another folder. startMoveFlow screens
 * the selection and then opens one of three things: a folder picker, a safe-box confirmation, or a
 * dialog explaining which entries cannot move. moveFile validates the destination against the
 * selection and sends a move request to CloudFileService. The service answers through
 * MoveResultReceiver, which updates the screen and statistics, while the inner MoveFileCallback
 * clears the loading UI, shows toasts and turns error codes into messages and dialogs. moveFile
 * stores the destination in pendingMovePath so the nested-move dialog for error 31401 can send the
 * same move again.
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

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.MoveCopyFile;
import com.baidu.netdisk.cloudfile.service.CloudFileConstants;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.cloudfile.storage.action.FileManagerDialogAction;
import com.baidu.netdisk.component.filesystem.caller.ConstantApiCaller;
import com.baidu.netdisk.component.filesystem.caller.UIRouterCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudfile.FileManagerDupFilesActivity;
import com.baidu.netdisk.ui.cloudfile.FileManagerFailedListActivity;
import com.baidu.netdisk.ui.cloudfile.FileManagerProgressActivity;
import com.baidu.netdisk.ui.cloudfile.presenter.CloudFileErrorMessages;
import com.baidu.netdisk.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.secondpwd.IRefreshSecondPwdInfoListener;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdType;
import com.baidu.netdisk.ui.secondpwd.SecondPwdCheckHelper;
import com.baidu.netdisk.ui.secondpwd.SecondPwdErrorHandler;
import com.baidu.netdisk.ui.secondpwd.SetSecondPwdActivity;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.NewVersionDialog;
import com.baidu.netdisk.ui.widget.NewVersionDialog.NewVersionDialogBuilder;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.FailedViewManager;
import com.baidu.netdisk.util.receiver.FailedViewManager.FailedViewAction;
import com.baidu.netdisk.util.receiver.ReceiverCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * 移动文件帮助类
 */
public class MoveFileHelper {

    // Activity容器
    private IOptionBarView optionBarView;

    // context
    private Context mContext;

    // Loading对话框
    private Dialog mProgressDialog;

    // 处理移动结果
    private MoveFileCallback moveCallback;
    /**
     * Built once in the constructor with this helper as owner, a Handler created on the
     * constructing thread, and moveCallback. The same receiver is reused for every request that
     * moveFile sends.
     */
    private MoveResultReceiver moveResultReceiver;

    // 安全箱支持
    private SecondPwdCheckHelper mSecondPwdCheckHelper;

    /**
     * optionBarView.getActivity() must be non-null here, because the application context, the
     * callback and the receiver are all derived from it. mContext keeps the application context
     * and is used for string lookups and the success toast.
     */
    public MoveFileHelper(IOptionBarView optionBarView, SecondPwdCheckHelper secondPwdCheckHelper) {
        this.optionBarView = optionBarView;
        this.mSecondPwdCheckHelper = secondPwdCheckHelper;

        mContext = optionBarView.getActivity().getApplicationContext();
        moveCallback = new MoveFileCallback(optionBarView.getActivity());
        moveResultReceiver = new MoveResultReceiver(this, new Handler(), moveCallback);
    }

    /**
     * 开启移动流程, 显示选择路径页面
     *
     * @param fileOp 移动操作时，要显示选择路径页的根目录
     */
    public void startMoveFlow(int fileOp, List<CloudFile> moveFiles) {
        // When a failed task exists or a task is running, hasRunningOrFailedTask has already shown
        // a dialog or a toast, so the flow ends without opening anything else.
        if (this.hasRunningOrFailedTask()) {
            return;
        }

        // Collects the entries that must not move: the "/apps" directory itself, and directories
        // whose full path starts with the special prefix constant. The prefix check applies only
        // while the list being shown is the root "/". Null entries are skipped and never added.
        Set<CloudFile> cannotMove = new HashSet<>();
        for (CloudFile file : moveFiles) {
            if (file == null) {
                continue;
            }
            String path = getCurrentPath(file);
            boolean isDir = file.isDir();

            boolean isAppsDir = "/apps".equals(path);
            boolean isFromDir = "/".equals(optionBarView.getCurrentPath()) &&
                    isDir && path.startsWith("/\u6765\u81ea\uff1a");
            if (isAppsDir || isFromDir) {
                cannotMove.add(file);
            }
        }

        DialogBuilder2 builder = new DialogBuilder2();
        Dialog failDialog = null;

        // With nothing blocked, fileOp chooses the picker root. 1 starts the safe-box flow, 2 uses
        // "/", 3 uses the safe-box path, and 4 uses the share directory or "/". Any other value
        // leaves rootDir null and still opens the picker.
        if (cannotMove.isEmpty()) {
            CloudFile rootDir = null;
            boolean isSafeBox = false;
            switch (fileOp) {
                case 1:
                    // 如果没设置二级密码，则先弹出提示框，设置二级密码
                    isSafeBox = true;
                    break;
                case 2:
                    rootDir = new CloudFile("/");
                    break;
                case 3:
                    rootDir = new CloudFile(mSecondPwdCheckHelper.getSafeBoxPath());
                    break;
                case 4:
                    String currentPath = optionBarView.getCurrentPath();
                    if (ShareDirectoryContract.Directories.isShareDirectory(currentPath)) {
                        // Inside a share directory the picker is rooted at the path that
                        // ShareDirectoryContract derives from the current path. Outside one, the
                        // whole drive from "/" is offered.
                        String fileId = ShareDirectoryContract.Directories.getShareDirectoryPath(currentPath);
                        rootDir = new CloudFile(fileId);
                    } else {
                        // 普通文件列表
                        rootDir = new CloudFile("/");
                    }
                    break;
            }
            if (isSafeBox) {
                // If a second password already exists, the user goes straight to the confirmation.
                // Otherwise checkSecondPwd refreshes the password info and then calls the listener
                // below, which checks again.
                if (mSecondPwdCheckHelper.isSecondPwdSet()) {
                    // 已经设置过二级密码
                    showSafeBoxMoveDialog();
                } else {
                    mIRefreshSecondPwdInfoListener = new IRefreshSecondPwdInfoListener() {

                        @Override
                        public void onRefreshSecondPwd(int requestCode) {
                            // The second check runs after the refresh. If no password is set yet,
                            // an unbound phone is sent to phone binding first; otherwise the
                            // set-password page opens. Both pages receive the request code given
                            // to the listener.
                            if (mSecondPwdCheckHelper.isSecondPwdSet()) {
                                // 已经设置过二级密码
                                showSafeBoxMoveDialog();
                            } else {
                                if (!mSecondPwdCheckHelper.isPhoneBound()) {
                                    // 未绑定手机，先进入绑定页面
                                    UIRouterCaller.startBindPhoneActivityForResult(
                                            MoveFileHelper.this.optionBarView.getActivity(), 
                                            requestCode,
                                            ConstantApiCaller.getBindPhoneActivity2StartBindActivityRequestCode());
                                } else {
                                    SetSecondPwdActivity.startSetPasswdSafeBoxActivity(
                                            optionBarView.getActivity(),
                                            requestCode,
                                            1000);
                                }
                            }
                        }
                    };
                    // mSafeBoxType gives from-type 1 for this check, and the listener is kept in
                    // the field mIRefreshSecondPwdInfoListener.
                    mSecondPwdCheckHelper.checkSecondPwd(optionBarView.getActivity(), mSafeBoxType, mIRefreshSecondPwdInfoListener);
                }
                // The safe-box path never opens the folder picker. Its move starts only from the
                // OK button of showSafeBoxMoveDialog.
                return;
            }
            SelectFolderActivity.startActivityForResult(optionBarView.getActivity(), rootDir, 102, 110);
            return;
        }
        // Every entry blocked gives a single-button dialog whose OK leaves edit mode. Some entries
        // blocked gives OK and cancel, and OK hands the blocked set to handleCannotMoveFiles.
        // moveFiles.size() counts null entries, but cannotMove never holds them: two blocked
        // directories plus one null entry give 2 versus 3, so the partial dialog is shown.
        if (cannotMove.size() == moveFiles.size()) { // 不可移动文件与移动文件的数量一致，禁止移动
            failDialog = builder.createDialog(optionBarView.getActivity(), mContext.getString(R.string.move_failed_dialog_title),
                    mContext.getString(R.string.move_cannot_move_system_directory_simple),
                    mContext.getString(R.string.button_iknow));
            builder.setListener(new DialogCtrListener() {

                @Override
                public void onOkBtnClick() {
                    optionBarView.cancelEditMode();
                }

                @Override
                public void onCancelBtnClick() {
                    // do nothing
                }
            });
        } else {
            failDialog = builder.createDialogWithCancel(optionBarView.getActivity(), mContext.getString(R.string.move_failed_dialog_title),
                    mContext.getString(R.string.move_cannot_move_system_directory),
                    mContext.getString(R.string.quick_action_move), mContext.getString(R.string.cancel));
            builder.setListener(new DialogCtrListener() {
                @Override
                public void onOkBtnClick() {
                    optionBarView.handleCannotMoveFiles(cannotMove);
                }

                @Override
                public void onCancelBtnClick() {
                    // do nothing
                }
            });
        }
        failDialog.show();
    }

    /**
     * 如果有任务正在进行或有失败文件，不允许选文件
     *
     * @return true : 不允许选文件 false : 可以选文件
     */
    private boolean hasRunningOrFailedTask() {
        // Checks the failed-task type first, so a failed task takes priority over a running one.
        // The method returns true in both blocking cases and false only when the type is 0 and the
        // status is not "running".
        FileManagerDialogAction action = new FileManagerDialogAction();
        final int failedType = action.getFailedTaskType();
        String info = action.getTaskStatus();

        if (failedType != 0) {
            DialogBuilder2 dialogBuilder = new DialogBuilder2();
            final Dialog dialog = dialogBuilder.createFailedTaskDialog(optionBarView.getActivity(), R.string.filemanager_cannot_start_task,
                    R.string.filemanager_has_failed_task, R.string.filemanager_view_failed_files,
                    R.string.cancel);
            dialogBuilder.setListener(new DialogCtrListener() {

                @Override
                public void onOkBtnClick() {
                    // Failed type 2 opens the duplicate-files page with task type 0. Every other
                    // nonzero type opens the failed-list page and passes the type along. Both
                    // buttons dismiss the dialog and record their own statistics event.
                    if (failedType == 2) {
                        Intent intent = new Intent(optionBarView.getActivity(), FileManagerDupFilesActivity.class);
                        intent.putExtra(
                                "extra_task_type", 0);
                        optionBarView.getActivity()
                                .startActivity(intent);
                    } else {
                        Intent intent = new Intent(optionBarView.getActivity(), FileManagerFailedListActivity.class);
                        intent.putExtra(
                                "extra_file_manager_failed_type",
                                failedType);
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
            // Recorded each time the failed-task dialog is built. That dialog is not shown here,
            // and no show() call for it appears in this method.
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_filemanager_unhandled_task_dlg");
        } else if ("running".equals(info)) {
            ToastUtil2.showToast(R.string.filemanager_has_task_running);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 根据cloudFile获取其显示路径（FilePath + FileName）
     *
     * @param cloudFile 待获取显示路径的cloudFile
     * @return cloudFile的显示路径（FilePath + FileName）
     */
    private static String getCurrentPath(CloudFile cloudFile) {
        // Joins the parent path and the file name with CloudFileUtils.getFullPath. Both the
        // screening in startMoveFlow and the checks in moveFile compare paths built this way.
        String fileName = cloudFile.getFileName();
        String filePath = cloudFile.getFilePath();
        return CloudFileUtils.getFullPath(filePath, fileName);
    }

    // 安全箱类型
    private ISecondPwdType mSafeBoxType = new ISecondPwdType() {
        @Override
        public int getFromType() {
            return 1;
        }
    };

    // 刷新二级密码信息的回调
    private IRefreshSecondPwdInfoListener mIRefreshSecondPwdInfoListener;

    /**
     * 显示移动到安全箱dialog
     */
    private void showSafeBoxMoveDialog() {
        final DialogBuilder2 builder = new DialogBuilder2();
        final Dialog dialog = builder
                .createDialogWithCancel(
                        optionBarView.getActivity(),
                        mContext.getString(R.string.move_failed_dialog_title),
                        mContext.getString(R.string.move_in_to_safe_box),
                        mContext.getString(R.string.quick_action_move),
                        mContext.getString(R.string.cancel));
        builder.setListener(new DialogCtrListener() {

            // Moves the current selection into the safe-box path without a bdStoken. moveFile
            // reads the checked files again at that moment, not the list passed to startMoveFlow.
            @Override
            public void onOkBtnClick() {
                // 移动文件到安全箱
                moveFile(mSecondPwdCheckHelper.getSafeBoxPath(), null);
            }

            @Override
            public void onCancelBtnClick() {
                return;
            }
        });
        dialog.show();
    }

    /**
     * 移动文件接口
     *
     * @param destPath 移动目标路径
     */
    public void moveFile(String destPath, @Nullable String bdStoken) {
        // An empty destination ends the call before anything is shown. A trailing PATH_CONNECTOR
        // is removed unless the destination is exactly "/", so it compares equal to the parent
        // paths normalised the same way below.
        if (TextUtils.isEmpty(destPath)) {
            return;
        }

        if (!"/".equals(destPath) && destPath.endsWith(FileNameUtils.PATH_CONNECTOR)) {
            destPath = destPath.substring(0, destPath.length() - 1);
        }
        // Used for the subdirectory test. A selected directory P blocks the move when
        // destPathWithTail starts with P plus the separator. With a "/" separator, moving "/a"
        // into "/a/b" is rejected, while moving "/a" into "/ab" passes, because "/ab/" does not
        // start with "/a/".
        String destPathWithTail = destPath + FileNameUtils.PATH_CONNECTOR;

        List<CloudFile> checkFiles = optionBarView.getCheckedFiles();
        if (CollectionUtils.isEmpty(checkFiles)) {
            return;
        }

        // 每次移动的上限数。
        int maxCount = (new CloudFileErrorMessages()).getMaxSelectCount();
        // Keeps only the first maxCount checked files. A cap of zero or below means no limit.
        if (checkFiles.size() > maxCount && maxCount > 0) {
            checkFiles = checkFiles.subList(0, maxCount);
        }

        // 非分类视图下，文件已在目标目录时直接提示
        boolean inDirectory = optionBarView.getCurrentCategory() <= 0;
        if (!inDirectory) {
            optionBarView.getCurrentCategory();
        }

        ArrayList<MoveCopyFile> list = new ArrayList<MoveCopyFile>();
        int sameDirCount = 0;
        // Sorts each checked file into one of three cases. A file whose parent is the destination
        // aborts the whole move in directory view but is only counted and skipped in category
        // view. A directory that contains the destination aborts with a toast. Any other file is
        // queued as a MoveCopyFile.
        for (int i = 0; i < checkFiles.size(); i++) {
            CloudFile cloudFile = checkFiles.get(i);
            if (cloudFile == null) {
                continue;
            }
            boolean isDir = cloudFile.isDir();
            String path = getCurrentPath(cloudFile);
            if (path.startsWith("/\u6765\u81ea\uff1a")) {
                // Only logs a statistics event. Such entries are still moved like any other.
                NetdiskStatisticsLog.logEvent("move_from_special_folders");
            }
            String parentPath = FileNameUtils.getFileDirectory(path);
            if (!"/".equals(parentPath)
                    && parentPath.endsWith(FileNameUtils.PATH_CONNECTOR)) {
                parentPath = parentPath.substring(0, parentPath.length() - 1);
            }
            if (destPath.equals(parentPath)) {
                // 如果移动列表中有文件的目录为目标目录
                if (inDirectory) {
                    ToastUtil2.showToast(R.string.move_exist);
                    return;
                } else {
                    sameDirCount++;
                }
            } else if (isDir && destPathWithTail.startsWith(path + FileNameUtils.PATH_CONNECTOR)) {
                // 如果移动列表中有目录以目标目录开头
                ToastUtil2.showToast(R.string.move_failed_to_subdirectory);
                return;
            } else {
                list.add(new MoveCopyFile(path, cloudFile.getFileName(), null, isDir));
            }
        }

        // In category view with 3 checked files, 2 of which are already in the destination,
        // sameDirCount is 2 and the one remaining file is moved. With all 3 already there, the
        // user gets the already-exists toast and no request is sent.
        if (sameDirCount == checkFiles.size()) { // 选中的文件在移动需要目录中已经存在
            ToastUtil2.showToast(R.string.move_exist);
            return;
        }

        // The loading UI is cleared by MoveFileCallback.dismissLoading when the result arrives.
        showLoadingDialog(R.string.move_loading);
        // Set only after validation passes and just before the request is sent, so the continue
        // button of the 31401 dialog repeats this exact destination.
        pendingMovePath = destPath;
        // The source directory is sent only outside category view. In a category view the files
        // have no single current folder, so null is passed.
        long movedToCate = optionBarView.getCurrentCategory();
        // 通知server移动
        CloudFileService.moveFiles(mContext.getApplicationContext(), moveResultReceiver, list, destPath,
                (movedToCate > 0) ? null : optionBarView.getCurrentPath(), CloudFileConstants.DEFAULT_MOVE_TYPE, bdStoken);
    }

    /**
     * Holds the destination of the last request sent by moveFile. It stays null until the first
     * move passes validation.
     */
    private String pendingMovePath;

    /**
     * 显示Loading对话框
     *
     * @param resId loading框提示字
     */
    private void showLoadingDialog(int resId) {
        // When the screen has an empty view, its loading state shows the message and no dialog is
        // created. Otherwise a dialog that is already showing is left as it is, so repeated moves
        // do not stack dialogs.
        if (optionBarView.getEmptyView() != null) {
            optionBarView.getEmptyView().setLoading(resId);
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                return;
            }
            mProgressDialog = LoadingDialog.show(optionBarView.getActivity(), mContext.getString(resId));
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the back key so the user cannot dismiss the loading dialog while a
                    // move is in progress. Every other key is passed on.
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
     * 移动完成，关闭Loading对话框
     */
    private void dismissLoadingDialog() {
        // Only mProgressDialog is handled here, so a loading state set on the empty view is not
        // cleared by this method. Exceptions from dismiss, such as one raised for a window that is
        // no longer attached, are logged instead of thrown.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Logger2.e("uiframe", e.getMessage(), e);
        } catch (Exception e) {
            Logger2.e("uiframe", e.getMessage(), e);
        }
    }

    /**
     * 处理文件移动成功后，同步收藏状态
     */
    public void updateCollectionState() {

        // Sends the ids of the checked files that are collection items to syncCollection as a JSON
        // array string, for example [12,34], with a null receiver. When nothing is checked, or no
        // checked file is a collection item, no request is sent.
        ArrayList<Long> collectionIds = collectFileIds(true);
        if (CollectionUtils.isNotEmpty(collectionIds)) {

            final String ids = new JSONArray(collectionIds).toString();

            CloudFileService.syncCollection(
                    optionBarView.getActivity(),
                    null,
                    ids);
        }
    }

    @Nullable
    private ArrayList<Long> collectFileIds(boolean collectionAble) {
        ArrayList<Long> ids;
        // 按收藏状态筛选文件id
        ids = new ArrayList<>();
        List<? extends CloudFile> fileList = optionBarView.getCheckedFiles();

        if (fileList == null || fileList.isEmpty()) {
            return null;
        }
        for (CloudFile file : fileList) {
            if (file != null && file.isCollectionFile() == collectionAble) {
                ids.add(file.id);
            }
        }
        return ids;
    }


    /**
     * 移动文件结果
     */
    public static class MoveResultReceiver extends BaseResultReceiver<MoveFileHelper> {

        public MoveResultReceiver(@NonNull MoveFileHelper owner,
                                  @NonNull Handler handler,
                                  @Nullable ReceiverCallback callback) {
            super(owner, handler, callback);
        }

        /**
         * Logs the success first. The collection sync and onMoveFinished(1) run only while the
         * activity is still alive. The sync reads the checked files, so it depends on the
         * selection still being in place when the result arrives.
         */
        @Override
        protected void onSuccess(@NonNull MoveFileHelper owner, @Nullable Bundle result) {
            super.onSuccess(owner, result);
            NetdiskStatisticsLog.logEvent("move_file_success");
            Activity activity = owner.optionBarView.getActivity();
            if (activity != null && !activity.isFinishing()) {
                owner.updateCollectionState();
                owner.optionBarView.onMoveFinished(1);
            }
        }

        @Override
        protected void onOperating(@NonNull MoveFileHelper owner, @Nullable Bundle progress) {
            super.onOperating(owner, progress);

            // A null or empty progress bundle is treated as a task that continues in the
            // background. The screen is told 3 and the progress page opens with task type 0. A
            // non-empty bundle gets only the handling done by super.
            if (progress == null || progress.isEmpty()) {
                // 跳转到进度页面
                Activity activity = owner.optionBarView.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    owner.optionBarView.onMoveFinished(3);
                }
                // Unlike the check above, this one only tests for a non-null activity, so the
                // progress page opens even while the activity is finishing.
                if (owner.optionBarView.getActivity() != null) {
                    Intent intent = new Intent(owner.optionBarView.getActivity(), FileManagerProgressActivity.class);
                    intent.putExtra("extra_file_manager_task_type", 0);
                    owner.optionBarView.getActivity().startActivity(intent);
                }
            }
        }

        @Override
        protected boolean onFailed(@NonNull MoveFileHelper owner, @NonNull ErrorType errorType, int errorCode, @NonNull Bundle result) {
            // 移动失败
            Activity activity = owner.optionBarView.getActivity();
            // Error 31401 skips onMoveFinished(2) because its dialog offers to continue, and that
            // dialog's cancel button reports 2 itself. The failure statistic records the error
            // code and the count taken from the result, which defaults to 0. Whether the error
            // counts as handled is decided by SecondPwdErrorHandler.
            if (activity != null && !activity.isFinishing() && errorCode != 31401) {
                owner.optionBarView.onMoveFinished(2);
            }
            if (result != null) {
                int numbers = result.getInt("extra_file_manager_numbers", 0);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("move_files_failed", String.valueOf(errorCode), String.valueOf(numbers));
            }
            return SecondPwdErrorHandler.handleError(owner.optionBarView.getActivity(), errorCode);
        }

    }

    /**
     * 移动文件的回调
     */
    public class MoveFileCallback extends ReceiverCallback {

        public MoveFileCallback(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected void setupFailedViews(@NonNull final Activity activity, @NonNull FailedViewManager manager) {
            // Error 31075 gets a dialog with only a confirm button. 31401 gets a
            // continue-or-cancel dialog, and 143 gets a titled dialog with a confirm button. All
            // other codes use the default action.
            manager.setDefaultAction(new FailedViewAction());

            NewVersionDialogBuilder builder1 = new NewVersionDialogBuilder(activity);
            builder1.setConfirmText(R.string.filemanager_i_know);
            manager.addAction(31075,
                    new FailedViewAction(builder1));

            NewVersionDialogBuilder builder2 = new NewVersionDialogBuilder(activity);
            builder2.setTitle(R.string.move_failed_dialog_title)
                    .setContent(R.string.move_failed_dialog_content_nest)
                    .setCancelText(R.string.cancel)
                    .setContinueText(R.string.continuation)
                    .setContinueListener(new NewVersionDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            // Repeats the move to pendingMovePath without the bdStoken given to
                            // the first call. The checked files are read again at that point.
                            moveFile(pendingMovePath, null);
                        }
                    })
                    .setCancelListener(new NewVersionDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            optionBarView.onMoveFinished(2);
                        }
                    });
            manager.addAction(31401,
                    new FailedViewAction(builder2));

            NewVersionDialogBuilder wrongTypeBuilder = new NewVersionDialogBuilder(activity);
            wrongTypeBuilder.setTitle(R.string.move_failed_title)
                    .setContent(R.string.move_failed_content)
                    .setConfirmText(R.string.know_it);
            manager.addAction(143,
                    new FailedViewAction(wrongTypeBuilder));
        }

        @Override
        protected void dismissLoading() {
            dismissLoadingDialog();
        }

        @Override
        protected String getErrorMessage(ErrorType type, int error, @NonNull Bundle result, @NonNull Activity activity) {
            // A network error is checked first, whatever the code. For code 3, the limit comes
            // from the result bundle and defaults to 2000, so the message reads, for example, that
            // at most 2000 files can be moved.
            if (type == ErrorType.NETWORK_ERROR ) {
                return activity.getString(R.string.network_exception_message);
            } else {
                switch (error) {
                    case 3:
                        if (result != null) {
                            int max = result.getInt("com.baidu.netdisk.RESULT_FAILED", 2000);
                            return activity.getString(R.string.filemanager_move_failed_exceed_maxnum, max);
                        } else {
                            return activity.getString(R.string.move_failed);
                        }
                    case 31401:
                        return activity.getString(R.string.move_failed_dialog_content_nest);
                    case 143:
                        return activity.getString(R.string.move_failed_content);
                    case 31075:
                        return CloudFileErrorMessages.getOperationErrorMessage(activity, 1);
                    case 111:
                        return activity.getString(R.string.filemanager_has_task_running);
                    case 142:
                        return activity.getString(R.string.filemanager_move_no_operation_permission);
                    default:
                        return activity.getString(R.string.move_failed);
                }
            }
        }

        @Override
        protected void onSuccessCallback(@Nullable Bundle result) {
            super.onSuccessCallback(result);
            // The loading UI is cleared on success and on failure alike. The success toast uses
            // the application context, so it does not depend on the activity still being shown.
            dismissLoading();
            ToastUtil2.showToastWithContext(mContext.getApplicationContext(), R.string.move_success);
        }

        @Override
        protected void onFailureCallback(@Nullable Bundle result) {
            // 停止loading
            super.onFailureCallback(result);
            dismissLoading();
            if (result == null) {
                return;
            }
            // Besides clearing the loading UI, a failure whose result string means the file list
            // is refreshing gets an extra toast asking the user to try later.
            String error = result.getString("com.baidu.netdisk.RESULT");
            if (CloudFileService.isRefreshing(error)) {
                ToastUtil2.showToast(R.string.is_refreshing_try_later);
            }
        }
    }

}
