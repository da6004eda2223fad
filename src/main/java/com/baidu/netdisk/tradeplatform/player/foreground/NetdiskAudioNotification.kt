/*
 * Keeps one notification for the current audio. Each update method stores the status text and the
 * audio, then show rebuilds the notification and posts it under a fixed id, replacing the previous
 * one. dismiss cancels it and forgets the audio.
 */
package com.baidu.netdisk.tradeplatform.player.foreground

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio
import com.baidu.netdisk.tradeplatform.product.view.audio.AudioPlayActivity

/**
 * 音频播放的通知栏：标题为正在播放的声音，文字为播放、加载或暂停状态，点击打开播放页。
 * 上一首/下一首图标的透明度表示是否有上一首/下一首。
 */
class NetdiskAudioNotification {

    private val context: Context = BaseApplication.getInstance()

    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Null until an update method runs, and null again after dismiss; show posts nothing while it
     * is null.
     */
    private var audio: ProductAudio? = null
    private var statusText: Int = R.string.tradeplatform_audio_notification_paused

    /** 上一首、下一首图标的透明度 */
    private var lastIconAlpha = .2f
    private var nextIconAlpha = .2f

    fun updateAndShow(audio: ProductAudio) {
        this.audio = audio
        show()
    }

    fun updateLastIconStyle(audio: ProductAudio, alpha: Float) {
        lastIconAlpha = alpha
    }

    fun updateNextIconStyle(audio: ProductAudio, alpha: Float) {
        nextIconAlpha = alpha
    }

    /**
     * The text is set before updateAndShow because show reads it while building.
     */
    fun updatePlayStyles(audio: ProductAudio) {
        statusText = R.string.tradeplatform_audio_notification_playing
        updateAndShow(audio)
    }

    fun updateLoadingStyles(audio: ProductAudio) {
        statusText = R.string.tradeplatform_audio_notification_loading
        updateAndShow(audio)
    }

    fun updatePauseStyles(audio: ProductAudio) {
        statusText = R.string.tradeplatform_audio_notification_paused
        updateAndShow(audio)
    }

    fun dismiss() {
        manager.cancel(NOTIFICATION_ID)
        audio = null
    }

    private fun show() {
        val audio = audio ?: return
        // The channel is created once, on Android O and later, at low importance; earlier versions
        // need none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.tradeplatform_audio_notification_channel), NotificationManager.IMPORTANCE_LOW))
        }
        // FLAG_UPDATE_CURRENT with a fixed request code reuses one PendingIntent and refreshes its
        // extras to the current audio.
        val open = PendingIntent.getActivity(context, NOTIFICATION_ID, AudioPlayActivity.getIntent(context, audio),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Loading and playing post an ongoing notification; only the paused text posts a normal
        // one.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(audio.title)
                .setContentText(context.getString(statusText))
                .setContentIntent(open)
                .setOngoing(statusText != R.string.tradeplatform_audio_notification_paused)
                .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    private companion object {
        const val CHANNEL_ID = "trade_audio_player"
        const val NOTIFICATION_ID = 30001
    }
}
