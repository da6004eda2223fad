/*
 * Lists recently followed stores as icon-and-name cells, with an optional trailing "more" cell.
 * setData replaces the list, the hasMore flag and the click callback together and then redraws
 * everything. The item count, view type and binding all follow from those three fields: the last
 * position becomes the "more" cell only when hasMore is true. Taps report either the tapped object
 * with its position or a "more" tap with a null object.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionObject
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadCircleWithOutLine

class RecentAttentionAdapter(val context: Context) : RecyclerView.Adapter<RecentAttentionAdapter.ViewHolder>() {

    companion object ViewType {
        const val TYPE_ITEM = 0
        const val TYPE_MORE = 1
    }

    private var data: List<AttentionObject>? = null
    /**
     * Nullable, but only a value of true adds the "more" cell; null acts like false.
     */
    private var hasMore: Boolean? = false

    /** onClick | RecentAttentionAdapter.ViewHolder.itemView.setOnClickListener */
    private var onClick: ((attention: AttentionObject?, isMore: Boolean?, pos: Int?) -> Unit)? = null

    fun setData(data: List<AttentionObject>?, hasMore: Boolean?, onClick: ((attention: AttentionObject?, isMore: Boolean?, pos: Int?) -> Unit)?) {
        this.data = data
        this.hasMore = hasMore
        this.onClick = onClick
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when(viewType) {
            // Any view type other than TYPE_ITEM gets the "more" layout, yet the same ViewHolder
            // looks up the icon and name views in both layouts.
            TYPE_ITEM -> ViewHolder(LayoutInflater.from(context).inflate(R.layout.tradeplatform_item_recent_attention, parent, false))
            else      -> ViewHolder(LayoutInflater.from(context).inflate(R.layout.tradeplatform_item_recent_attention_more, parent, false))
        }
    }

    override fun getItemCount(): Int {
        // An empty or null list shows nothing at all, not even the "more" cell, whatever hasMore
        // says.
        if (data.isNullOrEmpty()) return 0
        return (data?.size ?: 0) + (if (hasMore == true) 1 else 0)      // 如果 hasMore 到头来，才多个 +1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ViewType.TYPE_ITEM -> {
                // Item positions are always below data.size because the "more" cell, if present,
                // is the last position.
                val item: AttentionObject? = data?.get(position)
                holder.imgStoreIcon.loadCircleWithOutLine(item?.logo, R.drawable.tradeplatform_store_logo_default)
                holder.tvStoreName .text = item?.name ?: ""

                holder.itemView.setOnClickListener {
                    // The position is captured at bind time, not read when the tap happens.
                    onClick?.invoke(item, false, position)
                }
            }
            ViewType.TYPE_MORE -> {
                holder.itemView.setOnClickListener {
                    onClick?.invoke(null, true, position)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 objects and hasMore true, itemCount is 4, so position 3 is TYPE_MORE and
        // positions 0 to 2 are items.
        return when {
            // more
            position == (itemCount - 1) && hasMore == true -> TYPE_MORE
            // default, is item
            else -> TYPE_ITEM
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgStoreIcon: ImageView = itemView.findViewById(R.id.img_store_icon)
        val tvStoreName: TextView  = itemView.findViewById(R.id.tv_store_name)
    }
}
