/*
 * Fetches all play lists and replaces the local play list table with them, then sends the fetched
 * list to the receiver.
 */
package com.baidu.netdisk.audioservice.playlist.task;

import android.content.ContentValues;
import android.os.ResultReceiver;

import com.baidu.netdisk.audioservice.db.AudioServiceContract;
import com.baidu.netdisk.audioservice.ui.model.PlayListItem;

import java.util.ArrayList;

/**
 * 拉取我的播单，用服务器的列表替换本地播单表
 */
public class GetPlaylistsTask extends PlaylistJob {

    public GetPlaylistsTask(String bduss, String uid, ResultReceiver receiver) {
        super("GetPlaylistsTask", bduss, uid, receiver);
    }

    @Override
    protected void execute() throws Exception {
        ArrayList<PlayListItem> list = mApi.getPlaylists();
        // This runs only after the fetch succeeded, and it clears every play list row. File rows
        // are left as they are.
        resolver().delete(AudioServiceContract.PlayListUris.buildPlayListsUri(), null, null);
        ContentValues[] rows = new ContentValues[list.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = playListRow(list.get(i));
        }
        // An empty reply leaves the table empty and skips bulkInsert.
        if (rows.length > 0) {
            resolver().bulkInsert(AudioServiceContract.PlayListUris.buildPlayListsUri(), rows);
        }
        sendSuccess(list);
    }
}
