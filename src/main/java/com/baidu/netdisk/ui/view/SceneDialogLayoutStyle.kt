package com.baidu.netdisk.ui.view

/**
 * How a scene dialog is laid out: the normal layout, or the one with its close button at the top
 * right.
 */
enum class SceneDialogLayoutStyle {
    SCENE_DIALOG_STYLE_NORMAL,
    SCENE_DIALOG_STYLE_RIGHT_CLOSE
}
