/*
 * Button callbacks for a configured dialog. A link tap opens either the VIP screen or a web page,
 * always on the top available activity. Cancel passes the application context and two fixed values
 * to OnlineTaskManager.handleActivity.
 */
package com.baidu.netdisk.ui.preview.unzip

import android.text.TextUtils
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.base.network.ServerURL
import com.baidu.netdisk.task.OnlineTaskManager
import com.baidu.netdisk.ui.dialog.configdialog.ConfigDialogCtrListener
import com.baidu.netdisk.ui.vip.VipActivity
import com.baidu.netdisk.ui.webview.CommonWebViewActivity

/**
 * 类说明：配置 dialog 的按钮逻辑
 */
class UnzipGuideConfigListener internal constructor() : ConfigDialogCtrListener {

    override fun onLinkClick(link: String) {
        // An empty link falls back to the VIP wap page in a web view, not to VipActivity.
        if (TextUtils.isEmpty(link)) {
            CommonWebViewActivity.startActivity(BaseActivity.getTopAvailableActivity(), ServerURL.getVipWap())
            return
        }
        // A substring match, so any link containing the VIP wap URL, such as that URL with a query
        // appended, opens VipActivity. Every other link opens unchanged in a web view.
        if (link.contains(ServerURL.getVipWap())) {
            VipActivity.startActivity(BaseActivity.getTopAvailableActivity(), 87,
                    132)
        } else {
            CommonWebViewActivity.startActivity(BaseActivity.getTopAvailableActivity(), link)
        }
    }

    override fun onCancelBtnClick() {
        // The application context is used here, so this call does not depend on any foreground
        // activity.
        OnlineTaskManager.getInstance().handleActivity(BaseApplication.getInstance().applicationContext, 6,
                1)
    }
}
