/*
 * Fetches one page of up to 20 stores through StoreApi.listStore and mirrors it into
 * StoreListContract rows. simpleSend on the receiver makes the call, and the block given to invoke
 * writes the rows and returns the response unchanged.
 */
package com.baidu.netdisk.tradeplatform.store.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.database.extension.ContentValues
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.store.api.StoreApi
import com.baidu.netdisk.tradeplatform.store.api.response.StoreResponse
import com.baidu.netdisk.tradeplatform.store.model.StoreListContract

/**
 * One page of the mall's stores: the first page (start 0) replaces the kept store list, later
 * pages add to it. The answer goes to the receiver.
 */
@Tag("ListStoreJob")
class ListStoreJob(val context: Context, private val receiver: ResultReceiver?, val start: Int, private val from: String?)
    : BaseJob(jobName = "ListStoreJob") {

    /**
     * Page size; after a full first page the next start is 20.
     */
    private val limit = 20

    override fun performExecute() {
        d("performExecute() start:$start")
        receiver.simpleSend("/pmall/v3/product/", StoreApi::class.java) {
            it.listStore(start, limit, from)
        }.invoke { response: StoreResponse ->
            val resolver = context.contentResolver
            // Only the first page clears the table, so a fresh load drops stores the server no
            // longer lists, while later pages append.
            if (start == 0) {
                resolver.delete(StoreListContract.STORE, null, null)
            }
            val values = response.list.orEmpty().map { store ->
                ContentValues {
                    StoreListContract.SID - store.sid
                    StoreListContract.AID - store.aid
                    StoreListContract.SNAME - store.sname
                    StoreListContract.STYPE - store.stype
                    // A null slogan or thumb is stored as empty text; aid, sname and attention are
                    // put as received.
                    StoreListContract.SLOGAN - (store.slogan ?: "")
                    StoreListContract.THUMB_INFO - (store.thumbUrl ?: "")
                    StoreListContract.ATTENTION - store.attention
                }
            }
            // An empty page inserts nothing, though a start of 0 has already cleared the table.
            if (values.isNotEmpty()) {
                resolver.bulkInsert(StoreListContract.STORE, values.toTypedArray())
            }
            response
        }
    }
}
