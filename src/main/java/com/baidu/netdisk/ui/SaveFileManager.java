package com.baidu.netdisk.ui;

import android.app.Activity;

import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.vip.VipActivity;

/**
 * What the user is told when saving shared files into the cloud hits a limit of the account:
 * the storage is full (errno -32 or -10) or more files were saved at once than allowed (-33).
 * Both dialogs lead to the VIP page, where the limits are raised.
 */
public class SaveFileManager {

    private static boolean isStorageFull(int errno) {
        return errno == -32 || errno == -10;
    }

    private static boolean isCountOverLimit(int errno) {
        return errno == -33;
    }

    /**
     * Whether saveFile has a dialog for this error.
     *
     * @param storageHandled true when the caller deals with a full storage itself, so only the
     *                       other limits count
     */
    public boolean checkSave(boolean storageHandled, int errno) {
        return isCountOverLimit(errno) || (!storageHandled && isStorageFull(errno));
    }

    /**
     * Shows the dialog of the limit the save ran into; other errors show nothing.
     */
    public void saveFile(int errno, final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int content;
        if (isStorageFull(errno)) {
            content = R.string.save_file_storage_full;
        } else if (isCountOverLimit(errno)) {
            content = R.string.save_file_count_over_limit;
        } else {
            return;
        }
        DialogBuilder builder = new DialogBuilder();
        builder.buildDialog(activity, R.string.save_file_limit_title, content, R.string.save_file_raise_limit,
                R.string.cancel);
        builder.setOnDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                VipActivity.startActivity(activity);
            }

            @Override
            public void onCancelBtnClick() {
            }
        });
    }
}
