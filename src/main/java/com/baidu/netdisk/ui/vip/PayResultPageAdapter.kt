/*
 * Binds the pay result page's name-value rows to a RecyclerView; assigning data redraws the whole
 * list.
 */
package com.baidu.netdisk.ui.vip

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.netdisk.R

/**
 * 订单结果页的订单信息列表：每行一个名称与它的值
 */
class PayResultPageAdapter : RecyclerView.Adapter<PayResultPageAdapter.ViewHolder>() {

    var data: ArrayList<Pair<String?, String?>>? = null
        set(value) {
            field = value
            // Any assignment, including null, triggers a full refresh; null shows an empty list
            // because getItemCount then returns 0.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pay_result_page, parent, false))

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = data?.get(position) ?: return
        // Null halves of a pair are shown as empty text, which also clears whatever a recycled
        // holder showed before.
        holder.name.text = row.first ?: ""
        holder.value.text = row.second ?: ""
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.pay_result_item_name)
        val value: TextView = itemView.findViewById(R.id.pay_result_item_value)
    }
}
