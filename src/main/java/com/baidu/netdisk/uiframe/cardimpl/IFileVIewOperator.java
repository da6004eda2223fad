package com.baidu.netdisk.uiframe.cardimpl;

import android.app.Activity;
import android.database.Cursor;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;

/**
 * What a file card of a result list does with its file when tapped.
 */
public interface IFileVIewOperator {

    /** Opens the folder that holds the file (an album folder opens as an album). */
    void openFileLocation(Activity parent, CloudFile file);

    void openZip(Activity parent, CloudFile file);

    /** Plays the media file: type 1 as audio, any other as video. */
    void openMedia(Activity parent, int type, CloudFile file);

    /** Opens the file among the other results of the cursor. */
    void openSearchResult(Activity parent, CloudFile file, Cursor cursor);

    /** A tap on a card of this view type that does nothing. */
    void onNoop(Activity parent, int viewType);
}
