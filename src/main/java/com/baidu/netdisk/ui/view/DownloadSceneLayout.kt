/*
 * A layout that inflates an incentive download binding into itself and shows or hides its
 * container for one scene, tied to a lifecycle owner. attach does the setup. It builds a
 * SceneManager from a service and a SceneViewModel for sceneId, binds the view model, shows the
 * container and reports an entrance event. When the view model emits a cancel event, hide runs. It
 * hides the container, removes the cancel observer and any step observers for the scene, and then
 * a close event is reported. hide needs the lateinit fields set by attach, so calling it before
 * attach throws.
 */
package com.baidu.netdisk.ui.view

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.model.Resource
import com.baidu.netdisk.platform.business.incentive.R
import com.baidu.netdisk.platform.business.incentive.databinding.BusinessIncentiveDownloadBinding
import com.baidu.netdisk.platform.business.incentive.IncentiveService
import com.baidu.netdisk.platform.business.incentive.DefaultIncentiveService
import com.baidu.netdisk.platform.business.incentive.util.IncentiveLogger
import com.baidu.netdisk.platform.business.incentive.advertise.AdvertiseIncentive
import com.baidu.netdisk.platform.business.incentive.advertise.AdvertiseIncentiveService
import com.baidu.netdisk.platform.business.incentive.download.DownloadIncentive
import com.baidu.netdisk.platform.business.incentive.download.DownloadIncentiveService
import com.baidu.netdisk.platform.business.incentive.scene.SceneManager
import com.baidu.netdisk.platform.business.incentive.stats.StatsIncentiveService
import com.baidu.netdisk.platform.business.incentive.stats.StatsIncentiveService2
import com.baidu.netdisk.ui.viewmodel.SceneViewModel

/**
 * 激励广告组件
 */
@Tag("DownloadSceneLayout")
class DownloadSceneLayout(context: Context, attr: AttributeSet, defStyleAttr: Int) : SceneLayout(context, attr, defStyleAttr) {
    /**
     * Passing true attaches the inflated views to this layout at once, so findViewById can find
     * the container.
     */
    private val binding = BusinessIncentiveDownloadBinding.inflate(LayoutInflater.from(context), this, true)
    private lateinit var lifecycleOwner: LifecycleOwner
    private lateinit var sceneViewModel: SceneViewModel

    /**
     * Kept as a field so hide can remove this exact observer instance.
     */
    private val cancelObserver = object : Observer<Resource<Boolean>> {
        override fun onChanged(t: Resource<Boolean>?) {
            d("隐藏层")
            // The layout is hidden before the close event is reported.
            this@DownloadSceneLayout.hide()

            IncentiveLogger.report(context, "business_incentive_close_advertise_dialog", sceneId.toString())
        }
    }

    constructor(context: Context, attr: AttributeSet) : this(context, attr, 0)

    override fun hide() {
        val container = findViewById<RelativeLayout>(R.id.container)
        container.visibility = View.GONE
        // Removing this observer stops later cancel events from calling hide again.
        sceneViewModel.getCancelEvent().removeObserver(cancelObserver)
        // The observers were registered for lifecycleOwner, and that field is set only in attach.
        SceneManager.getStepLiveData(sceneId)?.removeObservers(lifecycleOwner)
    }

    override fun attach(activity: LifecycleOwner) {
        // Picks the implementation that matches the requested service type
        val serviceClass = IncentiveService::class
        val service: IncentiveService = when (serviceClass) {
            IncentiveService::class -> DefaultIncentiveService()
            DownloadIncentive::class -> DownloadIncentiveService() as IncentiveService
            AdvertiseIncentive::class -> AdvertiseIncentiveService() as IncentiveService
            StatsIncentiveService::class -> StatsIncentiveService2() as IncentiveService
            else -> throw IllegalArgumentException("找不到服务" + IncentiveService::class)
        }
        val sceneManager = SceneManager.withService(service)
        // The cancel observer is registered with the activity, so LiveData delivers events only
        // while that owner is active.
        sceneViewModel = SceneViewModel(sceneManager, sceneId)
            .also {
                it.getCancelEvent().observe(activity, cancelObserver)
            }

        binding.setViewModel(sceneViewModel)
        // With a lifecycle owner set, the binding can observe LiveData from the view model and
        // update the views.
        binding.setLifecycleOwner(activity)
        // Stored so that hide can later remove step observers registered for this owner.
        this.lifecycleOwner = activity

        val container = findViewById<RelativeLayout>(R.id.container)
        container.visibility = View.VISIBLE

        // Reported every time attach runs, after the container becomes visible.
        IncentiveLogger.report(context, "business_incentive_show_advertise_entrance", sceneId.toString())
    }
}
