/*
 * Fills a VIP guide dialog for the empty-folder list in the same way as the duplicate-file action.
 * It parses the garbage-file server config and sets the top icon. It then branches on VIP status
 * to choose the description templates, the button text, and the URL and tag that the click passes
 * to the fragment. The fragment's getSvipGuideDialogDesc turns the chosen templates and the
 * configured value into the dialog text.
 */
package com.baidu.netdisk.ui.gc

import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.storage.config.GarbageFileConfig
import com.baidu.netdisk.base.storage.config.ServerConfigKey

/**
 * 类描述：空文件夹GuideDialog，svip填充action
 */
class EmptyFolderSVipGuideAction(private val activity: FragmentActivity, private val fragment: EmptyFolderListFragment) : ((VipGuideDialog) -> Unit) {
    override fun invoke(dialog: VipGuideDialog) {
        fillGuideDialog(dialog)
    }

    /**
     * The config is read fresh on every fill, so later config changes show up the next time the
     * dialog is filled.
     */
    private fun fillGuideDialog(dialog: VipGuideDialog) {
        val serverConfig = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.GARBAGE_FILE_CONFIG)
        var garbageServerBean = GarbageFileConfig(serverConfig)
        dialog.setTopImage("", R.drawable.business_garbage_vip_guide_icon)
        // Here the number handed on as size is the configured empty-folder count, not a byte size
        // as in the duplicate-file action.
        val size = garbageServerBean.emptyFoldersCount
        if (AccountUtils.getInstance().isVip) {
            // 会员用户
            dialog.desc = fragment.getSvipGuideDialogDesc(garbageServerBean.vipDeleteEmptyFoldersGuideDesc,
                    garbageServerBean.vipDeleteEmptyFoldersGuideDescWithSize, size)
            //升级超级会员
            dialog.setSVipButton(garbageServerBean.vipDeleteEmptyFoldersButton, onClick = {
                fragment.vipGuideDialogIntent(activity, garbageServerBean.vipDeleteEmptyFoldersGuideUrl, "gc_empty_folder_delete_upgrade_svip")
            })
        } else {
            //普通用户
            dialog.desc = fragment.getSvipGuideDialogDesc(garbageServerBean.deleteEmptyFoldersGuideDesc,
                    garbageServerBean.deleteEmptyFoldersGuideDescWithSize, size)
            // 开通超级会员
            dialog.setSVipButton(garbageServerBean.deleteEmptyFoldersButton, onClick = {
                fragment.vipGuideDialogIntent(activity, garbageServerBean.deleteEmptyFoldersGuideUrl, "gc_empty_folder_delete_open_svip")
            })
        }
    }
}
