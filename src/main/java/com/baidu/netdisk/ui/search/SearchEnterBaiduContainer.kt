/*
 * Shows an entry that opens a web search for the current query, plus a mask view; both are hidden
 * when the view is created. onCreateView must run first, because it inflates the layout and binds
 * the lateinit views that later events and clicks use. Event 1015 stores the query text and shows
 * the entry when that text is non-empty. Events 1000 and 1001 show and hide the mask. Tapping the
 * entry records a stat and opens BaiduSearchActivity with a search URL built from the query.
 */
package com.baidu.netdisk.ui.search

import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.baidu.netdisk.R
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.cloudp2p.BaiduSearchActivity
import com.baidu.netdisk.uiframe.event.UiEvent
import com.baidu.netdisk.uiframe.container.BaseContainer
import com.baidu.xray.agent.instrument.Instrumented

@Instrumented
class SearchEnterBaiduContainer: BaseContainer(), View.OnClickListener {
    override fun onCreateView(): View {
        NetDiskLog.d(TAG, "大搜入口 onCreateView")
        // Layout params come from the parent's root view when a parent exists, but attachToRoot is
        // false, so the inflated view is only returned.
        val view = LayoutInflater.from(activity).inflate(R.layout.serach_enter_baidu,
                if (parent == null) null else parent.rootView as ViewGroup, false)
        mSearchBaiduQueryText = view.findViewById(R.id.search_baidu_query) as TextView
        mSearchInBaidu = view.findViewById(R.id.search_in_baidu) as ConstraintLayout
        mSearchInBaidu.setOnClickListener(this)
        mSearchInBaidu.visibility = View.GONE
        mMask = view.findViewById(R.id.mask)
        // Once a click listener is set, the mask takes taps that land on it while it is visible,
        // but onClick does nothing for it.
        mMask.setOnClickListener(this)
        mMask.visibility = View.GONE
        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_in_baidu -> {
                queryInBaidu()
            }
            R.id.mask -> {
            }
        }
    }

    /**
     * The base handler runs first, and this method always returns false, whether or not the event
     * code matched.
     */
    override fun onCommonEvent(event: UiEvent?): Boolean {
        super.onCommonEvent(event)
        when (event?.what) {
            // query text delivered by the search page
            1015 -> {
                mQueryText = event?.obj as String
                mSearchBaiduQueryText.text = mQueryText
                if (!TextUtils.isEmpty(mQueryText)) {
                    mSearchInBaidu.visibility = View.VISIBLE
                }
                NetDiskLog.d(TAG, "大搜入口收到信息" + mQueryText)
            }
            1000 -> {
                mMask.visibility = View.VISIBLE
            }

            1001 -> {
                mMask.visibility = View.GONE
            }

        }
        return false
    }

    private fun queryInBaidu() {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("bai_du_search_click", mQueryText)
        // The text is trimmed and the app name appended, e.g. " abc " gives "wd=abc " plus that
        // string; "%", "&", "#" and "+" are escaped so they stay in the value. The stat above
        // records the untrimmed query.
        val baiduUrl = "https://www.baidu.com/s?wd=" + (mSearchBaiduQueryText.text.toString().trim() + " " + context.getString(R.string.netdisk))
                .replace("%", "%25").replace("&", "%26").replace("#", "%23").replace("+", "%2B")
        NetDiskLog.d(TAG, "跳转页面 url= " + baiduUrl)
        // If no intent is returned, the method ends here and nothing is launched.
        val intent = BaiduSearchActivity.getStartIntent(context, baiduUrl) ?: return
        activity.startActivity(intent)
    }

    companion object {
        const val SEARCH_IN_BAIDU = "https://www.baidu.com/s?wd="
        const val TAG = "SearchEnterBaiduContainer"
    }

    /**
     * Stays empty until the first 1015 event arrives; it is the value the click stat records.
     */
    private var mQueryText = ""
    private lateinit var mMask: View
    private lateinit var mSearchInBaidu: ConstraintLayout
    private lateinit var mSearchBaiduQueryText: TextView
}
