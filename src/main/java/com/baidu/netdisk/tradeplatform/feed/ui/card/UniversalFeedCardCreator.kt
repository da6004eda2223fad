/*
 * Builds the feed card for products that use the universal layout, wrapping the inflated view in
 * FeedListAdapter's VFProductUniversalHolder. Binding first runs the base binding, then sets the
 * title, an author line and a type icon. The icon comes from the first extension, mapped to a
 * fixed drawable, or from a randomly picked colour drawable when no extension is given.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo
import com.baidu.netdisk.tradeplatform.feed.ui.adapter.FeedListAdapter
import kotlin.random.Random

/**
 * 其他类型的产品（Keynote，Numbers，Pages 等）
 */
class UniversalFeedCardCreator : BaseFeedCardCreator {

    constructor(activity: Activity) : super(activity) {
    }

    override fun onCreateChildrenViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.tradeplatform_vf_fragment_product_feed_universal, parent, false)
        return FeedListAdapter.VFProductUniversalHolder(itemView)
    }

    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int, holderData: CommonFeedProductInfo?) {
        // The base binding runs first, so the values set below take precedence on any view both
        // touch.
        super.onBindChildrenViewHolder(holder, position, holderData)

        if (holder is FeedListAdapter.VFProductUniversalHolder && holderData != null) {
            holder.tv_feed_product_title.text = holderData.title
            // Author names are comma-joined, e.g. A and B give "A,B"; a null or empty author list
            // passes "" into the format string.
            holder.tv_author.text = activity.applicationContext.resources.getString(R.string.tradeplatform_product_author_info,
                    holderData.author?.takeIf { it.isNotEmpty() }?.joinToString(",") { author -> author.name }?:"")
            // 没有扩展名时随机取一个图标，否则按第一个扩展名取图标
            if (holderData.extension.isNullOrEmpty()){
                holder.img_product_type_icon.setImageResource(getUniversalIconByRandom())
            }else{
                // Only the first extension picks the icon, e.g. ["docx","pdf"] gives the word
                // drawable.
                holder.img_product_type_icon.setImageResource(getUniversalIconByType(holderData.extension?.firstOrNull()))
            }
        }
    }

    private fun getUniversalIconByType(formatType: String?): Int {
        // Upper-casing makes the match case-insensitive, so "pdf" and "Pdf" both map to the PDF
        // drawable; null or unlisted types get the generic drawable.
        return when (formatType?.uppercase()) {
            "PDF" -> R.drawable.tradeplatform_feed_other_product_type_pdf
            "DOCX", "DOC", "WORD" -> R.drawable.tradeplatform_feed_other_product_type_word
            "XLSX", "XLS" -> R.drawable.tradeplatform_feed_other_product_type_excel
            "PPTX", "PPT" -> R.drawable.tradeplatform_feed_other_product_type_ppt
            "NUMBERS" -> R.drawable.tradeplatform_feed_other_product_type_numbers
            "KEY" -> R.drawable.tradeplatform_feed_other_product_type_keynote
            "PAGES" -> R.drawable.tradeplatform_feed_other_product_type_pages
            else -> R.drawable.tradeplatform_feed_other_product_type_other
        }
    }

    /**
     * nextInt(0, 7) yields 0 to 6, one per colour; because it is drawn on every bind, a rebound
     * item may change colour.
     */
    private fun getUniversalIconByRandom(): Int = when(Random.nextInt(0, 7)) {
        0 -> R.drawable.tradeplatform_feed_universal_type_yellow
        1 -> R.drawable.tradeplatform_feed_universal_type_blue
        2 -> R.drawable.tradeplatform_feed_universal_type_gray
        3 -> R.drawable.tradeplatform_feed_universal_type_green
        4 -> R.drawable.tradeplatform_feed_universal_type_cyan
        5 -> R.drawable.tradeplatform_feed_universal_type_violet
        6 -> R.drawable.tradeplatform_feed_universal_type_red
        else -> R.drawable.tradeplatform_feed_universal_type_blue
    }
}
