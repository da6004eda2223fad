/*
 * Binds ShowBillItem themes to RecyclerView rows through BaseRecyclerViewAdapter's child hooks and
 * marks each row whose id equals selectedId. setData replaces the array and redraws everything.
 * Each bind attaches a new ThemeItemClickListener, which updates selectedId and forwards the item
 * to the onClick passed in.
 */
package com.baidu.netdisk.platform.trade.business.distribution.view.theme

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.trade.business.distribution.model.ShowBillItem
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.widget.show
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadRoundedCorner
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.BaseRecyclerViewAdapter

/**
 * 主题列表适配器
 */
@Tag("ThemeListAdapter")
internal class ThemeListAdapter (
    internal val onClick: (ShowBillItem) -> Unit
) : BaseRecyclerViewAdapter() {

    private var themes: Array<ShowBillItem>? = null

    /**
     * Starts as "0", so a theme whose id is "0" shows as selected before any click.
     */
    var selectedId = "0"

    fun setData(arrayData: Array<ShowBillItem>) {
        themes = arrayData
        notifyDataSetChanged()
    }

    override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            ThemeViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.tradeplatform_item_distribution_theme,
                            parent,
                            false))

    /**
     * Before setData is called, themes is null, so the adapter reports zero rows.
     */
    override fun getChildrenItemCount(): Int = themes?.size ?: 0

    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ThemeViewHolder) {
            // If themes is null, the row is left unbound.
            val theme = themes?.get(position) ?: return
            holder.image.loadRoundedCorner(
                    theme.thumbUrl,
                    R.drawable.tradeplatform_icon_theme_default)
            holder.select.show(theme.id == selectedId)
            // A new listener on each bind keeps the click tied to the item currently shown in this
            // recycled row.
            holder.itemView.setOnClickListener(ThemeItemClickListener(theme, this, holder))
        }
    }

}
