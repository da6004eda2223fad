/*
 * Fetches one play list's files, replaces its local file rows and count with them, and sends the
 * same list to the receiver.
 */
package com.baidu.netdisk.audioservice.playlist.task;

import android.os.ResultReceiver;

import com.baidu.netdisk.audioservice.ui.model.PlayListDetailItem;

import java.util.ArrayList;

/**
 * 拉取播单中的文件，替换本地库中该播单的文件
 */
public class GetPlaylistDetailTask extends PlaylistJob {

    private final String mPlayListId;

    public GetPlaylistDetailTask(String bduss, String uid, ResultReceiver receiver, String playListId) {
        super("GetPlaylistDetailTask", bduss, uid, receiver);
        mPlayListId = playListId;
    }

    @Override
    protected void execute() throws Exception {
        ArrayList<PlayListDetailItem> files = mApi.getPlaylistDetail(mPlayListId);
        // An empty reply clears the list's files and sets its count to 0.
        saveFiles(mPlayListId, files);
        sendSuccess(files);
    }
}
