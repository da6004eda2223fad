/*
 * Shows the orders bought in one category as rows of product and store name, and hands a tapped
 * order to the view model. onViewCreated wires the list's refresh and load-more events to
 * refreshData and then loads the first page. refreshData registers one observer per cid on the
 * view model's local data, clears the list for a first page, and asks the server for a page. The
 * server callback only handles paging and the refresh indicator, while rows reach the adapter
 * through the observer and show.
 */
package com.baidu.netdisk.tradeplatform.personal.ui.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.utils.StatusCursorLiveData
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.BaseRecyclerViewAdapter
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrder
import com.baidu.netdisk.tradeplatform.personal.ui.viewmodel.PurchasedViewModel

/**
 * 已购列表：参数 "ARGUMENTS_CID" 的分类（2 音视频，3 图片，其他为文档等；没有时为 2）下已买到的商品，
 * 先拉服务端再显示本地库，点开商品详情；"ARGUMENTS_FROM" 为进入来源，随点击埋点上报
 */
@Tag("PurchasedFragment")
class PurchasedFragment : Fragment() {

    private lateinit var viewModel: PurchasedViewModel

    private lateinit var list: StateRecycleView

    private lateinit var adapter: PurchasedAdapter

    /**
     * Holds the cids whose observer is already registered, so later refreshes of the same cid add
     * no second observer on this lifecycle owner.
     */
    private val observedCids = HashSet<Int>()

    private var more = true

    private val cid: Int
        get() = arguments?.getInt("ARGUMENTS_CID", 2) ?: 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tradeplatform_fragment_purchased, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(PurchasedViewModel::class.java)
        adapter = PurchasedAdapter { order ->
            activity?.let { viewModel.onPurchasedItemClick(it, order, arguments?.getString("ARGUMENTS_FROM")) }
        }
        list = view.findViewById(R.id.list_data)
        list.setLayoutManager(LinearLayoutManager(context))
        list.setAdapter(adapter)
        list.setOnRefreshEvent { refreshData(true) }
        list.setOnLoadMoreEvent { refreshData(false) }
        refreshData(true)
    }

    /**
     * Requests the [first] page (or the next one) of the current cid; the list shows the local rows of
     * that cid once the server has answered.
     */
    fun refreshData(first: Boolean) {
        // refreshData is public and is also called by the list's events, so it does nothing until
        // onViewCreated has created the view model.
        if (!::viewModel.isInitialized) {
            return
        }
        val cid = cid
        if (observedCids.add(cid)) {
            val observer = Observer<StatusCursorLiveData<ArrayData<ProductOrder>, Bundle>.StatusAndData> { data ->
                // Rows of another tab's list are not shown.
                if (data != null && cid == this.cid) {
                    show(data.cacheResult)
                }
            }
            // Category 2 goes to the audio data and 3 to images; every other value, for example 5,
            // goes to documents.
            when (cid) {
                2 -> viewModel.observeAudios(this, observer)
                3 -> viewModel.observeImages(this, observer)
                else -> viewModel.observeDocument(this, observer)
            }
        }
        if (first) {
            // A first page drops the old rows and shows the loading state until the observer
            // delivers rows.
            adapter.changeData(null)
            list.setState(StateRecycleView.State.INIT_LOADING)
        }
        // The result flag reads as false when it is absent, and it decides whether the list keeps
        // its push event for more pages. Rows never come through this callback.
        viewModel.getServerPurchased(cid, first) { bundle ->
            more = bundle.getBoolean("com.baidu.netdisk.RESULT", false)
            list.setEnablePushEvent(more)
            list.refresh.stopLoading()
        }
    }

    private fun show(data: ArrayData<ProductOrder>?) {
        adapter.changeData(data)
        // Null data counts as zero rows, so the list shows EMPTY rather than NORMAL.
        list.setState(if ((data?.count() ?: 0) > 0) StateRecycleView.State.NORMAL else StateRecycleView.State.EMPTY)
        // This runs only while the list reports its load-more state, after the new rows are
        // already in the adapter.
        if (list.mCurrentIsLoadMoreSate) {
            list.displayMoreData()
        }
    }

    /**
     * Binds each order's product and store names into tradeplatform_item_purchased rows and
     * forwards taps to the given callback.
     */
    private class PurchasedAdapter(private val onClick: (ProductOrder) -> Unit) : BaseRecyclerViewAdapter() {

        private var data: ArrayData<ProductOrder>? = null

        fun changeData(data: ArrayData<ProductOrder>?) {
            this.data = data
            notifyDataSetChanged()
        }

        override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.tradeplatform_item_purchased, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getChildrenItemCount(): Int = data?.count() ?: 0

        override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // When there is no data, or no order at this position, the holder is left as it was.
            val order = data?.get(position) ?: return
            holder.itemView.findViewById<TextView>(R.id.purchased_item_name).text = order.pname
            holder.itemView.findViewById<TextView>(R.id.purchased_item_store).text = order.sname
            // The listener is set again on every bind, so a recycled row always taps the order it
            // now shows.
            holder.itemView.setOnClickListener { onClick(order) }
        }
    }
}
