package com.baidu.netdisk.tradeplatform.library.view

import android.arch.lifecycle.Observer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.product.view.DetailsActivity
import com.baidu.netdisk.tradeplatform.product.view.image.ImageDetailsActivity
import com.baidu.netdisk.tradeplatform.subhall.ui.adapter.AudioListAdapter

/**
 * A screen listing the products a paged server request writes into one table ([table]): the first
 * page on start, the next one when the list is scrolled to its end while the server says there are
 * more (the answer's "com.baidu.netdisk.RESULT"). A product opens its detail page.
 */
abstract class ProductListActivity : TradePlatformActivity() {

    /** The table the request writes the products into. */
    protected abstract val table: Uri

    /** The "from" the detail pages are opened with. */
    protected abstract val from: Int

    /** Starts the request of the first page or the next one; the answer goes to [receiver]. */
    protected abstract fun request(receiver: ResultReceiver, first: Boolean)

    protected abstract fun titleText(): String?

    private var hasMore = false

    private var loading = false

    private lateinit var adapter: AudioListAdapter

    private lateinit var state: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_product_list)
        immerseStatusBar(window)
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_text).text = titleText()
        state = findViewById(R.id.list_state)
        val list = findViewById<RecyclerView>(R.id.product_list)
        adapter = AudioListAdapter(this) { open(it) }
        val layoutManager = LinearLayoutManager(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        CursorLiveData<ArrayData<AudioListAdapter.SubHallAudioVO>>(this).apply {
            setCursorData(table, null, null, null, "_id ASC", true) { ArrayData(it) { cursor -> AudioListAdapter.SubHallAudioVO.parse(cursor) } }
        }.observe(this, Observer { adapter.setData(it) })
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    load(false)
                }
            }
        })
        load(true)
    }

    private fun load(first: Boolean) {
        loading = true
        state.visibility = View.GONE
        request(object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                loading = false
                hasMore = resultCode == 1 && resultData?.getBoolean("com.baidu.netdisk.RESULT", false) == true
                if (adapter.itemCount == 0) {
                    state.visibility = View.VISIBLE
                    state.setText(if (resultCode == 1) R.string.tradeplatform_list_empty else R.string.tradeplatform_image_details_failed)
                }
            }
        }, first)
    }

    private fun open(item: AudioListAdapter.SubHallAudioVO) {
        startActivity(if (item.type == 3) {
            ImageDetailsActivity.getIntent(this, item.pid, from, item.pOrigin)
        } else {
            DetailsActivity.getIntent(this, item.type, item.pType != 0, item.pid, from, pOrigin = item.pOrigin)
        })
    }
}
