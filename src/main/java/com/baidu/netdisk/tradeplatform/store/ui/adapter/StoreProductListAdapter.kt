/*
 * Shows a store's products as child rows of BaseRecyclerViewAdapter and reports each shown row for
 * exposure counting through ShowCountable. setProductList swaps the whole ArrayData, and the child
 * count, binding and count infos all read that list by position. A row click hands its
 * StoreProduct to the listener.
 */
package com.baidu.netdisk.tradeplatform.store.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.platform.trade.library.stats.CountInfo
import com.baidu.netdisk.platform.trade.library.stats.ShowCountable
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.utils.getPrice
import com.baidu.netdisk.tradeplatform.library.view.OnItemClickListener
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadRoundedCorner
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.BaseRecyclerViewAdapter
import com.baidu.netdisk.tradeplatform.store.model.StoreProduct

/**
 * 店铺商品列表：封面、标题、简介与价格（免费商品显示"免费"），点击交给 [listener]；每行商品计曝光
 */
class StoreProductListAdapter(private val listener: OnItemClickListener<StoreProduct>) : BaseRecyclerViewAdapter(),
        ShowCountable {

    /**
     * Null until setProductList is called; while null there are no child rows and getCountInfos
     * gives null.
     */
    private var products: ArrayData<StoreProduct>? = null

    fun setProductList(products: ArrayData<StoreProduct>?) {
        this.products = products
        // Redraws every row, as the new list may differ anywhere.
        notifyDataSetChanged()
    }

    override fun getChildrenItemCount(): Int = products?.count() ?: 0

    override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            ProductHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.tradeplatform_item_store_product, parent, false))

    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = products?.get(position) ?: return
        if (holder is ProductHolder) {
            holder.thumb.loadRoundedCorner(product.thumbUrl, R.drawable.tradeplatform_icon_default_image)
            holder.title.text = product.title
            holder.desc.text = product.desc
            // Example: price 0 with is_free 0 still shows the free text; is_free 0 with price 990
            // shows ￥ followed by getPrice of 990.
            holder.price.text = if (product.isFree == 1 || product.price <= 0) {
                holder.itemView.resources.getString(R.string.tradeplatform_free)
            } else {
                "￥" + product.price.getPrice()
            }
            // Set on each bind, so a recycled row reports the product it now shows.
            holder.itemView.setOnClickListener { listener.onItemClick(product) }
        }
    }

    /**
     * 一行商品的曝光：区块由统计方填上
     */
    override fun getCountInfos(view: View, position: Int): List<CountInfo>? {
        val product = products?.get(position) ?: return null
        // Passes the row position and the product's pid, sid and pOrigin; the other slots are
        // null.
        return listOf(CountInfo(view, "", null, position, product.pid, null, product.sid, null, product.pOrigin))
    }

    private class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder, not at each bind.
         */
        val thumb: ImageView = itemView.findViewById(R.id.img_product_thumb)
        val title: TextView = itemView.findViewById(R.id.tv_feed_product_title)
        val desc: TextView = itemView.findViewById(R.id.tv_feed_sub_title)
        val price: TextView = itemView.findViewById(R.id.tv_light_price)
    }
}
