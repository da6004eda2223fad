/*
 * Shows a dialog for one scene id, laid out full width at the bottom of the screen and data-bound
 * to a view model built from a scene manager. The window's width, gravity and animation are set at
 * construction. The layout is chosen and inflated in onCreate, based on the callback's builder.
 * The back key and the view model's cancel and close events each log a close event and report to
 * the callback. Dismissal detaches the observers that onCreate registered.
 */
package com.baidu.netdisk.ui.view

import android.app.Dialog
import android.content.DialogInterface
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.event.Event
import com.baidu.netdisk.platform.business.callback.DialogStepCallback
import com.baidu.netdisk.platform.business.incentive.R
import com.baidu.netdisk.platform.business.incentive.databinding.BusinessIncentiveDialogBinding
import com.baidu.netdisk.platform.business.incentive.databinding.BusinessIncentiveRightCloseBinding
import com.baidu.netdisk.platform.business.incentive.IncentiveService
import com.baidu.netdisk.platform.business.incentive.DefaultIncentiveService
import com.baidu.netdisk.platform.business.incentive.download.DownloadIncentive
import com.baidu.netdisk.platform.business.incentive.download.DownloadIncentiveService
import com.baidu.netdisk.platform.business.incentive.advertise.AdvertiseIncentive
import com.baidu.netdisk.platform.business.incentive.advertise.AdvertiseIncentiveService
import com.baidu.netdisk.platform.business.incentive.scene.SceneManager
import com.baidu.netdisk.platform.business.incentive.stats.StatsIncentiveService
import com.baidu.netdisk.platform.business.incentive.stats.StatsIncentiveService2
import com.baidu.netdisk.platform.business.incentive.util.IncentiveLogger
import com.baidu.netdisk.ui.viewmodel.SceneViewModel

@Tag("SceneDialog")
class SceneDialog constructor(
    private val activity: FragmentActivity,
    private val sceneId: Int,
    private val dialogCallback: DialogStepCallback?
) : Dialog(
    activity,
    R.style.BusinessIncentiveBottomDialogStyle
), DialogInterface.OnDismissListener {


    /**
     * Built during construction, before the init block runs, so the view model already exists when
     * onCreate binds it.
     */
    private val sceneViewModel = run {
        // Picks the service implementation matching the requested service type
        val iClass = IncentiveService::class
        val service = when (iClass) {
            IncentiveService::class -> {
                DefaultIncentiveService()
            }
            DownloadIncentive::class -> {
                DownloadIncentiveService()
            }
            AdvertiseIncentive::class -> {
                AdvertiseIncentiveService()
            }
            StatsIncentiveService::class -> {
                StatsIncentiveService2()
            }
            else -> {
                throw IllegalArgumentException("找不到服务${IncentiveService::class}")
            }
        } as IncentiveService

        // The scene manager wraps the selected service, and the view model pairs it with this
        // dialog's scene id.
        val sceneManager = SceneManager.createScene(service)
        SceneViewModel(sceneManager, sceneId)
    }

    /**
     * A missing builder or an unmatched value yields null, and then setWindowAnimations is never
     * called.
     */
    private fun getAnimationsStyle(dialogAnim: SceneDialogAnimStyle?) = when (dialogAnim) {
        SceneDialogAnimStyle.RIGHT_ENTER_EXIT -> R.style.BusinessRightInAndOutStyle
        SceneDialogAnimStyle.BOTTOM_ENTER_EXIT -> R.style.BusinessBottomInAndOutStyle
        else -> null
    }

    init {
        // A dialog's window can be null, and in that case none of the window setup happens.
        window?.run {
            decorView.setPadding(0, 0, 0, 0)
            val attributes = attributes

            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

            getAnimationsStyle(dialogCallback?.dialogBuilder?.animStyle)?.let {
                setWindowAnimations(it)
            }

        }

        // Touches outside the dialog do not close it. Closing goes through the back key or the
        // view model's events, and each of those paths logs the close and notifies the callback.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no callback, no builder or any other layout value, the standard dialog binding is
        // used. Only RIGHT_CLOSE selects the right-close binding.
        val binding: ViewDataBinding = when (dialogCallback?.dialogBuilder?.layoutStyle) {
            SceneDialogLayoutStyle.SCENE_DIALOG_STYLE_RIGHT_CLOSE -> {
                BusinessIncentiveRightCloseBinding.inflate(LayoutInflater.from(context)).apply {
                    viewModel = sceneViewModel.d(prefix = "sceneViewModel")
                }
            }
            else -> {
                BusinessIncentiveDialogBinding.inflate(LayoutInflater.from(context)).apply {
                    viewModel = sceneViewModel.d(prefix = "sceneViewModel")
                }
            }
        }
        setContentView(binding.root)
        // Gives the binding a lifecycle owner so LiveData-backed expressions update while the
        // activity is active.
        binding.setLifecycleOwner(activity)
        setOnDismissListener(this)

        // These observers follow the activity's lifecycle, not the dialog's, so onDismiss has to
        // remove them explicitly.
        sceneViewModel.cancelEvent.observe(activity, cancelObserver)
        sceneViewModel.closeEvent.observe(activity, closeObserver)
        IncentiveLogger.log(
            activity,
            "business_incentive_show_advertise_entrance",
            sceneId.toString()
        )
    }

    override fun onBackPressed() {
        "back键".d()
        IncentiveLogger.log(
            activity,
            "business_incentive_close_advertise_dialog",
            sceneId.toString()
        )
        // Reports a cancel before the default handling closes the dialog.
        dialogCallback?.onCancel()
        super.onBackPressed()
    }

    /**
     * Initialized after the init block during construction. onCreate only runs once the dialog is
     * shown, so this observer exists by the time it is registered.
     */
    private val cancelObserver = Event<Boolean> {
        "关闭按钮".d()
        IncentiveLogger.log(
            activity,
            "business_incentive_close_advertise_dialog",
            sceneId.toString()
        )
        // Dismisses the dialog first, then reports the cancel.
        dismiss()
        dialogCallback?.onCancel()
    }

    private val closeObserver = Event<Boolean> {
        "close ".d()
        IncentiveLogger.log(
            activity,
            "business_incentive_close_advertise_dialog",
            sceneId.toString()
        )

        // With the right-close layout, closing counts as a show step. Otherwise it counts as a
        // cancel. In both cases the dialog is dismissed afterwards.
        if (dialogCallback?.dialogBuilder?.isRightCloseLayout() == true){
            dialogCallback.onShow()
        } else {
            dialogCallback?.onCancel()
        }
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        sceneViewModel.cancelEvent.removeObserver(cancelObserver)
        sceneViewModel.closeEvent.removeObserver(closeObserver)
        // Also removes every observer the activity holds on this scene's step states. If
        // getStepStates returns null, only the two event observers are removed.
        val step = SceneManager.getStepStates(sceneId)
        step?.removeObservers(activity)
    }

}
