/*
 * Builds a layered container screen for a given scheme and shows it on the activity.
 * `showContainer` opens a group with a full-size background container, adds a title bar, a content
 * container and a decorator container inside that group, then closes the group with `popGroup`
 * before calling `show`. The content and decorator containers both carry the same scheme string.
 * The background container reuses the single `LayoutContainerInfo` held by this launcher.
 */
package com.baidu.netdisk.ui.cloudp2p

import android.app.Activity
import android.widget.FrameLayout
import com.baidu.netdisk.R
import com.baidu.netdisk.uiframe.container.ContainerBuilder
import com.baidu.netdisk.uiframe.container.ContainerInfo
import com.baidu.netdisk.uiframe.container.LayoutContainerInfo
import com.baidu.netdisk.uiframe.container.LayoutDecoratorInfo
import com.baidu.netdisk.uiframe.container.LayoutRule
import com.baidu.netdisk.uiframe.containerimpl.titlebar.CommonTitleBarInfo
import java.util.ArrayList

class ContainerLauncher {
    private val layoutContainerInfo = LayoutContainerInfo(5)
    fun showContainer(activity: Activity, scheme: String) {
        ContainerBuilder(activity)
                .addGroupInfo(createBackgroundContainer())
                .addInfo(createTitleBarContainer())
                .addInfo(createContentContainer(scheme))
                .addInfo(createDecoratorContainer(scheme))
                .popGroup()
                .show()
    }

    private fun createContentContainer(scheme: String): ContainerInfo {
        return ContainerInfo(39, scheme, null)
    }

    private fun createDecoratorContainer(scheme: String): ContainerInfo {
        val decoratorInfo = LayoutDecoratorInfo()
        // Adds a layout rule to the decorator that refers to the common title bar's root view id,
        // so the title bar container added earlier is the view this rule points at.
        decoratorInfo.rules.add(LayoutRule(3, R.id.title_bar_general_root_view))
        val decoratorContainerInfo = ContainerInfo(37, scheme, decoratorInfo)
        return decoratorContainerInfo
    }

    private fun createTitleBarContainer(): ContainerInfo {
        return ContainerInfo(7, CommonTitleBarInfo(ArrayList(), null, null), null)
    }

    private fun createBackgroundContainer(): ContainerInfo {
        val decoratorInfo = LayoutDecoratorInfo()
        // Both dimensions are set to `MATCH_PARENT` so the background group fills the whole
        // parent.
        decoratorInfo.mWidth = FrameLayout.LayoutParams.MATCH_PARENT
        decoratorInfo.mHeight = FrameLayout.LayoutParams.MATCH_PARENT
        decoratorInfo.gravity = R.color.bg_dn_home_page
        return ContainerInfo(1, layoutContainerInfo, decoratorInfo)
    }
}
