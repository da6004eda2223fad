package com.baidu.netdisk.preview.apprecommend;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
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
}
