package com.baidu.netdisk.ui.transfer;

import android.content.Context;

import com.baidu.netdisk.R;
import com.baidu.netdisk.util.ToastUtil2;

/**
 * Tells the user what became of the files chosen to download: added to the download list, or
 * there already.
 */
public class TransferCallback {

    public void onTasksAdded(Context context, int added, int alreadyInList) {
        if (added > 0) {
            ToastUtil2.showToast(context, R.string.added_in_download_list);
        } else if (alreadyInList > 0) {
            ToastUtil2.showToast(context, R.string.already_in_download_list);
        }
    }
}
