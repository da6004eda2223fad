/*
 * Decides whether the chosen files need a choice of download form, and can show an AlertDialog
 * whose buttons pass the constructor's values unchanged to the callback. needConfirm is the test;
 * needShowDialog and shouldShow only return its result, and show only calls showDialog. showDialog
 * does not check needConfirm itself.
 */
package com.baidu.netdisk.ui.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;

import java.util.ArrayList;

/**
 * Asks how chosen videos are downloaded: as the original files, or as the smooth (transcoded)
 * copies. The answer goes to the callback with the files, folders, counts, total and path the
 * dialog was built with; closing the dialog cancels the download.
 */
public class DownloadConfirmDialog {

    /** The category the server gives video files. */
    private static final int CATEGORY_VIDEO = 1;

    /**
     * The callback is not null-checked; a null callback fails only when a button is pressed or the
     * dialog is cancelled.
     */
    private final IM3u8PcsFileDownloadDialogCallback mCallback;
    private final ArrayList<CloudFile> mFiles;
    private final ArrayList<CloudFile> mDirectories;
    /**
     * These four values are opaque here: they are stored and handed back to the callback as given,
     * and never read.
     */
    private final Object mFileCount;
    private final Object mDirectoryCount;
    private final Object mTotal;
    private final Object mSelectedPath;

    public DownloadConfirmDialog(IM3u8PcsFileDownloadDialogCallback callback, ArrayList<CloudFile> files,
                                 ArrayList<CloudFile> directories, Object fileCount, Object directoryCount,
                                 Object total, Object selectedPath) {
        mCallback = callback;
        // Null lists become empty ones, so needConfirm then returns false and the callback never
        // receives null lists.
        mFiles = files == null ? new ArrayList<CloudFile>() : files;
        mDirectories = directories == null ? new ArrayList<CloudFile>() : directories;
        mFileCount = fileCount;
        mDirectoryCount = directoryCount;
        mTotal = total;
        mSelectedPath = selectedPath;
    }

    /**
     * True when a chosen file is a video, which can come as the original or the smooth copy.
     */
    public boolean needConfirm() {
        for (CloudFile file : mFiles) {
            // Either the server category or the file name marks a video, so a file whose category
            // is not 1 still counts when FileType.isVideo accepts its name.
            if (file != null && (file.category == CATEGORY_VIDEO || FileType.isVideo(file.getFileName()))) {
                return true;
            }
        }
        return false;
    }

    public boolean needShowDialog() {
        return needConfirm();
    }

    public boolean shouldShow() {
        return needConfirm();
    }

    public void showDialog(Activity activity) {
        // A null or finishing Activity shows nothing and calls no callback, so the download is
        // neither started nor cancelled.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Positive is the original download and negative is the smooth copy. Dismissing by a
        // button does not fire the cancel listener; only back or a touch outside the dialog does.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.download_confirm_title)
                .setMessage(R.string.download_confirm_content)
                .setPositiveButton(R.string.download_confirm_origin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCallback.onOriginTypeConfirmed(mFiles, mDirectories, mFileCount, mDirectoryCount, mTotal,
                                mSelectedPath);
                    }
                })
                .setNegativeButton(R.string.download_confirm_smooth, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCallback.onSmoothTypeConfirmed(mFiles, mDirectories, mFileCount, mDirectoryCount, mTotal,
                                mSelectedPath);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mCallback.cancelDownload();
                    }
                })
                .show();
    }

    public void show(Activity activity) {
        showDialog(activity);
    }
}
