/*
 * Loads user, device and app info, initializes the incentive service, and then starts incentive
 * checks for a scene. Each check asks the service for the scene's LiveData and attaches an
 * AssignmentObserver to it. That observer later calls observeStepState, which attaches a
 * StepObserver to the scene's step state. getRemains attaches a PropertyObserver instead, which
 * only reports progress numbers. All observers are bound to the given lifecycle owner, and
 * callbacks are delivered through the shared main-looper handler.
 */
package com.baidu.netdisk.platform.business

import android.app.Dialog
import android.arch.lifecycle.LifecycleOwner
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.annotation.UiThread
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.content.Context
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.AppInfo2
import com.baidu.netdisk.platform.DeviceInfo
import com.baidu.netdisk.platform.UserInfo2
import com.baidu.netdisk.platform.business.callback.IncentiveCallback
import com.baidu.netdisk.platform.business.callback.IncentivePropertyCallback
import com.baidu.netdisk.platform.business.callback.LayoutCallback
import com.baidu.netdisk.platform.business.incentive.IncentiveService
import com.baidu.netdisk.platform.business.incentive.scene.Scene
import com.baidu.netdisk.platform.business.incentive.scene.SceneManager
import com.baidu.netdisk.platform.business.incentive.util.IncentiveLogger
import com.baidu.netdisk.ui.view.SceneLayout

/**
 * 激励SDK
 * 1.初始化
 * 2.触发入口,弹窗/Layout
 */
@Tag("IncentiveSDK")
object IncentiveSDK {

    /**
     * The observers and StepDoneRunnable share this handler to post callbacks onto the main
     * thread.
     */
    internal val handler = Handler(Looper.getMainLooper())

    @UiThread
    fun init(context: Context, bundle: Bundle) {
        // The bundle values are loaded into the info holders before the service is initialized
        // with the context.
        UserInfo2.load(bundle)
        DeviceInfo.load(bundle)
        AppInfo2.load(bundle)
        SceneManager.instance.forService<IncentiveService>().initialize(context)

    }

    /**
     * 广告弹窗入口
     * step1: 获取SceneId是否存在-不存在则回调onNo
     * step2: 获取场景进度-为0回调onNo
     * step3: 获取场景step步骤 链路回调
     */
    @UiThread
    fun check(fragment: Fragment, sceneId: Int, callback: IncentiveCallback) {
        // fragment.activity is null when the fragment is not attached; the check then does
        // nothing, and no callback is ever invoked.
        val activity = fragment.activity
        activity?.let {
            checkFromActivity(it, sceneId, callback)
        }
    }

    /**
     * 广告弹窗入口
     * step1: 获取SceneId是否存在-不存在则回调onNo
     * step2: 获取场景进度-为0回调onNo
     * step3: 获取场景step步骤 链路回调
     */
    @UiThread
    fun check(activity: FragmentActivity, sceneId: Int, callback: IncentiveCallback) {
        checkFromActivity(activity, sceneId, callback)
    }

    /**
     * 广告Layout入口
     * step1:获取sceneid是否存在-不存在则回调onNo
     * step2:获取场景进度-为0回调onNo
     * step3:绑定SceneLayout,获取场景step步骤 链路回调回调每一个节点
     */
    @UiThread
    fun check(activity: FragmentActivity, sceneId: Int, sceneLayout: SceneLayout, callback: IncentiveCallback) {
        // This is the only check overload that passes a layout; a LayoutCallback given to the
        // other overloads makes checkFromActivity throw.
        checkFromActivity(activity, sceneId, callback, sceneLayout)
    }

    @UiThread
    fun getRemains(activity: FragmentActivity, sceneId: Int, callback: IncentivePropertyCallback) {
        // When remains returns null, no observer is attached and the property callback never
        // fires.
        SceneManager.Companion.instance.forService<IncentiveService>().remains(activity, sceneId)?.let {
            it.observe(activity, PropertyObserver<Scene>(it, activity, callback))
        }
    }

    private fun checkFromActivity(activity: FragmentActivity, sceneId: Int, callback: IncentiveCallback, layout: SceneLayout? = null) {
        "显示广告".d()
        // A LayoutCallback needs a SceneLayout to attach, so a missing layout throws before
        // anything is logged or observed.
        if (callback is LayoutCallback) {
            layout ?: let {
                throw Exception("sceneLayout is null")
            }
        }
        IncentiveLogger.logger.log(activity, "business_incentive_call_check", sceneId.toString())
        // Plain let is used here, so the AssignmentObserver is built even when remains returns
        // null, but it is registered only when the LiveData exists.
        SceneManager.Companion.instance.forService<IncentiveService>().remains(activity, sceneId).let {
            val observer = AssignmentObserver(it, callback, activity, sceneId, layout)
            it?.observe(activity, observer)
        }
    }

    /**
     * AssignmentObserver calls this after setting up the step UI. The dialog and layout are passed
     * into StepObserver so that StepDoneRunnable can later dismiss or hide them.
     */
    internal fun observeStepState(owner: LifecycleOwner, sceneId: Int, callback: IncentiveCallback, dialog: Dialog? = null, layout: SceneLayout? = null) {
        "observeStepState".d()
        SceneManager.Companion.instance.stepState(sceneId)?.let {
            it.observe(owner, StepObserver(sceneId, dialog, layout, callback, it))
        }
    }
}
