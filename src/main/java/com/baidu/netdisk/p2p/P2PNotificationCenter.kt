/*
 * Decides which notification, if any, keeps the download process in the foreground. Local
 * broadcasts report video play state and download activity, and each change updates one of two
 * flags. updateState then asks the DownloadServiceConnector to unbind the notification when both
 * flags are off; otherwise it binds the active notification and starts the process. The receiver
 * is built at construction but only listens between onCreate and onDestroy, and after onDestroy it
 * cannot be registered again.
 */
package com.baidu.netdisk.p2p

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d

@Tag("P2PNotificationCenter")
class P2PNotificationCenter(private val context: Context,
                            private val notificationBinder: DownloadServiceConnector?) {

    companion object {
        /**
         * Used as the download notification id when an active broadcast carries no id, and
         * whenever downloads complete.
         */
        private const val NOTIFICATION_DOWNLOAD_ID_DEFAULT = 1001
    }

    private var receiver: BroadcastReceiver? = null

    private var videoPlaying: Boolean = false
    private var videoNotification: VideoNotificationHelper? = null

    private var downloading: Boolean = false
    private var downloadNotification: Notification? = null
    private var downloadId = NOTIFICATION_DOWNLOAD_ID_DEFAULT

    init {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    "com.baidu.netdisk.p2p.video_play_status_change" -> {
                        val isPlaying = intent.getBooleanExtra("extra_is_video_playing", false)
                        setIsVideoPlaying(isPlaying)
                    }
                    "com.baidu.netdisk.p2p.download_active" -> {
                        // May be null. Downloading still turns on, but getActiveNotification then
                        // has no download notification to offer.
                        val notification = intent.getParcelableExtra<Notification?>("extra_download_notification")
                        val id = intent.getIntExtra("extra_download_id", NOTIFICATION_DOWNLOAD_ID_DEFAULT)
                        setIsDownloading(true, notification, id)
                    }
                    "com.baidu.netdisk.p2p.download_all_complete" -> {
                        setIsDownloading(false, null, NOTIFICATION_DOWNLOAD_ID_DEFAULT)
                    }
                }
            }
        }
    }

    fun onCreate() {
        d("onCreate")
        receiver?.run {
            val filter = IntentFilter()
            filter.addAction("com.baidu.netdisk.p2p.video_play_status_change")
            filter.addAction("com.baidu.netdisk.p2p.download_active")
            filter.addAction("com.baidu.netdisk.p2p.download_all_complete")
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter)
        }
    }

    fun onDestroy() {
        d("onDestroy")
        receiver?.run {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
            // Clearing the receiver makes a second onDestroy a no-op, and a later onCreate
            // registers nothing.
            receiver = null
        }
    }

    fun setIsVideoPlaying(isPlaying: Boolean) {
        d("setIsVideoPlaying isPlaying:$isPlaying")
        // Repeated broadcasts with the same state cause no work, so the notification is not shown
        // or closed a second time.
        if (videoPlaying == isPlaying) {
            return
        }
        videoPlaying = isPlaying
        if (videoNotification == null) {
            videoNotification = VideoNotificationHelper()
        }
        if (videoPlaying) {
            videoNotification?.show()
        } else {
            videoNotification?.close()
        }
        updateState()
    }

    fun setIsDownloading(downloading: Boolean, notification: Notification?, id: Int) {
        // While already downloading, further active broadcasts are ignored, so a new notification
        // or id does not replace the first. A complete broadcast resets the id to 1001 and drops
        // the notification.
        if (this.downloading == downloading) {
            return
        }
        d("setIsDownloading isDownloading: $downloading notification: $notification id: $id")
        if (this.downloading == downloading) {
            return
        }
        this.downloading = downloading
        downloadId = id
        downloadNotification = notification
        updateState()
    }

    private fun updateState() {
        d("onStateChange")
        // With either flag on, the process is started even when no notification is available; in
        // that case nothing is bound.
        if (!videoPlaying && !downloading) {
            notificationBinder?.unbindNotification()
        } else {
            getActiveNotification()?.run {
                notificationBinder?.bindNotification(this)
            }
            notificationBinder?.startProcess()
        }
    }

    private fun getActiveNotification(): Pair<Int, Notification>? {
        // Video takes priority over download. With both flags on, the pair is (9001, video
        // notification). With only downloading on, it is (downloadId, download notification), or
        // null if that notification is null.
        if (videoPlaying) {
            val videoNotification = this.videoNotification
            if (videoNotification != null) {
                return Pair(9001, videoNotification.getNotification())
            }
        }
        if (downloading) {
            val downloadNotification = this.downloadNotification
            if (downloadNotification != null) {
                return Pair(downloadId, downloadNotification)
            }
        }
        return null
    }

}
