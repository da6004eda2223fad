/*
 * Exposes the novel progress query of the NovelServiceDataBaseProvider found through
 * CommunicationHub, returning null when none is created.
 */
package com.baidu.netdisk.main.caller;

import android.database.Cursor;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class NovelProgressCaller {

    /**
     * Callers must null-check the Cursor before reading from it, since null is the result whenever
     * no provider exists.
     */
    public static Cursor queryNovelProgress() {
        NovelServiceDataBaseProvider novelServiceDataBaseProvider = CommunicationHub.getInstance().getApiCreator().create(NovelServiceDataBaseProvider.class);
        if (novelServiceDataBaseProvider != null) {
            return novelServiceDataBaseProvider.queryNovelProgress();
        }
        return null;
    }
}
