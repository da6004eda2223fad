package com.baidu.netdisk.ui.localfile.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.baidu.netdisk.cloudimage.ui.timeline.TimelineCursorLoader;

/**
 * Loads the phone's photos of a media library query with a title row before each day (a
 * LocalFileCursor); loads again when the library changes.
 */
public class LocalTimelineCursorLoader extends TimelineCursorLoader {

    private static final String[] PROJECTION = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_MODIFIED};

    public LocalTimelineCursorLoader(Context context, Uri uri, String selection, String[] selectionArgs,
                                     String sortOrder) {
        super(context, uri, null, false, PROJECTION, selection, sortOrder, selectionArgs);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor photos = super.loadInBackground();
        return photos == null ? null : new LocalFileCursor(getContext(), photos);
    }
}
