/*
 * Declares shelf-management calls into the reader component: listing, adding and removing novels,
 * updating reading progress and passing TTS info. Every method returns void, so any outcome can
 * only come back through the ResultReceiver the caller supplies. That receiver's onReceiveResult
 * gets a result code and a Bundle, on the Handler it was built with.
 */
package com.baidu.netdisk.main.caller;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.bdreader.main.provider.NovelManagerProvider")
@Keep
public interface NovelManagerProvider {
    @CompApiMethod
    void queryNovelList(Context app, ResultReceiver provider);

    /**
     * Here the reading percent is an int; updateReadingProcess below takes it as a String.
     */
    @CompApiMethod
    void addNovelToShelf(
            Context app,
            ResultReceiver provider,
            String filePath,
            String orderId,
            int readPercent);

    @CompApiMethod
    void removeNovelFromShelf(
            Context app,
            ResultReceiver provider,
            String path);

    /**
     * The argument order differs from removeNovelFromShelf above: the path comes before the
     * ResultReceiver.
     */
    @CompApiMethod
    void removeNovelFromShelfById(Context app, String filePath, ResultReceiver provider);

    @CompApiMethod
    void updateReadingProcess(
            Context app,
            ResultReceiver provider,
            String path,
            String percent);

    @CompApiMethod
    void transTTSInfo(Context context, ResultReceiver callBack, String ttsInfor);
}
