/*
 * Row holder that looks up the thumbnail and selection-mark ImageViews once, when the row is
 * created, so ThemeListAdapter can reuse them on every bind.
 */
package com.baidu.netdisk.platform.trade.business.distribution.view.theme

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.baidu.netdisk.tradeplatform.R

internal class ThemeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    val image: ImageView = itemView.findViewById(R.id.theme_pic)

    val select: ImageView = itemView.findViewById(R.id.theme_select)

}
