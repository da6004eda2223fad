/*
 * Adapts a ResultReceiver to IBDNovelCallBack: result code 1 reports true to
 * onRemoveNovelFromShelf, and any other code reports false.
 */
package com.baidu.netdisk.bdreader.service

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.baidu.netdisk.bdreader.main.external.IBDNovelCallBack

class RemoveCallbackReceiver(private val callBack: IBDNovelCallBack?, handler: Handler) : ResultReceiver(handler){
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        callBack?.run {
            onRemoveNovelFromShelf(resultCode == 1)
        }
    }
}
