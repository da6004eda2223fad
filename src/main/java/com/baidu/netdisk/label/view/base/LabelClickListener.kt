package com.baidu.netdisk.label.view.base

import android.view.View

/**
 * A tap on a label's text: hands the label and its position to the list's listener.
 */
class LabelClickListener(private val listener: BaseLabelListView.IOnItemClickListener?,
                         private val label: String, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener?.onItemClick(label, position)
    }
}
