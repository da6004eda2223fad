/*
 * Fills the image-set details text from the activity-scoped ImageProductViewModel. Three observers
 * share the view lifecycle. pid triggers the load, product fills the fields and hides the state
 * text, and requestResult shows the failure text.
 */
package com.baidu.netdisk.tradeplatform.product.view.image

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.network.RESULT_SUCCESS
import com.baidu.netdisk.tradeplatform.library.utils.getPrice
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformFragment
import com.baidu.netdisk.tradeplatform.product.viewmodel.ImageProductViewModel

/**
 * 图集详情：标题、店铺、价格（免费时显示免费）与描述。商品 pid 由详情页经 [ImageProductViewModel] 给出，
 * 服务端请求失败且本地没有详情时显示加载失败。
 */
class ImageDetailsFragment : TradePlatformFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tradeplatform_fragment_image_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.image_details_title)
        val store = view.findViewById<TextView>(R.id.image_details_store)
        val price = view.findViewById<TextView>(R.id.image_details_price)
        val desc = view.findViewById<TextView>(R.id.image_details_desc)
        val state = view.findViewById<TextView>(R.id.image_details_state)
        val viewModel = ViewModelProviders.of(requireActivity()).get(ImageProductViewModel::class.java)
        // Hiding the state view here also clears a failure message shown before a product arrived.
        viewModel.product.observe(viewLifecycleOwner, Observer { product ->
            if (product != null) {
                state.visibility = View.GONE
                title.text = product.title
                store.text = product.sname
                price.text = if (product.isFree) getString(R.string.tradeplatform_image_details_free)
                else getString(R.string.tradeplatform_image_details_price, product.price.getPrice())
                desc.text = product.desc
            }
        })
        // Failure shows only while the view model holds no product, so a failed refresh keeps
        // earlier details visible.
        viewModel.requestResult.observe(viewLifecycleOwner, Observer { code ->
            if (code != RESULT_SUCCESS && viewModel.product.value == null) {
                state.setText(R.string.tradeplatform_image_details_failed)
                state.visibility = View.VISIBLE
            }
        })
        // Registered last, so the product and result observers are in place before a load starts.
        // Null or empty pids are skipped.
        viewModel.pid.observe(viewLifecycleOwner, Observer { pid ->
            if (!pid.isNullOrEmpty()) {
                viewModel.load(pid)
            }
        })
    }
}
