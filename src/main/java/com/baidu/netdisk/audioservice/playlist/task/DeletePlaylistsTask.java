/*
 * Deletes play lists on the server by id, then removes each list's local play list row and file
 * rows, and sends success with no result.
 */
package com.baidu.netdisk.audioservice.playlist.task;

import android.os.ResultReceiver;

import com.baidu.netdisk.audioservice.db.AudioServiceContract;

import java.util.HashSet;

/**
 * 删除播单，删掉后去掉本地的播单和其中的文件
 */
public class DeletePlaylistsTask extends PlaylistJob {

    private final HashSet<Long> mIds;

    public DeletePlaylistsTask(String bduss, String uid, HashSet<Long> ids, ResultReceiver receiver) {
        super("DeletePlaylistsTask", bduss, uid, receiver);
        // Copied, so the set sent to the server and the set removed locally are the same, whatever
        // the caller does later. Null becomes an empty set.
        mIds = ids == null ? new HashSet<Long>() : new HashSet<Long>(ids);
    }

    @Override
    protected void execute() throws Exception {
        mApi.deletePlaylists(mIds);
        // Local rows go only after the server call returns, one list at a time. For each id, its
        // play list row and every file row with that MD_ID are deleted.
        for (Long id : mIds) {
            String[] args = {String.valueOf(id)};
            resolver().delete(AudioServiceContract.PlayListUris.buildPlayListsUri(),
                    AudioServiceContract.PlayListColumns.MD_ID + "=?", args);
            resolver().delete(AudioServiceContract.FileListUris.getFileListUri(),
                    AudioServiceContract.FileColumns.MD_ID + "=?", args);
        }
        sendSuccess((android.os.Parcelable) null);
    }
}
