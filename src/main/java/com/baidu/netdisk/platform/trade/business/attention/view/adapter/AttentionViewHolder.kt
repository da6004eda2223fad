/*
 * Wraps one data-bound row and sets its attentionObject variable from the item shown.
 */
package com.baidu.netdisk.platform.trade.business.attention.view.adapter

import android.support.v7.widget.RecyclerView
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionObject
import com.baidu.netdisk.tradeplatform.BR
import com.baidu.netdisk.tradeplatform.databinding.TradeplatformItemAttentionBinding

class AttentionViewHolder(val binding : TradeplatformItemAttentionBinding) :
        RecyclerView.ViewHolder(binding.root) {

    fun bind(attentionObject: AttentionObject) {
        binding.setVariable(BR.attentionObject,attentionObject)
        // Applies the binding at once rather than on the next frame, so the row shows the new item
        // before layout.
        binding.executePendingBindings()
    }

}
