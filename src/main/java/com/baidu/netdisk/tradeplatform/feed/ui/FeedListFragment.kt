/*
 * Shows a paged feed of product items in a StatusListView, loading pages through
 * FeedListRepository into a CursorLiveData that the fragment observes. onViewCreated must run
 * initUi before initModel, because initModel hands the repository the adapter that initUi
 * installed. The server path and query come from the fragment arguments. Every load, whether
 * first, pull-to-refresh, scroll or load-more, goes through updateFeedContent, and each emitted
 * list stops the refresh spinner and is passed to the adapter. onDestroyView detaches the observer
 * and drops the live data and repository.
 */
package com.baidu.netdisk.tradeplatform.feed.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo
import com.baidu.netdisk.tradeplatform.feed.repository.FeedListRepository
import com.baidu.netdisk.tradeplatform.feed.ui.adapter.FeedListAdapter
import com.baidu.netdisk.tradeplatform.index.ui.adapter.BaseLinearLayoutManager
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.library.view.TrackableFragment
import com.baidu.netdisk.tradeplatform.library.view.widget.StatusListView
import com.baidu.netdisk.tradeplatform.library.view.widget.filtratemenu.FiltrateLayout
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.setOnScrollNextPageListener
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument

import java.lang.ref.WeakReference

/**
 *
 * @description feed流页面
 */
@Instrumented
class FeedListFragment : TrackableFragment(), FiltrateLayout.ButtonClickListener {

    companion object {
        const val KEY_SERVER_PATH = "KEY_SERVER_PATH"
        const val KEY_SERVER_QUERY = "KEY_SERVER_QUERY"
    }

    /**
     * Set up in onViewCreated and nulled in onDestroyView, so these fields are only non-null while
     * the view exists.
     */
    var mFeedLiveData: CursorLiveData<ArrayList<CommonFeedProductInfo>>? = null
    var mFeedListRepository: FeedListRepository? = null
    var mServerPath: String? = null
    var mServerQuery: Int? = null
    var mAdapter : FeedListAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView")
        val view = (LayoutInflater.from(activity).inflate(R.layout.tradeplatform_fragment_feed_list, container,
            false))
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
        initModel()
        // Read after initModel; with no arguments the path stays null and no load is started,
        // while a missing key yields "" and still passes the null check below.
        mServerPath = arguments?.getString(KEY_SERVER_PATH, "")
        mServerQuery = arguments?.getInt(KEY_SERVER_QUERY, 0)
        // Observation is bound to this fragment's lifecycle, and each emission stops the
        // pull-to-refresh loading before binding the new list.
        mFeedLiveData?.observe(this, object : Observer<ArrayList<CommonFeedProductInfo>> {
            override fun onChanged(data: ArrayList<CommonFeedProductInfo>?) {
                getView()!!.findViewById<StatusListView>(R.id.feed_content_list)?.refreshView?.stopLoading()
                bindData(data)
            }
        })
        // Initial load is requested as the first page and not as a pull-to-refresh.
        if (mServerPath != null) {
            updateFeedContent(true,false)
        }
    }

    private fun initUi() {
        // The processListView callback sets the layout manager and builds the adapter only when an
        // activity is attached; the adapter keeps only a weak reference back to this fragment.
        getView()!!.findViewById<StatusListView>(R.id.feed_content_list)?.processListView({ view ->
            view.layoutManager = BaseLinearLayoutManager(activity)
            activity?.let {
                val adapter = FeedListAdapter(it).apply {
                    statusView =
                        getView()!!.findViewById<StatusListView>(R.id.feed_content_list)
                    feedListFragmentWef = WeakReference(this@FeedListFragment)
                }
                // Reaching the end of the list requests the next page (first=false,
                // pullToRefresh=false).
                view.setOnScrollNextPageListener {
                    updateFeedContent(false, false)
                }
                view.adapter = adapter
                mAdapter = view.adapter as FeedListAdapter
                view?.isFocusable = false
            }
        })
        getView()!!.findViewById<StatusListView>(R.id.feed_content_list)?.setOnRefreshEvent {
            // Pull-to-refresh first calls changeDynamicData(0) on the adapter, then reloads from
            // the first page flagged as a refresh.
            mAdapter?.changeDynamicData(0)
            updateFeedContent(true,true)
        }
        getView()!!.findViewById<StatusListView>(R.id.feed_content_list)?.setOnLoadMoreEvent {
            updateFeedContent(false,false)
        }
    }

    private fun initModel() {
        mFeedLiveData = activity?.let { CursorLiveData(it.applicationContext) }
        mFeedListRepository = activity?.let {
            // The adapter is looked up from the list view, so it is null if initUi installed none;
            // as? yields null instead of throwing.
            FeedListRepository(it.applicationContext, getView()!!.findViewById<StatusListView>(R.id.feed_content_list)?.listView?.adapter as? FeedListAdapter)
        }
    }

    /**
     * Does nothing until both the live data and the server path are set, i.e. only between
     * onViewCreated and onDestroyView.
     */
    fun updateFeedContent(first: Boolean, pullToRefresh: Boolean) {
        if (mFeedLiveData != null && mServerPath != null) {
            mFeedListRepository?.getFeedContent(
                mFeedLiveData!!,
                mServerPath!!, mServerQuery,first,pullToRefresh
            )
        }
    }

    private fun bindData(data: java.util.ArrayList<CommonFeedProductInfo>?) {
        if (data == null || !isAdded) {
            return
        }
        // An empty list leaves the adapter's current items unchanged.
        if(data.size > 0) {
            mAdapter?.setData(data)
        }
    }

    override fun onDestroyView() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroyView")
        super.onDestroyView()
        // Observers are removed before the live data is dropped, so a late emission cannot reach
        // the callback, whose getView()!! would throw once the view is gone.
        mFeedLiveData?.removeObservers(this)
        mFeedLiveData = null
        mFeedListRepository = null
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroyView")
    }

    override fun onResetClick() {

    }

    override fun onConfirmClick() {

    }
}
