/*
 * Tells ListAdapter how to diff lists of AttentionObject. Items count as the same row only when
 * aid, isAttentioned and name all match. Their contents count as unchanged only when the objects
 * are equal by ==.
 */
package com.baidu.netdisk.platform.trade.business.attention.view.adapter

import android.support.v7.util.DiffUtil
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionObject

object RecAttentionDiffCallback : DiffUtil.ItemCallback<AttentionObject>() {
    /**
     * With isAttentioned part of identity, a changed follow flag makes DiffUtil remove and
     * re-insert the row rather than update it.
     */
    override fun areItemsTheSame(oldItem: AttentionObject, newItem: AttentionObject): Boolean {
        return compareItemFields(oldItem,newItem)
    }

    override fun areContentsTheSame(oldItem: AttentionObject, newItem: AttentionObject): Boolean {
        return isSameObject(oldItem,newItem)
    }

    private fun isSameObject(oldItem: AttentionObject, newItem: AttentionObject) : Boolean {
        return oldItem == newItem
    }

    private fun compareItemFields(oldItem: AttentionObject, newItem: AttentionObject) : Boolean{
        return (oldItem.aid == newItem.aid &&
                oldItem.isAttentioned == newItem.isAttentioned &&
                oldItem.name == newItem.name
                )
    }

}
