/*
 * Shows a one-time guide dialog for label search in the given activity. Two checks gate it: a
 * local preference flag and a flag parsed from a server config string. The preference is stored
 * before the dialog appears, so the guide is not offered again even if the user never taps a
 * button. Taps are handled by the confirm and cancel listener classes.
 */
package com.baidu.netdisk.ui.cloudp2p.guide

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.baidu.netdisk.R
import com.baidu.netdisk.base.storage.config.SearchLabelHintConfig
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences

class LabelSearchGuide {

    fun showLabelSearchGuide(activity: Activity) {
        // the guide dialog is shown only once
        if (ConfigPreferences.getInstance().getBoolean("label_search_dialog_guide", false)) {
            return
        }

        val searchLabelHintConfig = SearchLabelHintConfig(
                ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.SEARCH_LABEL_ENTRY_CONFIG))
        // When the server config turns the dialog off, the method returns without setting the
        // preference. A later call can still show the guide once the config allows it.
        if (!searchLabelHintConfig.isShowDialog) {
            return
        }

        ConfigPreferences.getInstance().putBoolean("label_search_dialog_guide", true)
        ConfigPreferences.getInstance().asyncCommit()
        val dialog = Dialog(activity, R.style.BaiduNetDiskDialogTheme)
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        dialog.setContentView(inflater.inflate(R.layout.dialog_label_search_guide, null))
        val confirm = dialog.findViewById<View>(R.id.dialog_button_confirm) as Button
        confirm.setOnClickListener(LabelSearchGuideConfirmListener(activity, dialog))
        val cancel = dialog.findViewById<View>(R.id.dialog_cancel) as ImageView
        cancel.setOnClickListener(LabelSearchGuideCancelListener(dialog))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
