/*
 * Shows favorite products as rows of one title each, inside the base adapter's children section.
 * changeData swaps in a whole new list and rebinds every row. Each bound row shows the product's
 * title, or its pid when the title is null. A tap on the row passes that row's product to the
 * onItemClick callback.
 */
package com.baidu.netdisk.platform.trade.business.favorite.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.netdisk.platform.trade.business.favorite.model.FavoriteProduct
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.BaseRecyclerViewAdapter

/**
 * 收藏列表：每行为商品名（没有时为商品 id），点击交给 [onItemClick]
 */
class FavoriteAdapter(private val onItemClick: (FavoriteProduct) -> Unit) : BaseRecyclerViewAdapter() {

    private class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.favorite_item_title)
    }

    private var data: List<FavoriteProduct> = emptyList()

    /**
     * The list reference is stored, not copied, so later changes the caller makes to it appear
     * only after the next notify.
     */
    fun changeData(data: List<FavoriteProduct>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.tradeplatform_item_favorite, parent, false))

    override fun getChildrenItemCount() = data.size

    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = data[position]
        // This cast holds only because onCreateChildrenViewHolder always creates a Holder.
        val row = holder as Holder
        row.title.text = product.title ?: product.pid
        // The listener is set again on every bind and captures this position's product, so a
        // recycled row never reports the item it showed before.
        row.itemView.setOnClickListener { onItemClick(product) }
    }
}
