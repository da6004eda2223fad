/*
 * Renames a play list on the server. If the reply includes the renamed list, that list's local row
 * is overwritten, and the whole reply is sent to the receiver.
 */
package com.baidu.netdisk.audioservice.playlist.task;

import android.os.ResultReceiver;

import com.baidu.netdisk.audioservice.db.AudioServiceContract;
import com.baidu.netdisk.audioservice.network.response.EditPlayListResponse;

/**
 * 播单改名，改好后更新本地播单表
 */
public class EditPlaylistTask extends PlaylistJob {

    private final String mPlayListId;

    private final String mName;

    public EditPlaylistTask(String bduss, String uid, ResultReceiver receiver, String playListId, String name) {
        super("EditPlaylistTask", bduss, uid, receiver);
        mPlayListId = playListId;
        mName = name;
    }

    @Override
    protected void execute() throws Exception {
        EditPlayListResponse response = mApi.editPlaylist(mPlayListId, mName);
        if (response.data != null) {
            // Every column from the reply replaces those of the row stored under mPlayListId,
            // including MD_ID, name, count and time. With no data in the reply, nothing local
            // changes.
            resolver().update(AudioServiceContract.PlayListUris.buildPlayListsUri(), playListRow(response.data),
                    AudioServiceContract.PlayListColumns.MD_ID + "=?", new String[]{mPlayListId});
        }
        sendSuccess(response);
    }
}
