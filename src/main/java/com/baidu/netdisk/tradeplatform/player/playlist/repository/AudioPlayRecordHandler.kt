/*
 * Stores and reads audio play records through the content resolver, with two in-memory caches in
 * front. rateCache holds progress per album and playId, and albumLastCache holds each album's last
 * playId. save writes a record and refreshes both caches. loadPlayRate and loadAlbumLastPlayItem
 * try the caches before querying. loadLastPlayItem always queries and checks the playlist for
 * purchase state. Each of the two clear methods empties one cache.
 */
package com.baidu.netdisk.tradeplatform.player.playlist.repository

import android.content.ContentValues
import android.content.Context
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getLong
import com.baidu.netdisk.tradeplatform.library.persistence.getString
import com.baidu.netdisk.tradeplatform.player.media.Media
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio
import com.baidu.netdisk.tradeplatform.player.media.ProductAudioContract
import com.baidu.netdisk.tradeplatform.player.record.AudioPlayRecordContract
import com.baidu.netdisk.tradeplatform.player.record.PlayRecordHandler
import java.util.concurrent.ConcurrentHashMap

/**
 * 音频的播放记录：每个专辑里每个声音一行（进度、总时长、是否听完），记录最近播放的时间。
 * 进度与专辑最后一次播放的声音在内存里也留一份，账号退出时清掉。
 */
object AudioPlayRecordHandler {

    /** 听完 */
    const val STATE_FINISHED = 1

    /**
     * 一个声音的播放记录
     * @property rate 进度（秒）
     * @property duration 总时长（秒）
     * @property state [STATE_FINISHED] 为已听完
     * @property value 播放倍速
     */
    class PlayRate(val rate: Long, val duration: Long, val state: Int, val value: Float)

    /**
     * 专辑最后一次播放的声音
     */
    class AlbumPlayItem(val lastPlayId: String?, val playRate: PlayRate)

    /**
     * 最近一次播放的声音
     * @property aid 它所在的专辑
     */
    class LastPlayItem(val aid: String, val pid: String?, val skuId: String?, val playId: String,
                       private val tryPlay: Boolean) {
        /** 最后一次播放的是否为试听 */
        fun isTryPlay() = tryPlay
    }

    /**
     * Progress per key(albumId, playId), filled by save and by every loadPlayRate database read.
     */
    private val rateCache = ConcurrentHashMap<String, PlayRate>()
    /**
     * Maps an albumId to the playId most recently passed to save; only save fills it.
     */
    private val albumLastCache = ConcurrentHashMap<String, String>()

    /**
     * For example, album "a1" and playId "p9" give "a1|p9".
     */
    private fun key(albumId: String, playId: String) = "$albumId|$playId"

    fun save(context: Context, audio: ProductAudio, rate: Long, duration: Long) {
        // A record counts as finished only when the duration is known: rate 300 of 300 gives
        // STATE_FINISHED, while duration 0 never does.
        val state = if (duration > 0 && rate >= duration) STATE_FINISHED else 0
        val values = ContentValues().apply {
            put(AudioPlayRecordContract.PID.name, audio.pid)
            put(AudioPlayRecordContract.SKUID.name, audio.skuId)
            put(AudioPlayRecordContract.PTYPE.name, audio.pType)
            put(AudioPlayRecordContract.TITLE.name, audio.title)
            put(AudioPlayRecordContract.POSITION.name, audio.position)
            put(AudioPlayRecordContract.SHOW_POSITION.name, audio.showPosition)
            put(AudioPlayRecordContract.PLAY_DATE.name, System.currentTimeMillis())
            put(AudioPlayRecordContract.PLAY_ID.name, audio.playId)
            put(AudioPlayRecordContract.ALBUM_ID.name, audio.albumId)
            put(AudioPlayRecordContract.RATE.name, rate)
            put(AudioPlayRecordContract.DURATION.name, duration)
            put(AudioPlayRecordContract.STATUS.name, state)
        }
        context.contentResolver.insert(AudioPlayRecordContract.AUDIO_RECORD, values)
        // The cached record takes the speed current at save time; that speed is not written to the
        // database.
        val speed = PlayRecordHandler().loadCurrentMultipleSpeed(context, Media.TYPE_AUDIO)
        rateCache[key(audio.albumId, audio.playId)] = PlayRate(rate, duration, state, speed)
        albumLastCache[audio.albumId] = audio.playId
    }

    /**
     * 某专辑中某声音的记录；没有记录时进度为 0
     */
    fun loadPlayRate(context: Context, albumId: String, playId: String, result: (PlayRate) -> Unit) {
        // A cache hit returns the speed stored with it, not the current speed.
        rateCache[key(albumId, playId)]?.let {
            result(it)
            return
        }
        val speed = PlayRecordHandler().loadCurrentMultipleSpeed(context, Media.TYPE_AUDIO)
        // No row, or no cursor, gives PlayRate(0, 0, 0, speed) with the current speed.
        val rate = context.contentResolver.query(AudioPlayRecordContract.AUDIO_RECORD, null,
                "${AudioPlayRecordContract.ALBUM_ID.name} = ? AND ${AudioPlayRecordContract.PLAY_ID.name} = ?",
                arrayOf(albumId, playId), null)?.use {
            if (it.moveToFirst()) {
                PlayRate(it.getLong(AudioPlayRecordContract.RATE), it.getLong(AudioPlayRecordContract.DURATION),
                        it.getInt(AudioPlayRecordContract.STATUS), speed)
            } else null
        } ?: PlayRate(0L, 0L, 0, speed)
        // Misses are cached as well, so the database is asked once per key until the cache is
        // cleared.
        rateCache[key(albumId, playId)] = rate
        result(rate)
    }

    /**
     * 专辑最后一次播放的声音；没有播放过时为 null
     */
    fun loadAlbumLastPlayItem(context: Context, albumId: String, result: (AlbumPlayItem?) -> Unit) {
        // The database fallback takes the album's record with the latest PLAY_DATE and does not
        // fill albumLastCache.
        val playId = albumLastCache[albumId] ?: context.contentResolver.query(AudioPlayRecordContract.AUDIO_RECORD,
                null, "${AudioPlayRecordContract.ALBUM_ID.name} = ?", arrayOf(albumId),
                "${AudioPlayRecordContract.PLAY_DATE.name} DESC")?.use {
            if (it.moveToFirst()) it.getString(AudioPlayRecordContract.PLAY_ID) else null
        }
        if (playId == null) {
            result(null)
            return
        }
        // The progress comes through loadPlayRate, so it may be served from rateCache.
        loadPlayRate(context, albumId, playId) { result(AlbumPlayItem(playId, it)) }
    }

    /**
     * 所有专辑中最近一次播放的声音；没有播放过时为 null。是否试听按播放列表里这个声音是否已购判断。
     */
    fun loadLastPlayItem(context: Context, result: (LastPlayItem?) -> Unit) {
        // Reads the newest record across all albums, by PLAY_DATE.
        val item = context.contentResolver.query(AudioPlayRecordContract.AUDIO_RECORD, null, null, null,
                "${AudioPlayRecordContract.PLAY_DATE.name} DESC")?.use {
            if (it.moveToFirst()) {
                val playId = it.getString(AudioPlayRecordContract.PLAY_ID)
                // tryPlay is true when the playId is missing from the playlist, when the cursor is
                // null, or when the row is not marked PURCHASED.
                val purchased = context.contentResolver.query(ProductAudioContract.PRODUCT_AUDIO_ITEMS, null,
                        "${ProductAudioContract.PLAY_ID.name} = ?",
                        arrayOf(playId), null)?.use { audio ->
                    audio.moveToFirst() && audio.getInt(
                            ProductAudioContract.PURCHASED) == ProductAudio.PURCHASED
                } ?: false
                LastPlayItem(it.getString(AudioPlayRecordContract.ALBUM_ID), it.getString(AudioPlayRecordContract.PID),
                        it.getString(AudioPlayRecordContract.SKUID), playId, !purchased)
            } else null
        }
        result(item)
    }

    /** 清掉内存里各专辑最后播放的声音 */
    fun clearAlbumPlayedCountAndLastRate() {
        // Clears only the last-playId map; progress stays cached until clearPlayRateCache runs.
        albumLastCache.clear()
    }

    /** 清掉内存里的播放进度 */
    fun clearPlayRateCache() {
        rateCache.clear()
    }
}
