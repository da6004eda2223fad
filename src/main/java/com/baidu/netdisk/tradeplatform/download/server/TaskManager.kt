/*
 * Runs pending cache tasks one after another on a background job and downloads each product file
 * to local storage. A call to start queues a job that reads the waiting rows of the file-task
 * table, then those of the media-task table, and downloads each in turn. For each task it asks the
 * server for a download link, fetches that link and writes the bytes to a file in the type's
 * download directory. It records progress in the task's row: caching before the network work
 * starts, then either finished with the path and sizes, or failed.
 */
package com.baidu.netdisk.tradeplatform.download.server

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.kotlin.job.PriorityScheduler
import com.baidu.netdisk.tradeplatform.api.Server
import com.baidu.netdisk.tradeplatform.download.persistence.task.BaseTaskInfo
import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfo
import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfoContract
import com.baidu.netdisk.tradeplatform.download.persistence.task.NormalTaskInfo
import com.baidu.netdisk.tradeplatform.download.persistence.task.NormalTaskInfoContract
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.App
import com.baidu.netdisk.tradeplatform.library.persistence.LocalFileSystemHandler
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * 缓存下载方：逐个执行当前账号任务库里待缓存（0）的文件与媒体任务。每个任务从服务端取该商品规格的文件
 * （/pmall/file/download 答的下载链接），存到该类型的下载目录，随下载写任务的缓存状态：1 缓存中，2 完成（同时写文件路径与大小），
 * 4 失败
 */
@Tag("TaskManager")
internal object TaskManager {

    /**
     * These are the cache-state codes this downloader writes. The finished value is taken from
     * BaseTaskInfo, so the rows use one shared set of states.
     */
    private const val CACHE_STATE_WAITING = 0
    private const val CACHE_STATE_CACHING = 1
    private const val CACHE_STATE_FAILED = 4

    /**
     * All calls to start share this one scheduler. Each call adds one more job to it rather than
     * restarting one that is already running.
     */
    private val scheduler = PriorityScheduler()

    /**
     * 排一次执行：库中此时待缓存的任务依次下载
     */
    fun start(context: Context) {
        // The application context is captured instead of the caller's context, so the queued job
        // does not keep an activity alive while it runs.
        val appContext = context.applicationContext
        scheduler.addJobWithMiddle(object : BaseJob("CacheTaskJob") {
            override fun performExecute() {
                // The waiting rows are read when the job runs, not when start is called. A task
                // inserted after this query only runs on a later start. All file tasks finish
                // before any media task begins.
                queued(appContext, NormalTaskInfoContract.TASKS_NORMAL) { NormalTaskInfo(it) }
                        .forEach { download(appContext, NormalTaskInfoContract.TASKS_NORMAL, it) }
                queued(appContext, MediaTaskInfoContract.TASKS_MEDIA) { MediaTaskInfo(it) }
                        .forEach { download(appContext, MediaTaskInfoContract.TASKS_MEDIA, it) }
            }
        })
    }

    /**
     * Collects every row whose cache state is waiting, which is passed as the string "0". Each row
     * goes through the given parser. A null cursor yields an empty list, and use closes the
     * cursor.
     */
    private fun <T : BaseTaskInfo> queued(context: Context, uri: Uri, parser: (Cursor) -> T): List<T> {
        val tasks = ArrayList<T>()
        context.contentResolver.query(uri, null, "${NormalTaskInfoContract.CACHE_STATE.name} = ?",
                arrayOf(CACHE_STATE_WAITING.toString()), null)?.use {
            while (it.moveToNext()) {
                tasks.add(parser(it))
            }
        }
        return tasks
    }

    private fun download(context: Context, uri: Uri, task: BaseTaskInfo) {
        val dir = LocalFileSystemHandler.getSystemDownPathDir(context, task.type)
        // The file is named after the task id, with the format added as an extension when there is
        // one. For example, id "p1_s1" with format "pdf" gives "p1_s1.pdf", and a null or empty
        // format gives "p1_s1".
        val file = File(dir, if (task.format.isNullOrEmpty()) task.taskId else "${task.taskId}.${task.format}")
        // The task is marked as caching and its directory is saved before any network call. This
        // way observers see the task as in progress for the whole download.
        update(context, uri, task, ContentValues().apply {
            put(NormalTaskInfoContract.CACHE_STATE.name, CACHE_STATE_CACHING)
            put(NormalTaskInfoContract.CACHE_DIR_PATH.name, dir.absolutePath)
        })
        val values = ContentValues()
        try {
            // The pid and sku id are URL-encoded, so reserved characters in them cannot break the
            // query string.
            val request = Request.Builder().url("${Server.host}/pmall/file/download?pid=${Uri.encode(task.pid)}" +
                    "&sku_id=${Uri.encode(task.skuId)}").build()
            // When a credential is missing, an empty string is sent in its place instead of null.
            val client = App.TradePlatformHttpClient.get(Account.bduss ?: "", Account.stoken ?: "")
            // 服务端答文件的下载链接（dlink），出错时答 errno
            val dlink = client.newCall(request).execute().use { JSONObject(it.body()?.string()).optString("dlink") }
            // The second request fetches the actual file from the link. A failed status or a
            // missing body throws an IOException, which the catch below turns into the failed
            // state.
            client.newCall(Request.Builder().url(dlink).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    throw IOException("no file for ${task.taskId}: ${response.code()}")
                }
                // The directory is created only after a good response, just before the file is
                // opened, because opening an output stream in a directory that does not exist
                // fails.
                dir.mkdirs()
                file.outputStream().use { body.byteStream().copyTo(it) }
            }
            // The cached and total sizes are both set to the finished file's length, because sizes
            // are recorded only after the whole body has been copied.
            values.put(NormalTaskInfoContract.CACHED_SIZE.name, file.length())
            values.put(NormalTaskInfoContract.TOTAL_SIZE.name, file.length())
            values.put(NormalTaskInfoContract.CACHE_FILE_PATH.name, file.absolutePath)
            values.put(NormalTaskInfoContract.CACHE_STATE.name, BaseTaskInfo.CACHE_STATE_FINISHED)
        } catch (ex: Exception) {
            ex.e()
            values.put(NormalTaskInfoContract.CACHE_STATE.name, CACHE_STATE_FAILED)
        }
        // One update writes either the finished fields or the failed state. The row never stays at
        // caching once this method returns.
        update(context, uri, task, values)
    }

    private fun update(context: Context, uri: Uri, task: BaseTaskInfo, values: ContentValues) {
        // Rows are matched by task id alone, within the table given by the uri.
        context.contentResolver.update(uri, values, "${NormalTaskInfoContract.TASK_ID.name} = ?", arrayOf(task.taskId))
    }
}
