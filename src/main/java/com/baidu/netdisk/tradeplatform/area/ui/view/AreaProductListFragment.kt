/*
 * Shows one area's products, selected by the area id and type in the arguments. The view model's
 * observed data fills the adapter from the local cache. load asks the server for a page starting
 * at a given offset, then records the title and whether more pages remain. The scroll listener
 * reads the shared hasMore and loading flags to fetch the next page once the last row is visible.
 * A tapped row opens either image details or general details, depending on its type.
 */
package com.baidu.netdisk.tradeplatform.area.ui.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.api.response.AreaResult
import com.baidu.netdisk.tradeplatform.area.viewmodel.AreaProductsViewModel
import com.baidu.netdisk.tradeplatform.library.network.KEY_RESULT
import com.baidu.netdisk.tradeplatform.library.utils.StatusCursorLiveData
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformFragment
import com.baidu.netdisk.tradeplatform.product.view.DetailsActivity
import com.baidu.netdisk.tradeplatform.product.view.image.ImageDetailsActivity
import com.baidu.netdisk.tradeplatform.subhall.ui.adapter.AudioListAdapter

/**
 * 专区商品列表：专区标题与商品，滑到底部且还有下一页时加载下一页，点中商品打开它的详情页
 */
class AreaProductListFragment : TradePlatformFragment() {

    /**
     * Set from each server answer and false until the first one arrives, so scrolling fetches
     * nothing before page one comes back.
     */
    private var hasMore = false
    /**
     * True from the start of a request until its callback runs, so the scroll listener does not
     * ask for the same page twice.
     */
    private var loading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tradeplatform_fragment_area_products, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to -1 for both id and type, and that -1 is still sent in the
        // request.
        val areaId = arguments?.getInt(KEY_AREA_ID, -1) ?: -1
        val areaType = arguments?.getInt(KEY_AREA_TYPE, -1) ?: -1
        val title = view.findViewById<TextView>(R.id.area_title)
        val state = view.findViewById<TextView>(R.id.area_state)
        val list = view.findViewById<RecyclerView>(R.id.area_list)
        // Row taps go to open.
        val adapter = AudioListAdapter(requireContext()) { open(it) }
        val layoutManager = LinearLayoutManager(context)
        list.layoutManager = layoutManager
        list.adapter = adapter

        val viewModel = ViewModelProviders.of(this).get(AreaProductsViewModel::class.java)
        // Observed with this fragment as the owner; whenever a cache result is present, it is
        // handed to the adapter.
        viewModel.observeLiveData(this, Observer { data ->
            data?.cacheResult?.let { adapter.setData(it) }
            // The empty-state view shows only when the adapter has no rows and the network flow
            // has ended, either in error or finished; while loading it stays hidden.
            val failed = data?.status?.netState == StatusCursorLiveData.FlowState.ERROR
            state.visibility = if (adapter.itemCount == 0 && (failed
                            || data?.status?.netState == StatusCursorLiveData.FlowState.FINISH)) View.VISIBLE else View.GONE
            // An error picks the failure text and any other state picks the empty-area text; the
            // text is set even while the view is hidden.
            state.setText(if (failed) R.string.tradeplatform_image_details_failed else R.string.tradeplatform_area_empty)
        })
        // Loads the page that starts at offset start; callers pass the number of rows already in
        // the adapter.
        val load = { start: Int ->
            loading = true
            viewModel.getAreaServer(areaId, areaType, start) { data ->
                loading = false
                // If the answer has no AreaResult under KEY_RESULT, the title stays as it is and
                // hasMore becomes false, which stops paging.
                val result = data.getSerializable(KEY_RESULT) as? AreaResult
                result?.info?.title?.let { title.text = it }
                hasMore = result?.hasMore ?: false
            }
        }
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires when the last visible position reaches the last row: with 20 rows,
                // position 19 triggers load(20). On an empty list both sides are -1 (NO_POSITION),
                // so the check holds while hasMore is true.
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    load(adapter.itemCount)
                }
            }
        })
        // The first page starts at offset 0, sent after the observer and the scroll listener are
        // in place.
        load(0)
    }

    /**
     * Does nothing once the fragment is detached from its activity.
     */
    private fun open(item: AudioListAdapter.SubHallAudioVO) {
        val activity = activity ?: return
        // Type 3 opens the image details screen; every other type opens DetailsActivity, with a
        // nonzero pType passed as true.
        startActivity(if (item.type == 3) {
            ImageDetailsActivity.getIntent(activity, item.pid, FROM_AREA, item.pOrigin)
        } else {
            DetailsActivity.getIntent(activity, item.type, item.pType != 0, item.pid, FROM_AREA, pOrigin = item.pOrigin)
        })
    }

    companion object {
        private const val KEY_AREA_ID = "KEY_AREA_ID"
        private const val KEY_AREA_TYPE = "KEY_AREA_TYPE"
        /** 来源：专区列表 */
        private const val FROM_AREA = 21

        /**
         * Builds the fragment with the area id and type in its arguments, which onViewCreated
         * reads back.
         */
        fun getInstance(areaId: Int, areaType: Int): AreaProductListFragment {
            return AreaProductListFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_AREA_ID, areaId)
                    putInt(KEY_AREA_TYPE, areaType)
                }
            }
        }
    }
}
