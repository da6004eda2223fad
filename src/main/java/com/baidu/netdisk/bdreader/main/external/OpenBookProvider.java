/*
 * Wraps the BDReaderOpenHelper singleton for other components: environment setup, opening books,
 * night mode and progress, finishing the reader, and the reader's top-right option menu. initEnv
 * turns an IBDReaderCallBack into the reader's event listener and adds a trade read-percent save
 * on history events. addBDReaderOptionEvent builds option entries one at a time into a
 * per-instance list, and setOptionEvents hands that list over once, so the two must run in that
 * order on the same instance. openBook also awards a task score on success and records the opened
 * path in ConfigStore.
 */
package com.baidu.netdisk.bdreader.main.external;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.baidu.bdreader.BDReaderOpenHelper;
import com.baidu.bdreader.bdnetdisk.IBDReaderEventListener;
import com.baidu.bdreader.bdnetdisk.event.BDReaderOptionEvent;
import com.baidu.netdisk.bdreader.main.caller.CommonApiCaller;
import com.baidu.netdisk.bdreader.novelhelper.NovelOpenHelper;
import com.baidu.netdisk.bdreader.ui.model.NovelListItem;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.novel.basecomponent.helper.BDReaderPreferenceHelper;
import com.baidu.netdisk.novel.basecomponent.thread.FunctionalThread;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * BDReader的打开方式
 */
@Keep
@Provider("com.baidu.netdisk.bdreader.main.external.OpenBookProvider")
public class OpenBookProvider {

    private static final String TAG = "OpenBookProvider";
    /**
     * Collects entries from addBDReaderOptionEvent calls until setOptionEvents runs, and is null
     * after that handover.
     */
    private ArrayList<BDReaderOptionEvent> bDReaderOptionEvents = new ArrayList<BDReaderOptionEvent>();

    @CompApiMethod
    public String getReadPercent(String path) {
        return BDReaderOpenHelper.getInstance().getReadPercent(path);
    }

    @CompApiMethod
    public void initEnv(Context context, final IBDReaderCallBack callBack) {
        // The anonymous listener captures callBack, so callBack must be non-null by the time any
        // reader event arrives; each listener method forwards to it.
        BDReaderOpenHelper.getInstance().initEnv(context, new IBDReaderEventListener() {
            @Override
            public void bdreaderBackClick(Activity mActivity) {
                callBack.bdreaderBackClick(mActivity);
            }

            @Override
            // 阅读器发离开状态event(BDREADER_ACTIVATE,BDREADER_INACTIVATE)
            public void bdreaderEvent(JSONObject extendInfo) {
                callBack.bdreaderEvent(extendInfo);
            }

            @Override
            // 保存阅读历史
            public void onSaveBookHistory(String bookPath) {
                callBack.onSaveBookHistory(bookPath);
                // Runs after the outside callback, with the same path string the reader supplied.
                NovelOpenHelper.saveTradeReadPercent(bookPath);
            }

            @Override
            // 阅读器右上角点击
            public void onOptionEventClick(View v, int eventId, Activity mActivity) {
                callBack.onOptionEventClick(v, eventId, mActivity);
            }
        });
    }

    @CompApiMethod
    public void setNightMode(boolean isNightMode) {
        BDReaderOpenHelper.getInstance().setNightMode(isNightMode);
    }

    @CompApiMethod
    public void setBookPercent(String percent) {
        BDReaderOpenHelper.getInstance().setBookPercent(percent);
    }

    @CompApiMethod
    public void setOptionEvents() {
        BDReaderOpenHelper.getInstance().setOptionEvents(bDReaderOptionEvents);
        // Nulling the field hands the list over for good. addBDReaderOptionEvent on this instance
        // needs the list, so every entry must be added before this call.
        bDReaderOptionEvents = null;
    }

    @CompApiMethod
    public boolean openBook(Context context, final String bookPath, final String actionUri, final String bookTitle, final String extro) {

        boolean isOpenBook = BDReaderOpenHelper.getInstance().openBook(context, bookPath, actionUri, bookTitle, extro);

        //增加任务积分入口
        if (isOpenBook) {
            // 完成指定事件的事务
            CommonApiCaller.completeTaskScore(context, String.valueOf(15));
        }

        // 记录阅读进入方式，和阅读的文件路径
        ConfigStore.getInstance().putString("novel_reader_percent", bookPath);
        // These writes run even when openBook returned false, so the stored path can name a book
        // that did not open.
        ConfigStore.getInstance().putInt("novel_reader_come", 3);
        ConfigStore.getInstance().asyncCommit();
        return isOpenBook;
    }


    @CompApiMethod
    public void openPmallNovel(Context context, final String contentId, final String skuId, final String mPmallNovelTitle, final long mPmallBookSize) {
        // Only content id, SKU, title, size and type are set on the item; other NovelListItem
        // fields are left unset here.
        NovelListItem listItem = new NovelListItem();
        // Long.parseLong throws NumberFormatException if contentId is null or not a decimal long,
        // and this happens before anything is opened.
        listItem.setContentId(Long.parseLong(contentId));
        listItem.setSkuId(skuId);
        listItem.setNovelName(mPmallNovelTitle);
        listItem.setSize(mPmallBookSize);
        listItem.setNovelType(2);
        NovelOpenHelper novelOpenHelper = new NovelOpenHelper();
        // The item is turned into JSON and parsed back, so it reaches openPmallNovel through
        // the same parseItem step as the JSON-string entry in NovelOpenHelperProvider.
        novelOpenHelper.openPmallNovel(context, NovelListItem.Companion.parseItem(NovelListItem.Companion.toJson2(listItem)), "file_from_pmall");
    }

    @CompApiMethod
    public void finishBDReader() {
        BDReaderOpenHelper.getInstance().finishBDReader();
    }

    @CompApiMethod
    public void addBDReaderOptionEvent(int id, int eventType, int EventText, int eventIcon, int eventNightIcon, Boolean isShowRedIcon) {

        // The builder maps the six arguments one to one. The event is only queued in the list
        // here; the helper receives it when setOptionEvents runs.
        BDReaderOptionEvent event = new BDReaderOptionEvent.Builder().setmEventId(id)
                .setmEventType(eventType)
                .setmEventText(EventText)
                .setmEventIcon(eventIcon)
                .setmEventNightIcon(eventNightIcon)
                .setmShowRedIcon(isShowRedIcon).build();
        bDReaderOptionEvents.add(event);
    }

    @CompApiMethod
    public void refreshBDReaderOptionEvent(int id, int eventType, int EventText, int eventIcon, int eventNightIcon, Boolean isShowRedIcon) {

        // Builds the event the same way as addBDReaderOptionEvent, but sends it straight to the
        // helper and leaves the queued list untouched, so it does not depend on that list.
        BDReaderOptionEvent event = new BDReaderOptionEvent.Builder().setmEventId(id)
                .setmEventType(eventType)
                .setmEventText(EventText)
                .setmEventIcon(eventIcon)
                .setmEventNightIcon(eventNightIcon)
                .setmShowRedIcon(isShowRedIcon).build();
        BDReaderOpenHelper.getInstance().refreshEventOption(event);
    }

    @CompApiMethod
    public boolean isBDReaderActivityFront() {
        // True whenever getmWeakReference returns a non-null reference; what the reference points
        // to is not inspected.
        return BDReaderOpenHelper.getInstance().getmWeakReference() != null;
    }

    @CompApiMethod
    public void initBDReader(Context context) {
        // Both helpers are initialised with the caller's context. Unlike initEnv, no event
        // listener is registered.
        FunctionalThread.init(context);
        BDReaderPreferenceHelper.init(context);
    }
}
