/*
 * Opens the backup settings screen for an external launch, sometimes behind a confirmation dialog.
 * When the bundle marks the launch as coming from the clipboard, handleMainActivity shows the
 * dialog, and only its confirm button goes on to the settings page. Otherwise the page opens at
 * once. Showing the dialog, tapping confirm and entering the page each record their own statistic.
 */
package com.baidu.netdisk.wap.launch.extopen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.backup.ui.CommonBackupSettingActivity
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.MainActivity
import com.baidu.netdisk.ui.manager.DialogBuilder

/**
 * 备份设置wap拉起
 */
class BackupSettingWapLauncher(private val bundle: Bundle?) : ExtOpenHandler() {

    override fun handleMainActivity(activity: MainActivity) {
        //剪切板入口需要添加验证弹窗
        bundle?.apply {
            // A null bundle or a missing flag counts as not from the clipboard.
            if (getBoolean("ext_from_clipboard", false)) {
                showVerifyDialog(activity)
                // Because apply is inline, this return leaves handleMainActivity, so the page is
                // not also started behind the dialog.
                return
            }
        }
        startBackupSettingPage(activity)
    }

    fun showVerifyDialog(activity: Activity) {
        NetdiskStatisticsLogForMutilFields.getInstance()
            .recordOp("enter_backup_setting_verify_dialog")
        val dialog = DialogBuilder().buildCustom(activity, -1, -1, -1, R.layout.dialog_open_backup_setting)
        dialog.apply {
            // The stock footer is hidden, and the layout's blue button and top cancel view are
            // made visible in its place.
            findViewById<View>(R.id.dialog_footer).visibility = View.GONE
            // 顶部边距置为0
            findViewById<View>(R.id.contentLayout).apply {
                val layoutParams = layoutParams as LinearLayout.LayoutParams
                // Only the top margin changes, and the others are copied back from the existing
                // params.
                layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin)
                this.layoutParams = layoutParams
            }
            findViewById<TextView>(R.id.dialog_button_blue).apply {
                setText(R.string.go_and_open)
                visibility = View.VISIBLE
            }.setOnClickListener { areaview: View ->
                dismiss()
                // The dialog is dismissed before the page starts and the tap is logged.
                startBackupSettingPage(activity)
                NetdiskStatisticsLogForMutilFields.getInstance()
                    .recordOp("enter_backup_setting_verify_dialog_click_ok")
            }
            findViewById<View>(R.id.dialog_top_cancel).apply {
                visibility = View.VISIBLE
            }.setOnClickListener { dialog.dismiss() }
        }.setOnKeyListener { dialogInterface, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back closes the dialog, but returning false leaves the key event unconsumed, so
                // default handling still runs.
                dialogInterface.dismiss()
            }
            false
        }
        dialog.show()
    }

    private fun startBackupSettingPage(activity: Activity) {
        val intent = Intent(activity, CommonBackupSettingActivity::class.java)
        // SINGLE_TOP reuses the settings screen when it is already on top instead of stacking a
        // second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
        // 记录备份管理页访问量
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_backup_setting")
    }
}
