/*
 * Handles the reply to a request for a mall novel's download link. The helper's dialog is always
 * dismissed first. Code 2, or a bundle without "pmall_novel_dlink", shows a failure toast.
 * Otherwise the link is stored on the item and the download screen opens with the link, name,
 * size, source and the item's JSON.
 */
package com.baidu.netdisk.bdreader.novelhelper

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

import com.baidu.netdisk.bdreader.R
import com.baidu.netdisk.bdreader.main.caller.ActivityStarterCaller
import com.baidu.netdisk.bdreader.ui.model.NovelListItem
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.util.ToastUtil2

class OpenPmallNovelReceiver(private val helper: NovelOpenHelper, private val item: NovelListItem, private val context: Context?, private val from: String, handler: Handler) : ResultReceiver(handler) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // Dismissing before checking the code closes the dialog on failure as well as on success.
        helper.dismissDialog()
        if (resultCode == 2) {
            ToastUtil2.showToast(R.string.novel_resource_request_fail)
        } else {
            val dLink = resultData?.getString("pmall_novel_dlink")
            if (dLink == null) {
                ToastUtil2.showToast(R.string.novel_resource_request_fail)
                Logger2.d("novel_tag", "获取商城小说下载地址为空")
                return
            } else {
                // The link is set before toJson2 writes the item out, so the JSON carries it too.
                item.remotePath = dLink
                ActivityStarterCaller.openPmallDownloadActivity(context, dLink, item.novelName, item.size, from, NovelListItem.toJson2(item))
            }
        }
    }

}
