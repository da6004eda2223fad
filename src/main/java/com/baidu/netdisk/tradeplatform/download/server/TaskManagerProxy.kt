/*
 * Reads and writes the cache tasks held in two content-provider tables, one for media and one for
 * files. Callers can query a single task, list an album's media tasks, or observe a product's
 * tasks through LiveData that refreshes when the tables change. Adding a task inserts its row and
 * can also ask TaskManager to run every waiting row. The actual downloading happens in
 * TaskManager, not here.
 */
package com.baidu.netdisk.tradeplatform.download.server

import android.arch.lifecycle.LiveData
import android.content.Context
import com.baidu.netdisk.tradeplatform.download.persistence.task.BaseTaskInfo
import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfo
import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfoContract
import com.baidu.netdisk.tradeplatform.download.persistence.task.NormalTaskInfo
import com.baidu.netdisk.tradeplatform.download.persistence.task.NormalTaskInfoContract
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData

/**
 * 缓存任务的入口：读写当前账号下载任务库里的任务
 */
class TaskManagerProxy(private val context: Context) {

    /**
     * 某类型（1 音频，2 视频）下 id 为 [taskId] 的媒体缓存任务，没有时为 null
     */
    fun getMediaTaskSync(type: Int, taskId: String): MediaTaskInfo? {
        return context.contentResolver.query(MediaTaskInfoContract.TASKS_MEDIA, null,
                "${MediaTaskInfoContract.TYPE.name} = ? AND ${MediaTaskInfoContract.TASK_ID.name} = ?",
                arrayOf(type.toString(), taskId), null)?.use {
            // Only the first matching row is read. A null cursor or no match gives null.
            if (it.moveToFirst()) MediaTaskInfo(it) else null
        }
    }

    /**
     * 某类型下 id 为 [taskId] 的文件缓存任务，没有时为 null
     */
    fun getNormalTaskSync(type: Int, taskId: String): NormalTaskInfo? {
        return context.contentResolver.query(NormalTaskInfoContract.TASKS_NORMAL, null,
                "${NormalTaskInfoContract.TYPE.name} = ? AND ${NormalTaskInfoContract.TASK_ID.name} = ?",
                arrayOf(type.toString(), taskId), null)?.use {
            // This works the same way as the media lookup above: the first row matched by type and
            // task id, or null.
            if (it.moveToFirst()) NormalTaskInfo(it) else null
        }
    }

    /**
     * 某专辑（[pid]）下某类型、某缓存状态的媒体缓存任务，按在专辑中的序号排列
     */
    fun getMediaTasksSync(type: Int, pid: String, cacheState: Int): List<MediaTaskInfo> {
        val tasks = ArrayList<MediaTaskInfo>()
        // The type and cache state are bound as strings. Rows come back in ascending sequence
        // number, and an empty list is returned when nothing matches or the cursor is null.
        context.contentResolver.query(MediaTaskInfoContract.TASKS_MEDIA, null,
                "${MediaTaskInfoContract.TYPE.name} = ? AND ${MediaTaskInfoContract.PID.name} = ? AND " +
                        "${MediaTaskInfoContract.CACHE_STATE.name} = ?",
                arrayOf(type.toString(), pid, cacheState.toString()),
                "${MediaTaskInfoContract.SEQ_NUM.name} ASC")?.use {
            while (it.moveToNext()) {
                tasks.add(MediaTaskInfo(it))
            }
        }
        return tasks
    }

    /**
     * 加入缓存任务（同一 task_id 的任务已在时不重复加入）。[start] 为加入后即开始缓存：任务以待缓存（0）状态入库，
     * 由缓存下载方（[TaskManager]）按库中的任务执行
     */
    fun addTask(taskInfo: BaseTaskInfo, start: Boolean) {
        // The table is chosen by the task's runtime class. Any task that is not a MediaTaskInfo
        // goes to the file table.
        val uri = if (taskInfo is MediaTaskInfo) MediaTaskInfoContract.TASKS_MEDIA else NormalTaskInfoContract.TASKS_NORMAL
        context.contentResolver.insert(uri, taskInfo.contentValues)
        // Without start, the row stays waiting until some later call to TaskManager.start picks it
        // up along with every other waiting row.
        if (start) {
            TaskManager.start(context)
        }
    }

    /**
     * Deletes tasks from both tables, because a type and a task id do not say which table holds
     * the task. Matching rows in either table are removed.
     */
    fun removeTask(type: Int, taskId: String) {
        val where = "${NormalTaskInfoContract.TYPE.name} = ? AND ${NormalTaskInfoContract.TASK_ID.name} = ?"
        val args = arrayOf(type.toString(), taskId)
        context.contentResolver.delete(NormalTaskInfoContract.TASKS_NORMAL, where, args)
        context.contentResolver.delete(MediaTaskInfoContract.TASKS_MEDIA, where, args)
    }

    /**
     * 某商品 [pid] 某类型的文件缓存任务，随任务库变化更新
     */
    fun getNormalTasks(type: Int, pid: String): LiveData<ArrayData<NormalTaskInfo>> {
        // Each time the cursor loads, every row is wrapped as a NormalTaskInfo inside an
        // ArrayData. Observers receive a new ArrayData after each load.
        return CursorLiveData<ArrayData<NormalTaskInfo>>(context).apply {
            setCursorData(NormalTaskInfoContract.TASKS_NORMAL, null,
                    "${NormalTaskInfoContract.TYPE.name} = ? AND ${NormalTaskInfoContract.PID.name} = ?",
                    arrayOf(type.toString(), pid), null, true) { ArrayData(it) { cursor -> NormalTaskInfo(cursor) } }
        }
    }

    /**
     * 某商品 [pid] 某类型的媒体缓存任务，随任务库变化更新
     */
    fun getMediaTasks(type: Int, pid: String): LiveData<ArrayData<MediaTaskInfo>> {
        // This mirrors getNormalTasks for the media table, filtering by type and pid and mapping
        // rows to MediaTaskInfo.
        return CursorLiveData<ArrayData<MediaTaskInfo>>(context).apply {
            setCursorData(MediaTaskInfoContract.TASKS_MEDIA, null,
                    "${MediaTaskInfoContract.TYPE.name} = ? AND ${MediaTaskInfoContract.PID.name} = ?",
                    arrayOf(type.toString(), pid), null, true) { ArrayData(it) { cursor -> MediaTaskInfo(cursor) } }
        }
    }
}
