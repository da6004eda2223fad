/*
 * Implements the payment module's init callback. It supplies a one-shot device location, sends a
 * login request to MainActivity's logout action, and decides whether a payment-page link should
 * open VipActivity instead. Every method uses the application context from BaseApplication, so
 * none of them needs an Activity from the caller.
 */
package com.baidu.netdisk.ui.vip.wallet

import android.content.Intent
import android.text.TextUtils
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.base.network.NetworkConfig
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.platform.business.polymerpay.core.IInitCallback
import com.baidu.netdisk.platform.business.polymerpay.core.ILocationCallBack
import com.baidu.netdisk.ui.MainActivity
import com.baidu.netdisk.ui.vip.VipActivity
import java.net.MalformedURLException
import java.net.URL

class WalletListener : IInitCallback {
    companion object {
        private const val TAG: String = "WalletListener"
    }

    @Override
    override fun getLocation(callBack: ILocationCallBack) {
        // A new client is created on each call, so each request has its own client and its own
        // listener.
        val locationClient = LocationClient(BaseApplication.getContext())
        locationClient.registerLocationListener(object : BDLocationListener {
            override fun onReceiveLocation(bdLocation: BDLocation) {
                // The client is stopped and this listener is unregistered on the first fix, which
                // makes the request one-shot. The callback gets that fix's radius, latitude and
                // longitude, and later fixes are not delivered.
                locationClient.stop()
                locationClient.unRegisterLocationListener(this)
                val radius: Float = bdLocation.getRadius()
                val latitude: Double = bdLocation.getLatitude()
                val longitude: Double = bdLocation.getLongitude()
                callBack.onGetLocation(radius, latitude, longitude)
            }
        })
        val locationOption = LocationClientOption()
        // GPS is off, battery-saving mode is used and no address lookup is asked for. The
        // coordinate-type string is passed to the SDK unchanged.
        locationOption.setOpenGps(false)
        locationOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving)
        locationOption.setIsNeedAddress(false)
        locationOption.setCoorType("bd09ll")
        locationClient.setLocOption(locationOption)
        // start() runs before requestLocation(), which asks for the fix that the listener above
        // receives.
        locationClient.start()
        locationClient.requestLocation()
    }

    @Override
    override fun login() {
        val intent: Intent = Intent(BaseApplication.getContext(), MainActivity::class.java)
        intent.setAction("com.baidu.netdisk.ui.MainActivity.ACTION_LOGOUT")
        // NEW_TASK is required because the application context is not an Activity. CLEAR_TOP
        // finishes any activities above an existing MainActivity, so that instance receives the
        // action.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        BaseApplication.getContext().startActivity(intent)
    }

    @Override
    override fun startPage(spec: String): Boolean {
        try {
            if (TextUtils.isEmpty(spec)){
                return false
            }
            // URL() throws MalformedURLException for a bad spec, and the catch below turns that
            // into false. Only the path is compared later, so two links that differ only in host
            // or query lead to the same choice.
            val path: String? = URL(spec).getPath()
            if (TextUtils.isEmpty(path)){
                return false
            }

            Logger2.i(TAG, "startPage spec:" + spec)
            // Parsing the VIP center URL can also throw, which lands in the same catch and returns
            // false.
            val specPath: String? = URL(NetworkConfig.getVipCenterUrl()).getPath()
            Logger2.i(TAG, "url : " + spec)
            // An exact path match opens VipActivity with the fixed arguments 37 and -1. Other
            // links that NetworkConfig.isVipUrl accepts open with the configured start parameter.
            // Any other link returns false, so the caller handles it itself.
            if (path == specPath) {
                VipActivity.startActivity(BaseApplication.getContext(), 37, -1)
            } else if (NetworkConfig.isVipUrl(spec)) {
                VipActivity.startActivity(BaseApplication.getContext(), NetworkConfig.getVipStartParam())
            } else {
                return false
            }
        } catch (e: MalformedURLException) {
            Logger2.e(TAG, "invalid format:" + spec)
            return false
        }
        return true
    }
}
