/*
 * Contract for driving the book reader: initialise it, register callbacks, configure option menu
 * entries, open books and track reading progress. initEnv supplies the IBDReaderCallBack through
 * which the reader reports back.
 */
package com.baidu.netdisk.component.external.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.bdreader.main.external.OpenBookProvider")
@Keep
public interface OpenBookProvider {
    @CompApiMethod
    void initBDReader(Context context);

    @CompApiMethod
    void initEnv(Context context, IBDReaderCallBack callback);

    /**
     * Takes the same parameters as refreshBDReaderOptionEvent; setOptionEvents follows as a
     * separate step.
     */
    @CompApiMethod
    void addBDReaderOptionEvent(int eventType, int iconRes, int nightIconRes, int textRes, int position, Boolean enabled);

    @CompApiMethod
    void refreshBDReaderOptionEvent(int eventType, int iconRes, int nightIconRes, int textRes, int position, Boolean enabled);

    @CompApiMethod
    void setOptionEvents();

    @CompApiMethod
    void finishBDReader();

    @CompApiMethod
    void setNightMode(boolean nightMode);

    @CompApiMethod
    void openPmallNovel(Context context, String bookId, String name, String path, long size);

    /**
     * Progress is exchanged as a string in both directions, with setBookPercent as its
     * counterpart.
     */
    @CompApiMethod
    String getReadPercent(String bookId);

    @CompApiMethod
    void setBookPercent(String percent);

    @CompApiMethod
    boolean isBDReaderActivityFront();

    /**
     * Returns whether the book was opened; extra is passed through as a plain string.
     */
    @CompApiMethod
    boolean openBook(Context context, String path, String bookId, String name, String extra);
}
