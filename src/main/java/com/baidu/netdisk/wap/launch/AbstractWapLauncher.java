package com.baidu.netdisk.wap.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Turns one kind of wap link (bdnetdisk://n/action.NAME?...) into the page it opens.
 * {@link WapControlManager} picks the launcher by the action name of the link.
 */
public abstract class AbstractWapLauncher {

    /**
     * Where the link came from: 1 a scanned code, 2 a wap page. Launchers that log by source keep it.
     */
    public void setFrom(int from) {
    }

    /**
     * @return the page to open on top of the main screen, or null when the launcher opened its page
     * itself or the link holds nothing it can open
     */
    @Nullable
    public abstract Intent resolveIntent(@NonNull Activity activity, @NonNull Uri uri);
}
