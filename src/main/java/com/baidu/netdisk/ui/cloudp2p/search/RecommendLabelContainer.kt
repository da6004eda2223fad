/*
 * Shows the recommended labels passed in as container data and turns a tap on a label into a page
 * event carrying the label text. onCreateView inflates the layout and wires the click listener.
 * onInitData then binds the labels or hides the whole view when there are none. Later events 1030
 * and 1031 hide the view or show it again, and showing only happens when labels exist.
 */
package com.baidu.netdisk.ui.cloudp2p.search

import android.view.LayoutInflater
import android.view.View
import com.baidu.netdisk.R
import com.baidu.netdisk.kernel.util.CollectionUtils
import com.baidu.netdisk.label.entity.CharacterLabel
import com.baidu.netdisk.label.view.LabelListView
import com.baidu.netdisk.label.view.base.BaseLabelListView
import com.baidu.netdisk.uiframe.event.UiEvent
import com.baidu.netdisk.uiframe.container.BaseContainer

class RecommendLabelContainer : BaseContainer() {

    private var mRootView: View? = null
    private var labelListView: LabelListView? = null
    private var labels: MutableList<CharacterLabel>? = null
    private val TAG = "LabelSugContainer"

    override fun onCreateView(): View? {
        // The layout is inflated with a null parent, and the root is kept so that later events can
        // toggle its visibility.
        mRootView = LayoutInflater.from(activity).inflate(R.layout.search_recommend_label_layout, null)
        labelListView = mRootView?.findViewById(R.id.search_recommed_label_list)
        labelListView?.run {
            setclickListener(object : BaseLabelListView.IOnItemClickListener {
                override fun onItemClick(s: String, n: Int) {
                    // Only the label text is forwarded; the index n is ignored, and long clicks do
                    // nothing.
                    postLabelSelected(s)
                }

                override fun onItemLongClick(s: String, n: Int) {
                    // no-op
                }
            })
        }
        return mRootView
    }

    override fun onInitData() {
        super.onInitData()
        // The data comes from the page builder and may be null; the cast is unchecked, and a null
        // or empty list hides the view and skips binding.
        labels = mInfo.getData() as ArrayList<CharacterLabel>?
        if (CollectionUtils.isEmpty(labels)) {
            mRootView?.visibility = View.GONE
            return
        }
        // The property is copied to a local so the null check allows a smart cast, because labels
        // is a mutable property.
        val labelList = labels
        if (labelList != null) {
            labelListView?.run {
                setSize(12)
                setBoldStyle(true)
                setData(labelList, 0)
            }
        }
    }

    override fun onCommonEvent(ev: UiEvent): Boolean {
        when (ev.what) {
            // 隐藏推荐标签
            1030 -> mRootView?.visibility = View.GONE
            // 有推荐标签时重新展示
            1031 -> if (!CollectionUtils.isEmpty(labels)) {
                mRootView?.visibility = View.VISIBLE
            }
            else -> {
                // do nothing
            }

        }
        return false
    }

    /**
     * Posts event 1029 to the page with the label string as obj, so receivers must expect a String
     * there.
     */
    fun postLabelSelected(label: String) {
        val uiEvent = UiEvent()
        uiEvent.what = 1029
        uiEvent.obj = label
        postEventToPage(uiEvent)
    }
}
