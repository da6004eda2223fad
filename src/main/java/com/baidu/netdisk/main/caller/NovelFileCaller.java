/*
 * Delegates local novel file operations to the NovelFileUtils implementation from
 * CommunicationHub, which is created on each call; both methods return null when none is
 * available.
 */
package com.baidu.netdisk.main.caller;

import android.content.Context;
import android.net.Uri;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class NovelFileCaller {

    /**
     * The returned String comes from the implementation, and a null result must be handled because
     * null is also the fallback when no implementation exists.
     */
    public static String copyLocalNovel(Context context, Uri uri, String fileExt) {
        NovelFileUtils novelFileUtils = CommunicationHub.getInstance().getApiCreator().create(NovelFileUtils.class);
        if (novelFileUtils != null) {
            return novelFileUtils.copyLocalNovel(context, uri, fileExt);
        }
        return null;
    }

    public static String getLocalNovelDir(Context context) {
        NovelFileUtils novelFileUtils = CommunicationHub.getInstance().getApiCreator().create(NovelFileUtils.class);
        if (novelFileUtils != null) {
            return novelFileUtils.getLocalNovelDir(context);
        }
        return  null;
    }
}
