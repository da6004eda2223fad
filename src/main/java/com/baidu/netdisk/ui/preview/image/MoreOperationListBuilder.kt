/*
 * Builds the operation list for the image detail grid. A non-null server-configured list always
 * wins and is cut to ten entries. Without one, a local default list of up to three entries is
 * built from the activity's state and the flags.
 */
package com.baidu.netdisk.ui.preview.image

import com.baidu.netdisk.R
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.ui.aiapps.AiAppsEntrance
import java.util.ArrayList

/**
 * 构建图片更多操作列表
 */
internal class MoreOperationListBuilder(private val activity: ImagePagerActivity) {

    fun buildOperations(showPrint: Boolean): List<MoreOperationInfo> {
        val config = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.IMAGE_BOTTOM_MORE_OPERATION)
        val previewConfig = ImagePreviewConfig(config)
        val list = previewConfig.getItems()
        // Any non-null list wins, even an empty one, and then showPrint is ignored. A list of 12
        // returns the first 10 as a subList view.
        if (list != null) {
            val MAX_COUNT = 10
            // the server list is returned, trimmed to at most MAX_COUNT entries
            return if (list.size > MAX_COUNT) list.subList(0, MAX_COUNT) else list
        }
        return buildDefaultOperations(showPrint)
    }

    private fun buildDefaultOperations(showPrint: Boolean): List<MoreOperationInfo> {
        val list = ArrayList<MoreOperationInfo>()
        val res = activity.resources
        var str: String
        // Delete is offered only when the activity has a bottom toolbar fragment.
        if (activity.bottomToolBarFragment != null) {
            str = res.getString(R.string.imagepager_bt_delete)
            list.add(MoreOperationInfo(str, 0,
                    "", R.drawable.edit_more_delete, "", ""))
        }
        if (showPrint) {
            str = res.getString(R.string.imagepager_print)
            list.add(MoreOperationInfo(str, 1,
                    "", R.drawable.timeline_edit_tools_print, "", "img_print"))
        }
        // Types 0, 1 and 2 tell the entries apart. Only this entry carries a statistics key, and
        // it puts YOUA_URL in extra.
        if (!AiAppsEntrance.isHidden) {
            str = res.getString(R.string.imagepager_youa)
            list.add(MoreOperationInfo(str, 2,
                    "", R.drawable.edit_more_music,
                    "image_pager_youa_guide_click", YOUA_URL))
        }
        return list
    }

    companion object {
        private const val YOUA_URL = "bdnetdisk://router/netdisk/native/CommonWebViewActivity?url=http%3A%2F%2Fcloud.example%2Fphoto%2Fwap%2Fvideotemplateshow"
    }
}
