package com.baidu.netdisk.platform.business.callback

import com.baidu.netdisk.ui.view.SceneDialogAnimStyle
import com.baidu.netdisk.ui.view.ReceiverView as SceneDialogConfig
import com.baidu.netdisk.ui.view.SceneDialogLayoutStyle

/**
 * Default initializer for dialog style configuration.
 *
 * **中文说明 / Chinese Description:**
 * 对话框样式的默认初始化闭包，设置布局样式与动画样式。
 */
internal object DialogStyleInitializer : (SceneDialogConfig) -> Unit {
    /**
     * As a function object, this can be passed straight to SceneDialogConfig.use; it sets
     * the normal layout and bottom enter/exit animation.
     */
    override fun invoke(config: SceneDialogConfig) {
        applyDefaultStyle(config)
    }

    /**
     * Applies default animation style and layout.
     *
     * **中文说明 / Chinese Description:**
     * 设置默认动画风格与布局样式。
     */
    private fun applyDefaultStyle(config: SceneDialogConfig) {
        config.layoutStyle = SceneDialogLayoutStyle.SCENE_DIALOG_STYLE_NORMAL
        config.animStyle = SceneDialogAnimStyle.BOTTOM_ENTER_EXIT
    }
}
