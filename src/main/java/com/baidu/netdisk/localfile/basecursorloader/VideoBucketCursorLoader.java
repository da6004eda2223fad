package com.baidu.netdisk.localfile.basecursorloader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Loads the local video albums, one row each, with the columns of {@link BucketCursorLoader}
 * (COVER_PHOTO_PATH_0: its newest video).
 */
public class VideoBucketCursorLoader extends BucketCursorLoader {

    public VideoBucketCursorLoader(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
}
