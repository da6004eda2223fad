/*
 * Copies selected files in two steps. onButtonCopy opens the folder picker at the root in copy
 * style, but only when something is selected. The host's onActivityResult then calls copyFile with
 * the picked path. copyFile reads the selection again, so it must still be in place at that point;
 * it builds MoveCopyFile entries, starts CloudFileService.copyFiles and ends edit mode. Each
 * constructor sets either the file view or the image view, leaving the other null, and every
 * method uses whichever is set.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.MoveCopyFile;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.main.caller.LocalFileCaller;
import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.ui.cloudfile.view.INetdiskFileView;
import com.baidu.netdisk.ui.cloudfile.view.IShareDirectoryHeadView;
import com.baidu.netdisk.ui.view.INetdiskImageView;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

/**
 * Copies the files selected in a list into a folder the user picks (request code
 * {@link #REQUEST_SELECT_FOLDER}); the list gets the picked folder back in onActivityResult and
 * calls copyFile. Files of folders shared to the user are copied into the user's own drive this
 * way.
 */
public class ShareDirectoryPresenter implements IShareDirectoryPresenter {

    /** The request code of the folder picker. */
    public static final int REQUEST_SELECT_FOLDER = 101;

    /** The picker's style for picking a copy's destination. */
    private static final int STYLE_COPY = 103;

    /**
     * Null when built with an image view; methods check mFileView first and fall back to
     * mImageView.
     */
    private final INetdiskFileView mFileView;

    private final INetdiskImageView mImageView;

    private final IShareDirectory mShareDirectory;

    public ShareDirectoryPresenter(INetdiskImageView imageView, IShareDirectory shareDirectory) {
        mImageView = imageView;
        mFileView = null;
        mShareDirectory = shareDirectory;
    }

    public ShareDirectoryPresenter(IShareDirectoryHeadView headView, INetdiskFileView fileView,
                                   IShareDirectory shareDirectory, LoaderManager loaderManager) {
        mImageView = null;
        mFileView = fileView;
        mShareDirectory = shareDirectory;
    }

    private Activity getActivity() {
        return mFileView != null ? mFileView.getActivity() : mImageView.getActivity();
    }

    private ArrayList<CloudFile> getSelectedFiles() {
        ArrayList<CloudFile> files = new ArrayList<CloudFile>();
        // A null list of positions counts as no selection.
        ArrayList<Integer> positions = mFileView != null ? mFileView.getSelectedItemsPosition()
                : mImageView.getSelectedItemsPosition();
        if (positions == null) {
            return files;
        }
        for (Integer position : positions) {
            CloudFile file = mFileView != null ? mFileView.getItem(position) : mImageView.getItem(position);
            // Positions that yield no file are skipped.
            if (file != null) {
                files.add(file);
            }
        }
        return files;
    }

    @Override
    public void onButtonCopy() {
        // Nothing opens when nothing is selected.
        if (getSelectedFiles().isEmpty()) {
            return;
        }
        // the picker's provider takes the style before the request code
        LocalFileCaller.startSelectFolderActivityForResult(getActivity(), new CloudFile("/"), STYLE_COPY,
                REQUEST_SELECT_FOLDER, false);
    }

    @Override
    public void copyFile(String path, int directoryType) {
        ArrayList<CloudFile> selected = getSelectedFiles();
        // Nothing is copied without both a selection and a destination path.
        if (selected.isEmpty() || path == null) {
            return;
        }
        ArrayList<MoveCopyFile> files = new ArrayList<MoveCopyFile>();
        for (CloudFile file : selected) {
            // Each entry takes the source path, the name, null as its third argument, and the
            // folder flag.
            files.add(new MoveCopyFile(file.getFilePath(), file.getFileName(), null, file.isDir()));
        }
        Activity activity = getActivity();
        CloudFileService.copyFiles(activity.getApplicationContext(), new CopyResultReceiver(this),
                files, path, null, com.baidu.netdisk.cloudfile.service.CloudFileConstants.DEFAULT_CATEGORY);
        if (mFileView != null) {
            // Edit mode ends right after the request is sent, before any result arrives, which
            // clears the selection.
            mFileView.cancelEditMode();
        } else {
            mImageView.cancelEditMode();
        }
        // The album tip is shown only when isPropertyAlbumType accepts the destination's type.
        if (CloudFileContract.CloudFileUris2.isPropertyAlbumType(directoryType)) {
            ToastUtil2.showToast(activity, R.string.copy_to_album_tip);
        }
    }

    private static class CopyResultReceiver extends BaseResultReceiver<ShareDirectoryPresenter> {

        CopyResultReceiver(ShareDirectoryPresenter presenter) {
            // The main-looper handler makes the callbacks run on the UI thread, where the toasts
            // are shown.
            super(presenter, new Handler(Looper.getMainLooper()), null);
        }

        @Override
        protected void onSuccess(@NonNull ShareDirectoryPresenter reference, @Nullable Bundle resultData) {
            ToastUtil2.showToast(reference.getActivity(), R.string.copy_success);
        }

        @Override
        protected boolean onFailed(@NonNull ShareDirectoryPresenter reference, @NonNull ErrorType errType,
                                   int errno, @NonNull Bundle resultData) {
            // A refreshing error, read from the result string, gets its own try-later message;
            // every other failure shows the generic one.
            if (CloudFileService.isRefreshing(resultData.getString("com.baidu.netdisk.RESULT"))) {
                ToastUtil2.showToast(reference.getActivity(), R.string.is_refreshing_try_later);
            } else {
                ToastUtil2.showToast(reference.getActivity(), R.string.copy_failed);
            }
            return false;
        }
    }
}
