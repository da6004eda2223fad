/*
 * Removes files, by fs id, from one play list on the server. It then refetches the list's files so
 * the local rows and count match the server before success is sent.
 */
package com.baidu.netdisk.audioservice.playlist.task;

import android.os.ResultReceiver;

import java.util.ArrayList;

/**
 * 从播单移除音频文件，移除后按服务器的列表刷新本地库中该播单的文件
 */
public class DeleteFromPlaylistTask extends PlaylistJob {

    private final String mPlayListId;

    private final ArrayList<String> mFsids;

    public DeleteFromPlaylistTask(String bduss, String uid, ResultReceiver receiver, String playListId,
            ArrayList<String> fsids) {
        super("DeleteFromPlaylistTask", bduss, uid, receiver);
        mPlayListId = playListId;
        // Copied for the same reason as in AddToPlaylistTask; null becomes an empty list, sent as
        // [].
        mFsids = fsids == null ? new ArrayList<String>() : new ArrayList<String>(fsids);
    }

    @Override
    protected void execute() throws Exception {
        mApi.deleteFromPlaylist(mPlayListId, mFsids);
        saveFiles(mPlayListId, mApi.getPlaylistDetail(mPlayListId));
        // The cast picks the single-value sendSuccess. A bare null would match both overloads and
        // not compile.
        sendSuccess((android.os.Parcelable) null);
    }
}
