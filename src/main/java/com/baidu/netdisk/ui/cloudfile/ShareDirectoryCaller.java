/*
 * Turns each share-directory operation into a service intent. The intent comes from
 * BaseServiceHelper.createServiceIntent with the caller's bduss, uid and ResultReceiver, then gets
 * an EXTRA_SERVICE_TYPE of 25, an operation-specific action and its extras. Most methods first run
 * checkNetwork, which reports an offline device to the receiver and stops before anything is
 * started. Listing and diff requests go through BaseServiceHelper.startTargetVersionService, the
 * other operations call context.startService directly, and file metadata is handed to
 * UiComponentFactory. Results come back asynchronously through the receiver, not as return values.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.component.filesystem.caller.UiComponentFactory;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.sharedirectory.io.parser.mode.ShareDirectoryDeleteMember;

import java.util.List;

public class ShareDirectoryCaller implements IShareDirectory {
    @Override
    public void listRootDirectory(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid) {
        // A failed offline check has already sent the error to the receiver, so returning is all
        // that is left.
        if (!checkNetwork(context, receiver)) {
            return;
        }

        // The leading number is handed to startTargetVersionService as is, and the listing result
        // reaches the caller only through the receiver stored in the intent.
        BaseServiceHelper.startTargetVersionService(194, context,
                BaseServiceHelper
                        .createServiceIntent(context, bduss, uid, receiver)
                        .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 25)
                        .setAction("com.baidu.netdisk.share_directory.ACTION_LIST_ROOT")
        );
    }

    @Override
    public void getSubDirectory(@NonNull Context context, @NonNull String fileName, boolean isNotForceRefresh, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid) {
        if (!checkNetwork(context, receiver)) {
            return;
        }

        // This class does not act on isNotForceRefresh itself; it only forwards it with fileName
        // as extras.
        BaseServiceHelper.startTargetVersionService(195, context,
                BaseServiceHelper
                        .createServiceIntent(context, bduss, uid, receiver)
                        .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 25)
                        .putExtra("com.baidu.netdisk.EXTRA_IS_NOT_FORCE_REFRESH", isNotForceRefresh)
                        .putExtra("com.baidu.netdisk.EXTRA_FILE_NAME", fileName)
                        .setAction("com.baidu.netdisk.share_directory.ACTION_LIST_SUB_DIRECTORY")
        );
    }

    @Override
    public void diffSubDirectory(@NonNull Context context, @NonNull String path, boolean isFrequencyCtrl, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid) {
        if (!checkNetwork(context, receiver)) {
            return;
        }

        // A diff runs without further checks only when the preference diff_result_ plus the path
        // is true; otherwise it is allowed only on Wi-Fi. For example, with path /photos on mobile
        // data and diff_result_/photos false, the method returns here and the receiver gets no
        // callback at all, unlike the offline case handled by checkNetwork.
        if (!ConfigPreferences.getInstance().getBoolean("diff_result_" + path)) {
            //不允许频繁调用diff
            //只允许在wifi下调用diff
            if (!NetworkUtils2.isWifi(context)) {
                return;
            }
        }

        // isFrequencyCtrl is only forwarded as an extra; the gating above uses the stored
        // preference, not this flag.
        BaseServiceHelper.startTargetVersionService(79, context,
                BaseServiceHelper
                        .createServiceIntent(context, bduss, uid, receiver)
                        .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 25)
                        .putExtra("com.baidu.netdisk.extra.PATH", path)
                        .putExtra("com.baidu.netdisk.extra.IS_FREQUENCY_CTRL", isFrequencyCtrl)
                        .setAction("com.baidu.netdisk.share_directory.ACTION_DIFF_SUB_DIRECTORY"));
    }


    @Override
    public void enableShareDirectory(@NonNull Context context, @NonNull long fid, @NonNull boolean overlay, String newName, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid) {
        if (!checkNetwork(context, receiver)) {
            return;
        }
        // From here on, operations start the service directly with context.startService instead of
        // startTargetVersionService.
        context.startService(BaseServiceHelper
                .createServiceIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 25)
                .putExtra("com.baidu.netdisk.extra.FID", fid)
                .putExtra("com.baidu.netdisk.extra.IS_OVERLAY", overlay)
                .putExtra("com.baidu.netdisk.extra.RELATION", newName)
                .setAction("com.baidu.netdisk.share_directory.ENABLE_SHARE_DIRECTORY"));
    }

    @Override
    public void getShareDirectoryLink(@NonNull Context context, @NonNull long fid, @NonNull long uk, String newName, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid) {
        if (!checkNetwork(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper
                .createServiceIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 25)
                .putExtra("com.baidu.netdisk.extra.FID", fid)
                .putExtra("com.baidu.netdisk.extra.UK", uk)
                .putExtra("com.baidu.netdisk.extra.RELATION", newName)
                .setAction("com.baidu.netdisk.share_directory.GET_SHARE_DIRECTORY_LINK"));
    }

    @Override
    public void acceptShareDirectory(@NonNull Context context, long fid, long invitorUk, long sharedUk, long timestamp, @NonNull String sign, String newName, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid) {
        if (!checkNetwork(context, receiver)) {
            return;
        }
        // All invitation values, including the sign string and the timestamp, are forwarded as
        // given; nothing here validates them.
        context.startService(BaseServiceHelper
                .createServiceIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 25)
                .putExtra("com.baidu.netdisk.extra.FID", fid)
                .putExtra("com.baidu.netdisk.extra.UK", invitorUk)
                .putExtra("com.baidu.netdisk.extra.INVITOR_UK", sharedUk)
                .putExtra("com.baidu.netdisk.extra.TIME", timestamp)
                .putExtra("com.baidu.netdisk.extra.SIGN", sign)
                .putExtra("com.baidu.netdisk.extra.RELATION", newName)
                .setAction("com.baidu.netdisk.share_directory.ACCEPT_SHARE_DIRECTORY"));
    }

    @Override
    public void deleteShareDirectoryMember(@NonNull Context context, @NonNull long fid, @NonNull ShareDirectoryDeleteMember[] deleteMembers, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid) {
        // No checkNetwork call comes before this request, so the intent is sent even when offline
        // and this class sends the receiver no ERROR_NETWORK bundle.
        context.startService(BaseServiceHelper
                .createServiceIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 25)
                .putExtra("com.baidu.netdisk.extra.FID", fid)
                .putExtra("com.baidu.netdisk.extra.DELETE_MEMBERS", deleteMembers)
                .setAction("com.baidu.netdisk.share_directory.DELETE_SHARE_DIRECTORY_MEMBER"));
    }

    @Override
    public void cancelShareDirectory(@NonNull Context context, long fid, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid) {
        if (!checkNetwork(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper
                .createServiceIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 25)
                .putExtra("com.baidu.netdisk.extra.FID", fid)
                .setAction("com.baidu.netdisk.share_directory.ACTION_CANCEL"));
    }

    @Override
    public void leaveShareDirectory(@NonNull Context context, @NonNull String path, boolean deleteFiles, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid) {
        if (!checkNetwork(context, receiver)) {
            return;
        }
        context.startService(BaseServiceHelper
                .createServiceIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 25)
                .putExtra("com.baidu.netdisk.extra.PATH", path)
                .putExtra("com.baidu.netdisk.extra.IS_DELETE_FILES", deleteFiles)
                .setAction("com.baidu.netdisk.share_directory.ACTION_LEAVE"));
    }

    @Override
    public void getOperationLog(@NonNull Context context, long gid, @NonNull long fid, long timestamp, int page, int num, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid) {
        if (!checkNetwork(context, receiver)) {
            return;
        }
        // num goes out under the LIMIT key next to PAGE, so the paging values reach the service
        // unchanged.
        context.startService(BaseServiceHelper
                .createServiceIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 25)
                .putExtra("com.baidu.netdisk.extra.GID", gid)
                .putExtra("com.baidu.netdisk.extra.FID", fid)
                .putExtra("com.baidu.netdisk.extra.TIME", timestamp)
                .putExtra("com.baidu.netdisk.extra.PAGE", page)
                .putExtra("com.baidu.netdisk.extra.LIMIT", num)
                .setAction("com.baidu.netdisk.share_directory.GET_OPERATION_LOG"));

    }

    @Override
    public void getFileMeta(@NonNull Context context, @NonNull List<String> paths, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid) {
        if (!checkNetwork(context, receiver)) {
            return;
        }
        // Metadata requests skip the intent path and go through UiComponentFactory, after the same
        // offline check.
        UiComponentFactory.getFileMeta(context, paths, receiver, bduss, uid);
    }

    // When offline, reports a network error to the receiver and returns false
    private boolean checkNetwork(@NonNull Context context, @Nullable ResultReceiver receiver) {
        // A new NetworkChecker is built on the application context for each call, so no state is
        // kept between checks.
        if (new NetworkChecker(context.getApplicationContext()).isNetworkAvailable()) {
            return true;
        } else if (receiver != null) {
            Bundle bundle = new Bundle(1);
            bundle.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
            // Result code 2 carries a one-entry bundle with ERROR_NETWORK set to true, so
            // receivers can recognise this failure by that flag.
            receiver.send(2, bundle);
        }
        return false;
    }
}
