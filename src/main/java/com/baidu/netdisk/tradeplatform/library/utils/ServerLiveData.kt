package com.baidu.netdisk.tradeplatform.library.utils

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver

/**
 * Status live data whose net side is one server request: [requestServer] hands a receiver to
 * [get] (which starts the request through a manager) and, when the answer arrives (main thread),
 * finishes the net state (code 1) or marks it failed with the code, then calls [set] with the code
 * and the answer's bundle. The cache side is filled by a repository (requestCache).
 */
open class ServerLiveData<CR>(context: Context) : StatusCursorLiveData<CR, Bundle>(context) {

    fun requestServer(get: (ResultReceiver) -> Unit, set: (Int, Bundle?) -> Unit) {
        requestNet { done ->
            get(object : ResultReceiver(Handler(Looper.getMainLooper())) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    if (resultCode == 1) {
                        done(resultData)
                    } else {
                        onRequestNetError(resultCode)
                    }
                    set(resultCode, resultData)
                }
            })
        }
    }
}
