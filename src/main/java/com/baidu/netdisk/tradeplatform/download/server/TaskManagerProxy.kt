package com.baidu.netdisk.tradeplatform.download.server

import android.content.Context
import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfo
import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfoContract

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
            if (it.moveToFirst()) MediaTaskInfo(it) else null
        }
    }

    /**
     * 某专辑（[pid]）下某类型、某缓存状态的媒体缓存任务，按在专辑中的序号排列
     */
    fun getMediaTasksSync(type: Int, pid: String, cacheState: Int): List<MediaTaskInfo> {
        val tasks = ArrayList<MediaTaskInfo>()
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
}
