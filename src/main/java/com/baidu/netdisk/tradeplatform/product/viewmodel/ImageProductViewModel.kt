/*
 * Backs the detail screen of an image product. load does two things for one pid: it points product
 * at that pid's row in the local image table, and it asks the product service to fetch the detail.
 * The receiver only carries a result code into requestResult, and the product itself changes only
 * through the table. pOrigin has to be set before load, because its value at that moment is sent
 * with the request.
 */
package com.baidu.netdisk.tradeplatform.product.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.baidu.netdisk.tradeplatform.IProduct
import com.baidu.netdisk.tradeplatform.getService
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getString
import com.baidu.netdisk.tradeplatform.product.model.ImageContract

/**
 * 图集（图片商品）详情页的数据：详情页 Activity 写入 [pid]、[pOrigin]，详情 Fragment 经 [load] 请求服务端并读本地详情
 */
class ImageProductViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 详情库里的一个图片商品
     */
    class ImageProduct(val pid: String, val title: String?, val desc: String?, val price: Int, val isFree: Boolean,
                       val sname: String?)

    val pid = MutableLiveData<String>()

    val pOrigin = MutableLiveData<String>()

    /** 本地详情，随详情库变化更新；没有时为 null */
    val product = CursorLiveData<ImageProduct?>(application)

    /** 最近一次请求的结果码：1 成功，2 失败 */
    val requestResult = MutableLiveData<Int>()

    /**
     * 读本地详情并向服务端请求 [pid] 的详情（写入详情库）
     */
    fun load(pid: String) {
        /**
         * Selects the rows whose PID equals the given pid. Calling load again re-targets the same
         * CursorLiveData at the new pid.
         */
        product.setCursorData(ImageContract.IMAGES, null, "${ImageContract.PID.name} = ?", arrayOf(pid), null, true) {
            // use closes the cursor after mapping. Only the first matching row is read, and an
            // empty result maps to a null product.
            it.use { cursor -> if (cursor.moveToFirst()) parse(cursor) else null }
        }
        /**
         * The receiver posts to the main looper, so requestResult.value is set on the main thread
         * as MutableLiveData requires. With no account uid, an empty string is sent.
         */
        getService<IProduct>().queryImage(getApplication(), object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                requestResult.value = resultCode
            }
        }, pid, Account.uid ?: "", pOrigin.value)
    }

    private fun parse(cursor: Cursor) = ImageProduct(cursor.getString(ImageContract.PID), cursor.getString(ImageContract.TITLE),
            cursor.getString(ImageContract.DESC), cursor.getInt(ImageContract.PRICE),
            cursor.getInt(ImageContract.IS_FREE) == 1, cursor.getString(ImageContract.SNAME))
}
