/*
 * Declares paged store operations (store listing, one store's products and shop search), each
 * taking a start offset and an optional ResultReceiver.
 */
package com.baidu.netdisk.tradeplatform.store

import android.content.Context
import android.os.ResultReceiver

interface IStore {

    fun listStore(context: Context, resultReceiver: ResultReceiver?, start: Int, storeListApiParamFrom : String?)

    fun listStoreProduct(context: Context, resultReceiver: ResultReceiver?, sid: String, start: Int, pOrigin : String?)

    fun searchShop(context: Context, resultReceiver: ResultReceiver?, keyWord: String, start: Int, from: String?)
}
