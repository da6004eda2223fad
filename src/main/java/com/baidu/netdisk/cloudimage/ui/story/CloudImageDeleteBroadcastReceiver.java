package com.baidu.netdisk.cloudimage.ui.story;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;

import java.util.ArrayList;

/**
 * Takes the photos and videos of deleted cloud files and folders out of the account's image store,
 * so that the timeline, the albums and the stories no longer show them.
 */
public class CloudImageDeleteBroadcastReceiver extends BroadcastReceiver {

    /** Cloud files were deleted; EXTRA_PATHS names them. */
    public static final String ACTION_CLOUD_FILES_DELETED = "com.baidu.netdisk.ACTION_CLOUD_FILES_DELETED";

    /** The deleted paths (a String ArrayList); a folder takes what lies below it along. */
    public static final String EXTRA_PATHS = "com.baidu.netdisk.EXTRA_DELETED_PATHS";

    public void registerReceiver() {
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).registerReceiver(this,
                new IntentFilter(ACTION_CLOUD_FILES_DELETED));
    }

    public void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).unregisterReceiver(this);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final ArrayList<String> paths = intent.getStringArrayListExtra(EXTRA_PATHS);
        final String bduss = AccountUtils.getInstance().getBduss();
        if (paths == null || paths.isEmpty() || bduss == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    String folder = path.endsWith("/") ? path : path + "/";
                    context.getContentResolver().delete(CloudImageContract.CloudImageUris.buildImagesUri(bduss),
                            CloudImageContract.ImageColumns.SERVER_PATH + "=? OR substr("
                                    + CloudImageContract.ImageColumns.SERVER_PATH + ",1,"
                                    + folder.length() + ")=?",
                            new String[]{path, folder});
                }
            }
        }, "cloud-image-delete").start();
    }
}
