/*
 * Per-row click handler: it stores the item's id as the adapter's selection, redraws all rows so
 * the selection mark follows that id, then hands the item to the adapter's onClick callback.
 */
package com.baidu.netdisk.platform.trade.business.distribution.view.theme

import android.support.v7.widget.RecyclerView
import android.view.View
import com.baidu.netdisk.platform.trade.business.distribution.model.ShowBillItem

internal class ThemeItemClickListener(
        private val item: ShowBillItem,
        private val adapter: ThemeListAdapter,
        private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.selectedId = item.id
        adapter.notifyDataSetChanged()
        adapter.onClick(item)
    }

}
