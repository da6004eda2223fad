/*
 * Holds the layout and animation choices for the scene dialog, starting from the normal layout
 * with bottom enter and exit.
 */
package com.baidu.netdisk.ui.view

class ReceiverView {
    var layoutStyle: SceneDialogLayoutStyle = SceneDialogLayoutStyle.SCENE_DIALOG_STYLE_NORMAL
    var animStyle = SceneDialogAnimStyle.BOTTOM_ENTER_EXIT

    /**
     * Runs the block against this instance and returns it, so several settings can be applied in
     * one chained call.
     */
    fun use(block: ReceiverView.() -> Unit): ReceiverView {
        block()
        return this
    }

    fun useRightCloseLayout(): ReceiverView{
        layoutStyle = SceneDialogLayoutStyle.SCENE_DIALOG_STYLE_RIGHT_CLOSE
        return this
    }

    fun useRightAnimStyle(): ReceiverView{
        animStyle = SceneDialogAnimStyle.RIGHT_ENTER_EXIT
        return this
    }

    fun isRightCloseLayout() = layoutStyle == SceneDialogLayoutStyle.SCENE_DIALOG_STYLE_RIGHT_CLOSE
}
