/*
 * Binds orders from an ArrayData into item rows and forwards every click to the EventListener, so
 * the hosting screen decides what paying, cancelling, rebuying and deleting do. changeData only
 * swaps the data reference, and redrawing is left to the caller. Each bind chooses one of three
 * row layouts from the order's state and rewires both action buttons, so recycled rows never keep
 * the previous order's labels or handlers.
 */
package com.baidu.netdisk.tradeplatform.personal.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.utils.getPrice
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.BaseRecyclerViewAdapter
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrder

/**
 * 我的订单列表：商品名、实付金额与订单状态；待支付的订单可支付或取消，已关闭的可重新购买或删除，已完成的可删除
 */
class ProductOrderListAdapter(private val context: Context, private val listener: EventListener) : BaseRecyclerViewAdapter() {

    /**
     * Cancel and delete receive only the pid and oid; the other callbacks get the whole order.
     */
    interface EventListener {
        fun onClickItem(order: ProductOrder)
        fun onClickDetail(order: ProductOrder)
        fun onPay(order: ProductOrder)
        fun onRebuy(order: ProductOrder)
        fun onCancelOrder(pid: String, oid: String)
        fun onDeleteOrder(pid: String, oid: String)
    }

    /**
     * Looks up the six views once per holder so binding does not search the layout again.
     */
    private class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.order_item_name)
        val price: TextView = itemView.findViewById(R.id.order_item_price)
        val status: TextView = itemView.findViewById(R.id.order_item_status)
        val detail: TextView = itemView.findViewById(R.id.order_item_detail)
        val left: TextView = itemView.findViewById(R.id.order_item_left)
        val right: TextView = itemView.findViewById(R.id.order_item_right)
    }

    /**
     * A null value means no rows: the count is 0 and binding returns early.
     */
    private var data: ArrayData<ProductOrder>? = null

    fun changeData(data: ArrayData<ProductOrder>?) {
        this.data = data
    }

    override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.tradeplatform_item_order, parent, false))
    }

    override fun getChildrenItemCount() = data?.count() ?: 0

    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With no data, binding returns early and the recycled row keeps its old content.
        val order = data?.get(position) ?: return
        val row = holder as Holder
        row.name.text = order.pname
        // A missing price is shown as 0, formatted by getPrice.
        row.price.text = context.getString(R.string.tradeplatform_image_details_price, (order.totalRealPrice ?: 0).getPrice())
        // Listeners are set on every bind because holders are reused for different orders.
        row.itemView.setOnClickListener { listener.onClickItem(order) }
        row.detail.setOnClickListener { listener.onClickDetail(order) }
        when {
            // An unpaid order is payable only if it has not timed out. A null isTimeout counts as
            // not timed out, and a timed-out unpaid order falls through to the branches below.
            order.displayStatus == ProductOrder.TOPAY && order.isTimeout != true -> {
                row.status.setText(R.string.tradeplatform_order_status_to_pay)
                row.left.setText(R.string.tradeplatform_order_cancel)
                row.left.setOnClickListener { listener.onCancelOrder(order.pid, order.oid) }
                row.right.setText(R.string.tradeplatform_order_pay)
                row.right.setOnClickListener { listener.onPay(order) }
            }
            // Finished is decided by isPaySuccess, not by comparing displayStatus with FINISH.
            order.isPaySuccess -> {
                row.status.setText(R.string.tradeplatform_order_status_finished)
                row.left.setText(R.string.tradeplatform_order_delete)
                row.left.setOnClickListener { listener.onDeleteOrder(order.pid, order.oid) }
                row.right.setText(R.string.tradeplatform_order_detail)
                row.right.setOnClickListener { listener.onClickDetail(order) }
            }
            else -> {
                // Everything else shows as closed, including unpaid orders that timed out, and
                // offers rebuy instead of pay.
                row.status.setText(R.string.tradeplatform_order_status_closed)
                row.left.setText(R.string.tradeplatform_order_delete)
                row.left.setOnClickListener { listener.onDeleteOrder(order.pid, order.oid) }
                row.right.setText(R.string.tradeplatform_order_rebuy)
                row.right.setOnClickListener { listener.onRebuy(order) }
            }
        }
    }
}
