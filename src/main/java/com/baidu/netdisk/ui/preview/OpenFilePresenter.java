/*
 * Opens a cloud file with a device app through an ACTION_VIEW intent. startPreview opens a
 * preview-dir copy whose md5 matches the server's; otherwise it tells the dialog to download.
 * reportFileInfo records where the download writes, and compareFile or detachView opens that path,
 * while cancelTask marks the session so detachView no longer opens it. mLocalPath, mCancelled and
 * mOpened are the state these calls share. Dialogs coordinate through a local broadcast plus the
 * listening flag in TransferDialogHelper. addRunningTasks and releaseTasks read and delete
 * unfinished rows of the preview task table.
 */
package com.baidu.netdisk.ui.preview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.storage.config.StorageConfigUtil;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.transfer.helper.TransferDialogHelper;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.storage.db.preview.PreviewContract;
import com.baidu.netdisk.transfer.task.DownloadTask;
import com.baidu.netdisk.util.ToastUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Opens a file of the drive with an app of the device: a copy on the device that matches the
 * server's md5 opens at once; else the open dialog downloads a temporary copy (one dialog at a
 * time: a new one makes the running one cancel), which opens when the dialog ends with the download
 * done.
 */
public class OpenFilePresenter implements IOpenFilePresenter {

    private static final String TAG = "OpenFilePresenter";

    /**
     * Weak reference, so the presenter does not keep a closed dialog alive; each use goes through
     * view(), which may return null.
     */
    private WeakReference<IOpenFileDialogView> mView;

    /**
     * Non-null only while registered, which makes a second register or unregister a no-op.
     */
    private BroadcastReceiver mCancelReceiver;

    /** The copy being downloaded, known once the task is made. */
    private String mLocalPath;

    /**
     * Only ever set to true, by cancelTask; once set, detachView never opens the copy.
     */
    private boolean mCancelled;

    /**
     * Set by open, so detachView does not open a copy that compareFile already opened.
     */
    private boolean mOpened;

    public OpenFilePresenter(IOpenFileDialogView view) {
        mView = new WeakReference<IOpenFileDialogView>(view);
    }

    /**
     * Only the view changes; the local path and flags carry over to the new dialog.
     */
    public void attachView(IOpenFileDialogView view) {
        mView = new WeakReference<IOpenFileDialogView>(view);
    }

    /**
     * When the dialog ends with its download done, the copy opens.
     */
    public void detachView(IOpenFileDialogView view) {
        // Opens only when not cancelled, not yet opened, with a known path whose task row is
        // finished and whose file exists.
        if (!mCancelled && !mOpened && mLocalPath != null && isFinished(mLocalPath)) {
            open(view == null ? null : view.getActivity(), mLocalPath);
        }
        // After this, view() returns null, so later callbacks skip the view.
        mView = new WeakReference<IOpenFileDialogView>(null);
    }

    private IOpenFileDialogView view() {
        return mView == null ? null : mView.get();
    }

    /**
     * Opens the copy on the device if it is the server's file, else has the dialog download one
     * (after asking another running dialog to cancel).
     */
    public void startPreview(boolean hasOtherPreviewDialog, String remotePath, String serverMd5,
                             String transmitterType) {
        IOpenFileDialogView view = view();
        if (view == null) {
            return;
        }
        // A transmitter type of "2", or an empty remote path, skips the device-copy check and
        // always goes on to download.
        if (!"2".equals(transmitterType) && !TextUtils.isEmpty(remotePath)) {
            String local = StorageConfigUtil.getPreviewDefaultSaveDir() + remotePath;
            File file = new File(local);
            // md5 returns lowercase hex and the check ignores case; a null md5 (read error) or an
            // empty server md5 never matches, so the file is downloaded again.
            if (file.isFile() && !TextUtils.isEmpty(serverMd5) && serverMd5.equalsIgnoreCase(md5(file))) {
                // Kept so that compareFile can open this copy later.
                mLocalPath = local;
                view.onOpenFile(local, 0);
                return;
            }
        }
        // With another dialog running, this one stops listening for cancels and the view carries
        // on through onDownloadProcess instead of onDownloadFile.
        if (hasOtherPreviewDialog) {
            view.onUnRegisterCancelPreviewFinishBroadcast();
            view.onDownloadProcess();
            return;
        }
        view.onDownloadFile();
    }

    /**
     * Listens for a newer open dialog's request to cancel.
     */
    public void registerCancelPreviewFinishBroadcast(Context context) {
        if (mCancelReceiver != null) {
            return;
        }
        mCancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                IOpenFileDialogView view = view();
                if (view != null) {
                    view.onCancelPreview();
                }
            }
        };
        // The application context is used both here and when unregistering, so the same
        // LocalBroadcastManager instance is involved.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(mCancelReceiver,
                new IntentFilter(TransferDialogHelper.ACTION_CANCEL_PREVIEW));
        // Global flag recording that a preview dialog is listening for the cancel broadcast; it is
        // cleared on unregister.
        TransferDialogHelper.setPreviewDialogListening(true);
    }

    public void unregisterCancelPreviewFinishBroadcast(Context context) {
        if (mCancelReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(mCancelReceiver);
        mCancelReceiver = null;
        TransferDialogHelper.setPreviewDialogListening(false);
    }

    /**
     * Notes the temporary downloads that run now, so that they go when the dialog ends.
     */
    public void addRunningTasks(List<Integer> taskIds) {
        // Ids of preview tasks whose state is not finished are appended to the caller's list,
        // which is not cleared first.
        Cursor cursor = resolver().query(PreviewContract.PreviewUriBuilder.getPreviewUri(bduss()),
                new String[]{TransferContract.Tasks._ID}, TransferContract.Tasks.STATE + "<>?",
                new String[]{String.valueOf(TransferContract.STATE_FINISHED)}, null);
        // A null cursor adds nothing.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                taskIds.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Takes the noted temporary downloads off the list.
     */
    public void releaseTasks(List<Integer> taskIds) {
        for (Integer id : taskIds) {
            // Each row is deleted only while it is still unfinished, so a download that has
            // finished keeps its row; the list is emptied afterwards either way.
            resolver().delete(TransferContract.DownloadTasks.buildTaskUri(id, bduss()),
                    TransferContract.Tasks.STATE + "<>?", new String[]{String.valueOf(TransferContract.STATE_FINISHED)});
        }
        taskIds.clear();
    }

    /**
     * Stops the dialog's download and drops what has arrived.
     */
    public void cancelTask(DownloadTask task) {
        // Set even when there is no task, so any cancel stops the later open in detachView.
        mCancelled = true;
        // A task id of zero or less has no row to delete.
        if (task == null || task.taskId <= 0) {
            return;
        }
        resolver().delete(TransferContract.DownloadTasks.buildTaskUri(task.taskId, task.mBduss), null, null);
        // Deletes the partial file at the local path plus ".part"; the result of the delete is
        // ignored.
        new File(task.getLocalFilePath() + ".part").delete();
    }

    /**
     * The copy on the device is the file: open it and end the dialog.
     */
    public void compareFile(String sessionId, String remotePath, int previewMode) {
        IOpenFileDialogView view = view();
        Activity activity = view == null ? null : view.getActivity();
        // Opens only if a path is known from startPreview or reportFileInfo, but finishes the
        // activity either way.
        if (mLocalPath != null) {
            open(activity, mLocalPath);
        }
        if (activity != null) {
            activity.finish();
        }
    }

    public void reportDownloadUrl(String sessionId, String remoteUrl) {
        // Only logged.
        Logger2.d(TAG, "preview download " + sessionId + " " + remoteUrl);
    }

    /**
     * The download made for the dialog: where its copy goes.
     */
    public void reportFileInfo(String remoteUrl, String localPath, String fid) {
        // This path is what detachView later looks up in the task table to see if the download
        // finished.
        mLocalPath = localPath;
        Logger2.d(TAG, "preview " + fid + " " + remoteUrl + " -> " + localPath);
    }

    /**
     * Whether dir has room for size bytes; tells the user if not.
     */
    public boolean checkStorageSpace(long size, String dir) {
        File folder = new File(dir);
        if (!folder.isDirectory()) {
            // The result of mkdirs is ignored; if the folder still does not exist, getUsableSpace
            // returns 0, so only a size of 0 passes.
            folder.mkdirs();
        }
        // For example, 10 MB free and a size of 12 MB shows the toast and returns false.
        if (folder.getUsableSpace() >= size) {
            return true;
        }
        ToastUtil2.showToast(R.string.download_failed_no_sdcard_space);
        return false;
    }

    private boolean isFinished(String localPath) {
        Cursor cursor = resolver().query(PreviewContract.PreviewUriBuilder.getPreviewUri(bduss()),
                new String[]{TransferContract.Tasks.STATE}, TransferContract.Tasks.LOCAL_URL + "=?",
                new String[]{localPath}, null);
        if (cursor == null) {
            return false;
        }
        try {
            // Only the first matching row is read; it must be finished and the file must exist on
            // disk.
            return cursor.moveToFirst() && cursor.getInt(0) == TransferContract.STATE_FINISHED
                    && new File(localPath).isFile();
        } finally {
            cursor.close();
        }
    }

    private void open(Context context, String localPath) {
        // Set before the start is attempted, so the file counts as opened even when no app can
        // take it.
        mOpened = true;
        // Falls back to the application context; the NEW_TASK flag below lets a non-activity
        // context start the app.
        Context starter = context != null ? context : BaseApplication.getContext();
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(localPath)).toString());
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(localPath)), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            starter.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil2.showToast(starter, R.string.open_file_error);
        }
    }

    private static String md5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                // The file is read in 64 KiB chunks, so a large file is never held in memory
                // whole.
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, so the 16-byte digest gives 32
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException e) {
            // Null on failure makes the md5 comparison in startPreview fail, which leads to a
            // fresh download.
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static ContentResolver resolver() {
        return BaseApplication.getContext().getContentResolver();
    }

    /**
     * The current account's bduss selects that account's preview table.
     */
    private static String bduss() {
        return AccountUtils.getInstance().getBduss();
    }
}
