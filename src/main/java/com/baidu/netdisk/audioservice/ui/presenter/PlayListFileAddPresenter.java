package com.baidu.netdisk.audioservice.ui.presenter;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.audioservice.playlist.PlayListRemoteHelper;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.ui.preview.video.source.VideoSourceCursor;

import java.util.ArrayList;

/**
 * Fills the audio play list. The list the player resumes from (the audio circle's play history)
 * is the signed-in account's audio files as the local file table holds them.
 */
public class PlayListFileAddPresenter implements IPlayListsPresenter {

    /**
     * Source type of a play list read from the cloud file table.
     */
    public static final int SOURCE_TYPE_CLOUD_AUDIO = 2;

    private static volatile PlayListFileAddPresenter sInstance;

    /**
     * The play list load still running, if any; a new play source cancels it.
     */
    public volatile AsyncTask loadTask;

    public static PlayListFileAddPresenter getInstance() {
        if (sInstance == null) {
            synchronized (PlayListFileAddPresenter.class) {
                if (sInstance == null) {
                    sInstance = new PlayListFileAddPresenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the play list on the calling thread (not the main one). The cursor is null when no
     * account is signed in or the table can't be read.
     */
    public VideoSourceCursor loadCursor() {
        VideoSourceCursor source = new VideoSourceCursor();
        source.mSourceType = SOURCE_TYPE_CLOUD_AUDIO;
        String bduss = AccountUtils.getInstance().getBduss();
        if (bduss == null || BaseApplication.getContext() == null) {
            return source;
        }
        Cursor cursor = BaseApplication.getContext().getContentResolver().query(
                CloudFileContract.CloudFileUris2.buildCategoryUri(CloudFileContract.CATEGORY_AUDIO, bduss),
                CloudFileContract.Query.PROJECTION, null, null, null);
        source.mCursor = cursor;
        return source;
    }

    /**
     * Renames the play list on the server; the receiver hears the answer (an EditPlayListResponse
     * under "com.baidu.netdisk.RESULT").
     */
    public void editPlayListName(Context context, String playListId, String name, ResultReceiver receiver) {
        PlayListRemoteHelper.editPlaylist(context, playListId, name, receiver);
    }

    /**
     * Adds the files (by fs id) to the play list on the server; the receiver hears the answer (an
     * AddToPlayListResponse under "com.baidu.netdisk.RESULT").
     */
    public void addFiles(Context context, String playListId, ArrayList<String> fsIds, ResultReceiver receiver) {
        PlayListRemoteHelper.addToPlaylist(context, playListId, fsIds, receiver);
    }
}
