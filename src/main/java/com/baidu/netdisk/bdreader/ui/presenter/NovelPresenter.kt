/*
 * Scans the device for local novel files, deletes local novel records from the shelf database, and
 * adds an uploaded local novel to the cloud shelf, all through one lazily created shared instance.
 * The scan path keeps one AsyncTask in novelScanTask: startScan creates or reuses it, stopScan
 * cancels and clears it, and the two private status checks decide which happens. Adding a novel
 * flows from handleNovelListMsg to AddNovelToShelfTask, which looks up the local record, calls
 * NovelService, and hands the reply to NovelToShelfResultReceiver. On success that receiver
 * removes the local-path record.
 */
package com.baidu.netdisk.bdreader.ui.presenter

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.alibaba.fastjson.JSON
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.service.NovelService
import com.baidu.netdisk.bdreader.ui.view.addnovel.LocalNovelFileFilter
import com.baidu.netdisk.bdreader.ui.view.addnovel.LocalNovelScanTask
import com.baidu.netdisk.kernel.architecture.db.cursor.CursorUtils
import com.baidu.netdisk.kernel.architecture.debug.Logger
import com.baidu.netdisk.statistics.StatisticsTask
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.google.gson.JsonArray
import org.json.JSONException
import org.json.JSONObject

class NovelPresenter private constructor(){

    /**
     * Shared by startScan, stopScan and the status checks. An AsyncTask can run only once, so a
     * finished task is replaced rather than restarted.
     */
    private var novelScanTask: LocalNovelScanTask? = null
    @JvmField
    val scanLocalAction = "com.baidu.netdisk.novelservice.ui.presenter.ACTION_SCAN_LOCAL_NOVEL"
    @JvmField
    val scanStateExtraKey = "extra_scan_local_state"
    @JvmField
    val scanTotalNumExtraKey = "extra_scan_local_total_num"
    @JvmField
    val scanTxtNumExtraKey = "extra_scan_local_txt_num"
    @JvmField
    val scanEpubNumExtraKey = "extra_scan_local_epub_num"

    /**
     * Passed to every LocalNovelScanTask that startScan creates.
     */
    @JvmField
    val batchSize = 10

    companion object {

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still produce a single
         * instance.
         */
        private val instanceLazy: Lazy<NovelPresenter> = lazy {
            NovelPresenter()
        }

        val instance: NovelPresenter by instanceLazy

    }

    /**
     * 开始扫描本地小说文件
     */
    fun startScan() {
        // Executing a finished AsyncTask again throws IllegalStateException, so a fresh task is
        // built. A PENDING task is kept and executed below.
        if (novelScanTask == null || isScanFinished()) {
            novelScanTask = LocalNovelScanTask(LocalNovelFileFilter(), batchSize)
        }
        // Calling execute on a RUNNING task would also throw, so a second startScan during a scan
        // does nothing.
        if (isScanning()) {
            return
        }

        Logger.d("NovelPresenter","【本地小说】开始扫描任务")
        novelScanTask?.execute()
    }

    /**
     * 如果还有本地小说扫描任务正在运行，则停止，并把novelScanTask置空，准备重新创建
     */
    fun stopScan() {
        if ( novelScanTask != null && isScanning() ) {
            Logger.d("NovelPresenter","【本地小说】停止扫描任务")
            // cancel(true) may interrupt the worker thread. Clearing the field makes the next
            // startScan build a new task. A PENDING task is not RUNNING, so it is left in place.
            novelScanTask?.cancel(true)
            novelScanTask = null
        }
    }

    /**
     * 该扫描任务是否正在执行
     */
    private fun isScanning(): Boolean {
        val task = novelScanTask ?: return false
        return task.status == AsyncTask.Status.RUNNING
    }

    /**
     * 该扫描任务是否已经完成
     */
    private fun isScanFinished(): Boolean {
        // A missing task counts as finished, which is what lets startScan create the first one.
        val task = novelScanTask ?: return true
        return task.status == AsyncTask.Status.FINISHED
    }

    /**
     * 删除本地小说
     * @param noveItemMd5 小说md5编号
     */
    fun deleteLocalNovels(noveItemMd5: List<String>){
        Logger.d("NovelPresenter","开始本地小说删除")
        // Only the database records are removed, as the task's own comment says. Nothing is
        // returned to the caller.
        val deleteTask = DeleteLocalNovelTask(noveItemMd5, "DeleteLocalNovelFromShelfTaskRunnable")
        deleteTask.start()
    }

    /**
     * 删除本地小说数据库
     *
     * @param noveItemMd5 小说数据的id
     */
    private class DeleteLocalNovelTask(private val noveItemMd5:List<String>,taskName:String):StatisticsTask(taskName) {
        override fun performExecute() {
            val novelShelfDb = NovelShelfDbHelper()
            //删除NOVEL ID对应的数据库记录（仅从数据库中删除）
            novelShelfDb.deleteLocalNovelFromShelf(noveItemMd5)
        }
    }

    /**
     * The local path and the upload response are read from the message bundle under "local_url"
     * and "upload_resp_data".
     */
    fun handleNovelListMsg(msg: Message, activity: Activity) {
        val data = msg.data
        val localUrl = data.getString("local_url")
        val content = data.getString("upload_resp_data")
        val threadToAddLocalNovelToShelf = AddNovelToShelfTask(localUrl, content, activity, "handleNovleListMsg")
        threadToAddLocalNovelToShelf.start()
    }

    /**
     * Acts only when a shelf record already exists for localUrl. It then sends the cloud fs_id
     * with that record's stored progress to NovelService.
     */
    class AddNovelToShelfTask(private val localUrl:String,private val content: String,private val activity: Activity,taskName:String?):StatisticsTask(taskName) {
        override fun performExecute() {
            Logger.d("NovelPresenter","step begin localUrl = $localUrl content = $content")
            val helper = NovelShelfDbHelper()
            val cursor = helper.queryNovelByLocalPath(localUrl)
            if (cursor != null) {
                var isNovelExist = false
                val count = cursor.count
                if (count > 0) {
                    isNovelExist = true
                    // Only the first matching row is used, even if several rows share the path.
                    if (cursor.moveToFirst()) {
                        // Column 5 holds the saved progress string that buildNovelSelfInfo
                        // filters.
                        val percent = cursor.getString(5)
                        Logger.i("NovelPresenter", " step record percent = $percent")
                        val fsid = parseFsId(content)
                        if (fsid != null) {
                            // The service receives the id as a one-element JSON string array. For
                            // fs_id 42 that is ["42"].
                            val fsidjson = JsonArray()
                            fsidjson.add(fsid)
                            val novelSelfInfo = buildNovelSelfInfo(fsid, percent)
                            Logger.d("NovelPresenter", "【云端小说】添加文件 novelSelfInfo $novelSelfInfo")
                            val service = NovelService()
                            // Callbacks are posted on the main thread. The local path goes with
                            // the receiver so it can delete the matching record on success.
                            val receiver = NovelToShelfResultReceiver(activity, Handler(Looper.getMainLooper()), localUrl)
                            service.addNovelToShelf(BaseApplication.mContext,
                                    receiver, fsidjson.toString(), novelSelfInfo, 1)
                        }
                    }
                }
                Logger.i("NovelPresenter", "step end check isNovelExist = $isNovelExist count  =  $count")
                // Closed whether or not a row was found.
                CursorUtils.safeClose(cursor)
            }
        }

        /**
         * Looks for a top-level fs_id first and then for info.fs_id. For example,
         * {"info":{"fs_id":42}} yields "42". Missing keys or malformed JSON, including a
         * non-numeric fs_id, give null, and a parse error is also logged.
         */
        fun parseFsId(content: String): String? {
            try {
                val document = JSONObject(content)
                if (document.has("fs_id")) {
                    return document.getLong("fs_id").toString()
                } else if (document.has("info")) {
                    val jsonObject = document.getJSONObject("info")
                    if (null != jsonObject && jsonObject.has("fs_id")) {
                        return jsonObject.getLong("fs_id").toString()
                    } else {
                        return null
                    }
                } else {
                    return null
                }
            } catch (e: JSONException) {
                Logger.e("NovelPresenter", "", e)
            }

            return null
        }

        /**
         * Builds a one-entry JSON object from fsid to progress. Progress is kept only if it starts
         * with "bdjson"; otherwise it is sent as "0". So ("42", "0.5") gives {"42":"0"}.
         */
        fun buildNovelSelfInfo(fsid: String, percent: String): String {
            val map = HashMap<String,String>()
            try {
                var getPercent = percent
                if (!percent.startsWith("bdjson")) {
                    getPercent = "0"
                }
                map.put(fsid, getPercent)
            } catch (e: JSONException) {
                Logger.e("NovelPresenter", "", e)
            }

            return JSON.toJSONString(map)
        }
    }

    class NovelToShelfResultReceiver (refrence: Activity,handler: Handler,localpath:String):BaseResultReceiver<Activity>(refrence, handler, null){
        private val path = localpath

        /**
         * First deletes the record for this path. It then passes the same one-element list to
         * bulkUpdateLocalNovels, with null and false.
         */
        override fun onSuccess(refrence: Activity, resultData: Bundle?) {
            super.onSuccess(refrence, resultData)
            Logger.d("NovelPresenter","书架上传后加入书架成功")
            val list = ArrayList<String>()
            list.add(path)
            val helper = NovelShelfDbHelper()
            helper.deleteLocalNovelFromShelfByPath(list)
            NovelShelfDbHelper().bulkUpdateLocalNovels(refrence as Context, list, null, false)
        }

        /**
         * Failure only logs; the local record is kept, and the base class decides the return
         * value.
         */
        override fun onFailed(refrence: Activity, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            Logger.d("NovelPresenter","书架上传后加入书架失败")
            return super.onFailed(refrence, errType, errno, resultData)
        }
    }

}
