/*
 * Adds files, by fs id, to one play list on the server. It then fetches the list's files again and
 * rewrites the list's local rows and count, and only after that sends the add response. If the add
 * itself throws, nothing local changes, and a server rejection goes out with errorBundle's
 * payload.
 */
package com.baidu.netdisk.audioservice.playlist.task;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.audioservice.network.response.AddToPlayListResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.util.ArrayList;

/**
 * 向播单添加音频文件，加好后按服务器的列表刷新本地库中该播单的文件。
 * 失败时把服务器的 errno 以 AddToPlayListResponse 放在 "com.baidu.netdisk.RESULT" 里
 */
public class AddToPlaylistTask extends PlaylistJob {

    private final String mPlayListId;

    private final ArrayList<String> mFsids;

    public AddToPlaylistTask(String bduss, String uid, ResultReceiver receiver, String playListId,
            ArrayList<String> fsids) {
        super("AddToPlaylistTask", bduss, uid, receiver);
        mPlayListId = playListId;
        // Copied, so later changes to the caller's list do not reach the request. Null becomes an
        // empty list, which is sent as [].
        mFsids = fsids == null ? new ArrayList<String>() : new ArrayList<String>(fsids);
    }

    @Override
    protected void execute() throws Exception {
        AddToPlayListResponse response = mApi.addToPlaylist(mPlayListId, mFsids);
        saveFiles(mPlayListId, mApi.getPlaylistDetail(mPlayListId));
        sendSuccess(response);
    }

    @Override
    protected Bundle errorBundle(RemoteException e) {
        AddToPlayListResponse response = new AddToPlayListResponse();
        response.errno = e.getErrorCode();
        response.errmsg = e.getErrorMessage();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.baidu.netdisk.RESULT", response);
        return bundle;
    }
}
