package com.baidu.netdisk.preview.apprecommend;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.preview.apprecommend.transfer.AppRecommendTaskStorage;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.task.TransferTask;
import com.baidu.netdisk.transfer.transmitter.wifisetting.WifiSettingPolicy;
import com.baidu.netdisk.preview.apprecommend.listener.IAppRecommendCheckListener;
import com.baidu.netdisk.preview.apprecommend.listener.IAppRecommendOpenFileListener;

import java.io.File;
import java.util.Locale;

/**
 * Opens files with the apps on the device; when none takes the file, the caller offers the app
 * recommendation.
 */
public class AppRecommendHelper {

    private static final String TAG = "AppRecommendHelper";

    /** The app the user chose last for an extension ("package/class"), under this prefix. */
    private static final String KEY_SELECTED_APP = "app_recommend_selected_";

    /** The list of the recommended apps' installer downloads (AppRecommendTaskStorage). */
    private static final String TASK_LIST = "app_recommend";

    public enum OpenFileError {
        /** The local file is missing or no file. */
        LOCAL_FILE_ERROR,
        /** No app on the device views this type. */
        APP_ERROR,
        /** The app could not be started. */
        OTHER_ERROR
    }

    /**
     * Opens the local file with the app that views its type.
     */
    public void openLocalFile(Context context, File file, IAppRecommendOpenFileListener listener) {
        if (file == null || !file.isFile()) {
            listener.onOpenFileError(OpenFileError.LOCAL_FILE_ERROR);
            return;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        if (type == null) {
            listener.onOpenFileError(OpenFileError.APP_ERROR);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            listener.onOpenFileError(OpenFileError.APP_ERROR);
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger2.w(TAG, "openLocalFile", e);
            listener.onOpenFileError(OpenFileError.OTHER_ERROR);
            return;
        }
        listener.onOpenFileFinish();
    }

    /**
     * Whether an app must be recommended for files of this extension (without the dot): yes when
     * no app on the device views its type, or the type is unknown.
     */
    public void checkAppRecommend(Context context, String extension, IAppRecommendCheckListener listener) {
        String type = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        if (type == null) {
            listener.onCheckFinish(true);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///file." + extension), type);
        listener.onCheckFinish(context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty());
    }
    /**
     * Opens the local file with the given app (its activity className, or whatever activity of the
     * package views the file when className is empty).
     */
    public void openFileWithApp(Context context, File file, String packageName, String className,
                                IAppRecommendOpenFileListener listener) {
        if (file == null || !file.isFile()) {
            listener.onOpenFileError(OpenFileError.LOCAL_FILE_ERROR);
            return;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        startWithApp(context, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
                type != null ? type : "*/*"), packageName, className, listener);
    }

    /**
     * Opens the local folder with the given app (as openFileWithApp).
     */
    public void openDirWithApp(Context context, File dir, String packageName, String className,
                               IAppRecommendOpenFileListener listener) {
        if (dir == null || !dir.isDirectory()) {
            listener.onOpenFileError(OpenFileError.LOCAL_FILE_ERROR);
            return;
        }
        startWithApp(context, new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(dir)), packageName, className,
                listener);
    }

    private void startWithApp(Context context, Intent intent, String packageName, String className,
                              IAppRecommendOpenFileListener listener) {
        if (TextUtils.isEmpty(packageName)) {
            listener.onOpenFileError(OpenFileError.APP_ERROR);
            return;
        }
        if (TextUtils.isEmpty(className)) {
            intent.setPackage(packageName);
        } else {
            intent.setClassName(packageName, className);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger2.w(TAG, "startWithApp " + packageName, e);
            listener.onOpenFileError(OpenFileError.APP_ERROR);
            return;
        }
        listener.onOpenFileFinish();
    }

    /**
     * Remembers the app the user chose for files of this one's extension; the chooser offers it
     * first next time (getSelectedApp).
     */
    public void selectApp(String fileName, String packageName, String className) {
        String extension = FileUtils.FileNameUtils.getExtensionWithoutDot(fileName);
        if (TextUtils.isEmpty(extension) || TextUtils.isEmpty(packageName)) {
            return;
        }
        ConfigPreferences.getInstance().putString(KEY_SELECTED_APP + extension.toLowerCase(Locale.ROOT),
                packageName + "/" + (className == null ? "" : className));
        ConfigPreferences.getInstance().asyncCommit();
    }

    /**
     * The app chosen last for files of this extension, "package/class"; null when none was.
     */
    public String getSelectedApp(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return ConfigPreferences.getInstance().getString(KEY_SELECTED_APP + extension.toLowerCase(Locale.ROOT),
                null);
    }

    /**
     * Puts the app's installer in the list of recommended-app downloads (saved as
     * Download/packageName.apk) and works through that list on any connected network.
     */
    public void downloadApk(String dlUrl, String packageName) {
        Context context = BaseApplication.getContext();
        if (context == null || TextUtils.isEmpty(dlUrl) || TextUtils.isEmpty(packageName)) {
            return;
        }
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                packageName + ".apk");
        ContentValues values = new ContentValues();
        values.put(TransferContract.Tasks.REMOTE_URL, dlUrl);
        values.put(TransferContract.Tasks.LOCAL_URL, target.getAbsolutePath());
        values.put(TransferContract.Tasks.STATE, TransferContract.STATE_PENDING);
        context.getContentResolver().insert(TransferContract.DownloadTasks.buildUri(TASK_LIST), values);
        // The caller asked before using mobile data (AppRecommendPresenter.downloadApk), so any
        // connected network may carry it.
        TransferTask.create(context, new AppRecommendTaskStorage(context.getContentResolver()),
                new WifiSettingPolicy(), null, null, null, null).start();
    }
}
