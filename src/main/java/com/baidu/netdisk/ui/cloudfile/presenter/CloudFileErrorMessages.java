package com.baidu.netdisk.ui.cloudfile.presenter;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * The limits and the messages of file operations: how many files one operation takes, the dialog
 * offered when more are selected, and the texts of the server's errors.
 */
public class CloudFileErrorMessages {

    /** Files one operation takes at most, unless the server configures another number. */
    static final int DEFAULT_MAX_SELECT_COUNT = 2000;

    /** Types of the limit dialog: delete, move, ..., play. */
    public static final int TYPE_DELETE = 0;
    public static final int TYPE_MOVE = 1;

    public int getMaxSelectCount() {
        int max = ConfigStore.getInstance().getInt("filemanager_max_select_count", DEFAULT_MAX_SELECT_COUNT);
        return max > 0 ? max : DEFAULT_MAX_SELECT_COUNT;
    }

    public int getLimit() {
        return getMaxSelectCount();
    }

    /**
     * Tells the user that only the first max files can be taken; OK goes on with them.
     */
    public static void showLimitDialog(Activity activity, int type, int max, DialogCtrListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int message = type == TYPE_DELETE ? R.string.filemanager_delete_failed_exceed_maxnum
                : R.string.filemanager_move_failed_exceed_maxnum;
        DialogBuilder2 builder = new DialogBuilder2();
        Dialog dialog = builder.buildDialogWithStrings(activity, activity.getString(R.string.file_manager_over_limit_title),
                activity.getString(message, max), activity.getString(R.string.continuation),
                activity.getString(android.R.string.cancel));
        builder.setListener(listener);
        dialog.show();
    }

    /**
     * The message of a failed delete (type 0) or move (1) that has no message of its own.
     */
    public static String getOperationErrorMessage(Activity activity, int type) {
        return activity.getString(type == TYPE_DELETE ? R.string.file_delete_failed : R.string.move_failed);
    }

    /**
     * The text of a server errno of a file operation.
     */
    public static String getFailedMsg(Activity activity, int errno) {
        switch (errno) {
            case -8:
                return activity.getString(R.string.rename_failed_exist);
            case -9:
                return activity.getString(R.string.filemanager_file_not_exist_title);
            case -10:
            case 36009:
                return activity.getString(R.string.no_space_warning_dialog_title);
            case 2:
                return activity.getString(R.string.search_param_error);
            default:
                return activity.getString(R.string.failed_retry_later);
        }
    }
}
