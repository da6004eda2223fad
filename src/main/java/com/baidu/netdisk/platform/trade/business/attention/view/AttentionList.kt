/*
 * Pages through the followed shops by asking the attention manager and handling each answer on the
 * main looper through a ResultReceiver. onResume starts again from offset 0, and the scroll
 * listener asks for the next offset when the list can go no further down. load either replaces
 * rows or appends to them, then hands the whole list to the adapter. The loading and hasMore flags
 * gate paging, and generation discards answers to requests that a newer one has replaced. An empty
 * result or a failed first load swaps the list for a message and any suggestions.
 */
package com.baidu.netdisk.platform.trade.business.attention.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionManager
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionObject
import com.baidu.netdisk.platform.trade.business.attention.model.response.ListAttentionResponse
import com.baidu.netdisk.platform.trade.business.attention.view.adapter.AttentionAdapter
import com.baidu.netdisk.platform.trade.business.attention.view.adapter.RecAttentionAdapter
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.widget.gone
import com.baidu.netdisk.tradeplatform.library.view.widget.show

/**
 * 我的关注：关注的店铺，最近关注的在前，滑到底时接着取下一页；一个也没关注时列出推荐关注的店铺。
 * 每行的关注按钮可直接取消或重新关注。
 */
@Tag("AttentionList")
class AttentionList : TradePlatformActivity() {

    private val attentions = AttentionAdapter()

    /**
     * Fed only by showEmpty, so suggestions appear only while no followed shop is listed.
     */
    private val suggestions = RecAttentionAdapter()

    /**
     * 已取到的关注（各页接在一起）
     */
    private var rows: List<AttentionObject> = emptyList()

    private lateinit var empty: TextView

    /**
     * True only while the last page reported has_more as 1; the scroll listener asks for more
     * pages only then.
     */
    private var hasMore = false

    /**
     * Set while a request is pending, so repeated scroll callbacks at the bottom do not send a
     * second request for the same page.
     */
    private var loading = false

    /**
     * 每次取数递增；只处理最近一次请求的结果
     */
    private var generation = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_attention_list)
        findViewById<View>(R.id.title_back).setOnClickListener { finish() }
        empty = findViewById(R.id.attention_empty)
        findViewById<RecyclerView>(R.id.attention_list).apply {
            layoutManager = LinearLayoutManager(this@AttentionList)
            adapter = attentions
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // canScrollVertically(1) is false once the last row is in view. For example,
                    // 20 rows loaded with has_more 1 leads to load(20).
                    if (hasMore && !loading && !recyclerView.canScrollVertically(1)) {
                        load(rows.size)
                    }
                }
            })
        }
        findViewById<RecyclerView>(R.id.attention_recommend_list).apply {
            layoutManager = LinearLayoutManager(this@AttentionList)
            adapter = suggestions
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from the start. Bumping generation makes any page still in flight
        // from an earlier load be ignored.
        load(0)
    }

    /**
     * 取从 start 起的一页关注；start 为 0 时替换列表，否则接在后面
     */
    private fun load(start: Int) {
        loading = true
        // The callback keeps this number. A later load increments generation, so an older answer
        // that arrives afterwards is dropped.
        val current = ++generation
        AttentionManager().listAttentions(this, object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                // A stale answer returns before clearing loading, because the newer request still
                // owns that flag.
                if (current != generation) {
                    return
                }
                loading = false
                // Views are left alone once the activity is finishing.
                if (isFinishing) {
                    return
                }
                val response = resultData?.getSerializable(KEY_RESULT) as? ListAttentionResponse
                if (resultCode != RESULT_SUCCESS || response == null) {
                    // A failed later page keeps the rows already shown and leaves hasMore as it
                    // was, so the next scroll to the bottom asks for the same offset again.
                    if (start == 0) {
                        // A network failure is recognised by KEY_ERROR_NETWORK being present in
                        // the bundle, whatever its value.
                        showEmpty(if (resultData?.get(KEY_ERROR_NETWORK) != null) {
                            R.string.tradeplatform_toast_no_network_message
                        } else {
                            R.string.tradeplatform_attention_load_failed
                        }, emptyList())
                    }
                    return
                }
                hasMore = response.hasMore == 1
                val page = response.list?.toList() ?: emptyList()
                // Offset 0 replaces the rows; any other offset appends. For example, 20 rows plus
                // a 20-row page give 40, and the next request starts at 40.
                rows = if (start == 0) page else rows + page
                attentions.submitList(rows)
                // An empty accumulated list shows the empty text and the server's recommended
                // shops in place of the list.
                if (rows.isEmpty()) {
                    showEmpty(R.string.tradeplatform_attention_empty, response.suggestions())
                } else {
                    empty.gone()
                    findViewById<View>(R.id.attention_recommend_list).gone()
                    findViewById<View>(R.id.attention_list).show()
                }
            }
        }, start, ORDER_LATEST, ORDER_DESCENDING)
    }

    /**
     * Hides the followed list and shows textRes. The suggestion list's visibility follows whether
     * recommend has items, so the error paths pass an empty list.
     */
    private fun showEmpty(textRes: Int, recommend: List<AttentionObject>) {
        findViewById<View>(R.id.attention_list).gone()
        empty.setText(textRes)
        empty.show()
        suggestions.submitList(recommend)
        findViewById<View>(R.id.attention_recommend_list).show(recommend.isNotEmpty())
    }

    /**
     * These keys and codes are used to read the result bundle and to order the request, so they
     * must match what the sending side writes and expects.
     */
    private companion object {
        const val RESULT_SUCCESS = 1
        const val KEY_RESULT = "com.baidu.netdisk.RESULT"
        const val KEY_ERROR_NETWORK = "com.baidu.netdisk.ERROR_NETWORK"
        const val ORDER_LATEST = 1
        const val ORDER_DESCENDING = 1
    }
}
