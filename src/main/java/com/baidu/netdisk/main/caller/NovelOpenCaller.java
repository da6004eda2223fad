/*
 * Routes novel reading operations through the NovelOpenHelperProvider from CommunicationHub's API
 * creator, which is fetched again on each call. This class enforces no order between initBDReader,
 * initBDReaderEvn and openNovel; any such order is left to the provider. Without a provider, the
 * boolean methods report false, getReadPercent reports null and the void methods are skipped.
 */
package com.baidu.netdisk.main.caller;

import android.content.Context;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class NovelOpenCaller {

    /**
     * Takes no arguments, so what gets saved is decided entirely inside the provider; without a
     * provider nothing is saved.
     */
    public static void saveNovelReadPercentOnGoBackground() {
        NovelOpenHelperProvider novelOpenHelperProvider = CommunicationHub.getInstance().getApiCreator().create(NovelOpenHelperProvider.class);
        if (novelOpenHelperProvider != null) {
            novelOpenHelperProvider.saveNovelReadPercentOnGoBackground();
        }
    }

    /**
     * The three openNovel overloads map one-to-one onto provider overloads with two, three and
     * four String arguments; false covers both a failed open and a missing provider.
     */
    public static boolean openNovel(String id, String localPath) {
        NovelOpenHelperProvider novelOpenHelperProvider = CommunicationHub.getInstance().getApiCreator().create(NovelOpenHelperProvider.class);
        if (novelOpenHelperProvider != null) {
            return novelOpenHelperProvider.openNovel(id,localPath);
        }
        return  false;
    }

    public static boolean openNovel(String id, String path, String referer) {
        NovelOpenHelperProvider novelOpenHelperProvider = CommunicationHub.getInstance().getApiCreator().create(NovelOpenHelperProvider.class);
        if (novelOpenHelperProvider != null) {
            return novelOpenHelperProvider.openNovel(id,path,referer);
        }
        return  false;
    }

    /**
     * page is forwarded as the fourth argument after referer, and all four are Strings passed by
     * position, so a swapped pair at the call site compiles without complaint.
     */
    public static boolean  openNovel(String id, String localPath, String referer, String page) {
        NovelOpenHelperProvider novelOpenHelperProvider = CommunicationHub.getInstance().getApiCreator().create(NovelOpenHelperProvider.class);
        if (novelOpenHelperProvider != null) {
            return novelOpenHelperProvider.openNovel(id,localPath,referer,page);
        }
        return  false;
    }

    /**
     * Unlike openNovel, this takes a Context and returns nothing, so the caller gets no signal of
     * success.
     */
    public static void openPmallNovel(Context context, String id, String oid) {
        NovelOpenHelperProvider novelOpenHelperProvider = CommunicationHub.getInstance().getApiCreator().create(NovelOpenHelperProvider.class);
        if (novelOpenHelperProvider != null) {
            novelOpenHelperProvider.openPmallNovel(context,id,oid);
        }
    }

    public static void initBDReader(Context appContext) {
        NovelOpenHelperProvider novelOpenHelperProvider = CommunicationHub.getInstance().getApiCreator().create(NovelOpenHelperProvider.class);
        if (novelOpenHelperProvider != null) {
            novelOpenHelperProvider.initBDReader(appContext);
        }
    }

    public static boolean isBDReaderActivityFront(){
        NovelOpenHelperProvider novelOpenHelperProvider = CommunicationHub.getInstance().getApiCreator().create(NovelOpenHelperProvider.class);
        if (novelOpenHelperProvider != null) {
            return novelOpenHelperProvider.isBDReaderActivityFront();
        }
        return false;
    }

    /**
     * gid is passed through as is, and the percent comes back as a String, or null when there is
     * no provider.
     */
    public static String getReadPercent(String gid) {
        NovelOpenHelperProvider novelOpenHelperProvider = CommunicationHub.getInstance().getApiCreator().create(NovelOpenHelperProvider.class);
        if (novelOpenHelperProvider != null) {
            return  novelOpenHelperProvider.getReadPercent(gid);
        }
        return  null;
    }

    public static void initBDReaderEvn(Context context) {
        NovelOpenHelperProvider novelOpenHelperProvider = CommunicationHub.getInstance().getApiCreator().create(NovelOpenHelperProvider.class);
        if (novelOpenHelperProvider != null) {
             novelOpenHelperProvider.initBDReaderEvn(context);
        }
    }
}
