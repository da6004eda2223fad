package com.baidu.netdisk.ui.aiapps

/**
 * The mini-program entrances of the file and image pages.
 */
object AiAppsEntrance {

    /**
     * The entrances are hidden while mini programs are switched off.
     */
    @JvmStatic
    val isHidden: Boolean
        get() = !AiAppsConfig.isEnabled
}
