package com.baidu.netdisk.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

import java.net.URISyntaxException;

/**
 * Downloads and opens other apps from adverts and web pages: the file goes to the public download
 * folder through the system's download service; an app that is installed already is opened
 * instead (through its command, an intent uri, or its launcher screen).
 */
public class ExternalDownloadHelper {

    private static final String TAG = "ExternalDownloadHelper";

    private static final String APK_SUFFIX = ".apk";

    /**
     * The user's answer to the download question.
     */
    public interface ConfirmDownloadListener {

        void onConfirm();

        void onCancel();
    }

    /**
     * True when the package is installed; the app is then opened (through command when given).
     */
    public boolean isAppInstalled(Context context, String packageName, String command) {
        if (TextUtils.isEmpty(packageName) || !isInstalled(context, packageName)) {
            return false;
        }
        if (!launchByCommand(context, packageName, command)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                startActivity(context, launch);
            }
        }
        return true;
    }

    /**
     * Opens an app through its command (an intent uri). With a package name, only when that
     * package is installed. False when nothing could be opened.
     */
    public boolean launchByCommand(Context context, String packageName, String command) {
        if (TextUtils.isEmpty(command)) {
            return false;
        }
        if (!TextUtils.isEmpty(packageName) && !isInstalled(context, packageName)) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(command, Intent.URI_INTENT_SCHEME);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            } else {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            }
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            return startActivity(context, intent);
        } catch (URISyntaxException e) {
            NetDiskLog.w(TAG, "bad command " + command, e);
            return false;
        }
    }

    /**
     * True when the current user's download list already holds this file; the user is told so
     * and no second download starts.
     */
    public boolean tryDownloadExisting(Context context, String url, long size, Uri tasksUri) {
        if (TextUtils.isEmpty(url) || tasksUri == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(tasksUri, new String[]{TransferContract.Tasks._ID},
                    TransferContract.Tasks.REMOTE_URL + "=? AND " + TransferContract.Tasks.SIZE + "=?",
                    new String[]{url, String.valueOf(size)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                ToastUtil2.showToast(R.string.external_download_exists);
                return true;
            }
        } catch (RuntimeException e) {
            NetDiskLog.w(TAG, "download list not readable", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Asks the user whether to download the app; a yes starts the download.
     */
    public void confirmAndDownload(Activity activity, String adId, String appName, final String url, final long size,
                                   final String fileName, String packageName, final ConfirmDownloadListener listener) {
        NetDiskLog.d(TAG, "confirm download " + adId + " " + packageName);
        DialogBuilder builder = new DialogBuilder();
        builder.build(activity, activity.getString(R.string.external_download_title),
                activity.getString(R.string.external_download_content,
                        TextUtils.isEmpty(appName) ? fileName : appName),
                activity.getString(R.string.external_download_ok), activity.getString(R.string.cancel));
        builder.setOnDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                startDownload(url, size, fileName);
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onCancelBtnClick() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * An advert's link: opens the installed app, or downloads an app package. False when the link
     * is neither, so the caller shows it as a page.
     */
    public boolean handleAdDownload(Activity activity, String url, String packageName, String command) {
        if (!TextUtils.isEmpty(command) && isAppInstalled(activity, packageName, command)) {
            return true;
        }
        if (!TextUtils.isEmpty(url) && Uri.parse(url).getPath() != null
                && Uri.parse(url).getPath().toLowerCase().endsWith(APK_SUFFIX)) {
            String fileName = Uri.parse(url).getLastPathSegment();
            startDownload(url, 0, fileName);
            return true;
        }
        return false;
    }

    /**
     * Puts the file into the public download folder through the system's download service.
     */
    public void startDownload(String url, long contentLength, String fileName) {
        Context context = BaseApplication.getContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = Uri.parse(url).getLastPathSegment();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        NetDiskLog.d(TAG, "download " + fileName + " (" + contentLength + " bytes)");
        manager.enqueue(request);
        ToastUtil2.showToast(R.string.external_download_started);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            NetDiskLog.w(TAG, "cannot open " + intent, e);
            return false;
        }
    }
}
