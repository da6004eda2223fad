/*
 * Maps a transfer link to a screen by its "page" value. "send" opens file selection for surl,
 * "detail" opens a list detail for sendUUid and taskName, and "home" or any other value opens the
 * assistant home. comeFrom is parsed once into a Result, which send and home read with different
 * defaults.
 */
package com.baidu.netdisk.wap.launch

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.baidu.netdisk.ui.xpan.transmission.TransAssistantActivity
import com.baidu.netdisk.ui.xpan.transmission.TransFileSelectActivity
import com.baidu.netdisk.ui.xpan.transmission.TransListDetailActivity

internal class TransWapLauncher : AbstractWapLauncher() {

    /**
     * Query parameter names the link may carry, and the accepted page values.
     */
    companion object {
        const val TID = "tid"
        const val SURL = "surl"
        const val SEND_UK = "sendUk"
        const val SEND_U_UID = "sendUUid"
        const val TASK_NAME = "taskName"
        const val COME_FROM = "comeFrom"
        const val PAGE = "page"
        const val PAGE_DETAIL = "detail"
        const val PAGE_HOME = "home"
        const val PAGE_SEND = "send"
    }

    override fun resolveIntent(activity: Activity, uri: Uri): Intent? {
        val page = uri.getQueryParameter(PAGE)
        val surl = uri.getQueryParameter(SURL)
        val sendUk = uri.getQueryParameter(SEND_UK)
        val tid = uri.getQueryParameter(TID)
        val sendUUid = uri.getQueryParameter(SEND_U_UID)
        val name = uri.getQueryParameter(TASK_NAME)

        // A missing comeFrom succeeds as 3. A non-number such as "x" fails the Result, so send
        // uses the overload without a source and home uses -1.
        val from = runCatching {
            uri.getQueryParameter(COME_FROM)?.toInt() ?: 3
        }

        return when (page) {
            PAGE_SEND -> {
                if (from.isSuccess) {
                    TransFileSelectActivity.createIntent(activity, surl,
                        from.getOrNull() ?: 3)
                } else {
                    TransFileSelectActivity.createIntent(activity, surl)
                }
            }
            PAGE_DETAIL -> {
                // A missing task name is passed as empty text.
                TransListDetailActivity.createIntent(activity, sendUUid, name ?: "", 0)
            }
            PAGE_HOME -> {
                TransAssistantActivity.createIntent(activity, from.getOrNull() ?: -1)
            }
            else -> {
                // An unknown or absent page ignores comeFrom and uses -1.
                TransAssistantActivity.createIntent(activity, -1)
            }
        }

    }

}
