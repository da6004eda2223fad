/*
 * Feeds a list of AttentionObject items into a RecyclerView, with ListAdapter diffing each new
 * list through AttentionDiffCallback. The row layout id serves as the view type.
 * onCreateViewHolder inflates that layout into a data-bound AttentionViewHolder. Binding pushes
 * the item into the layout and then into its follow button.
 */
package com.baidu.netdisk.platform.trade.business.attention.view.adapter

import android.databinding.DataBindingUtil
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionObject
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.databinding.TradeplatformItemAttentionBinding

@Tag("AttentionAdapter")
class AttentionAdapter : ListAdapter<AttentionObject,
        RecyclerView.ViewHolder>(AttentionDiffCallback) {

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): AttentionViewHolder {
        return AttentionViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent
                .context), viewType, parent, false))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always succeeds because onCreateViewHolder only ever creates
        // AttentionViewHolder.
        bindViewHolder(holder as AttentionViewHolder, position)
    }

    fun bindViewHolder(holder: AttentionViewHolder, position: Int) {
        val attentionObject = getItem(position)
        holder.bind(attentionObject)
        // Gives the button the item's name, aid and isAttentioned flag, with "attention_list" as
        // the source and no origin.
        holder.binding.attentionButton.setAid(attentionObject.name,
                attentionObject.aid, attentionObject.isAttentioned, "attention_list", null)
    }

    /**
     * Every row returns the same layout id, so there is one view type and createItemViewHolder can
     * inflate the id directly.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.tradeplatform_item_attention
    }
}
