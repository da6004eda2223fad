/*
 * Shows and removes an ongoing, silent status-bar notification. The notification is built once in
 * the constructor. Tapping it sends a broadcast for panelAction, which goes to broadcastReceiver.
 * show registers that receiver, creates the channel on Android O and later, and posts the
 * notification. close cancels the notification, deletes the channel and unregisters the receiver.
 * For this reason show must be called before close.
 */
package com.baidu.netdisk.p2p

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.R
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.sns.util.NotificationUtil

@Tag("VideoNotification")
class VideoNotificationHelper {
    /**
     * Used both by the builder and by the channel calls, so the posted notification lands in the
     * channel created in show.
     */
    private val channelId = "com.baidu.netdisk.video"
    private val channelName: String = "video_notification"
    private val panelAction = "com.baidu.netdisk.p2p.VideoNotification.panel"

    private val broadcastReceiver = VideoNotificationBroadcast()

    private var mNotification: Notification

    init {
        val context = BaseApplication.getContext()

        val panelIntent = Intent(panelAction)
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same action. The tap then
        // only delivers the broadcast that show listens for.
        val panelPendingIntent = PendingIntent.getBroadcast(context, 0, panelIntent, PendingIntent.FLAG_CANCEL_CURRENT)

        val builder = NotificationCompat.Builder(context, channelId)
        mNotification = builder
                .setContentTitle(context.resources.getString(R.string.video_notification_title))
                .setSmallIcon(R.drawable.stat_sys_download_anim1)
                .setContentIntent(panelPendingIntent)
                .build()
        // Both defaults are masked out so the notification makes no sound and does not vibrate on
        // versions that ignore channel settings.
        mNotification.defaults = mNotification.defaults and Notification.DEFAULT_SOUND.inv()
        mNotification.defaults = mNotification.defaults and Notification.DEFAULT_VIBRATE.inv()
        // An ongoing notification cannot be swiped away; close is what removes it.
        mNotification.flags = mNotification.flags or Notification.FLAG_ONGOING_EVENT
    }

    fun getNotification() = mNotification

    fun show() {
        d("show")
        val filter = IntentFilter()
        filter.addAction(panelAction)
        // Registering here ties the receiver's lifetime to show and close; each call to show adds
        // a registration.
        BaseApplication.getContext().registerReceiver(broadcastReceiver, filter)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a notification needs an existing channel, so the channel is
            // created before notify.
            createNotificationChannel()
        }
        val notificationManager = NotificationUtil.getNotificationManager()
        notificationManager?.let {
            try {
                // close cancels with the same id, so the two calls must keep it matching.
                it.notify(0x2329, mNotification)
            } catch (e: Exception) {
                e("show $e")
            }
        }
    }

    fun close() {
        d("close")
        val notificationManager = NotificationUtil.getNotificationManager()
        notificationManager?.let {
            // The cancel, the channel removal and the unregister all run only when a notification
            // manager is available.
            it.cancel(0x2329)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deleteNotificationChannel()
            }

            BaseApplication.getContext().unregisterReceiver(broadcastReceiver)
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        d("createNotificationChannel")
        val notificationManager = NotificationUtil.getNotificationManager()
        notificationManager?.let {
            // IMPORTANCE_LOW together with a null sound and no vibration keeps the channel silent.
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            channel.setSound(null, null)
            channel.enableVibration(false)
            channel.vibrationPattern = longArrayOf(0)
            it.createNotificationChannel(channel)
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun deleteNotificationChannel() {
        d("deleteNotificationChannel")
        val notificationManager = NotificationUtil.getNotificationManager()
        notificationManager?.let {
            it.deleteNotificationChannel(channelId)
        }
    }
}
