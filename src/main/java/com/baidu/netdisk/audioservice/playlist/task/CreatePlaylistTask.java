/*
 * Creates a play list on the server and, when the reply carries the new list, inserts its row
 * locally. The result goes to the receiver with code 1, even when it is null.
 */
package com.baidu.netdisk.audioservice.playlist.task;

import android.os.ResultReceiver;

import com.baidu.netdisk.audioservice.db.AudioServiceContract;
import com.baidu.netdisk.audioservice.ui.model.PlayListItem;

/**
 * 新建播单，建好后写入本地播单表
 */
public class CreatePlaylistTask extends PlaylistJob {

    private final String mName;

    public CreatePlaylistTask(String bduss, String uid, String name, ResultReceiver receiver) {
        super("CreatePlaylistTask", bduss, uid, receiver);
        mName = name;
    }

    @Override
    protected void execute() throws Exception {
        PlayListItem item = mApi.createPlaylist(mName);
        if (item != null) {
            // Because MD_ID is unique with replace, a list id already stored locally is
            // overwritten rather than duplicated.
            resolver().insert(AudioServiceContract.PlayListUris.buildPlayListsUri(), playListRow(item));
        }
        sendSuccess(item);
    }
}
