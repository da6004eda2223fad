package com.baidu.netdisk.ui.cloudfile;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;
import com.baidu.netdisk.ui.sharedirectory.IShareDirectoryChangeNoticeable;

/**
 * The notices that files changed in a shared folder: posted under the tag
 * {@link #NOTIFICATION_TAG} with the shared folder's root as key; opening the folder, or leaving
 * it, clears its notice.
 */
public class ShareDirectoryNotificationPresenter {

    static final String NOTIFICATION_TAG = "share_directory_change";

    /**
     * The folder at path is shown: its change notice is read.
     */
    public void onLoadChangeNotification(FragmentActivity activity, String path,
                                         IShareDirectoryChangeNoticeable noticeable) {
        cancel(activity, path);
    }

    /**
     * The folder at path is left: its change notice goes.
     */
    public void onRemoveChangeNotification(String path) {
        cancel(BaseApplication.getContext(), path);
    }

    private static void cancel(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        String root = ShareDirectoryContract.Directories.getShareRootPath(path);
        if (root == null) {
            root = path;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_TAG, root.hashCode());
        }
    }
}
