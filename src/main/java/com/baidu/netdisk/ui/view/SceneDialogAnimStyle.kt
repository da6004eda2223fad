package com.baidu.netdisk.ui.view

/**
 * Where a scene dialog comes in from and leaves to: the bottom or the right.
 */
enum class SceneDialogAnimStyle {
    BOTTOM_ENTER_EXIT,
    RIGHT_ENTER_EXIT
}
