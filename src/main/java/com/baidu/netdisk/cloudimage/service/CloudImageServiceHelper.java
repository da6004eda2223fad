package com.baidu.netdisk.cloudimage.service;

import android.content.Context;
import android.os.ResultReceiver;

/**
 * The album requests the file system module starts (through MImageApi), run by AlbumService.
 */
public final class CloudImageServiceHelper {

    private CloudImageServiceHelper() {
    }

    /**
     * The baby album guide: brings the people recognised in the photos (with the relation the user
     * gave each, the baby's among them) up to date, once the album and its faces are known.
     */
    public static void runGuideBabyFile(Context context, ResultReceiver receiver) {
        AlbumService.syncPersons(context, receiver, false);
    }

    /** The photos new or changed in the file list since the last request. */
    public static void diff(Context context, ResultReceiver receiver) {
        AlbumService.diffImageTimeline(context, receiver);
    }
}
