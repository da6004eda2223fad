/*
 * Handles the "getToken" call from a verification-code page. It finishes the hosting activity,
 * parses the params into a VerifyCodeParam, and sends the token and captcha type to the
 * ResultReceiver with code 1. Once destroyed it does nothing, and it ignores other actions.
 */
package com.baidu.netdisk.ui.webview.hybrid.action

import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.ui.verify.VerifyCodeParam
import com.baidu.netdisk.ui.view.IBaseView
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam

/**
 * @package com.baidu.netdisk.ui.webview.hybrid.action
 *
 * @ClassName: HybridActionVerify
 *
 * @Description: 处理不同类型验证码的弹窗
 */
class HybridActionVerify(baseView: IBaseView, private val mReceiver: ResultReceiver?) : HybridAction(baseView) {

    override fun onAction(param: ActionParam) {
        if (isDestroy) {
            return
        }
        if (param.action == "getToken") {
            mBaseView?.activity?.finish()

            // If parsing yields null, the token and captcha type are stored as null values.
            val verifyParam = VerifyCodeParam.parse(param.mParams)

            val bundle = Bundle()
            bundle.putBoolean("com.baidu.netdisk.EXTRA_VERIFY_CODE", true)
            bundle.putString(KEY_TOKEN, verifyParam?.getToken())
            bundle.putString(KEY_CAPTCHA_TYPE, verifyParam?.getVerifyType())

            mReceiver?.send(1, bundle)
        }
    }

    companion object {

        const val KEY_TOKEN = "com.baidu.netdisk.cloundp2p.extra.TOKEN"

        const val KEY_CAPTCHA_TYPE = "com.baidu.netdisk.cloundp2p.extra.CAPTCHA_TYPE"

    }

}
