/*
 * Declares the single moveFiles call, which takes the file ids as a non-null List<Long> named
 * deleteListFsids and returns nothing, leaving the optional receiver as the one parameter that can
 * report back.
 */
package com.baidu.netdisk.xpan.io;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * ISmartDevice extends this, so every smart-device implementation must provide moveFiles.
 */
public interface IXSmartDevice {

    void moveFiles(Context context, @Nullable ResultReceiver receiver,
                     @NonNull String accessToken, @NonNull String userId,
                     @NonNull String deviceId, @NonNull List<Long> deleteListFsids);

}
