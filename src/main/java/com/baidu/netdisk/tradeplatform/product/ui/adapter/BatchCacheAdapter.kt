/*
 * Keeps the batch-cache selection for one album. Rows arrive through changeData. Already-cached
 * sku ids come from observing TaskManagerProxy's media tasks for the pid and task type, bound to
 * the owner's lifecycle. Subclasses supply each item's sku id, title and cacheability. The
 * selection is keyed by sku id, so items sharing a sku id count once. Every change re-renders rows
 * and posts true on selectMediaChanged: new data, new tasks, select-all, and row taps (which
 * re-render only their own checkbox). Listeners then re-read selectedCount, isSelectedAll and
 * isSupportSelect.
 */
package com.baidu.netdisk.tradeplatform.product.ui.adapter

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.download.server.TaskManagerProxy
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.BaseRecyclerViewAdapter

/**
 * 批量缓存的选集列表：专辑 [pid] 的子项，已买或免费、且还没有缓存任务的子项可以勾选；
 * 每次勾选变化（以及已有缓存任务变化）在 [selectMediaChanged] 上发出 true
 */
abstract class BatchCacheAdapter<T>(private val pid: String, private val context: Context, owner: LifecycleOwner,
                                    taskType: Int) : BaseRecyclerViewAdapter() {

    /**
     * Only true is ever posted, so observers treat any emission as a signal to re-read the
     * getters.
     */
    val selectMediaChanged = MutableLiveData<Boolean>()

    private var data: ArrayData<T>? = null

    /** skuId -> 勾选的子项，按勾选的顺序 */
    private val selected = LinkedHashMap<String, T>()

    /** 已有缓存任务的子项 skuId */
    private var cachedSkuIds: Set<String> = emptySet()

    init {
        // Each task update rebuilds the set, then drops newly cached skus from the selection, so
        // the selection never holds a sku that already has a task.
        TaskManagerProxy(context).getMediaTasks(taskType, pid).observe(owner, Observer { tasks ->
            cachedSkuIds = HashSet<String>().apply {
                // A null task list yields an empty set; null entries and null sku ids are skipped.
                for (i in 0 until (tasks?.count() ?: 0)) {
                    tasks?.get(i)?.skuId?.let { add(it) }
                }
            }
            cachedSkuIds.forEach { selected.remove(it) }
            notifyDataSetChanged()
            selectMediaChanged.value = true
        })
    }

    protected abstract fun skuId(item: T): String

    protected abstract fun title(item: T): String?

    protected abstract fun canCache(item: T): Boolean

    /**
     * Selectable means bought-or-free per canCache and not already having a cache task.
     */
    private fun isSelectable(item: T) = canCache(item) && skuId(item) !in cachedSkuIds

    /**
     * Walks positions 0 until count and drops positions where data returns null.
     */
    private fun items(): List<T> = (0 until getChildrenItemCount()).mapNotNull { data?.get(it) }

    /** 有可以勾选的子项 */
    val isSupportSelect: Boolean
        get() = items().any { isSelectable(it) }

    /** 可以勾选的子项都已勾选（至少有一个） */
    val isSelectedAll: Boolean
        get() = items().filter { isSelectable(it) }.let { it.isNotEmpty() && it.all { item -> skuId(item) in selected } }

    /**
     * Counts selection entries, not rows; rows with the same sku id count once.
     */
    val selectedCount: Int
        get() = selected.size

    /**
     * A copy in selection order, so later changes to the selection do not alter it.
     */
    val selectedMedia: List<T>
        get() = selected.values.toList()

    fun changeData(data: ArrayData<T>?) {
        this.data = data
        // Items no longer in the list are dropped from the selection.
        val skuIds = items().map { skuId(it) }.toSet()
        // retainAll on the key view removes map entries. With selected {a, b} and new rows a, c,
        // the selection becomes {a}.
        selected.keys.retainAll(skuIds)
        notifyDataSetChanged()
        selectMediaChanged.value = true
    }

    /**
     * Clears first, so selectAll(false) only empties the selection. selectAll(true) adds every
     * selectable row, replacing any previous picks.
     */
    fun selectAll(select: Boolean) {
        selected.clear()
        if (select) {
            items().filter { isSelectable(it) }.forEach { selected[skuId(it)] = it }
        }
        notifyDataSetChanged()
        selectMediaChanged.value = true
    }

    override fun getChildrenItemCount(): Int = data?.count() ?: 0

    override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The holder has no fields, so the views are looked up again on every bind.
        val view = LayoutInflater.from(context).inflate(R.layout.tradeplatform_item_batch_cache, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data?.get(position) ?: return
        val skuId = skuId(item)
        val check = holder.itemView.findViewById<CheckBox>(R.id.cb_select)
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = title(item)
        val state = holder.itemView.findViewById<TextView>(R.id.tv_state)
        // A cached sku shows the added label even if canCache is false; a row that is neither
        // cached nor cacheable shows need-buy; otherwise the label is blank.
        when {
            skuId in cachedSkuIds -> state.setText(R.string.tradeplatform_cache_added)
            !canCache(item) -> state.setText(R.string.tradeplatform_cache_need_buy)
            else -> state.text = ""
        }
        val selectable = isSelectable(item)
        check.isEnabled = selectable
        check.isChecked = skuId in selected
        holder.itemView.isEnabled = selectable
        holder.itemView.setOnClickListener {
            // remove returns null when the sku was not selected, which turns the tap into an add;
            // otherwise the tap removes it.
            if (selected.remove(skuId) == null) {
                selected[skuId] = item
            }
            check.isChecked = skuId in selected
            // Only this row's checkbox is updated, with no notifyDataSetChanged; the LiveData
            // tells listeners to refresh counts.
            selectMediaChanged.value = true
        }
    }
}
