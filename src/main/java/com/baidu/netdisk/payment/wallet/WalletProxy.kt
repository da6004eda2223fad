/*
 * Wraps PolymerPayCoreProxy and builds the Bundle parameters each of its calls needs. Init
 * settings come from app meta-data on Xiaomi devices and from the given channel id elsewhere.
 * Login, uid lookup and payments add the account's uk under "UK". Payments also need an activity
 * and non-empty purchase info. When an input check fails, the call is logged and skipped instead
 * of being forwarded. No result or error reaches the caller.
 */
package com.baidu.netdisk.payment.wallet

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.VendorUtils
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils
import com.baidu.netdisk.kotlin.extension.Bundle
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.business.polymerpay.core.IBindBack
import com.baidu.netdisk.platform.business.polymerpay.core.IInitCallback
import com.baidu.netdisk.platform.business.polymerpay.core.PolymerPayCoreProxy

@Tag("WalletProxy")
class WalletProxy {

    fun initPolymerPay(context : Context, channelId : String? , iInitCallback : IInitCallback?) {
        // A null parameter means init is skipped without calling the callback.
        var parameter = getInitParameter(context , channelId)
        if(parameter != null) {
            PolymerPayCoreProxy.init(context, parameter, iInitCallback)
        }
    }

    fun getPaySdkUid(activity: Activity?): String? {
        if (activity == null) {
            ArchitectureUtils.logger.e("WalletProxy" , "activity is null")
            return null;
        }
        val parameter = Bundle()
        var accountUtils = AccountUtils.getInstance()
        val uk = accountUtils.getUk()
        // A uk of zero is treated as having no account, so no uid is requested.
        if (uk == 0L) {
            return null;
        }
        parameter.putString("UK",uk.toString())
        return PolymerPayCoreProxy.getPaySdkUid(activity, parameter)
    }

    fun login(activity: FragmentActivity?) {
        var fragmentActivity = activity
        var accountUtils = AccountUtils.getInstance()
        val uk = accountUtils.getUk()
        // Login is forwarded only when both the activity and a non-zero uk are present.
        if (fragmentActivity == null || uk == 0L) {
            ArchitectureUtils.logger.e("WalletProxy" , "activity is null")
        } else {
            val loginParameter = Bundle()
            loginParameter.putString("UK", uk.toString())
            PolymerPayCoreProxy.login(fragmentActivity, loginParameter)
        }
    }

    private fun getInitParameter(mContext : Context , channelId: String?): Bundle? {
        if (VendorUtils.isXiaomi) {
            try {
                // If the app has no meta-data block, metaData is null and the resulting exception
                // is caught below; the result is then null.
                val ai: ApplicationInfo = mContext.packageManager.getApplicationInfo(mContext.packageName, PackageManager.GET_META_DATA)
                val xm_appid: String? = ai.metaData.getString("XM_APPID")
                val xm_appkey: String? = ai.metaData.getString("XM_APPKEY")
                // Both Xiaomi values must be non-empty; a single missing key means init is
                // skipped.
                if (xm_appid.isNullOrEmpty() || xm_appkey.isNullOrEmpty()) {
                    return null
                }

                var parameter = Bundle{
                    "app_id" - xm_appid.toString();
                    "app_key" - xm_appkey.toString();
                }
                return parameter
            } catch (e: Exception) {
                ArchitectureUtils.logger.e("WalletProxy" , e.toString())
            }
        } else {
            // On devices that are not Xiaomi, the channel id is the only init setting.
            if (channelId.isNullOrEmpty()) {
                ArchitectureUtils.logger.e("WalletProxy" , "channelId is empty or null")
            } else {
                val parameter = Bundle {
                    "channel" - channelId
                }
                return parameter
            }
        }
        return null
    }

    fun openH5Module(context: Context , entranceUrl : String? , showShareButton: Boolean) {
        if (entranceUrl.isNullOrEmpty()) {
            ArchitectureUtils.logger.e("WalletProxy" , "entranceUrl is empty or null")
        } else {
            PolymerPayCoreProxy.openH5Module(context, entranceUrl, showShareButton)
        }
    }

    fun startWallet(context: Context) {
        PolymerPayCoreProxy.startWallet(context)
    }

    fun bindBankCard(context: Context , bindBack: IBindBack, info: Map<String, String>) {
        PolymerPayCoreProxy.bindBankCard(context, bindBack, info)
    }

    fun polymerPay( fragmentActivity : FragmentActivity? , resultReceiver: ResultReceiver? , purchaseInfo : String? , isPrivilege : Boolean) {
        var parameter = getPurchaseParameter(fragmentActivity, purchaseInfo)
        if(parameter != null) {
            // getPurchaseParameter returns null whenever the activity is null, so the non-null
            // assertion only runs on a real activity.
            PolymerPayCoreProxy.polymerPay(fragmentActivity!!, parameter, PayCallbackImpl(fragmentActivity, resultReceiver, isPrivilege))
        }
    }

    fun pay(fragmentActivity : FragmentActivity? , resultReceiver: ResultReceiver , purchaseInfo : String? , isPrivilege : Boolean) {
        var parameter = getPurchaseParameter(fragmentActivity, purchaseInfo)
        if(parameter != null) {
            // Same flow as polymerPay, except the call goes to the plain pay entry point. Here the
            // result receiver may not be null.
            PolymerPayCoreProxy.pay(fragmentActivity!!, parameter, PayCallbackImpl(fragmentActivity, resultReceiver, isPrivilege))
        }
    }

    private fun getPurchaseParameter(fragmentActivity: FragmentActivity?, purchaseInfo: String?): Bundle? {
        val purchaseParameter: Bundle
        // A missing activity is logged ahead of empty purchase info. A call that lacks both
        // therefore only reports the activity.
        if (purchaseInfo.isNullOrEmpty() || fragmentActivity == null) {
            if (fragmentActivity == null) {
                ArchitectureUtils.logger.e("WalletProxy" , "activity is null")
            } else {
                ArchitectureUtils.logger.e("WalletProxy" , "doPay purchaseInfo is empty or null")
            }
            return null
        } else {
            purchaseParameter = Bundle{
                "purchase_info" - purchaseInfo;
                var accountUtils = AccountUtils.getInstance()
                // Here the uk is read without a zero check, so a zero uk is still sent as "0".
                val uk = accountUtils.getUk()
                "UK" - uk.toString();
            }
        }
        return purchaseParameter
    }

    fun finishChannelPay(context: Context , any: Any) {
        PolymerPayCoreProxy.finishChannelPay(context, any);
    }

    companion object
}
