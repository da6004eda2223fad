/*
 * Base for the play list jobs. performExecute calls the subclass's execute, which calls the server
 * through mApi, mirrors the reply into the local provider using saveFiles or playListRow, and
 * reports through sendSuccess. Failures never escape performExecute: they are sorted by type into
 * a remote error carrying the subclass's extra bundle, a network error, or a plain failure. Every
 * result travels under the "com.baidu.netdisk.RESULT" key, so receivers read success and
 * remote-error payloads the same way.
 */
package com.baidu.netdisk.audioservice.playlist.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.audioservice.db.AudioServiceContract;
import com.baidu.netdisk.audioservice.network.PlayListApi;
import com.baidu.netdisk.audioservice.ui.model.PlayListDetailItem;
import com.baidu.netdisk.audioservice.ui.model.PlayListItem;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 播单任务的基类：子类在 execute 里请求接口、写本地库；结果以 1（成功）或 2（失败）回给 receiver
 */
abstract class PlaylistJob extends BaseJob2 {

    /**
     * May be null. The sendSuccess methods and the generic failure path then send nothing.
     */
    protected final ResultReceiver mReceiver;

    protected final PlayListApi mApi;

    PlaylistJob(String name, String bduss, String uid, ResultReceiver receiver) {
        super(name);
        mReceiver = receiver;
        // Each job builds its own API client, bound to the session strings it was given.
        mApi = new PlayListApi(bduss, uid);
    }

    /**
     * Called only from performExecute. Anything it throws becomes a receiver result instead of
     * propagating.
     */
    protected abstract void execute() throws Exception;

    protected static ContentResolver resolver() {
        // Uses the application context, so jobs need no Context of their own.
        return BaseApplication.getContext().getContentResolver();
    }

    /**
     * 服务器拒绝时回给 receiver 的附加数据，默认没有
     */
    protected Bundle errorBundle(RemoteException e) {
        return null;
    }

    @Override
    protected void performExecute() {
        // RemoteException goes out with the subclass's errorBundle, IOException as a network
        // error, and any other Exception as code 2 with an empty bundle. Nothing is rethrown.
        try {
            execute();
        } catch (RemoteException e) {
            Logger2.d(name, "server error " + e.getErrorCode());
            BaseServiceHelper.sendRemoteErrorWithBundle(e, mReceiver, errorBundle(e));
        } catch (IOException e) {
            Logger2.d(name, "network error " + e.getMessage());
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        } catch (Exception e) {
            Logger2.e(name, "failed", e);
            if (mReceiver != null) {
                mReceiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 用服务器的文件列表替换本地库中该播单的文件，并更新播单的文件数
     */
    protected static void saveFiles(String playListId, ArrayList<PlayListDetailItem> files) {
        ContentResolver resolver = resolver();
        // Old rows are deleted before the new ones go in. Each provider call notifies observers
        // separately.
        resolver.delete(AudioServiceContract.FileListUris.getFileListUri(),
                AudioServiceContract.FileColumns.MD_ID + "=?", new String[]{playListId});
        ContentValues[] rows = new ContentValues[files.size()];
        for (int i = 0; i < rows.length; i++) {
            PlayListDetailItem file = files.get(i);
            ContentValues row = new ContentValues();
            // playListId must parse as a long: "42" is stored as 42. A non-numeric id throws
            // NumberFormatException, which performExecute reports as code 2.
            row.put(AudioServiceContract.FileColumns.MD_ID, Long.parseLong(playListId));
            row.put(AudioServiceContract.FileColumns.FS_ID, file.fsid);
            row.put(AudioServiceContract.FileColumns.FILE_NAME, file.fileName);
            row.put(AudioServiceContract.FileColumns.SERVER_PATH, file.path);
            row.put(AudioServiceContract.FileColumns.SIZE, file.size);
            row.put(AudioServiceContract.FileColumns.MODIFY_TIME, file.mtime);
            rows[i] = row;
        }
        if (rows.length > 0) {
            // Skipped for an empty list, leaving the play list with no file rows.
            resolver.bulkInsert(AudioServiceContract.FileListUris.getFileListUri(), rows);
        }
        // The count follows the fetched list, e.g. 3 files set FILE_COUNT to 3. If no play list
        // row has this id, the update changes nothing.
        ContentValues count = new ContentValues();
        count.put(AudioServiceContract.PlayListColumns.FILE_COUNT, files.size());
        resolver.update(AudioServiceContract.PlayListUris.buildPlayListsUri(), count,
                AudioServiceContract.PlayListColumns.MD_ID + "=?", new String[]{playListId});
    }

    /**
     * 播单表的一行
     */
    protected static ContentValues playListRow(PlayListItem item) {
        // The MD_ID taken from mb_id is the key the table's unique-replace rule acts on.
        ContentValues row = new ContentValues();
        row.put(AudioServiceContract.PlayListColumns.MD_ID, item.mb_id);
        row.put(AudioServiceContract.PlayListColumns.NAME, item.name);
        row.put(AudioServiceContract.PlayListColumns.FILE_COUNT, item.file_count);
        row.put(AudioServiceContract.PlayListColumns.MODIFY_TIME, item.modify_time);
        return row;
    }

    protected void sendSuccess(Parcelable result) {
        if (mReceiver != null) {
            Bundle bundle = new Bundle();
            // A null result leaves the key out, so the receiver gets an empty bundle with code 1.
            if (result != null) {
                bundle.putParcelable("com.baidu.netdisk.RESULT", result);
            }
            mReceiver.send(1, bundle);
        }
    }

    protected void sendSuccess(ArrayList<? extends Parcelable> result) {
        if (mReceiver != null) {
            Bundle bundle = new Bundle();
            // Unlike the single-value form, this puts the key even when the list is null.
            bundle.putParcelableArrayList("com.baidu.netdisk.RESULT", result);
            mReceiver.send(1, bundle);
        }
    }
}
