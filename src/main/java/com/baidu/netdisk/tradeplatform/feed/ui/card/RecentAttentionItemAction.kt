/*
 * Handles taps in the recent-attention card. A "more" tap opens the full attention list, a tap on
 * an item opens that store's product list with a feed source tag, and anything else does nothing.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.content.Intent
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionObject
import com.baidu.netdisk.platform.trade.business.attention.view.AttentionList
import com.baidu.netdisk.tradeplatform.store.ui.view.StoreProductListActivity

/**
 * 最近关注卡片中的点击：“更多”打开我的关注列表，其他项打开所关注店铺的店铺页
 */
class RecentAttentionItemAction(private val holder: RecentAttentionFeedHolder)
    : (AttentionObject?, Boolean?, Int?) -> Unit {

    override fun invoke(attention: AttentionObject?, isMore: Boolean?, position: Int?) {
        val context = holder.itemView.context
        if (isMore == true) {
            // FLAG_ACTIVITY_NEW_TASK is set because the item view's context may not be an
            // activity, and starting an activity from such a context needs this flag.
            context.startActivity(Intent(context, AttentionList::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else if (attention != null) {
            StoreProductListActivity.startActivity(context, attention.sid, "feed_recent_attention")
        }
    }
}
