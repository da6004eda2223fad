/*
 * Forwards bookshelf changes to the NovelManagerProvider from CommunicationHub, which is created
 * on each call. Each method returns void and hands over a ResultReceiver, so any result must
 * arrive through that receiver; with no provider, this class never touches the receiver.
 */
package com.baidu.netdisk.main.caller;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class NovelShelfCaller {

    public static void addNovelToShelf(Context context, ResultReceiver receiver,String path, String id,int shelfType) {
        NovelManagerProvider provider = CommunicationHub.getInstance().getApiCreator().create(NovelManagerProvider.class);
        if (provider != null) {
            provider.addNovelToShelf(context,receiver,path,id,shelfType);
        }
    }

    /**
     * The parameter order differs from addNovelToShelf: here the receiver comes last, after gid.
     */
    public static void removeNovelFromShelfById(Context context, String gid, ResultReceiver receiver) {
        NovelManagerProvider provider = CommunicationHub.getInstance().getApiCreator().create(NovelManagerProvider.class);
        if (provider != null) {
            provider.removeNovelFromShelfById(context,gid,receiver);
        }
    }

    /**
     * ftpPath is forwarded with the context and receiver; as with the other methods, a missing
     * provider means the receiver gets nothing from here.
     */
    public static void transTTSInfo(Context context, ResultReceiver receiver, String ftpPath) {
        NovelManagerProvider provider = CommunicationHub.getInstance().getApiCreator().create(NovelManagerProvider.class);
        if (provider != null) {
            provider.transTTSInfo(context,receiver,ftpPath);
        }
    }

}
