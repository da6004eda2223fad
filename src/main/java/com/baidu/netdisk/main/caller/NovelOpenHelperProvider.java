/*
 * Declares calls into the reader component that set up the reader, open novels and read-only
 * files, close the reader, and report or save reading progress. The @Caller string names the
 * provider class. The openNovel overloads differ only in how many String arguments they take.
 */
package com.baidu.netdisk.main.caller;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.bdreader.main.provider.NovelOpenHelperProvider")
@Keep
public interface NovelOpenHelperProvider {
    @CompApiMethod
    void initBDReader(Context context);

    @CompApiMethod
    void initBDReaderEvn(Context context);

    /**
     * Two String arguments select this overload, three select the next one, and four select the
     * one after that.
     */
    @CompApiMethod
    boolean openNovel(String path, String orderId);

    @CompApiMethod
    boolean openNovel(String path, String orderId, String fileId);

    @CompApiMethod
    boolean openNovel(String path, String dssOrderId, String dssFsId, String dssFreeFees);

    @CompApiMethod
    void finishBDReader();

    @CompApiMethod
    void saveNovelReadPercentOnGoBackground();

    @CompApiMethod
    boolean isBDReaderActivityFront();

    /**
     * Reading progress is returned as a String for the given file path.
     */
    @CompApiMethod
    String getReadPercent(String filePath);

    /**
     * Unlike openNovel, this takes a path plus one more String, and returns a boolean.
     */
    @CompApiMethod
    boolean openReader(String filePath, String fresfees_name);

    @CompApiMethod
    void openPmallNovel(Context context, String disUrl, String freeFeesName);
}
