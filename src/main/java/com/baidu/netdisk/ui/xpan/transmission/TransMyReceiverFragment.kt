/*
 * Shows the user's receiver records as a paged list, with pull-to-refresh, load-more and a refresh
 * of the visible rows on each resume. Every request goes through fetchData or freshItem to the
 * view model's loadReceiverList, which takes an offset and a mode of 1 or 2. Answers arrive
 * through three LiveData observers. A list result replaces the adapter's rows, or appends them
 * when mLoadingMore is set. A pair result rewrites rows from a given position. A failure shows the
 * error view. Each observer also stops the pull spinner.
 */
package com.baidu.netdisk.ui.xpan.transmission

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.baidu.netdisk.R
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.xpan.transmission.adapter.ReceiverListAdapter
import com.baidu.netdisk.ui.xpan.transmission.viewmodel.TransMyReceiverViewModel
import com.baidu.netdisk.widget.customrecyclerview.OnLoadMoreListener
import com.baidu.netdisk.widget.customrecyclerview.OnRefreshListener
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView
import com.baidu.netdisk.xpan.ITransAssistant
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListResponse
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse
import com.baidu.netdisk.ui.xpan.transmission.share.TransShareBottomSheet
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.netdisk.ui.xpan.classification.adapter.DividerItemDecoration2

@Instrumented
class TransMyReceiverFragment : BaseTransListFragment() {

    companion object {
        const val TAG = "TransMyReceiverFragment"
    }

    private var mReceiverViewModel: TransMyReceiverViewModel? = null

    private var mLayoutManager: LinearLayoutManager? = null
    private var mReceiverAdapter: ReceiverListAdapter? = null
    /**
     * True only while a load-more request is pending; the list observer reads it to choose between
     * appending and replacing, and fetchData reads it to drop repeat load-more calls.
     */
    private var mLoadingMore: Boolean = false

    override fun initView(view: View) {
        initListView()
    }

    override fun onResume() {
        super.onResume()
        freshItem()
    }

    override fun initData() {
        val viewModel = ViewModelProviders.of(this).get(TransMyReceiverViewModel::class.java)
        viewModel.transAssistant = getService("trans_assistant_service") as ITransAssistant?
        viewModel.receiverListResult.observe(this, Observer { result ->
            result?.let {
                // A failed result gives null data, so the adapter is left alone, but the flag
                // reset and view updates below still run.
                val data = if (!it.isFailure()) it.value as TransReceiverListResponse? else null
                data?.let {
                    if (mLoadingMore) {
                        mLoadingMore = false
                        mReceiverAdapter?.appendList(it.tasks)
                    } else {
                        mReceiverAdapter?.setList(it.tasks)
                    }
                }
            }
            // Cleared even when the result was null or failed, so the next load-more is not
            // blocked forever.
            mLoadingMore = false
            // The notice is shown only when the adapter holds at least one row.
            if (!isDataEmpty()) {
                showNoticeView("trans_list_detail_notice", R.string.trans_list_detail_notice)
            }
            changeDisplayView(false)
            view?.findViewById<PullWidgetRecyclerView>(R.id.recycler_view)?.setRefreshing(false)
        })

        viewModel.receiverPairResult.observe(this, Observer { result ->
            Logger2.d(TAG, "transRefreshLiveData receiver")
            result?.let {
                // The first value is the adapter position where updating starts, and the second
                // holds the replacement tasks for the rows from there on.
                val data = if (!it.isFailure()) it.value as Pair<Int, TransReceiverListResponse>? else null
                data?.let {
                    mReceiverAdapter?.updateItems(it.first, it.second.tasks)
                }
            }
            view?.findViewById<PullWidgetRecyclerView>(R.id.recycler_view)?.setRefreshing(false)
        })

        viewModel.failureResult.observe(this, Observer {
            mLoadingMore = false
            changeDisplayView(true)
            view?.findViewById<PullWidgetRecyclerView>(R.id.recycler_view)?.setRefreshing(false)
        })

        mReceiverViewModel = viewModel
        // The first load shows the empty loading state and asks for the list from offset 0.
        fetchData(true, false)
    }

    private fun initListView() {
        context?.let { ctx ->
            mReceiverAdapter = ReceiverListAdapter(ctx).apply {
                // Clears the row's message count and redraws that row before opening the detail
                // screen, so the badge disappears at once.
                onItemClickListener = { position, _ ->
                    val receiver = receiverList[position]
                    receiver.msgCnt = 0
                    notifyItemChanged(position)
                    TransListDetailActivity.start(activity, receiver.uuid, receiver.title, 0)
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_receive_preview_click")
                }
                // Copies the receiver's title, QR code, short link and end time into a task bean,
                // with endTime becoming expireTime, because the share sheet takes that type.
                onShareClickListener = { position, _ ->
                    val receiver = receiverList[position]
                    val bean = TransTaskResponse()
                    bean.title = receiver.title
                    bean.qrcodeUrl = receiver.qrcodeUrl
                    bean.surl = receiver.surl
                    bean.expireTime = receiver.endTime
                    TransShareBottomSheet.newInstance(null, false, bean, false)
                            .show(childFragmentManager, "TransMyReceiverFragment_SHARE")
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_record_share_click")
                }
            }
            mLayoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
            // The divider is drawn only between rows, never above the first row or below the last
            // one.
            view!!.findViewById<PullWidgetRecyclerView>(R.id.recycler_view).addItemDecoration(DividerItemDecoration2(ctx, 1).apply {
                setDrawable(resources.getDrawable(R.drawable.bg_dn_list_view_divider))
                setShowFirstDivider(false)
                setShowLastDivider(false)
            })
            view!!.findViewById<PullWidgetRecyclerView>(R.id.recycler_view).setLoadMoreEnabled(true)
            view!!.findViewById<PullWidgetRecyclerView>(R.id.recycler_view).setLayoutManager(mLayoutManager)
            view!!.findViewById<PullWidgetRecyclerView>(R.id.recycler_view).setAdapter(mReceiverAdapter)
            view!!.findViewById<PullWidgetRecyclerView>(R.id.recycler_view).setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh() {
                    // Pull-to-refresh reloads from offset 0 without the empty loading state, so
                    // the current rows stay visible until the answer arrives.
                    fetchData(false, false)
                }

            })
            view!!.findViewById<PullWidgetRecyclerView>(R.id.recycler_view).setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    fetchData(false, true)
                }

            })
        }
    }

    override fun isDataEmpty(): Boolean {
        // A missing adapter gives false here, not true.
        return mReceiverAdapter?.itemCount == 0
    }

    override fun fetchData(refresh: Boolean, loadMore: Boolean) {
        if (refresh) {
            showEmptyLoading()
            mReceiverViewModel?.loadReceiverList(0, 1)
        } else {
            // A second load-more is dropped while one is pending; mLoadingMore is cleared when
            // a list result or a failure arrives.
            if (mLoadingMore && loadMore) {
                return
            }
            mLoadingMore = loadMore
            // For example, with 20 rows already shown, a load-more asks for offset 20 and the
            // result is appended; a refresh always asks for 0 and replaces the rows.
            val offset = if (mLoadingMore) {
                mReceiverAdapter?.itemCount ?: 0
            } else {
                0
            }
            mReceiverViewModel?.loadReceiverList(offset, 1)
        }
    }


    private fun changeDisplayView(error: Boolean) {
        // Shows the empty or error state, and its button opens TransAssistantActivity with the
        // arguments -1 and 1.
        showResultView(error, R.string.trans_file_empty, R.string.trans_go_collect_file) {
            activity?.let { act ->
                act.startActivity(TransAssistantActivity.createIntent(act, -1, 1))
            }
        }
    }

    /**
     * Skips the request while a pull-refresh is running, while the list is empty or while the list
     * is smooth scrolling. Otherwise it asks for mode 2 from the first visible row, so if row 5 is
     * at the top the call is loadReceiverList(5, 2), and the pair observer then rewrites rows
     * starting at that position.
     */
    private fun freshItem() {
        if (view?.findViewById<PullWidgetRecyclerView>(R.id.recycler_view)?.isRefreshing == true
                || mReceiverAdapter?.itemCount == 0 || mLayoutManager?.isSmoothScrolling == true) {
            Logger2.d(TAG, "transRefreshLiveData refuse")
            return
        }
        val first = mLayoutManager?.findFirstVisibleItemPosition()
        Logger2.d(TAG, "transRefreshLiveData fresh:$first")
        mReceiverViewModel?.loadReceiverList(first ?: 0, 2)
    }
}
