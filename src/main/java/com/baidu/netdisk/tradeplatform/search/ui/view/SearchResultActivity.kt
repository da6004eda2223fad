/*
 * Lists the results for one keyword within one product type, both read from the launching intent
 * each time they are accessed. The type chooses both the table the list shows and the search that
 * request starts, so the two when blocks must stay in step. If the type is missing the list falls
 * back to 2, and a missing keyword becomes an empty string.
 */
package com.baidu.netdisk.tradeplatform.search.ui.view

import android.net.Uri
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.IProduct
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.getService
import com.baidu.netdisk.tradeplatform.library.view.ProductListActivity
import com.baidu.netdisk.tradeplatform.search.SearchAudioContract
import com.baidu.netdisk.tradeplatform.search.SearchDocumentContract
import com.baidu.netdisk.tradeplatform.search.SearchImageContract

/**
 * 搜索结果：关键词（"QUERY_KEY_WORD"）在某类商品（"SERVER_TYPE_ID"：3 图集，4 文档及其他，其余为音视频）中的搜索结果；
 * "SUB_HALL_FROM" 为进入来源
 */
@Tag("SearchResultActivity")
class SearchResultActivity : ProductListActivity() {

    /**
     * A missing extra, or one that is not an Int, gives 2, which lands in both else branches (the
     * audio table and searchAudio).
     */
    private val type: Int
        get() = (intent.getSerializableExtra("SERVER_TYPE_ID") as? Int) ?: 2

    private val keyword: String
        get() = intent.getStringExtra("QUERY_KEY_WORD") ?: ""

    override val table: Uri
        get() = when (type) {
            3 -> SearchImageContract.IMAGES
            // 45 is grouped with 4, so both show the document table and run searchDocument with
            // the original type passed through.
            4, 45 -> SearchDocumentContract.DOCUMENTS
            else -> SearchAudioContract.AUDIOS
        }

    override val from: Int
        get() = intent.getIntExtra("SUB_HALL_FROM", 0)

    override fun titleText(): String? = getString(R.string.tradeplatform_search_result_title, keyword)

    override fun request(receiver: ResultReceiver, first: Boolean) {
        val product = IProduct::class.getService()
        // from is sent as its decimal text, so an absent extra becomes "0". The document search
        // does not take it.
        val from = from.toString()
        when (type) {
            3 -> product.searchImage(this, receiver, keyword, first, from)
            4, 45 -> product.searchDocument(this, receiver, type, 0, null, keyword, null, null, null, first)
            else -> product.searchAudio(this, receiver, type, 0, null, keyword, null, null, null, first, from)
        }
    }
}
