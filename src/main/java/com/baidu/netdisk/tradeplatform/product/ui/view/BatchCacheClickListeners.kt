/*
 * Two click listeners, one for audio and one for video, both calling addCacheTasks with their task
 * type and with accessors for sku id and title. addCacheTasks reads the adapter's current
 * selection, adds one task per selected item through TaskManagerProxy, clears the selection and
 * shows a toast.
 */
package com.baidu.netdisk.tradeplatform.product.ui.view

import android.app.Activity
import android.view.View
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfo
import com.baidu.netdisk.tradeplatform.download.server.TaskManagerProxy
import com.baidu.netdisk.tradeplatform.library.view.toast
import com.baidu.netdisk.tradeplatform.product.model.BaseProductDetailsFields
import com.baidu.netdisk.tradeplatform.product.ui.adapter.BatchCacheAdapter
import com.baidu.netdisk.tradeplatform.product.ui.adapter.BatchCacheAudioAdapter
import com.baidu.netdisk.tradeplatform.product.ui.adapter.BatchCacheVideoAdapter

/**
 * 缓存按钮：把选中的子项作为媒体缓存任务（[taskType] 1 音频，2 视频）加入当前账号的缓存库，任务随后由缓存方执行；
 * 加入后清空选择并提示
 */
private fun <T> addCacheTasks(activity: Activity, albumDetail: BaseProductDetailsFields, adapter: BatchCacheAdapter<T>,
                              taskType: Int, skuId: (T) -> String, name: (T) -> String?) {
    val selected = adapter.selectedMedia
    // With nothing selected no task is added, no toast is shown and the selection is left as is.
    if (selected.isEmpty()) {
        return
    }
    val proxy = TaskManagerProxy(activity)
    // Taken once, so every task in one batch carries the same timestamp.
    val now = System.currentTimeMillis()
    selected.forEach {
        // A child with a null title gets the album title as its task name.
        proxy.addTask(MediaTaskInfo(taskType, now, albumDetail.pid, skuId(it), name(it) ?: albumDetail.title, null), true)
    }
    // Clearing through selectAll(false) re-renders the list and posts a change, so the counts
    // update; the task observer later marks these skus as cached.
    adapter.selectAll(false)
    toast(activity, R.string.tradeplatform_cache_added_toast)
}

class AudioCacheClickListener(private val activity: Activity, private val albumDetail: BaseProductDetailsFields,
                              private val adapter: BatchCacheAudioAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        addCacheTasks(activity, albumDetail, adapter, 1, { it.skuId }, { it.title })
    }
}

class VideoCacheClickListener(private val activity: Activity, private val albumDetail: BaseProductDetailsFields,
                              private val adapter: BatchCacheVideoAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        addCacheTasks(activity, albumDetail, adapter, 2, { it.skuId }, { it.title })
    }
}
