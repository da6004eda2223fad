/*
 * Builds and starts service intents for novel shelf work: listing the shelf, adding and removing
 * books, saving reading progress, and requesting the pmall download link and TTS data. Every
 * method takes the same path: check the network and stop if that check fails, read bduss and uid
 * from AccountUtils, create the service intent with the caller's ResultReceiver, add the shared
 * component extra plus an action and its extras, then start it. The class keeps no state, so calls
 * can come in any order. Overloads that take an IBDNovelCallBack wrap it in a private receiver
 * that turns the result code into a boolean.
 */
package com.baidu.netdisk.bdreader.service

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.os.ResultReceiver
import android.text.TextUtils

import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.service.BaseServiceHelper
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.main.external.IBDNovelCallBack
import com.baidu.netdisk.bdreader.ui.model.ConfigNovel
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.google.gson.JsonArray

class NovelService : INovelService {
    /**
     * 查询小说列表
     *
     * @param context
     * @param receiver
     */
    fun queryNovelList(context: Context, receiver: ResultReceiver?) {
        Logger2.d("novel_tag", "调用 fun queryNovelList")
        // checkNetwork is given the receiver too; when it returns false, no intent is built and
        // nothing is started.
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return
        }

        // bduss and uid are read at call time, so each request carries the account that is active
        // when the request is made.
        val utils: AccountUtils = AccountUtils.getInstance()
        val bduss = utils.bduss
        val utils1: AccountUtils = AccountUtils.getInstance()
        val uid = utils1.uid
        val it = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT", "BaiduNetDiskModules_BDReader")
                .setAction("query_novel_list")
                .putExtra("need_meta", 1)
        BaseServiceHelper.startServiceCompat(context, it)
    }

    /**
     * 向网盘添加小说
     *
     * @param context
     * @param callback
     */
    fun addNovelToShelf(context: Context, callback: IBDNovelCallBack?, fileList: String,
                        processList: String?, novelType: Int) {
        // Handler() binds to the Looper of the calling thread, so the callback later runs on that
        // thread. This overload must therefore be called from a thread that has a Looper, such as
        // the main thread.
        addNovelToShelf(context, AddNovelCallbackReceiver(callback, Handler()),
                fileList, processList, novelType)
    }

    /**
     * 向网盘添加小说
     *
     * @param context
     * @param novelType
     */
    override fun addNovelToShelf(context: Context,
                                 receiver: ResultReceiver?,
                                 fileList: String,
                                 processList: String?,
                                 novelType: Int) {
        // Callers may leave out novelType: this override inherits the default of 1 declared in
        // INovelService.
        Logger2.d("novel_tag", "调用 fun addNovelToShelf >> novelType = $novelType")
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return
        }
        val utils: AccountUtils = AccountUtils.getInstance()
        val bduss = utils.bduss
        val utils1: AccountUtils = AccountUtils.getInstance()
        val uid = utils1.uid
        // fileList and processList are sent as given, without parsing; a null processList is
        // stored as a null string extra, and novelType is sent as an int.
        val it = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT", "BaiduNetDiskModules_BDReader")
                .setAction("add_novel_to_shelf")
                .putExtra("file_list", fileList)
                .putExtra("process_list", processList)
                .putExtra("novel_type", novelType)
        BaseServiceHelper.startServiceCompat(context, it)
    }

    /**
     * 向网盘小说删除小说
     *
     * @param context
     * @param callBack
     */
    fun removeNovelFromShelf(context: Context, callBack: IBDNovelCallBack?, bookList: String) {
        // As with the add overload, the wrapped callback runs on the calling thread's Looper.
        removeNovelFromShelf(context, RemoveNovelCallbackReceiver(callBack, Handler()),
                bookList)
    }

    /**
     * 向网盘小说删除小说
     *
     * @param context
     */
    fun removeNovelFromShelf(context: Context, receiver: ResultReceiver?, bookList: String) {
        Logger2.d("novel_tag", "调用 fun removeNovelFromShelf")
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return
        }
        val utils: AccountUtils = AccountUtils.getInstance()
        val bduss = utils.bduss
        val utils1: AccountUtils = AccountUtils.getInstance()
        val uid = utils1.uid
        // bookList is sent exactly as given under book_list.
        val it = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT", "BaiduNetDiskModules_BDReader")
                .setAction("remove_novel_from_shelf")
                .putExtra("book_list", bookList)
        BaseServiceHelper.startServiceCompat(context, it)
    }


    /**
     * Takes a key for the local shelf table, looks up the stored novel id for it, and asks the
     * service to remove that one book.
     */
    fun removeNovelFromShelfById(context: Context, contentId: String, receiver: ResultReceiver?) {
        // The parameter is copied to a var so that the id read from the database can replace the
        // lookup key.
        var contentId = contentId
        Logger2.d("novel_tag", "调用 fun removeNovelFromShelfById")
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return
        }
        // An empty key returns here, before any database query.
        if (TextUtils.isEmpty(contentId)) {
            return
        }
        // If the cursor is null, no request is sent.
        var cursor: Cursor? = NovelShelfDbHelper().queryNovelById(contentId)
        if (cursor != null) {
            try {
                // If there is no matching row, the method returns, and the finally block still
                // closes the cursor.
                if (!cursor!!.moveToFirst()) {
                    return
                }
                // column 9 holds the novel id
                contentId = cursor!!.getString(9)
            } catch (e: Exception) {
                // A failed read leaves an empty id, and the check below then returns early, so no
                // request goes out with an empty id.
                contentId = ""
            } finally {
                cursor!!.close()
            }

            if (TextUtils.isEmpty(contentId)) {
                return
            }
            val utils: AccountUtils = AccountUtils.getInstance()
            val bduss = utils.bduss
            val utils1: AccountUtils = AccountUtils.getInstance()
            val uid = utils1.uid
            // book_list becomes JSON array text with one element: for the id n42, list.toString()
            // gives ["n42"].
            val list = JsonArray()
            list.add(contentId)
            val it = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                    .putExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT", "BaiduNetDiskModules_BDReader")
                    .setAction("remove_novel_from_shelf")
                    .putExtra("book_list", list.toString())
            BaseServiceHelper.startServiceCompat(context, it)
        }
    }


    /**
     * 更新阅读进度
     *
     * @param context
     * @param receiver
     */

    fun updateReadingProcess(context: Context, receiver: ResultReceiver?, bookId: String,
                             readingProcess: String) {
        Logger2.d("novel_tag", "调用 fun updateReadingProcess")
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return
        }
        val utils: AccountUtils = AccountUtils.getInstance()
        val bduss = utils.bduss
        val utils1: AccountUtils = AccountUtils.getInstance()
        val uid = utils1.uid
        // bookId and readingProcess are sent as strings without checks. The two update tasks pass
        // a null receiver, so no result comes back to them.
        val it = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT", "BaiduNetDiskModules_BDReader")
                .setAction("update_reading_process")
                .putExtra("book_id", bookId)
                .putExtra("reading_process", readingProcess)
        BaseServiceHelper.startServiceCompat(context, it)
    }

    fun getPmallNovelDlink(context: Context, receiver: ResultReceiver?, pid: String, skuId: String) {
        Logger2.d("novel_tag", "调用 fun updateReadingProcess")
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return
        }
        val utils: AccountUtils = AccountUtils.getInstance()
        val bduss = utils.bduss
        val utils1: AccountUtils = AccountUtils.getInstance()
        val uid = utils1.uid
        // pid is sent as novel_content_id and skuId as novel_skuid.
        val it = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT", "BaiduNetDiskModules_BDReader")
                .setAction("action_get_pmall_novel_dlink")
                .putExtra("novel_content_id", pid)
                .putExtra("novel_skuid", skuId)
        BaseServiceHelper.startServiceCompat(context, it)
    }

    fun transTTSInfo(context: Context, receiver: ResultReceiver?, configNovelJson: String) {
        Logger2.d("novel_tag", "调用 fun transTTSInfo")
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return
        }
        val utils: AccountUtils = AccountUtils.getInstance()
        val bduss = utils.bduss
        val utils1: AccountUtils = AccountUtils.getInstance()
        val uid = utils1.uid
        // The JSON text is parsed into a ConfigNovel and sent as a Parcelable extra. The cast in
        // putExtra throws if the parsed value is null or is not Parcelable.
        val configNovel = ConfigNovel.jsonToObject(configNovelJson)
        val it = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT", "BaiduNetDiskModules_BDReader")
                .setAction("action_get_tts_modle_dlink")
                .putExtra("config_novel", configNovel as Parcelable)
        BaseServiceHelper.startServiceCompat(context, it)
    }


    /**
     * Delivers the add result on the Handler's thread. Because callback is a var, setting it to
     * null makes any later results be ignored.
     */
    private class AddNovelCallbackReceiver(var callback: IBDNovelCallBack?,
                                           handler: Handler) : ResultReceiver(handler) {

        /**
         * Result code 1 reports success, any other code failure; a null callback drops the result.
         */
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            if (callback == null) {
                return
            }
            // For example, resultCode 1 gives onAddNovelToShelf(true), while 0 or -1 gives false.
            callback!!.onAddNovelToShelf(resultCode == 1)
        }
    }

    /**
     * A new receiver with its own Handler is made for each removeNovelFromShelf call that takes a
     * callback.
     */
    private class RemoveNovelCallbackReceiver(var callback: IBDNovelCallBack?,
                                              handler: Handler) : ResultReceiver(handler) {

        /**
         * Same handling as the add receiver, but calls onRemoveNovelFromShelf.
         */
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            if (callback == null) {
                return
            }
            callback!!.onRemoveNovelFromShelf(resultCode == 1)
        }
    }
}
