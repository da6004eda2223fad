/*
 * Handles a URI opened through XPanHolderActivity, starting from the constructor. For the xpan
 * link action it builds a link from the uuid query parameter and passes it to PanLinkHelper, with
 * itself as the listener whose done() finishes the holder. Every other type finishes the holder at
 * once.
 */
package com.baidu.netdisk.ui.xpan.open

import android.net.Uri
import com.baidu.netdisk.account.PanLinkHelper
import com.baidu.netdisk.ui.xpan.panlink.PanLinkUtils

class UriActionHandler(

        private val dataUri: Uri
        , type: String
        , private val activity: XPanHolderActivity

): XPanHolderListener {

    companion object {
    }

    init {
        when(type) {
            "action.xpan_link" -> {
                handleXPanLink()
            }
            else -> {
                done()
            }
        }
    }

    override fun done() {
        activity.finishHolder()
    }

    private fun handleXPanLink() {
        val helper = PanLinkHelper()
        // A missing uuid and an empty uuid both take the same path: the holder finishes without
        // handling a link.
        val uuid = dataUri.getQueryParameter("uuid")?.takeIf { it.isNotEmpty() }
        if (uuid != null) {
            helper.handleLink(activity, PanLinkUtils.buildLink(uuid), this)
        } else {
            done()
        }
    }
}
