package com.baidu.netdisk.sharecloudimage;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The images of a directory shared with the user, as the album screens ask for them; results come
 * back through the receiver (1 success, 2 failure).
 */
public interface IShareCloudImage {

    /**
     * Loads the time line of the images under the shared directory's root path.
     */
    void requestTimelineImages(@NonNull Context context, @NonNull String rootPath, @Nullable ResultReceiver receiver,
                               @NonNull String bduss, @NonNull String uid);

    /**
     * Brings the stored images of the shared directory up to date with the server.
     */
    void refreshSharedImages(@NonNull Context context, @NonNull String rootPath, @Nullable ResultReceiver receiver,
                             @NonNull String bduss, @NonNull String uid);
}
