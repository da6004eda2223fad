package com.baidu.netdisk.ui.xpan.transmission.share

/**
 * Told by ArchitectureUtils about the layouts of a watched window: every layout pass, and each time
 * the soft keyboard opens or closes. key is the one given when the listener was added; height is
 * the part of the window the keyboard covers.
 */
internal interface OnSoftGlobalLayoutChangeListener {

    fun onSoftKeyboardShow(key: String?, height: Int)

    fun onGlobalLayoutChange(key: String?)

    fun onSoftKeyboardHide(key: String?, height: Int)
}
