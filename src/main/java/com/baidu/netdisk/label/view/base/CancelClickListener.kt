package com.baidu.netdisk.label.view.base

import android.view.View

/**
 * A tap on a label's cancel mark: the same action as a long press on the label.
 */
class CancelClickListener(private val listener: BaseLabelListView.IOnItemClickListener?,
                          private val label: String, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener?.onItemLongClick(label, position)
    }
}
