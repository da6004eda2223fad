/*
 * Fills a VIP guide dialog for the duplicate-file list. It reads the garbage-file server config,
 * sets the top icon, and then picks the description, button text and click target by whether the
 * current account is a VIP. The fragment builds the description from a plain template, a with-size
 * template and the configured duplicate size. The button click passes the branch's configured URL
 * and its own tag to the fragment's vipGuideDialogIntent.
 */
package com.baidu.netdisk.ui.gc

import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.storage.config.GarbageFileConfig
import com.baidu.netdisk.base.storage.config.ServerConfigKey

/**
 * 类描述：重复文件GuideDialog，svip填充action
 */
class DuplicateFileSVipGuideAction(private val activity: FragmentActivity, private val fragment: DuplicateFileListFragment) : ((VipGuideDialog) -> Unit) {
    /**
     * The class itself is the (VipGuideDialog) -> Unit callback, and this call only forwards to
     * the fill step.
     */
    override fun invoke(dialog: VipGuideDialog) {
        fillGuideDialog(dialog)
    }

    private fun fillGuideDialog(dialog: VipGuideDialog) {
        // The config is parsed again on each call, so the dialog reflects whatever config string
        // is stored at that moment.
        val serverConfig = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.GARBAGE_FILE_CONFIG)
        val garbageServerBean = GarbageFileConfig(serverConfig)
        dialog.setTopImage("", R.drawable.business_garbage_vip_guide_icon)
        val size = garbageServerBean.dupFilesSize
        if (AccountUtils.getInstance().isVip) {
            // 会员用户
            dialog.desc = fragment.getSvipGuideDialogDesc(garbageServerBean.vipDeleteDupFilesGuideDesc,
                    garbageServerBean.vipDeleteDupFilesGuideDescWithSize, size)
            //升级超级会员
            dialog.setSVipButton(garbageServerBean.vipDeleteDupFilesButton, onClick = {
                fragment.vipGuideDialogIntent(activity, garbageServerBean.vipDeleteDupFilesGuideUrl, "gc_dup_files_delete_upgrade_svip")
            })
        } else {
            // Non-VIP accounts get the open-SVIP texts, URL and tag instead of the upgrade ones.
            dialog.desc = fragment.getSvipGuideDialogDesc(garbageServerBean.deleteDupFilesGuideDesc,
                    garbageServerBean.deleteDupFilesGuideDescWithSize, size)
            // 开通超级会员
            dialog.setSVipButton(garbageServerBean.deleteDupFilesButton, onClick = {
                fragment.vipGuideDialogIntent(activity, garbageServerBean.deleteDupFilesGuideUrl, "gc_dup_files_delete_open_svip")
            })
        }
    }
}
