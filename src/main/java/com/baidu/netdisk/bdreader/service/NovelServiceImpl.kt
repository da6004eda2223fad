/*
 * Turns novel shelf operations into service intents. Each request method checks the network,
 * builds an intent through createServiceIntent with the current account's bduss and uid and the
 * receiver, tags it with the BDReader module component and an action string, then starts it with
 * startServiceCompat. No method returns a result; the receiver is handed to createServiceIntent so
 * outcomes can come back through it. The overloads taking IBDNovelCallBack wrap the callback in
 * CallbackReceiver or RemoveCallbackReceiver. removeNovelFromShelfById first reads the local shelf
 * database to map a content id to a book id, then sends the same remove action.
 */
package com.baidu.netdisk.bdreader.service

import android.content.Context
import android.database.Cursor
import android.os.Handler
import android.os.ResultReceiver
import android.text.TextUtils
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.service.BaseServiceHelper
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.main.external.IBDNovelCallBack
import com.baidu.netdisk.bdreader.ui.model.ConfigNovel
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.google.gson.JsonArray

class NovelServiceImpl : INovelService {
    /**
     * Sends the query_novel_list action with need_meta set to the int 1 and no other request data.
     */
    fun queryNovelList(context: Context, receiver: ResultReceiver?) {
        Logger2.d("novel_tag", "调用 fun queryNovelList")
        // When BaseServiceHelper.checkNetwork rejects the context and receiver, the method returns
        // without starting the service and without calling the receiver. The same check guards
        // every method here.
        if (!BaseServiceHelper.checkNetwork(context, receiver)) return

        // bduss and uid are read from AccountUtils at call time, so the request belongs to
        // whichever account is signed in when the method runs.
        BaseServiceHelper.startServiceCompat(context, BaseServiceHelper.createServiceIntent(context
                , AccountUtils.getInstance().bduss
                , AccountUtils.getInstance().uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT"
                        , "BaiduNetDiskModules_BDReader")
                .setAction("query_novel_list")
                .putExtra("need_meta", 1))
    }

    /**
     * Handler() with no Looper binds to the calling thread's Looper, so the callback runs on that
     * thread, and calling from a thread without a Looper throws. A null callback still gets a
     * receiver, whose results are then dropped.
     */
    fun addNovelToShelf(context: Context, callback: IBDNovelCallBack?, fileList: String, processList: String?, novelType: Int) {
        addNovelToShelf(context, CallbackReceiver(callback, Handler()), fileList, processList, novelType)
    }

    /**
     * fileList and novelType are sent unchanged; a null processList is stored as a null
     * process_list extra.
     */
    override fun addNovelToShelf(context: Context, receiver: ResultReceiver?, fileList: String, processList: String?, novelType: Int) {
        Logger2.d("novel_tag", "调用 fun addNovelToShelf >> novelType = $novelType")
        if (!BaseServiceHelper.checkNetwork(context, receiver)) return
        BaseServiceHelper.startServiceCompat(context, BaseServiceHelper.createServiceIntent(context
                , AccountUtils.getInstance().bduss
                , AccountUtils.getInstance().uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT"
                        , "BaiduNetDiskModules_BDReader")
                .setAction("add_novel_to_shelf")
                .putExtra("file_list", fileList)
                .putExtra("process_list", processList)
                .putExtra("novel_type", novelType))
    }

    /**
     * Same wrapping as the add overload, but results reach onRemoveNovelFromShelf instead.
     */
    fun removeNovelFromShelf(context: Context, callback: IBDNovelCallBack?, bookList: String) {
        removeNovelFromShelf(context, RemoveCallbackReceiver(callback, Handler()), bookList)
    }

    fun removeNovelFromShelf(context: Context, receiver: ResultReceiver?, bookList: String) {
        Logger2.d("novel_tag", "调用 fun removeNovelFromShelf")
        if (!BaseServiceHelper.checkNetwork(context, receiver)) return
        BaseServiceHelper.startServiceCompat(context, BaseServiceHelper.createServiceIntent(context
                , AccountUtils.getInstance().bduss
                , AccountUtils.getInstance().uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT"
                        , "BaiduNetDiskModules_BDReader")
                .setAction("remove_novel_from_shelf")
                .putExtra("book_list", bookList)
        )
    }

    /**
     * Unlike the other methods, the receiver comes last here. When contentId is empty, has no
     * shelf row, or yields no book id, the method returns quietly: it sends no request and does
     * not notify the receiver.
     */
    fun removeNovelFromShelfById(context: Context, contentId: String, receiver: ResultReceiver?) {
        Logger2.d("novel_tag", "调用 fun removeNovelFromShelfById")
        if (!BaseServiceHelper.checkNetwork(context, receiver)) return
        if (TextUtils.isEmpty(contentId)) return
        // The query may return null, which the try block treats the same as an empty result.
        val cursor: Cursor? = NovelShelfDbHelper().queryNovelById(contentId)
        var bookId = ""
        try {
            // The returns inside try still pass through finally, so a cursor that was opened is
            // closed on every exit path.
            if (cursor == null) {
                return
            } else if (cursor.moveToFirst()) {
                // 第 9 列为小说 id
                bookId = cursor.getString(9)
            } else {
                return
            }
        } catch (e: Exception) {
            // 读取失败时 bookId 保持为空
        } finally {
            cursor?.close()
        }
        // An empty bookId covers both a failed read and an empty column value. For example, a
        // throwing getString leaves bookId as "", so no request is sent.
        if (TextUtils.isEmpty(bookId)) {
            return
        } else {
            BaseServiceHelper.startServiceCompat(context, BaseServiceHelper.createServiceIntent(context
                    , AccountUtils.getInstance().bduss
                    , AccountUtils.getInstance().uid, receiver)
                    .putExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT"
                            , "BaiduNetDiskModules_BDReader")
                    .setAction("remove_novel_from_shelf")
                    .putExtra("book_list", JsonArray().apply { add(bookId) }.toString())
            )
        }
    }

    /**
     * bookId and readingProcess are passed through unchanged as the book_id and reading_process
     * extras.
     */
    fun updateReadingProcess(context: Context, receiver: ResultReceiver?, bookId: String, readingProcess: String) {
        Logger2.d("novel_tag", "调用 fun updateReadingProcess")
        if (!BaseServiceHelper.checkNetwork(context, receiver)) return
        BaseServiceHelper.startServiceCompat(context, BaseServiceHelper.createServiceIntent(context
                , AccountUtils.getInstance().bduss
                , AccountUtils.getInstance().uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT"
                        , "BaiduNetDiskModules_BDReader")
                .setAction("update_reading_process")
                .putExtra("book_id", bookId)
                .putExtra("reading_process", readingProcess)
        )
    }

    /**
     * pid is sent as novel_content_id and skuId as novel_skuid under the
     * action_get_pmall_novel_dlink action.
     */
    fun getPmallNovelDlink(context: Context, receiver: ResultReceiver?, pid: String, skuId: String) {
        Logger2.d("novel_tag", "调用 fun updateReadingProcess")
        if (!BaseServiceHelper.checkNetwork(context, receiver)) return
        BaseServiceHelper.startServiceCompat(context, BaseServiceHelper.createServiceIntent(context
                , AccountUtils.getInstance().bduss
                , AccountUtils.getInstance().uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT"
                        , "BaiduNetDiskModules_BDReader")
                .setAction("action_get_pmall_novel_dlink")
                .putExtra("novel_content_id", pid)
                .putExtra("novel_skuid", skuId))

    }

    fun transTTSInfo(context: Context, receiver: ResultReceiver?, configNovelJson: String) {
        Logger2.d("novel_tag", "调用 fun transTTSInfo")
        if (!BaseServiceHelper.checkNetwork(context, receiver)) return
        // The JSON is parsed into a ConfigNovel only after the network check, and the intent
        // carries the parsed object under config_novel instead of the raw string.
        val configNovel = ConfigNovel.jsonToObject(configNovelJson)
        BaseServiceHelper.startServiceCompat(context, BaseServiceHelper.createServiceIntent(context
                , AccountUtils.getInstance().bduss
                , AccountUtils.getInstance().uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT"
                        , "BaiduNetDiskModules_BDReader")
                .setAction("action_get_tts_modle_dlink")
                .putExtra("config_novel", configNovel))
    }
}
