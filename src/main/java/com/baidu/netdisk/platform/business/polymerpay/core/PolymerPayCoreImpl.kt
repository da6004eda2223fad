/*
 * Implements the payment core on the MiCommplatform SDK. init configures the SDK from app_id and
 * app_key. pay logs the user in and, on success, starts a unified payment. login and getPaySdkUid
 * fetch and cache the SDK account uid. Login and payment results arrive through SDK listeners, and
 * handleErrorCode turns their codes into calls on the pay result callback. The cached uid and the
 * retry budget are mutable state shared by these paths, and reset clears both before each new uid
 * lookup.
 */
package com.baidu.netdisk.platform.business.polymerpay.core

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener
import com.xiaomi.gamecenter.sdk.OnPayProcessListener
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo

@Tag("PolymerPayCoreProxy")
class PolymerPayCoreImpl : IPolymerPayCore {

    /**
     * 小米uid
     */
    private var uid: String? = null

    /**
     * Remaining login attempts for retryGetMiUid; reset restores it to 3, so at most three logins
     * run before the lookup gives up.
     */
    private var retryCount = 3

    companion object {
        private const val ERROR_LOGIN = 1001
        private const val ERROR_SDK_EXCEPTION = 1002
        private const val ERROR_PARAM = 1003
    }

    /**
     * Returns the cached uid at once. Without a UK value the cache is cleared and null is
     * returned. With an empty cache, a login starts whose listener fills uid later, so this call
     * returns null unless that listener has already run.
     */
    override fun getPaySdkUid(activity: Activity, bundle: Bundle): String? {
        d("PolymerPayCoreImpl getPaySdkUid $uid")
        val payParams = PayParams(bundle)
        if (payParams.isUidEmpty()) {
            uid = null
            return uid
        }
        if (uid.isNullOrEmpty()) {
            reset()
            retryGetMiUid(activity, payParams)
        }
        return uid
    }

    /**
     * 聚合支付
     * @param bundle 商品 信息
     * @param callback 支付结果回调
     */
    override fun polymerPay(activity: Activity, bundle: Bundle, callback: IPayResultCallback) {
        pay(activity, bundle, callback)
    }

    /**
     * 发起支付
     * @param bundle 支付参数
     * @param callback 支付结果回调
     */
    override fun pay(activity: Activity, bundle: Bundle, callback: IPayResultCallback) {
        val purchaseInfo = PurchaseInfo(bundle)
        val payParams = PayParams(bundle)
        // Invalid input ends the call before any SDK request: incomplete purchase info or a
        // missing UK value reports ERROR_PARAM (1003).
        if (purchaseInfo.isIncomplete() || payParams.isUidEmpty()) {
            callback.onError(ERROR_PARAM)
            return
        }
        d("PolymerPayCoreImpl miLogin start")
        // Only a zero login code reaches buy, which also refreshes the cached uid. The UK value
        // goes both into the login call and into cpUserInfo.
        MiCommplatform.getInstance().miLogin(activity, object : OnLoginProcessListener {
            override fun finishLoginProcess(code: Int, simpleMiAccountInfo: MiAccountInfo?) {
                d("PolymerPayCoreImpl miLogin code $code")
                handleErrorCode(code, callback) {
                    uid = simpleMiAccountInfo?.uid
                    buy(activity, purchaseInfo.getCpOrderId(), payParams.uid, purchaseInfo.getFeeValue(),
                            callback)
                }
            }
        }, 0, "app", payParams.uid)
    }

    override fun init(context: Context, data: Bundle, callback: IInitCallback?) {
        val appInitParams = AppInitParams(data)
        d("PolymerPayCoreImpl init start")
        // Kotlin's assert throws only when runtime assertions are enabled; otherwise the
        // parameters reach the SDK unchecked.
        assert(!appInitParams.isIncomplete())
        val appInfo = MiAppInfo()
        appInfo.appId = appInitParams.appId
        appInfo.appKey = appInitParams.appKey
        MiCommplatform.Init(context, appInfo, InitResultListener)
    }

    private fun buy(activity: Activity, cpOrderId: String?, uid: String?, feeValue: Int?,
                    payResultCallback: IPayResultCallback?) {
        d("PolymerPayCoreImpl buy start")
        val miBuyInfo = MiBuyInfo()
        miBuyInfo.cpOrderId = cpOrderId
        miBuyInfo.cpUserInfo = uid
        // Requires a non-null fee; the !! throws NullPointerException otherwise.
        miBuyInfo.feeValue = feeValue!!
        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, object : OnPayProcessListener {
            override fun finishPayProcess(code: Int, errMsg: String?) {
                d("PolymerPayCoreImpl buy result $code")
                handleErrorCode(code, payResultCallback) {
                    payResultCallback?.onSuccess(cpOrderId!!)
                }
            }
        })
    }

    /**
     * Maps an SDK result code: 0 runs the success action, -1000 reports onCancel, -1002 reports
     * ERROR_SDK_EXCEPTION, and any other code reports ERROR_LOGIN (for example, 7 gives
     * onError(1001)). With a null callback, only the success action has any effect.
     */
    private fun handleErrorCode(code: Int, payResultCallback: IPayResultCallback?, function: () -> Unit) {
        when (code) {
            0 -> {
                function.invoke()
            }
            -1000 -> {
                payResultCallback?.onCancel()
            }
            -1002 -> {
                payResultCallback?.onError(ERROR_SDK_EXCEPTION)
            }
            else -> {
                payResultCallback?.onError(ERROR_LOGIN)
            }
        }

    }

    override fun startWallet(context: Context) {

    }

    /**
     * Clears the cache and the retry budget, then fetches the uid only when a UK value is present.
     */
    override fun login(activity: Activity, bundle: Bundle) {
        reset()
        val payParams = PayParams(bundle)
        if (payParams.isUidEmpty()) {
            return
        }
        retryGetMiUid(activity, payParams)
    }

    private fun reset() {
        uid = null
        retryCount = 3
    }

    private fun retryGetMiUid(activity: Activity, payParams: PayParams) {
        d("PolymerPayCoreImpl retryGetMiUid start")
        MiCommplatform.getInstance().miLogin(activity, object : OnLoginProcessListener {
            override fun finishLoginProcess(code: Int, simpleMiAccountInfo: MiAccountInfo?) {
                val uid = simpleMiAccountInfo?.uid
                d("PolymerPayCoreImpl retryGetMiUid result $uid")
                // Each empty uid uses one attempt and, while attempts remain, logs in again.
                // Starting from 3, the third empty result brings the count to 0 and resets the
                // state.
                if (uid.isNullOrEmpty()) {
                    retryCount -= 1
                    if (retryCount == 0) {
                        reset()
                        return
                    }
                    retryGetMiUid(activity, payParams)
                }
                this@PolymerPayCoreImpl.uid = simpleMiAccountInfo?.uid
            }
        }, 0, "app", payParams.uid)
    }

    /**
     * No-op here, as are startWallet, bindBankCard and openH5Module.
     */
    override fun finishChannelPay(context: Context, value: Any) {
    }

    override fun bindBankCard(context: Context, bindBack: IBindBack, info: Map<String, String>) {
    }

    override fun openH5Module(context: Context, entranceUrl: String, showShareButton: Boolean) {
    }
}
