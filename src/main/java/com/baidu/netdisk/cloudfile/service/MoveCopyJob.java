package com.baidu.netdisk.cloudfile.service;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.FileManagerApi;
import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.cloudfile.io.model.FileManagerResult;
import com.baidu.netdisk.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisk.cloudfile.io.model.MoveCopyFile;
import com.baidu.netdisk.cloudfile.storage.action.FileManagerDialogAction;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves files into a folder on the server, a batch at a time, and updates the local table: each
 * moved file's row goes to its new place and what was below a moved folder is dropped (the folder
 * lists it again when opened). Each file the server refuses is written to the failed list of the
 * task (the last task's rows go when a new one starts). The destination is listed again at the end.
 * Subclasses copy instead (CopyJob) and then leave the rows of the sources alone. Refused while the list is refreshing.
 */
class MoveCopyJob extends CloudFileJob {

    /** The server's errno for a name that is taken at the destination. */
    private static final int FILE_EXISTS = -8;

    /** Files per server call. */
    private static final int BATCH = 500;

    /** The files to move or copy; subclasses may fill it in performExecute. */
    protected ArrayList<MoveCopyFile> mMoveFiles;

    /** What a name that exists at the destination gets (FileManagerApi.ONDUP_*). */
    protected final int mType;

    /** 0 move, 5 copy: the task type of the progress broadcast. */
    protected final int mTaskType;

    private String mTargetPath;

    /** Folders of the files moved by the last batch, by their old paths. */
    private final List<String> mMovedDirs = new ArrayList<String>();

    /** Files refused so far, and the failed type they make (1 failed, 2 names taken, 3 both). */
    private int mFailedCount;
    private int mFailedType;

    MoveCopyJob(ServiceRequest request, ArrayList<MoveCopyFile> moveFiles, String bduss, String uid, int type,
                int taskType) {
        super(taskType == 5 ? CloudFileService.ACTION_COPY : CloudFileService.ACTION_MOVE,
                account(request, bduss, uid));
        mMoveFiles = moveFiles;
        mType = type;
        mTaskType = taskType;
    }

    /**
     * The request with the given account, or its own where none is given.
     */
    private static ServiceRequest account(ServiceRequest request, String bduss, String uid) {
        if (TextUtils.isEmpty(bduss)) {
            return request;
        }
        return new ServiceRequest(request.getContext(), request.mResultReceiver,
                TextUtils.isEmpty(uid) ? request.mUid : uid, bduss);
    }

    void setTargetPath(String targetPath) {
        mTargetPath = ListDirectoryJob.normalize(targetPath);
    }

    @Override
    protected void execute() throws Exception {
        if (CloudFileService.refuseWhileRefreshing(mResultReceiver)) {
            return;
        }
        if (mMoveFiles == null || mMoveFiles.isEmpty() || mTargetPath == null) {
            sendFailed(null);
            return;
        }
        CloudFileDbHelper dbHelper = new CloudFileDbHelper(mBduss);
        CloudFileStore store = new CloudFileStore(mContext, mBduss);
        Uri targetUri = CloudFileContract.CloudFileUris2.buildDirectoryUri(mTargetPath, mBduss);
        boolean shareTarget = ShareDirectoryContract.Directories.isShareDirectoryPath(mTargetPath);
        int total = mMoveFiles.size();
        int done = 0;
        int failed = 0;
        int firstError = 0;
        mContext.getContentResolver().delete(CloudFileContract.CloudFileUris2.getFilesUri(mBduss), null, null);
        for (int from = 0; from < total; from += BATCH) {
            List<MoveCopyFile> batch = mMoveFiles.subList(from, Math.min(total, from + BATCH));
            FileManagerResult result = copyFiles(batch, mTargetPath, mType);
            FileManagerTaskResponse response = new FileManagerTaskResponse();
            if (result == null) {
                response.status = "failed";
                mFailedType |= 1;
                failed += batch.size();
                done += batch.size();
                handleCopyResponse(response, mType, done, total, "0", false);
                continue;
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            mMovedDirs.clear();
            for (int i = 0; i < batch.size(); i++) {
                MoveCopyFile file = batch.get(i);
                FileManagerResult.Info info = result.info != null && i < result.info.size() ? result.info.get(i) : null;
                if (info == null || info.errno != 0) {
                    failed++;
                    if (firstError == 0 && info != null) {
                        firstError = info.errno;
                    }
                    int failedType = info != null && info.errno == FILE_EXISTS ? 2 : 1;
                    mFailedType |= failedType;
                    add(operations, ContentProviderOperation.newInsert(
                            CloudFileContract.CloudFileUris2.getFilesUri(mBduss))
                            .withValue("task_id", result.taskId)
                            .withValue("from_file_path", file.path)
                            .withValue("from_file_isdir", file.isDir ? 1 : 0)
                            .withValue("failed_type", failedType)
                            .build());
                    continue;
                }
                String originalName = TextUtils.isEmpty(file.newName) ? CloudFileStore.nameOf(file.path) : file.newName;
                String finalName = TextUtils.isEmpty(info.to) ? originalName : CloudFileStore.nameOf(info.to);
                add(operations, buildFileOperation(targetUri, file));
                if (!finalName.equals(originalName)) {
                    add(operations, buildMoveOperation(join(mTargetPath, originalName), join(mTargetPath, finalName),
                            shareTarget));
                }
                add(operations, buildInsertOperation(dbHelper, join(mTargetPath, finalName), originalName, shareTarget));
                if (file.isDir) {
                    mMovedDirs.add(file.path);
                }
            }
            if (!mMovedDirs.isEmpty()) {
                add(operations, buildRemoveOperation(dbHelper, mMovedDirs));
            }
            add(operations, buildUpdateOperation(dbHelper, mTargetPath, CloudFileStore.nameOf(mTargetPath)));
            store.apply(operations);
            done += batch.size();
            response.status = failed == 0 ? "success" : "failed";
            response.progress = done * 100 / total;
            response.taskErrno = firstError;
            mFailedCount = failed;
            handleCopyResponse(response, mType, done, total, String.valueOf(result.taskId), false);
        }
        new ListDirectoryJob(new ServiceRequest(mContext, null, mUid, mBduss), mTargetPath).execute();
        if (failed == 0) {
            sendSuccess(null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(CloudFileService.EXTRA_ERROR, firstError);
            bundle.putInt(CloudFileService.EXTRA_FILE_MANAGER_NUMBERS, failed);
            sendFailed(bundle);
        }
    }

    private static void add(ArrayList<ContentProviderOperation> operations, ContentProviderOperation operation) {
        if (operation != null) {
            operations.add(operation);
        }
    }

    private static String join(String dir, String name) {
        return "/".equals(dir) ? "/" + name : dir + "/" + name;
    }

    private static String pathOf(Uri directoryUri) {
        String path = directoryUri.getQueryParameter("path");
        return path == null ? "/" : path;
    }

    /**
     * The server call: a move.
     */
    protected FileManagerResult copyFiles(List<MoveCopyFile> moveFiles, String targetPath, int onDup)
            throws RemoteException, IOException {
        try {
            return new FileManagerApi(mBduss, mUid).moveFiles(moveFiles, targetPath, onDup);
        } catch (RemoteException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Records the state of the task and, for a task the server runs in the background, tells the
     * progress screen and the notification of it.
     */
    protected void handleCopyResponse(FileManagerTaskResponse response, int onDup, int moveFileSize, int totalNum,
                                      String serviceTaskId, boolean isRandomSchedule) {
        String status = response == null || response.status == null ? "failed" : response.status;
        new FileManagerDialogAction().save(status, "failed".equals(status) ? mFailedType : 0);
        long taskId;
        try {
            taskId = Long.parseLong(serviceTaskId);
        } catch (NumberFormatException e) {
            taskId = 0;
        }
        if (taskId <= 0) {
            return;
        }
        Intent intent = new Intent(CloudFileService.ACTION_FILE_MANAGER_PROGRESS);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(CloudFileService.EXTRA_FILE_MANAGER_RESULT, new FileManagerBroadcastBean(taskId, mTaskType,
                response, mFailedCount, mFailedCount, response == null ? 4 : mFailedType, mTargetPath, moveFileSize >= totalNum));
        mContext.sendOrderedBroadcast(intent, null);
    }

    /**
     * Moves the row of a moved file under the destination.
     */
    protected ContentProviderOperation buildFileOperation(Uri targetParentUri, MoveCopyFile moveCopyFile) {
        String target = pathOf(targetParentUri);
        String name = TextUtils.isEmpty(moveCopyFile.newName) ? CloudFileStore.nameOf(moveCopyFile.path)
                : moveCopyFile.newName;
        String path = join(target, name);
        return ContentProviderOperation.newUpdate(CloudFileContract.CloudFileUris2.buildFilesUri(mBduss))
                .withSelection("server_path=? COLLATE NOCASE", new String[]{moveCopyFile.path})
                .withValue("server_path", path)
                .withValue("parent_path", target)
                .withValue("file_name", name)
                .build();
    }

    /**
     * The destination folder's row shows the time of the change.
     */
    protected ContentProviderOperation buildUpdateOperation(CloudFileDbHelper dbHelper, String dstPath,
                                                            String filename) {
        return ContentProviderOperation.newUpdate(CloudFileContract.CloudFileUris2.buildFilesUri(dbHelper.getBduss()))
                .withSelection("server_path=? COLLATE NOCASE", new String[]{dstPath})
                .withValue("server_mtime", System.currentTimeMillis() / 1000)
                .build();
    }

    /**
     * A file moved into a shared folder is shown there as soon as it arrives.
     */
    protected ContentProviderOperation buildInsertOperation(CloudFileDbHelper dbHelper, String dstPath,
                                                            String orginalFilename, boolean ifShareFile) {
        if (!ifShareFile) {
            return null;
        }
        return ContentProviderOperation.newUpdate(CloudFileContract.CloudFileUris2.buildFilesUri(dbHelper.getBduss()))
                .withSelection("server_path=? COLLATE NOCASE", new String[]{dstPath})
                .withValue("owner_uk", ShareDirectoryContract.Directories.parseDirectory(dstPath).first)
                .build();
    }

    /**
     * What lay below moved folders goes; it is listed again from the server.
     */
    protected ContentProviderOperation buildRemoveOperation(CloudFileDbHelper dbHelper, List<String> serverPaths) {
        StringBuilder where = new StringBuilder();
        String[] args = new String[serverPaths.size()];
        for (int i = 0; i < serverPaths.size(); i++) {
            if (i > 0) {
                where.append(" OR ");
            }
            where.append("server_path LIKE ? ESCAPE '\\'");
            args[i] = CloudFileStore.escapeLike(serverPaths.get(i)) + "/%";
        }
        return ContentProviderOperation.newDelete(CloudFileContract.CloudFileUris2.buildFilesUri(dbHelper.getBduss()))
                .withSelection(where.toString(), args)
                .build();
    }

    /**
     * The server gave a moved file another name (the destination had one of that name).
     */
    protected ContentProviderOperation buildMoveOperation(String orginalFilename, String finalFilename,
                                                          boolean isShareFile) {
        return ContentProviderOperation.newUpdate(CloudFileContract.CloudFileUris2.buildFilesUri(mBduss))
                .withSelection("server_path=? COLLATE NOCASE", new String[]{orginalFilename})
                .withValue("server_path", finalFilename)
                .withValue("file_name", CloudFileStore.nameOf(finalFilename))
                .build();
    }

    /**
     * Whether the folder limit of the local table applies.
     */
    protected boolean isLimitEnabled() {
        return false;
    }
}
