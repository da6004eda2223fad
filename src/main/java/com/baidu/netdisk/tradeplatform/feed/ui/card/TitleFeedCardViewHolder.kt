/*
 * Holds a title card's TextView, looked up once by id when the holder is created.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.baidu.netdisk.tradeplatform.R

/**
 * 标题
 */
class TitleFeedCardViewHolder : RecyclerView.ViewHolder {

    val title: TextView

    constructor(itemView: View) : super(itemView) {
        title = itemView.findViewById(R.id.title)
    }
}
