package com.baidu.netdisk.prepullwebdata;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Fetches an address of the app's servers with the user's login, for a web page. The body comes
 * back under "com.baidu.netdisk.RESULT" with the index under "com.baidu.netdisk.RESULT_SUCCESS".
 */
public interface IPreLoadWebData {

    void startPrePull(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss,
                      @NonNull String uid, @NonNull String url, @NonNull String index, boolean isPost);
}
