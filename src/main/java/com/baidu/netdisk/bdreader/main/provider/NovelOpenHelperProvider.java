/*
 * Opens novels in the reader from JSON strings and exposes a few BDReaderOpenHelper controls.
 * openReader and openPmallNovel first parse the JSON into NovelListItem and hand it to a fresh
 * NovelOpenHelper. The openNovel overloads pass the raw string on, filling in defaults, and all of
 * them end in the four-argument NovelOpenHelper.openNovel.
 */
package com.baidu.netdisk.bdreader.main.provider;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.bdreader.BDReaderOpenHelper;
import com.baidu.netdisk.bdreader.novelhelper.NovelOpenHelper;
import com.baidu.netdisk.bdreader.ui.model.NovelListItem;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.util.List;

@Keep
@Provider("com.baidu.netdisk.bdreader.main.provider.NovelOpenHelperProvider")
public class NovelOpenHelperProvider {

    private static final String TAG = "NovelOpenHelperProvider";

    /**
     * 进入后台后保存阅读进度
     */
    @CompApiMethod
    public void saveNovelReadPercentOnGoBackground() {
        // Static call, so no NovelOpenHelper instance is created.
        NovelOpenHelper.saveNovelReadPercentOnGoBackground();
    }

    /**
     * 从小说SDK中调起
     *
     * @param novelListItem   小说ListItem
     * @param callerClassName 调用端的类名
     */
    @CompApiMethod
    public boolean openReader(String novelListItem, String callerClassName) {
        NovelOpenHelper novelOpenHelper = new NovelOpenHelper();
        List<NovelListItem> listItem = NovelListItem.Companion.parseList(novelListItem);
        // Only the first parsed item is opened and any others are ignored; an empty list makes
        // get(0) throw IndexOutOfBoundsException.
        NovelListItem item = listItem.get(0);
        return novelOpenHelper.openNovelItem(item, callerClassName);
    }

    /**
     * 从网盘中调起小说SDK
     */
    @CompApiMethod
    public boolean openNovel(String novelListItem, String callerClassName) {
        NovelOpenHelper novelOpenHelper = new NovelOpenHelper();
        // Defaults are an empty ttsInfo and the source tag "file_form_netdisk".
        return novelOpenHelper.openNovel(novelListItem, "", callerClassName, "file_form_netdisk");
    }

    @CompApiMethod
    public boolean openNovel(String novelListItem, String ttsInfo, String callerClassName) {
        NovelOpenHelper novelOpenHelper = new NovelOpenHelper();
        // Uses the same source tag as the two-argument overload, with the caller's ttsInfo.
        return novelOpenHelper.openNovel(novelListItem, ttsInfo, callerClassName, "file_form_netdisk");
    }

    @CompApiMethod
    public boolean openNovel(String novelListItem, String ttsInfo, String callerClassName, String openFrome) {
        NovelOpenHelper novelOpenHelper = new NovelOpenHelper();
        return novelOpenHelper.openNovel(novelListItem, ttsInfo, callerClassName, openFrome);
    }

    /**
     * 从pmall支付后调用小说sdk
     *
     * @param context         当前窗口
     * @param novelListItem   小说ListItemString的json的方式
     * @param callerClassName 调用端的类名
     */
    @CompApiMethod
    public void openPmallNovel(Context context, String novelListItem, String callerClassName) {
        // The raw JSON is logged before parsing, so a malformed string still shows up in the log.
        Logger2.d(TAG, "open novel from pmall >> " + novelListItem);
        NovelOpenHelper novelOpenHelper = new NovelOpenHelper();
        novelOpenHelper.openPmallNovel(context, NovelListItem.Companion.parseItem(novelListItem), callerClassName);
    }

    @CompApiMethod
    public void initBDReader(Context context) {
        // Uses the one-argument initEnv, so no event listener is registered, unlike
        // OpenBookProvider.initEnv. initBDReaderEvn below makes the identical call.
        BDReaderOpenHelper.getInstance().initEnv(context);
    }

    @CompApiMethod
    public boolean isBDReaderActivityFront() {
        // Checks only that getmWeakReference returns non-null, not what it refers to.
        return BDReaderOpenHelper.getInstance().getmWeakReference() != null;
    }

    @CompApiMethod
    public String getReadPercent(String path) {
        return BDReaderOpenHelper.getInstance().getReadPercent(path);
    }

    @CompApiMethod
    public void initBDReaderEvn(Context context) {
        BDReaderOpenHelper.getInstance().initEnv(context);
    }

    @CompApiMethod
    public void finishBDReader() {
        // The singleton is checked for null first, so nothing happens when getInstance() returns
        // null.
        if (BDReaderOpenHelper.getInstance() != null) {
            BDReaderOpenHelper.getInstance().finishBDReader();
        }
    }
}
