/*
 * Keeps player settings in the current account's shared preferences. There is one key per media
 * for its demo length and one key per media type for the playback speed.
 */
package com.baidu.netdisk.tradeplatform.player.record

import android.content.Context
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.baidu.netdisk.tradeplatform.player.media.Media

/**
 * 播放设置与试听时长的记录（当前账号的偏好文件）
 */
class PlayRecordHandler {

    /**
     * 保存某媒体的试听（demo）总时长
     */
    fun saveDemoDuration(context: Context, media: Media, duration: Long) {
        // The key is the prefix followed by the media's playId. apply() queues the write instead
        // of waiting for it.
        context.sharePreferences(Account).edit().putLong(KEY_DEMO_DURATION + media.playId, duration).apply()
    }

    /**
     * 某类媒体（1 音频，2 视频）当前的播放倍速，默认 1 倍
     */
    fun loadCurrentMultipleSpeed(context: Context, mediaType: Int): Float {
        // Type 1 reads "play_multiple_speed_1". A type that was never saved returns 1.0.
        return context.sharePreferences(Account).getFloat(KEY_MULTIPLE_SPEED + mediaType, 1.0F)
    }

    fun saveCurrentMultipleSpeed(context: Context, mediaType: Int, speed: Float) {
        context.sharePreferences(Account).edit().putFloat(KEY_MULTIPLE_SPEED + mediaType, speed).apply()
    }

    private companion object {
        const val KEY_DEMO_DURATION = "play_demo_duration_"
        const val KEY_MULTIPLE_SPEED = "play_multiple_speed_"
    }
}
