/*
 * Shows every cache task of the current account in one list, newest first. Two cursor-backed
 * LiveData sources, one for the media table and one for the file table, each store their latest
 * result in a field. Either source's change triggers show, which merges the two results, re-sorts
 * them by creation time and refreshes the adapter and the empty state. Each row shows the task
 * name and either the finished size or a waiting label.
 */
package com.baidu.netdisk.tradeplatform.download.ui.view

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.download.persistence.task.BaseTaskInfo
import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfo
import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfoContract
import com.baidu.netdisk.tradeplatform.download.persistence.task.NormalTaskInfo
import com.baidu.netdisk.tradeplatform.download.persistence.task.NormalTaskInfoContract
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.library.utils.getSize
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.immerseStatusBar
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.BaseRecyclerViewAdapter
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView

/**
 * 我的缓存：当前账号缓存库里的全部缓存任务（音视频与文件），最新加入的在前，随缓存库变化更新
 */
@Tag("DownloadManagerActivity")
class DownloadManagerActivity : TradePlatformActivity() {

    private val adapter = TaskAdapter()

    /**
     * The media and file results are kept apart so that an update from one source can be merged
     * with the other source's last result without querying again.
     */
    private var mediaTasks: List<BaseTaskInfo> = emptyList()

    private var normalTasks: List<BaseTaskInfo> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_download_manager)
        immerseStatusBar(window)
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }
        val list = findViewById<StateRecycleView>(R.id.list_data)
        list.setLayoutManager(LinearLayoutManager(this))
        list.setAdapter(adapter)
        list.setEnablePushEvent(false)
        // The list refreshes itself from the provider, so a pull-to-refresh only stops its loading
        // indicator.
        list.setOnRefreshEvent { list.refresh.stopLoading() }

        // The same ordering is applied to both queries, but it sorts each table only within
        // itself.
        val order = "${NormalTaskInfoContract.TASK_CREATE_TIME.name} DESC"
        CursorLiveData<List<BaseTaskInfo>>(this).apply {
            // A null selection loads every row of the table.
            setCursorData(MediaTaskInfoContract.TASKS_MEDIA, null, null, null, order, true) { cursor ->
                ArrayList<BaseTaskInfo>().apply { while (cursor.moveToNext()) add(MediaTaskInfo(cursor)) }
            }
        }.observe(this, Observer {
            // A null value from the LiveData is treated as an empty list, so the merge in show
            // never sees null.
            mediaTasks = it ?: emptyList()
            show(list)
        })
        CursorLiveData<List<BaseTaskInfo>>(this).apply {
            setCursorData(NormalTaskInfoContract.TASKS_NORMAL, null, null, null, order, true) { cursor ->
                ArrayList<BaseTaskInfo>().apply { while (cursor.moveToNext()) add(NormalTaskInfo(cursor)) }
            }
        }.observe(this, Observer {
            normalTasks = it ?: emptyList()
            show(list)
        })
    }

    private fun show(list: StateRecycleView) {
        // The merged list is re-sorted because each source is sorted only on its own. For example,
        // media created at 5 and 1 and a file created at 3 end up ordered 5, 3, 1.
        adapter.tasks = (mediaTasks + normalTasks).sortedByDescending { it.taskCreateTime }
        adapter.notifyDataSetChanged()
        // The empty state is shown only when both sources have no tasks.
        list.setState(if (adapter.tasks.isEmpty()) StateRecycleView.State.EMPTY else StateRecycleView.State.NORMAL)
    }

    private class TaskAdapter : BaseRecyclerViewAdapter() {

        var tasks: List<BaseTaskInfo> = emptyList()

        override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.tradeplatform_item_download_task, parent, false)
            // This is a plain holder, because the views are looked up again on every bind.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getChildrenItemCount(): Int = tasks.size

        override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val task = tasks[position]
            val context = holder.itemView.context
            holder.itemView.findViewById<TextView>(R.id.task_name).text = task.name
            // Only the finished state shows a size, and a null size text becomes "". Every other
            // state, including caching and failed, shows the waiting text.
            holder.itemView.findViewById<TextView>(R.id.task_state).text =
                    if (task.cacheState == BaseTaskInfo.CACHE_STATE_FINISHED) {
                        context.getString(R.string.tradeplatform_cache_finished, getSize(task.totalSize) ?: "")
                    } else {
                        context.getString(R.string.tradeplatform_cache_waiting)
                    }
        }
    }

    companion object {
        fun getIntent(context: Context): Intent = Intent(context, DownloadManagerActivity::class.java)
    }
}
