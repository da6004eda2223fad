/*
 * Screen listing the mall's stores. It displays the rows of StoreListContract through
 * CursorLiveData and asks the IStore service for pages, passing the entry source from the intent.
 * New rows reach the list through that observer, while the ResultReceiver only updates paging
 * state and the empty or failure message. The hasMore and loading flags gate the scroll listener
 * so that one page request runs at a time, and each next page starts at the current row count.
 */
package com.baidu.netdisk.tradeplatform.store.ui.view

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.getService
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getString
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.immerseStatusBar
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.api.response.StoreResponse
import com.baidu.netdisk.tradeplatform.store.model.StoreList
import com.baidu.netdisk.tradeplatform.store.model.StoreListContract

/**
 * 店铺列表：商城的店铺，按服务端的顺序分页拉取（滑到底部且还有下一页时取下一页），点中店铺打开店铺页；
 * "STORE_LIST_FROM" 为进入来源，随请求上报
 */
@Tag("StoreListActivity")
class StoreListActivity : TradePlatformActivity() {

    private val adapter = StoreAdapter()

    /**
     * Off until a successful reply reports has_more 1; a failed reply turns it off, so scrolling
     * stops requesting.
     */
    private var hasMore = false

    /**
     * Set before each request and cleared by its receiver, so onScrolled calls while waiting send
     * no duplicate request.
     */
    private var loading = false

    private lateinit var state: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_product_list)
        immerseStatusBar(window)
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_text).setText(R.string.tradeplatform_store_list_title)
        state = findViewById(R.id.list_state)
        val list = findViewById<RecyclerView>(R.id.product_list)
        val layoutManager = LinearLayoutManager(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        CursorLiveData<ArrayData<StoreList>>(this).apply {
            // Ascending _ID keeps rows in the order they were inserted, page after page.
            setCursorData(StoreListContract.STORE, null, null, null, "${StoreListContract._ID.name} ASC", true) {
                ArrayData(it) { cursor ->
                    StoreList(cursor.getString(StoreListContract.SID), cursor.getString(StoreListContract.AID),
                            cursor.getString(StoreListContract.SNAME), cursor.getInt(StoreListContract.STYPE),
                            cursor.getString(StoreListContract.SLOGAN), cursor.getString(StoreListContract.THUMB_INFO),
                            cursor.getInt(StoreListContract.ATTENTION))
                }
            }
        }.observe(this, Observer {
            adapter.data = it
            adapter.notifyDataSetChanged()
        })
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Example: with 20 rows shown, once position 19 is visible and more exist,
                // load(20) asks for the page from 20.
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    load(adapter.itemCount)
                }
            }
        })
        load(0)
    }

    private fun load(start: Int) {
        loading = true
        state.visibility = View.GONE
        // The receiver's handler is on the main looper, so the flags and the state view change on
        // the UI thread.
        IStore::class.getService().listStore(this, object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                loading = false
                // A missing or differently typed result gives null, which leaves hasMore false.
                val response = resultData?.getSerializable("com.baidu.netdisk.RESULT") as? StoreResponse
                // Example: code 1 with has_more 1 allows the next page; code 1 with has_more 0, or
                // any other code, ends paging.
                hasMore = resultCode == 1 && response?.hasMore == true
                // A message is shown only when no rows are listed: the empty text on code 1,
                // otherwise the failure text. With rows shown, a failure stays silent.
                if (adapter.itemCount == 0) {
                    state.visibility = View.VISIBLE
                    state.setText(if (resultCode == 1) R.string.tradeplatform_store_list_empty else R.string.tradeplatform_image_details_failed)
                }
            }
        }, start, intent.getStringExtra(STORE_LIST_FROM))
    }

    private inner class StoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var data: ArrayData<StoreList>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.tradeplatform_item_download_task, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int = data?.count() ?: 0

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val store = data?.get(position) ?: return
            holder.itemView.findViewById<TextView>(R.id.task_name).text = store.sname
            holder.itemView.findViewById<TextView>(R.id.task_state).text = store.slogan
            holder.itemView.setOnClickListener {
                // The store page gets the same entry source this list was opened with.
                StoreProductListActivity.startActivity(this@StoreListActivity, store.sid, intent.getStringExtra(STORE_LIST_FROM))
            }
        }
    }

    companion object {
        private const val STORE_LIST_FROM = "STORE_LIST_FROM"

        /**
         * from is kept under STORE_LIST_FROM and later sent with each request and to each store
         * page.
         */
        fun getIntent(context: Context, from: String?): Intent {
            return Intent(context, StoreListActivity::class.java).putExtra(STORE_LIST_FROM, from)
        }
    }
}
