/*
 * Product list screen on ProductListActivity for one hall, chosen either by product type or by
 * category. The two getIntent factories write intent extras, and getters read them back. type
 * picks the title, cid and tid narrow the request, and from goes to the base class. request is the
 * hook that sends these values to the product service.
 */
package com.baidu.netdisk.tradeplatform.subhall.ui.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.IProduct
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.getService
import com.baidu.netdisk.tradeplatform.library.view.ProductListActivity
import com.baidu.netdisk.tradeplatform.subhall.SubHallAudioContract

/**
 * 分会场：某类商品（"SERVER_TYPE_ID"：1 视频，2 音频，3 图集，4 文档，45 其他）或某类目（"SUB_HALL_CID"，可带子类目
 * "SUB_HALL_TID"）下的商品列表
 */
@Tag("SubHallActivity")
class SubHallActivity : ProductListActivity() {

    /**
     * Null when the extra is absent, which makes the title fall to "other".
     */
    private val type: Int?
        get() = if (intent.hasExtra(SERVER_TYPE_ID)) intent.getIntExtra(SERVER_TYPE_ID, 0) else null

    /**
     * The category is stored as a string; a value that isn't a number gives null and is treated as
     * no category.
     */
    private val cid: Int?
        get() = intent.getStringExtra(SUB_HALL_CID)?.toIntOrNull()

    private val tid: Int?
        get() = if (intent.hasExtra(SUB_HALL_TID)) intent.getIntExtra(SUB_HALL_TID, 0) else null

    /**
     * The audio table for every type and category.
     */
    override val table: Uri
        get() = SubHallAudioContract.AUDIOS

    override val from: Int
        get() = intent.getIntExtra(SUB_HALL_FROM, 0)

    /**
     * A null type or any number not listed here, such as 45, shows the "other" title.
     */
    override fun titleText(): String? = getString(when (type) {
        1 -> R.string.tradeplatform_video
        2 -> R.string.tradeplatform_audio
        3 -> R.string.tradeplatform_image
        4 -> R.string.tradeplatform_document
        else -> R.string.tradeplatform_other
    })

    /**
     * With no cid, this sends 0 and false; a cid of "12" sends 12 and true.
     */
    override fun request(receiver: ResultReceiver, first: Boolean) {
        // A category given by cid is one of the new categories; without one the type's whole hall is listed.
        IProduct::class.getService().listProductByCid(this, receiver, type, cid ?: 0, tid, 0, null, null, first, cid != null)
    }

    companion object {
        private const val SERVER_TYPE_ID = "SERVER_TYPE_ID"
        private const val SUB_HALL_CID = "SUB_HALL_CID"
        private const val SUB_HALL_TID = "SUB_HALL_TID"
        private const val SUB_HALL_FROM = "SUB_HALL_FROM"

        /**
         * 某类商品的分会场，[tid] 为可选的子类
         */
        fun getIntent(context: Context, type: Int, tid: Int?, from: Int): Intent {
            return Intent(context, SubHallActivity::class.java).apply {
                putExtra(SERVER_TYPE_ID, type)
                // The tid extra is put only when given, so the tid getter stays null otherwise.
                tid?.let { putExtra(SUB_HALL_TID, it) }
                putExtra(SUB_HALL_FROM, from)
            }
        }

        /**
         * 某类目 [cid] 的分会场，[subCid] 为可选的子类目
         */
        fun getIntent(context: Context, cid: String, subCid: Int?, from: Int): Intent {
            // Stored as a string to match the cid getter. No type extra is put, so the title shows
            // "other".
            return Intent(context, SubHallActivity::class.java).apply {
                putExtra(SUB_HALL_CID, cid)
                subCid?.let { putExtra(SUB_HALL_TID, it) }
                putExtra(SUB_HALL_FROM, from)
            }
        }
    }
}
