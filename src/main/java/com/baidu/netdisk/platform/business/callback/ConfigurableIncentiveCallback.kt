package com.baidu.netdisk.platform.business.callback

import android.support.annotation.UiThread
import com.baidu.netdisk.ui.view.ReceiverView as SceneDialogConfig

/**
 * Incentive callback with dialog configuration support.
 *
 * **中文说明 / Chinese Description:**
 * 可配置的激励回调，继承自 [BaseIncentiveCallback]，额外添加对话框配置功能。
 * 可以通过 [getDialogConfig] 和 [configDialog] 方法自定义对话框样式。
 */
abstract class ConfigurableIncentiveCallback : BaseIncentiveCallback() {

    /**
     * Dialog configuration with the default layout and enter/exit animation styles.
     *
     * **中文说明 / Chinese Description:**
     * 对话框配置，使用默认的布局与进入/退出动画样式。
     */
    private val dialogConfig: SceneDialogConfig = SceneDialogConfig().use(
        DialogStyleInitializer
    )

    /**
     * Gets the dialog configuration object.
     *
     * **中文说明 / Chinese Description:**
     * 获取对话框配置对象。
     *
     * @return The SceneDialogConfig instance
     */
    fun getDialogConfig(): SceneDialogConfig = dialogConfig
    /**
     * Configures the dialog with custom settings.
     *
     * **中文说明 / Chinese Description:**
     * 通过闭包配置对话框；闭包为 null 时不做任何处理。
     *
     * @param block The configuration block to apply
     * @return This callback
     */
    fun configDialog(block: (SceneDialogConfig.() -> Unit)?): ConfigurableIncentiveCallback {
        // A null block keeps the defaults from DialogStyleInitializer. Returning this lets
        // configuration chain onto construction.
        block?.invoke(dialogConfig)
        return this
    }

    /**
     * Optional hook; does nothing by default.
     *
     * **中文说明 / Chinese Description:**
     * 可选回调，默认空实现。
     */
    @UiThread
    open fun onStart() {
        // Default: do nothing
    }

    /**
     * Called when the user cancels the incentive.
     *
     * **中文说明 / Chinese Description:**
     * 用户取消激励时调用的回调方法。
     */
    @UiThread
    abstract fun onCancel()

    /**
     * These empty defaults leave only onCancel and onSuccess for subclasses to implement. onStart,
     * beforeDoStep, onNo and onStepDone are optional overrides.
     */
    override fun beforeDoStep() {}

    override fun onNo() {}

    override fun onStepDone(currentStepIndex: Int, totalSteps: Int) {}
}
