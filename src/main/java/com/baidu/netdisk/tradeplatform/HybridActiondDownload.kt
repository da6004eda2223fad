/*
 * Connects download tasks to a hybrid caller through TaskManagerProxy and the task content
 * provider. hybridActionDownload adds a task, then watches its list and reports the matching
 * record's cache state to a StatusListener as a string. It sends "-1" when the list has no value,
 * "-2" when no record matches the skuId, and "-3" for an unsupported task kind. The two query
 * methods read the normal or media task tables through the content resolver, filtered by type and
 * an optional pid. The class holds no state, and each step builds its own TaskManagerProxy.
 */
package com.baidu.netdisk.tradeplatform

import android.arch.lifecycle.Observer
import android.content.Context
import com.baidu.netdisk.tradeplatform.download.persistence.task.BaseTaskInfo
import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfo
import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfoContract
import com.baidu.netdisk.tradeplatform.download.persistence.task.NormalTaskInfo
import com.baidu.netdisk.tradeplatform.download.persistence.task.NormalTaskInfoContract
import com.baidu.netdisk.tradeplatform.download.server.TaskManagerProxy
import com.baidu.netdisk.trade.external.api.StatusListener
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.business.invoke
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import org.json.JSONArray

class HybridActiondDownload {

    /**
     * The task is added before its list is fetched, so the first report can already include it;
     * only NormalTaskInfo and MediaTaskInfo get an observer.
     */
    fun hybridActionDownload(context: Context, taskInfo: BaseTaskInfo, statusListener: StatusListener) {
        TaskManagerProxy(context).addTask(taskInfo, true)
        if (taskInfo is NormalTaskInfo) {
            val tasks = TaskManagerProxy(context).getNormalTasks(taskInfo.type, taskInfo.pid)
            // observeForever needs no lifecycle owner, so every later change to the list reports
            // again until the task ends: cached (2) or failed (4, 5, 6).
            tasks.observeForever(object: Observer<ArrayData<NormalTaskInfo>> {
                override fun onChanged(array: ArrayData<NormalTaskInfo>?) {
                    // Reads the LiveData's current value rather than the callback argument.
                    val data: ArrayData<NormalTaskInfo>? = tasks.value
                    if (data == null) {
                        statusListener.onStatusChanged("-1", taskInfo.skuId)
                        return
                    }
                    var record: NormalTaskInfo? = null
                    // Keeps the last entry whose skuId equals the task's, so with duplicate skuIds
                    // the later one is reported.
                    for (i in 0 until data.count()){
                        val tempRecord: NormalTaskInfo? = if (data.count() > i) data.get(i) else null
                        if (tempRecord?.skuId == taskInfo.skuId) {
                            record = tempRecord
                        }
                    }
                    if (record == null) {
                        // Returns before removeObserver, so observation continues and a later
                        // change that adds the record can still report its state.
                        statusListener.onStatusChanged("-2", taskInfo.skuId)
                        return
                    }
                    // State 6 also deletes the task from the manager before the final report.
                    if (record.cacheState == 6) {
                        TaskManagerProxy(context).removeTask(record.type, record.taskId)
                    }
                    if (record.cacheState in arrayOf(2, 4, 5, 6)) {
                        tasks.removeObserver(this)
                    }
                    // For example, cacheState 5 detaches the observer and then reports "5"; state
                    // 1 reports "1" and keeps watching.
                    statusListener.onStatusChanged(record.cacheState.toString(), taskInfo.skuId)
                }
            })
        } else if (taskInfo is MediaTaskInfo) {
            val tasks = TaskManagerProxy(context).getMediaTasks(taskInfo.type, taskInfo.pid)
            tasks.observeForever(object: Observer<ArrayData<MediaTaskInfo>> {
                override fun onChanged(array: ArrayData<MediaTaskInfo>?) {
                    val data: ArrayData<MediaTaskInfo>? = tasks.value
                    if (data == null) {
                        statusListener.onStatusChanged("-1", taskInfo.skuId)
                        return
                    }
                    // Same matching and end as for normal tasks; media tasks are never removed here.
                    var record: MediaTaskInfo? = null
                    for (i in 0 until data.count()){
                        val tempRecord: MediaTaskInfo? = if (data.count() > i) data.get(i) else null
                        if (tempRecord?.skuId == taskInfo.skuId) {
                            record = tempRecord
                        }
                    }
                    if (record == null) {
                        statusListener.onStatusChanged("-2", taskInfo.skuId)
                        return
                    }
                    if (record.cacheState in arrayOf(2, 4, 5, 6)) {
                        tasks.removeObserver(this)
                    }
                    statusListener.onStatusChanged(record.cacheState.toString(), taskInfo.skuId)
                }
            })
        } else {
            // Any other task kind is reported once, with no observer attached.
            statusListener.onStatusChanged("-3", taskInfo.skuId)
        }
    }

    /**
     * Types 0 and 3 query the normal table, and types 1 and 2 query the media table. Each branch
     * returns the sku ids of all matching rows as a JSON array string. Any other type returns
     * "[]".
     */
    fun hybridActionGetCacheState(context: Context, pid: String, type: Int): String {
        val skuIdArray = JSONArray()
        when(type){
            0, 3 -> {
                val bsql: StringBuilder? = StringBuilder()
                val condition = ArrayList<String>()
                bsql?.append(NormalTaskInfoContract.TYPE.name + " = ?")
                condition.add(type.toString())
                // An empty pid drops the pid filter. For example, type 0 with pid "p1" gives the
                // selection "TYPE = ? and PID = ? " with the arguments ["0", "p1"], while pid ""
                // gives "TYPE = ?" with ["0"].
                if (!pid.isNullOrEmpty()) {
                    bsql?.append(" and " + NormalTaskInfoContract.PID.name + " = ? ")
                    condition.add(pid)
                }
                val cursor =
                    context.contentResolver.query(
                        NormalTaskInfoContract.TASKS_NORMAL.invoke(Account),
                        null,
                        bsql.toString(),
                        condition.toTypedArray(),
                        null
                    )
                // A missing cursor or an empty result gives "[]", and the cursor is closed.
                if (cursor == null || !cursor.moveToFirst()) {
                    cursor?.close()
                    return "[]"
                }
                do{
                    val data = cursor.getString(cursor.getColumnIndex(NormalTaskInfoContract.SKU_ID.name))
                    // Rows are appended in cursor order, and duplicate sku ids are kept.
                    skuIdArray.put(data)
                } while (cursor.moveToNext())
                cursor.close()
                return skuIdArray.toString()
            }
            1, 2 -> {
                val bsql: StringBuilder? = StringBuilder()
                val condition = ArrayList<String>()
                bsql?.append(MediaTaskInfoContract.TYPE.name + " = ?")
                condition.add(type.toString())
                if (!pid.isNullOrEmpty()) {
                    bsql?.append(" and " + MediaTaskInfoContract.PID.name + " = ? ")
                    condition.add(pid)
                }
                val cursor =
                    context.contentResolver.query(
                        MediaTaskInfoContract.TASKS_MEDIA.invoke(Account),
                        null,
                        bsql.toString(),
                        condition.toTypedArray(),
                        null
                    )
                if (cursor == null || !cursor.moveToFirst()) {
                    cursor?.close()
                    return "[]"
                }
                do{
                    val data = cursor.getString(cursor.getColumnIndex(MediaTaskInfoContract.SKU_ID.name))
                    skuIdArray.put(data)
                } while (cursor.moveToNext())
                cursor.close()
                return skuIdArray.toString()
            }
        }
        // Reached only for types outside 0 to 3, giving "[]".
        return skuIdArray.toString()
    }

    /**
     * Always queries the normal task table, whatever the type. Type is always a filter, and pid
     * and skuId are added only when non-empty. For example, pid "" with skuId "s1" gives "TYPE = ?
     * and SKU_ID = ? " with the arguments [type, "s1"].
     */
    fun hybridActionGetLocalPath(context: Context, pid: String, skuId: String, type: Int): String? {
        val bsql: StringBuilder? = StringBuilder()
        val condition = ArrayList<String>()
        bsql?.append(NormalTaskInfoContract.TYPE.name + " = ?")
        condition.add(type.toString())
        if (pid.isNotEmpty()) {
            bsql?.append(" and " + NormalTaskInfoContract.PID.name + " = ? ")
            condition.add(pid)
        }
        if(skuId.isNotEmpty()) {
            bsql?.append(" and " + NormalTaskInfoContract.SKU_ID.name + " = ? ")
            condition.add(skuId)
        }
        val cursor =
            context.contentResolver.query(
                NormalTaskInfoContract.TASKS_NORMAL.invoke(Account),
                null,
                bsql.toString(),
                condition.toTypedArray(),
                null
            )
        if (cursor == null || !cursor.moveToFirst()) {
            cursor?.close()
            return ""
        }
        // Only the first matching row's cache file path is returned, and any further matches are
        // ignored; no match gives "".
        val data = cursor.getString(cursor.getColumnIndex(NormalTaskInfoContract.CACHE_FILE_PATH.name))
        cursor.close()
        return data
    }


}
