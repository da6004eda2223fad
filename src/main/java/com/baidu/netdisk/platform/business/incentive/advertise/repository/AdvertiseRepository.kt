/*
 * Singleton that relays ad requests, exposures and stats to the AdvertiseIncentive given to
 * setRemoteDataSource, which must be called first. Each call passes a WeakRefResultReceiver bound
 * to a main-looper Handler, so results arrive on the main thread and can be written with
 * LiveData.value. requestAdvertise publishes the fetched Advertise through adLiveData.
 * exposeAdvertise reports through successLiveData whether an exposure whose first param has
 * da_type 103 succeeded, and then loads the scene for that sid.
 */
package com.baidu.netdisk.platform.business.incentive.advertise.repository

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.business.incentive.IncentiveService
import com.baidu.netdisk.platform.business.incentive.DefaultIncentiveService
import com.baidu.netdisk.platform.business.incentive.util.IncentiveLogger
import com.baidu.netdisk.platform.business.incentive.advertise.Advertise
import com.baidu.netdisk.platform.business.incentive.advertise.AdvertiseIncentive
import com.baidu.netdisk.platform.business.incentive.advertise.AdvertiseIncentiveService
import com.baidu.netdisk.platform.business.incentive.advertise.job.AdParam
import com.baidu.netdisk.platform.business.incentive.download.DownloadIncentive
import com.baidu.netdisk.platform.business.incentive.download.DownloadIncentiveService
import com.baidu.netdisk.platform.business.incentive.scene.SceneManager
import com.baidu.netdisk.platform.business.incentive.stats.StatsIncentiveService
import com.baidu.netdisk.platform.business.incentive.stats.StatsIncentiveService2
import com.baidu.netdisk.platform.service.WeakRefResultReceiver
import kotlin.reflect.KClass

@Tag("AdvertiseRepository")
object AdvertiseRepository {

    /**
     * Shared by every receiver so callbacks run on the main thread, where the LiveData.value
     * setters are allowed.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds Advertise.empty() while a request is pending, the parsed ad on success, or null on
     * failure.
     */
    val adLiveData = MutableLiveData<Advertise>()
    /**
     * Set false when a da_type 103 exposure starts and true only after it succeeds; other
     * exposures leave it unchanged.
     */
    val successLiveData = MutableLiveData<Boolean>()
    /**
     * Accessing this before setRemoteDataSource throws UninitializedPropertyAccessException.
     */
    private lateinit var remoteDataSource: AdvertiseIncentive

    /**
     * Returns the repository through apply, so further calls can be chained.
     */
    fun setRemoteDataSource(incentive: AdvertiseIncentive) = this.apply {
        remoteDataSource = incentive
        d()
    }

    fun requestAdvertise(context: Context, sid: Int) {
        // The empty placeholder lets observers tell a pending request from a finished one.
        adLiveData.value = Advertise.empty()
        remoteDataSource.requestAd(context, object : WeakRefResultReceiver<AdvertiseRepository>(this, mainHandler) {
            override fun onResult(reference: AdvertiseRepository, resultCode: Int, resultData: Bundle) {
                // result code 1 means the request succeeded
                if (resultCode == 1) {
                    // Sets the class loader used to unparcel the Bundle, so that the Advertise
                    // class can be resolved.
                    resultData.classLoader = Advertise::class.java.classLoader
                    adLiveData.value = resultData.getParcelable("com.baidu.netdisk.RESULT")
                } else {
                    // Any other result code clears the ad to null, which observers can tell apart
                    // from the empty placeholder.
                    adLiveData.value = null
                }
                adLiveData.value.d()
                // With a null ad the safe call yields null, which is not equal to 0, so nothing is
                // logged.
                if (adLiveData.value?.materialType == 0) {
                    IncentiveLogger.log(context, "business_incentive_afd_return_ad")
                }
            }
        }, sid, "wp8", "wp")
        // Logged as soon as the request is dispatched, before any result arrives.
        IncentiveLogger.log(context, "business_incentive_request_advertise")
    }

    fun exposeAdvertise(activity: FragmentActivity, sid: Int, adParams: ArrayList<AdParam>) {
        // Only the first param's da_type is checked; with an empty list the flag keeps its
        // previous value.
        if (adParams.isNotEmpty() && adParams[0].da_type == 103) {
            successLiveData.value = false
        }
        remoteDataSource.exposeAd(activity, object : WeakRefResultReceiver<AdvertiseRepository>(this, mainHandler) {
            override fun onResult(reference: AdvertiseRepository, resultCode: Int, resultData: Bundle) {
                if (resultCode == 1) {
                    "callback  请求成功".d()
                    if (adParams.isNotEmpty() && adParams[0].da_type == 103) {
                        "尾帧曝光成功".d()
                        // resolve the implementation registered for the requested service type
                        val serviceClass: KClass<*> = IncentiveService::class
                        // Maps a service class to its implementation. serviceClass is
                        // IncentiveService::class here, so DefaultIncentiveService is created.
                        val service: IncentiveService = when (serviceClass) {
                            IncentiveService::class -> DefaultIncentiveService() as IncentiveService
                            DownloadIncentive::class -> DownloadIncentiveService() as IncentiveService
                            AdvertiseIncentive::class -> AdvertiseIncentiveService() as IncentiveService
                            StatsIncentiveService::class -> StatsIncentiveService2() as IncentiveService
                            else -> throw IllegalArgumentException("找不到服务" + IncentiveService::class)
                        }
                        SceneManager.forService(service).load(activity, sid)
                        successLiveData.value = true
                        // If the activity is already finishing when the callback arrives, the
                        // scene just loaded for this sid is released at once.
                        if (activity.isFinishing) {
                            SceneManager.release(sid)
                        }
                    }
                } else {
                    "callback  请求失败".d()
                }
            }
        }, sid, adParams)
    }

    fun sendAdvertiseStats(context: Context, adParams: ArrayList<AdParam>) {
        // The result is only logged; nothing is published to LiveData.
        remoteDataSource.sendStats(context, object : WeakRefResultReceiver<AdvertiseRepository>(this, mainHandler) {
            override fun onResult(reference: AdvertiseRepository, resultCode: Int, resultData: Bundle) {
                if (resultCode == 1) {
                    "afd callback  请求成功".d()
                } else {
                    "afd callback  请求失败".d()
                }
            }
        }, adParams)
    }
}
