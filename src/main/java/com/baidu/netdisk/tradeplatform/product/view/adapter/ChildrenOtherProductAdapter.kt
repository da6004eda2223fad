/*
 * Binds a product's file list to rows. Each row's action button depends on ownership and on the
 * cache task for that row's skuId. updateResource stores the lifecycle owner, the product and the
 * list. updateLiveDataObserver then subscribes to the task LiveData chosen by getDocumentType, so
 * mAlbumIsOwner and the product must be set before it is called. Each task emission rebuilds the
 * skuId index, redraws every row and may auto-open the first file. removeObservers drops the
 * subscription.
 */
package com.baidu.netdisk.tradeplatform.product.view.adapter

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.download.persistence.task.BaseTaskInfo
import com.baidu.netdisk.tradeplatform.download.persistence.task.NormalTaskInfo
import com.baidu.netdisk.tradeplatform.download.server.TaskManagerProxy
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.utils.getPrice
import com.baidu.netdisk.tradeplatform.library.utils.getSize
import com.baidu.netdisk.tradeplatform.product.model.BaseProductDetailsFields
import com.baidu.netdisk.tradeplatform.product.view.universal.getDocumentType
import com.baidu.netdisk.tradeplatform.product.viewmodel.ChildrenOtherProductItem

/**
 * 文档、通用商品的文件列表。已购时每项按本地缓存任务显示：已缓存的可打开（[setOnOpenFileClickListener]），
 * 缓存中的显示进度，未缓存的可下载；未购时显示价格，点击交给 [setOnItemClickListener]。
 */
class ChildrenOtherProductAdapter : RecyclerView.Adapter<ChildrenOtherProductAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.other_product_title)
        val info: TextView = view.findViewById(R.id.other_product_info)
        val action: TextView = view.findViewById(R.id.other_product_action)
    }

    /** 用户已购本商品 */
    var mAlbumIsOwner = false

    private var owner: LifecycleOwner? = null
    private var albumInfo: BaseProductDetailsFields? = null
    private var data: ArrayData<ChildrenOtherProductItem>? = null
    private var tasks: LiveData<ArrayData<NormalTaskInfo>>? = null
    private val tasksBySku = HashMap<String, NormalTaskInfo>()
    private var onOpenFile: ((ChildrenOtherProductItem, BaseProductDetailsFields) -> Unit)? = null
    private var onItemClick: ((ChildrenOtherProductItem) -> Unit)? = null
    /**
     * One-shot flag: openNovelIfCached clears it after opening a file, so later task updates don't
     * reopen it.
     */
    private var autoOpenNovel = false

    /**
     * Rebuilds the skuId index from scratch on each emission, so tasks that are gone drop out. A
     * null array leaves the map empty and turns every owned row back to download. When two tasks
     * share a skuId, the later one in the array wins.
     */
    private val taskObserver = Observer<ArrayData<NormalTaskInfo>> { array ->
        tasksBySku.clear()
        if (array != null) {
            for (i in 0 until array.count()) {
                array.get(i)?.let { tasksBySku[it.skuId] = it }
            }
        }
        notifyDataSetChanged()
        openNovelIfCached()
    }

    val childrenItemCount: Int
        get() = data?.count() ?: 0

    /** 列表里的规格全部已购（列表为空时不算） */
    val allBought: Boolean
        get() = childrenItemCount > 0 && (0 until childrenItemCount).all { data?.get(it)?.hasBuy == true }

    fun setOnOpenFileClickListener(listener: (ChildrenOtherProductItem, BaseProductDetailsFields) -> Unit) {
        onOpenFile = listener
    }

    fun setOnItemClickListener(listener: (ChildrenOtherProductItem) -> Unit) {
        onItemClick = listener
    }

    /** 为 true 时，电子书缓存完成后自动打开 */
    fun setAutoOpenNovel(auto: Boolean) {
        autoOpenNovel = auto
    }

    /** 商品 [albumInfo] 的文件列表换为 [data]；[isLoadMore] 为加载更多（新项接在后面） */
    fun updateResource(owner: LifecycleOwner, context: Context, albumInfo: BaseProductDetailsFields,
                       data: ArrayData<ChildrenOtherProductItem>?, isLoadMore: Boolean) {
        // Counting before the swap lets a load-more that grows the list, e.g. from 20 to 35 items,
        // notify only 15 inserted rows starting at 20. Any other case, including a first load or a
        // shorter list, redraws everything.
        val before = childrenItemCount
        this.owner = owner
        this.albumInfo = albumInfo
        this.data = data
        if (isLoadMore && childrenItemCount > before) {
            notifyItemRangeInserted(before, childrenItemCount - before)
        } else {
            notifyDataSetChanged()
        }
    }

    /** 按是否已购换看对应类型的缓存任务 */
    fun updateLiveDataObserver(context: Context) {
        // Returns silently until updateResource has supplied the product and lifecycle owner. The
        // old source is detached first so switching types never leaves two observers filling
        // tasksBySku.
        val album = albumInfo ?: return
        val lifecycleOwner = owner ?: return
        tasks?.removeObserver(taskObserver)
        tasks = TaskManagerProxy(context).getNormalTasks(getDocumentType(album.secondType, mAlbumIsOwner), album.pid).also {
            it.observe(lifecycleOwner, taskObserver)
        }
    }

    fun removeObservers() {
        tasks?.removeObserver(taskObserver)
        tasks = null
    }

    /**
     * Only the first list item is checked, and only once its task is finished. Nothing happens for
     * an empty list or while autoOpenNovel is off.
     */
    private fun openNovelIfCached() {
        val album = albumInfo ?: return
        val first = data?.takeIf { it.count() > 0 }?.get(0) ?: return
        if (autoOpenNovel && tasksBySku[first.skuId]?.cacheState == BaseTaskInfo.CACHE_STATE_FINISHED) {
            autoOpenNovel = false
            onOpenFile?.invoke(first, album)
        }
    }

    override fun getItemCount(): Int = childrenItemCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.tradeplatform_item_other_product, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data?.get(position) ?: return
        val album = albumInfo ?: return
        val context = holder.itemView.context
        holder.title.text = item.title
        // Joins the uppercased format and the size text with two spaces and drops whichever is
        // null, so a pdf item shows PDF followed by its size.
        holder.info.text = listOfNotNull(item.format?.uppercase(), getSize(item.size)).joinToString("  ")
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
        // Not owned: shows Free when the item is free or priced 0, otherwise the formatted price.
        // Tapping the action behaves like a row tap, and the return skips the task-based states.
        if (!mAlbumIsOwner) {
            holder.action.text = if (item.isFree || item.price == 0) context.getString(R.string.tradeplatform_image_details_free)
            else context.getString(R.string.tradeplatform_image_details_price, item.price.getPrice())
            holder.action.setOnClickListener { onItemClick?.invoke(item) }
            return
        }
        // Owned: no task means download and a finished task means open. Any other cache state
        // shows downloading with the click listener cleared, so a recycled row doesn't keep an
        // earlier action.
        val task = tasksBySku[item.skuId]
        when {
            task == null -> {
                holder.action.setText(R.string.tradeplatform_other_product_download)
                holder.action.setOnClickListener {
                    // The new task always uses the owned document type, matching the query
                    // updateLiveDataObserver makes when mAlbumIsOwner is true. The row changes
                    // once the task LiveData emits it.
                    TaskManagerProxy(context).addTask(NormalTaskInfo(getDocumentType(album.secondType, true), item.size,
                            album.pid, item.skuId, item.title, item.format), true)
                }
            }
            task.cacheState == BaseTaskInfo.CACHE_STATE_FINISHED -> {
                holder.action.setText(R.string.tradeplatform_other_product_open)
                holder.action.setOnClickListener { onOpenFile?.invoke(item, album) }
            }
            else -> {
                holder.action.setText(R.string.tradeplatform_other_product_downloading)
                holder.action.setOnClickListener(null)
            }
        }
    }
}
