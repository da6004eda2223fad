/*
 * When this receiver fires, it brings the app to the front and then passes the context to
 * DimenUtils.SnsHelper.handleNotificationClick.
 */
package com.baidu.netdisk.p2p

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.baidu.netdisk.base.PushNotificationDispatcher
import com.baidu.netdisk.sns.util.DimenUtils

class VideoNotificationBroadcast : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        PushNotificationDispatcher.bringAppToFront(context)
        DimenUtils.SnsHelper.handleNotificationClick(context)
    }

}
