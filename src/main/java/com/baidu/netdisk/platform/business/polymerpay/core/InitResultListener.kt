/*
 * Receives the SDK's initialization result. It turns off the SDK's toast display whatever the code
 * is, then logs the code and ignores the message.
 */
package com.baidu.netdisk.platform.business.polymerpay.core

import com.baidu.netdisk.kotlin.extension.d
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.OnInitProcessListener

/**
 * 小米SDK初始化结果回调
 */
internal object InitResultListener : OnInitProcessListener {
    override fun finishInitProcess(code: Int, message: String?) {
        MiCommplatform.getInstance().setToastDisplay(false)
        d("PolymerPayCoreImpl init result $code")
    }
}
