package com.baidu.netdisk.audioservice.ui.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.audioservice.db.AudioServiceContract;
import com.baidu.netdisk.audioservice.playlist.PlayListRemoteHelper;
import com.baidu.netdisk.audioservice.ui.model.PlayListDetailItem;

import java.util.ArrayList;

/**
 * The jobs of a play list's detail page: fetch its files from the server (the local table is
 * replaced with them and the receiver gets the list under "com.baidu.netdisk.RESULT"), remove
 * files from it, and follow a file renamed in the drive.
 */
public class PlayListDetailPresenter {

    private static volatile PlayListDetailPresenter sInstance;

    public static PlayListDetailPresenter getInstance() {
        if (sInstance == null) {
            synchronized (PlayListDetailPresenter.class) {
                if (sInstance == null) {
                    sInstance = new PlayListDetailPresenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Pull-to-refresh of the page: fetches the play list again.
     */
    public void refreshPlayList(Context context, String playListId, ResultReceiver receiver) {
        PlayListRemoteHelper.getPlaylistDetail(context, playListId, receiver);
    }

    /**
     * Fetches the play list's files, e.g. to play them from the list of play lists.
     */
    public void loadPlayListDetail(Context context, String playListId, ResultReceiver receiver) {
        PlayListRemoteHelper.getPlaylistDetail(context, playListId, receiver);
    }

    /**
     * Removes the files (by fs id) from the play list; the files stay in the drive.
     */
    public void deleteFiles(Context context, String playListId, ArrayList<String> fsIds, ResultReceiver receiver) {
        PlayListRemoteHelper.deleteFromPlaylist(context, playListId, fsIds, receiver);
    }

    /**
     * A file of the list was renamed in the drive (serverPath is its path before): the rows that
     * show it take the new name.
     */
    public void renameFile(String serverPath, PlayListDetailItem item) {
        Context context = BaseApplication.getContext();
        if (context == null || serverPath == null || item == null || item.fileName == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(AudioServiceContract.FileColumns.FILE_NAME, item.fileName);
        context.getContentResolver().update(AudioServiceContract.FileListUris.getFileListUri(), values,
                AudioServiceContract.FileColumns.SERVER_PATH + "=?", new String[]{serverPath});
    }
}
