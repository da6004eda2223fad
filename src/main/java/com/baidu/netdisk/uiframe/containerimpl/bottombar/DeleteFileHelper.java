/*
 * Drives deleting the selected cloud files from the bottom option bar. deleteFiles turns the
 * selection into full paths and classifies it: the "/apps" root, paths under it, safe-box paths,
 * shared directories and special directories. It then picks a confirmation dialog, and on OK
 * startDelete hands the paths to CloudFileService with the result receiver.
 * DeleteFileResultReceiver relays the service's success, failure and in-progress results to the
 * option bar view, while DeleteFileCallbackReceiver builds error text and toasts. The static
 * optionBarView and appFolderSelected are written by the constructor and deleteFiles and read by
 * the nested callback receiver, so the final toast follows the latest selection.
 */
package com.baidu.netdisk.uiframe.containerimpl.bottombar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.ConfigRecycleBin;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.service.CloudFileConstants;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.component.filesystem.caller.PrivilegeCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.account.AccountErrorHandler;
import com.baidu.netdisk.ui.cloudfile.FileManagerProgressActivity;
import com.baidu.netdisk.ui.cloudfile.presenter.CloudFileErrorMessages;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.manager.DialogBuilder3;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.manager.NewExpandDialogCtrListener;
import com.baidu.netdisk.ui.secondpwd.SecondPwdCheckHelper;
import com.baidu.netdisk.ui.secondpwd.SecondPwdErrorHandler;
import com.baidu.netdisk.ui.widget.NewVersionDialog;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.FailedViewManager;
import com.baidu.netdisk.util.receiver.ReceiverCallback;

import java.util.ArrayList;
import java.util.List;

public class DeleteFileHelper {

    /**
     * Receives the service results of each delete started here; it is passed as is to
     * CloudFileService.startDeleteTask.
     */
    private DeleteFileResultReceiver deleteResultReceiver;

    /**
     * Static so the nested DeleteFileCallbackReceiver can reach it; each new helper replaces the
     * value for every instance.
     */
    private static IOptionBarView optionBarView;
    // 删除标识
    private static boolean appFolderSelected = false;

    /**
     * Holds the last confirmed path list; it is assigned when the user presses OK, just before
     * startDelete runs.
     */
    private ArrayList<String> mTmpSelectedToDeleteFiles;

    /**
     * 安全箱校验接口
     */
    private SecondPwdCheckHelper mSecondPwdCheckHelper;

    public DeleteFileHelper(IOptionBarView optionBarView, boolean appFolderSelected,
                            SecondPwdCheckHelper mSecondPwdCheckHelper,
                            DeleteFileResultReceiver deleteResultReceiver) {
        this.optionBarView = optionBarView;
        this.appFolderSelected = appFolderSelected;
        this.mSecondPwdCheckHelper = mSecondPwdCheckHelper;
        this.deleteResultReceiver = deleteResultReceiver;

    }

    public void deleteFiles(List<CloudFile> sourceFiles, boolean isMySharedDir) {
        if (sourceFiles == null || sourceFiles.isEmpty()) {
            return;
        }
        // Reset for each new selection; it turns true again only if "/apps" itself is selected,
        // and the success toast depends on it.
        appFolderSelected = false;
        final ArrayList<String> filePaths = new ArrayList<>();
        // hasSystemFolder starts true and turns false once any non-null entry other than "/apps"
        // is queued, so a selection of only "/apps" (or only nulls) ends with the error toast and
        // no dialog.
        boolean hasSystemFolder = true, hasSelectAppFolder = false, hasAppFolderSubPath = false;
        boolean hasSpecialDir = false;
        boolean hasSharedToMeDir = false;
        boolean hasSafeBoxFile = false;
        for (CloudFile selectedFile : sourceFiles) {
            if (selectedFile == null) {
                continue;
            }

            // The joined full path is what both the "/apps" checks and the delete request use.
            String filePath = getCurrentPath(selectedFile);
            if ("/apps".equals(filePath)) {
                appFolderSelected = true;
                hasSelectAppFolder = true;
                // The "/apps" root itself is never queued for deletion; it only shapes the dialog
                // and the final toast.
                continue;
            }
            // Only queued paths under the "/apps" root count as system sub-paths.
            if (filePath.startsWith("/apps/")) {
                hasAppFolderSubPath = true;
            }

            // Once a safe-box path is found the first test short-circuits, so later files still
            // get the shared-directory check; the safe-box dialog takes priority over the shared
            // one below either way.
            if (!hasSafeBoxFile && mSecondPwdCheckHelper.isSafeBoxPath(filePath)) {
                hasSafeBoxFile = true;
            } else if (selectedFile.isMySharedDirectory() || selectedFile.isSharedToMeRootAndSubDirectory()) {
                hasSharedToMeDir = true;
            }

            // Sticky flag: the first special directory sets it, and later files are not checked
            // again.
            if (!hasSpecialDir) {
                if (selectedFile.isDir() && CloudFileContract.CloudFileUris2.isSpecialDirectory(selectedFile.getDirectoryType())) {
                    hasSpecialDir = true;
                } else {
                    hasSpecialDir = false;
                }
            }
            filePaths.add(filePath);
            hasSystemFolder = false;
        }
        if (hasSystemFolder) {
            ToastUtil2.showToast(optionBarView.getActivity(), R.string.delete_sysfolder_err);
            return;
        }
        // All three dialog paths share this listener; cancelling clears the "/apps" flag, OK
        // stores and deletes the queued paths.
        DialogCtrListener listener = new DialogCtrListener() {
            @Override
            public void onCancelBtnClick() {
                appFolderSelected = false;
            }

            @Override
            public void onOkBtnClick() {
                mTmpSelectedToDeleteFiles = filePaths;
                startDelete(filePaths);
            }
        };
        // Dialog choice in priority order: safe-box content first, then the folder dialog when
        // neither the current view nor any selected item is shared, otherwise the shared-to-me
        // warning.
        if (hasSafeBoxFile) {
            showSafeBoxFileDeleteDialog(optionBarView.getActivity(), listener);
        } else if (!isMySharedDir && !hasSharedToMeDir) {
            showFolderDeleteDialog(optionBarView.getActivity(), listener, hasSelectAppFolder, hasAppFolderSubPath, hasSpecialDir);
        } else {
            showDeleteShareToMeFilesDialog(optionBarView.getActivity(), listener);
        }
    }

    private String getCurrentPath(CloudFile selectedFile) {
        String fileName = selectedFile.getFileName();
        return CloudFileUtils.joinPath(selectedFile.getFilePath(), fileName);
    }

    private void startDelete(ArrayList<String> selectedDeleteFiles) {
        // Guards direct calls that carry no paths; no task is started and edit mode stays on.
        if (selectedDeleteFiles == null || selectedDeleteFiles.isEmpty()) {
            return;
        }
        Logger2.d("uiframe", "start call delete");
        // In a category view (category > 0) no parent path is sent, otherwise the view's current
        // directory is; source and type use the service defaults.
        CloudFileService.startDeleteTask(optionBarView.getActivity().getApplicationContext(), deleteResultReceiver, selectedDeleteFiles, optionBarView.getCurrentCategory() > 0 ? null :
                        optionBarView.getCurrentPath(), CloudFileConstants.DEFAULT_SOURCE,
                CloudFileConstants.DEFAULT_TYPE);
        // Edit mode is left right after the task is queued, before any result arrives.
        optionBarView.cancelEditMode();
    }

    /**
     * 删除安全箱文件确认弹框
     */
    public static void showSafeBoxFileDeleteDialog(@NonNull final Activity activity,
            DialogCtrListener listener) {
        // Configures title, body and buttons from string resources and attaches the listener that
        // performs the delete on OK.
        DialogBuilder2 dialogBuilder = new DialogBuilder2();
        dialogBuilder.setTexts(activity, R.string.delete_file_dialog_title,
                R.string.delete_safe_box_file_dialog_content, R.string.file_delete_confirm, R.string.cancel);
        dialogBuilder.setListener(listener);
    }

    /**
     * 删除"分享给我的"文件或目录，显示提示弹框
     */
    public static void showDeleteShareToMeFilesDialog(@NonNull final Activity activity, @NonNull final DialogCtrListener listener) {
        DialogBuilder2 dialogBuilder = new DialogBuilder2();
        dialogBuilder.setTexts(activity, R.string.delete_file_dialog_title,
                R.string.delete_share_to_me_files_content,
                R.string.file_delete_confirm, R.string.cancel);
        dialogBuilder.setListener(listener);
    }

    public static void showFolderDeleteDialog(@NonNull final Activity activity, DialogCtrListener listener,
            boolean hasSelectAppFolder, boolean hasAppFolderSubPath, boolean isSpecialDir) {
        // Paths under "/apps" without the root itself get the system-file warning, the root itself
        // gets a combined message, and everything else goes to the regular recycle-bin dialog.
        if (!hasSelectAppFolder && hasAppFolderSubPath) {
            showSysFileDeleteDialog(activity, listener);
        } else if (hasSelectAppFolder) {
            String strCan = activity.getString(R.string.my_netdisk_edit_delete);
            String strCancel = activity.getString(R.string.cancel);
            // The body is the usual confirmation, a "\n\r" break, then the note that the apps
            // folder cannot be deleted.
            StringBuffer sbJustLook = new StringBuffer();
            sbJustLook.append(activity.getString(R.string.delete_file_dialog_confirm));
            sbJustLook.append("\n\r");
            sbJustLook.append(activity.getString(R.string.can_not_delete_apps));
            String strFormat =   activity.getString(R.string.delete_file_dialog_title);
            String strfile =   sbJustLook.toString();

            DialogBuilder2 dialogBuilder = new DialogBuilder2();
            dialogBuilder.create(activity, strFormat, strfile, strCan,
                    strCancel);
            dialogBuilder.setListener(listener);
        } else {
            showDeleteDialog(activity, listener, isSpecialDir);
        }
    }

    public static void showSysFileDeleteDialog(@NonNull final Activity activity,
            DialogCtrListener listener) {
        DialogBuilder2 dialogBuilder = new DialogBuilder2();
        dialogBuilder.setTexts(activity, R.string.delete_file_dialog_title,
                R.string.delete_system_file_dialog_content, R.string.ok, R.string.cancel);
        dialogBuilder.setListener(listener);
    }

    public static void showDeleteDialog(@NonNull final Activity activity, final  DialogCtrListener dialogListener,
            boolean isSpecialDir) {
        DialogBuilder2 builder = new DialogBuilder2();
        // The account level picks which guide text, link and buttons appear; level 2 is handled
        // apart from levels 0 and 1 throughout.
        final int level = AccountUtils.getInstance().getLevel();
        final ConfigRecycleBin configRecycleBin = (ConfigRecycleBin) AccountUtils.getInstance().getConfig("recycle_bin");
        // The body quotes the recycle bin's keep period from the account's "recycle_bin" config.
        String strContent = activity.getString(R.string.file_delete_alert,
                String.valueOf(configRecycleBin.keepPeriod));
        String textHint = activity.getString(R.string.privilege_guide_renewal_vip, ConfigRecycleBin
                .getKeepPeriod(2));

        // The full guide dialog in the else branch is shown once; after it has been shown, the
        // regular dialogs in this branch are used.
        if (ConfigPreferences.getPreferences().getBoolean("shown_delete_file_vip_guide", false)) {
            if (isSpecialDir) {
                // Special directories get the album or media wording instead of the guide layout.
                showPropertyDeleteDialog(activity, builder, configRecycleBin.keepPeriod);
            } else {
                final Dialog dialog = builder.createWithLayout(activity,
                        R.string.delete_file_dialog_title, R.string.file_delete_confirm,
                        R.string.cancel, R.layout.dialog_delete_file_with_vip_guide);
                if (dialog != null) {
                    TextView tvDes = (TextView) dialog.findViewById(R.id.text_des);
                    tvDes.setVisibility(View.VISIBLE);
                    tvDes.setText(strContent);
                    // Below level 2 the link opens the payment guide; at level 2 the link is
                    // hidden.
                    if (level != 2) {
                        View textView = dialog.findViewById(R.id.text_link);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PrivilegeCaller.toPrivilegeChangedGuideHelperSvipPay(activity,
                                        PrivilegeCaller.getVipActivity2FromDeleteDialog());
                            }
                        });
                    } else {
                        View textView = dialog.findViewById(R.id.text_link);
                        textView.setVisibility(View.GONE);
                    }
                    // Showing on a finishing activity is skipped, and the statistics event is
                    // recorded only when the dialog is actually shown.
                    if (!activity.isFinishing()) {
                        dialog.show();
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "show_delete_file_vip_guide");
                    }
                }
            }
            // The listener is attached after the dialog was created, in both sub-cases.
            builder.setListener(dialogListener);
        } else {
            String content = "";
            int mTitle = -1;
            // Only levels 0, 1 and 2 set text; any other level leaves the content empty and the
            // title -1.
            if (level == 0) {
                content = activity.getString(R.string.guide_recycler_bin_privilege_del, ConfigRecycleBin
                        .getKeepPeriod(2));
                mTitle = R.string.privilege_to_be_svip;
            } else if (level == 1) {
                content = activity.getString(R.string.guide_recycler_bin_privilege, ConfigRecycleBin
                        .getKeepPeriod(2));
                mTitle = R.string.privilege_to_upgrade_svip;
            } else if (level == 2) {
                content = activity.getString(R.string.guide_recycler_bin_privilege_svip, ConfigRecycleBin
                        .getKeepPeriod(2));
                mTitle = R.string.file_delete_confirm;
            }
            DialogBuilder3 builder3 = new DialogBuilder3();
            Dialog guideVipDialog = builder3
                    .setIcon(R.drawable.dialog_guide_svip_recycle_bin)
                    .setMessage(content)
                    .setTitle(mTitle)
                    .setButtonBackground(R.drawable.dialog_yellow_button_selector)
                    .setButtonText(level != 2 ? R.string.file_delete_confirm : -1)
                    .setCloseIcon(R.drawable.dialog_guide_yellow_close_icon)
                    .create(activity);
            builder3.setListener(new NewExpandDialogCtrListener() {

                @Override
                public void onOkBtnClick() {
                    // The OK button deletes only at level 2; below it, OK opens payment, while the
                    // separate second-confirm callback still forwards to the delete listener.
                    if (level == 2) {
                        if (dialogListener != null) {
                            dialogListener.onOkBtnClick();
                        }
                    } else {
                        // 如果不是svip，点击去开通svip
                        PrivilegeCaller.toPrivilegeChangedGuideHelperSvipPay(activity,
                                PrivilegeCaller.getVipActivity2FromDeleteDialogFirstTime());
                    }
                }

                @Override
                public void onCancelBtnClick() {
                    if (dialogListener != null) {
                        dialogListener.onCancelBtnClick();
                    }
                }

                @Override
                public void onSecondConfirmClick() {
                    if (dialogListener != null) {
                        dialogListener.onOkBtnClick();
                    }
                }
            });
            // The flag is set only after the guide is actually shown, so a null dialog or a
            // finishing activity leaves it to appear on the next delete.
            if (guideVipDialog != null && !activity.isFinishing()) {
                guideVipDialog.show();
                // 标记为已经展现过svip引导，以后就不再展现了
                ConfigPreferences.getPreferences().putBoolean("shown_delete_file_vip_guide", true);
                ConfigPreferences.getPreferences().asyncCommit();
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "show_delete_file_vip_guide_first_time");
            }
        }
    }

    private static void showPropertyDeleteDialog(Activity activity, DialogBuilder2 builder, int keepPeriod) {
        String strTitle = activity.getString(R.string.delete_file_dialog_title);
        String message = activity.getString(R.string.delete_property_album_dialog_content, keepPeriod);
        // Media wording replaces the album wording when the "album_video_diff_open" preference is
        // true; both quote the keep period.
        if (ConfigPreferences.getPreferences().getBoolean("album_video_diff_open")) {
            message = (activity.getString(R.string.delete_property_media_dialog_content, keepPeriod));
        }
        String ok = activity.getString(R.string.file_delete_confirm);
        String cancel = activity.getString(R.string.cancel);

        Dialog dialog = builder.create(activity, strTitle, message, ok, cancel);
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Turns delete results into user feedback through failure-view actions, error text and toasts;
     * dismissing the loading state does nothing here.
     */
    public static class DeleteFileCallbackReceiver extends ReceiverCallback {

        public DeleteFileCallbackReceiver(@NonNull final Activity activity) {
            super(activity);
        }

        @Override
        protected void setupFailedViews(@NonNull final Activity activity,
                                       @NonNull final FailedViewManager failedViewManager) {
            // Error 31075 gets a dialog-style failure view with an acknowledge button; other
            // errors use the default action.
            failedViewManager.setDefaultAction(new FailedViewManager.FailedViewAction());
            NewVersionDialog.NewVersionDialogBuilder dialogBuilder = new NewVersionDialog.NewVersionDialogBuilder(activity);
            dialogBuilder.setButtonText(R.string.filemanager_i_know);
            failedViewManager.addAction(31075,
                    new FailedViewManager.FailedViewAction(dialogBuilder));
        }

        @Override
        protected void dismissLoading() {

        }

        @Override
        protected String getErrorMessage(ErrorType errorType, int errorCode, @NonNull Bundle resultData,
                @NonNull Activity activity) {
            // Generic failure text unless a network error or a known server code applies; for
            // example, server code 3 formats the failed count from
            // "com.baidu.netdisk.RESULT_FAILED", falling back to 2000 when the key is absent.
            String message = activity.getString(R.string.file_delete_failed);
            if (errorType == ErrorType.NETWORK_ERROR) {
                message = activity.getString(R.string.network_exception_message);
            } else if (errorType == ErrorType.SERVER_ERROR) {
                if (errorCode == 3) {
                    final int failCount = resultData.getInt("com.baidu.netdisk.RESULT_FAILED", 2000);
                    message = String.format(activity.getString(R.string.filemanager_delete_failed_exceed_maxnum),
                            failCount);
                } else if (errorCode == 111) {
                    message = activity.getString(R.string.filemanager_has_task_running);
                } else if (errorCode == 142) {
                    message = activity.getString(R.string.filemanager_delete_no_operation_permission);
                } else if (errorCode == 31075) {
                    message = CloudFileErrorMessages.getOperationErrorMessage(activity, 0);
                }
            }
            return message;
        }

        @Override
        protected void onSuccessCallback(@Nullable Bundle resultData) {
            super.onSuccessCallback(resultData);
            // Reads the static flag set in deleteFiles: if "/apps" was in the selection, the toast
            // reports the system-folder error even on success, since the root was never sent.
            if (appFolderSelected) {
                ToastUtil2.showToast(optionBarView.getActivity(), R.string.file_delete_system_folder_error);
            } else {
                ToastUtil2.showToast(optionBarView.getActivity(), R.string.file_delete_success);
            }
        }

        @Override
        protected void onFailureCallback(@Nullable Bundle resultData) {
            super.onFailureCallback(resultData);
            if (resultData == null) {
                return;
            }
            String status = resultData.getString("com.baidu.netdisk.RESULT");
            // Only a refreshing status gets the extra toast; a null bundle skips it.
            if (CloudFileService.isRefreshing(status)) {
                ToastUtil2.showToast(R.string.is_refreshing_try_later);
            }
        }
    }

    /**
     * 删除接口回调
     */
    public static class DeleteFileResultReceiver extends BaseResultReceiver<CloudFileOperationHelper> {

        /**
         * The delegate's optionBarView receives every callback below; the optional callback
         * supplies the messages and toasts.
         */
        public DeleteFileResultReceiver(@NonNull CloudFileOperationHelper delegate, @NonNull Handler handler,
                @Nullable ReceiverCallback callback) {
            super(delegate, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull CloudFileOperationHelper delegate, @Nullable Bundle resultData) {
            super.onSuccess(delegate, resultData);
            // The view is told (with 1) only while its activity exists and is not finishing.
            if (delegate.optionBarView.getActivity() == null
                    || delegate.optionBarView.getActivity().isFinishing()) {
                return;
            }
            delegate.optionBarView.onDeleteSuccess(1);
        }

        @Override
        protected boolean onFailed(@NonNull CloudFileOperationHelper delegate, @NonNull ErrorType error,
                                   int errorCode, @NonNull Bundle resultData) {
            if (delegate.optionBarView.getActivity() != null
                    && !delegate.optionBarView.getActivity().isFinishing()) {
                delegate.optionBarView.onDeleteFailed(1);
            }
            // Logs the error code and the file count from "extra_file_manager_numbers", which is 0
            // when absent.
            int numbers = resultData.getInt("extra_file_manager_numbers", 0);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "delete_files_failed", String.valueOf(errorCode), String.valueOf
                            (numbers));
            // Account errors are tried first (with 351 as the extra argument), then
            // second-password errors; the return value says whether either one handled it.
            boolean isHandled = new AccountErrorHandler().handleError(delegate.optionBarView.getActivity(), errorCode, 351);
            if (isHandled) {
                return true;
            } else {
                return SecondPwdErrorHandler.handleError(delegate.optionBarView.getActivity(), errorCode);
            }
        }


        @Override
        protected void onOperating(@NonNull CloudFileOperationHelper delegate, @Nullable Bundle resultData) {
            super.onOperating(delegate, resultData);
            // On a null or empty bundle the view is told with 3 and the progress screen opens with
            // task type 1.
            if (resultData == null || resultData.isEmpty()) {
                if (delegate.optionBarView.getActivity() != null
                        && !delegate.optionBarView.getActivity().isFinishing()) {
                    delegate.optionBarView.onDeleteSuccess(3);
                }
                // The progress screen opens whenever the activity exists, even if it is finishing.
                Activity activity = delegate.optionBarView.getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, FileManagerProgressActivity.class);
                    intent.putExtra("extra_file_manager_task_type", 1);
                    activity.startActivity(intent);
                }
            }
        }

    }


}
