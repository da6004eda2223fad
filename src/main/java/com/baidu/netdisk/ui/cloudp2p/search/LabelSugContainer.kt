/*
 * Shows search suggestions as a row of clickable labels and sends a clicked label back to the page
 * as a new event. Event 1026 carries a list of strings, rebuilds the row and shows it; event 1027
 * empties the row and hides it. Each label is a SugItem whose listener is this container, so a
 * click goes through onItemClick to postSugToPage, which posts event 1028 with the text.
 */
package com.baidu.netdisk.ui.cloudp2p.search

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.baidu.netdisk.NetDiskApplication
import com.baidu.netdisk.R
import com.baidu.netdisk.kernel.android.util.DisplayUtils
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.uiframe.event.UiEvent
import com.baidu.netdisk.uiframe.container.BaseContainer
import com.baidu.netdisk.uiframe.containerimpl.sug.SugItem

/**
 * label 样式的搜索sug
 */
class LabelSugContainer : BaseContainer(), SugItem.SugItemClickListener {
    /**
     * Both lateinit views are set in onCreateView, which has to run before onCommonEvent can use
     * them.
     */
    private lateinit var mRootView: View
    private lateinit var mLinearView: LinearLayout

    override fun onCreateView(): View {
        mRootView = LayoutInflater.from(activity).inflate(R.layout.label_search_sug_layout, null)
        mLinearView = mRootView.findViewById(R.id.label_search_sug) as LinearLayout
        return mRootView
    }

    override fun onItemClick(s: String?) {
        Logger2.d("LabelSugContainer", "点击某个sug: $s")
        // A null suggestion is dropped and posts nothing.
        if (s != null)
            postSugToPage(s)
    }

    override fun onCommonEvent(ev: UiEvent): Boolean {
        when (ev.what) {
            1026 -> {
                mLinearView.removeAllViews()
                @Suppress("UNCHECKED_CAST")
                val tags: ArrayList<String> = ev.obj as ArrayList<String>
                mRootView.visibility = View.VISIBLE
                // The 35dp left margin is converted to pixels once per rebuild and applied to
                // every label.
                val leftMargin: Int = DisplayUtils.dip2px(NetDiskApplication.getInstance(), 35f)
                for (tag: String in tags) {
                    // 最多显示 10 个 sug
                    if (mLinearView.childCount >= 10) {
                        // The handler stops once 10 labels are present, so 15 non-empty tags show
                        // only the first 10. Empty tags are skipped and do not count toward the
                        // limit.
                        return false
                    }
                    if (!TextUtils.isEmpty(tag)) {
                        val sugItem: SugItem = SugItem(context, tag)
                        sugItem.setLeftMargin(leftMargin)
                        sugItem.setListener(this)
                        mLinearView.addView(sugItem.getView())
                    }
                }
            }
            1027 -> {
                mLinearView.removeAllViews()
                mRootView.visibility = View.GONE
            }
        }
        return false
    }

    fun postSugToPage(sug: String) {
        val uiEvent: UiEvent = UiEvent()
        // The page receives 1028 with the chosen text as obj.
        uiEvent.what = 1028
        uiEvent.obj = sug
        postEventToPage(uiEvent)
    }

    companion object {

    }
}
