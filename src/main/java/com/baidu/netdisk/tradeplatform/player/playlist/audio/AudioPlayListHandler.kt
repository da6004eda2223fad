/*
 * Maintains the audio playlist through the content resolver. addAlbumProduct turns an album's
 * child audios into ProductAudio content values and replaces the playlist with them through
 * addAlbum. The lookups read the list back in ascending position order. Next and previous go
 * through positionOf, which finds the stored position of the current media's playId, and then take
 * the nearest row after or before it.
 */
package com.baidu.netdisk.tradeplatform.player.playlist.audio

import android.content.ContentValues
import android.content.Context
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getLong
import com.baidu.netdisk.tradeplatform.library.persistence.getString
import com.baidu.netdisk.tradeplatform.player.media.Media
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio
import com.baidu.netdisk.tradeplatform.player.media.ProductAudioContract
import com.baidu.netdisk.tradeplatform.product.model.ChildAudioContract

/**
 * 音频播放列表（player 库的 product_audio 表，按 position 排列）：一次装一个专辑的声音，
 * 上一首/下一首按列表顺序查找。结果在调用线程上直接回调。
 */
@Tag("AudioPlayListHandler")
class AudioPlayListHandler {

    private val uri = ProductAudioContract.PRODUCT_AUDIO_ITEMS
    /**
     * The ascending order used by findByPlayId, findAtPosition, getPositionByPlayId and findNext.
     */
    private val order = "${ProductAudioContract.POSITION.name} ASC"

    /**
     * 用 [audios] 替换播放列表（空值跳过）
     */
    fun addAlbum(context: Context, audios: List<ContentValues?>) {
        val values = audios.filterNotNull()
        // A null selection deletes every row, so the old list is gone even when values is empty.
        context.contentResolver.delete(uri, null, null)
        context.contentResolver.bulkInsert(uri, values.toTypedArray())
        d("play list replaced by ${values.size} audios")
    }

    /**
     * 把详情页已取得的专辑 [pid] 的子音频（album 库 child_audio 表）装成播放列表，[positive] 为按序号正序。
     * 免费的声音与已购的一样播放。没有子音频时结果为 false。
     */
    fun addAlbumProduct(context: Context, pid: String, positive: Boolean, resource: Int, purchased: Boolean,
                        pType: Int, coverUrl: String?, pOrigin: String?, privilegeType: Int?, sid: String?,
                        result: (Boolean) -> Unit) {
        val audios = ArrayList<ContentValues>()
        // A null cursor leaves audios empty, the same as an album with no child audios.
        context.contentResolver.query(ChildAudioContract.CHILDAUDIOS, null, "${ChildAudioContract.PID.name} = ?", arrayOf(pid),
                "${ChildAudioContract.SEQNUM.name} ${if (positive) "ASC" else "DESC"}")?.use {
            while (it.moveToNext()) {
                val bought = purchased || it.getInt(ChildAudioContract.HAS_BUY) == 1 || it.getInt(ChildAudioContract.IS_FREE) == 1
                val programId = it.getString(ChildAudioContract.PROGRAM_ID)
                // A non-empty program id replaces the given resource with RESOURCE_QINGTING.
                // position is the index in the chosen order, while showPosition keeps the seqnum:
                // with seqnums 1, 2, 3 and positive false, positions 0, 1, 2 hold seqnums 3, 2, 1.
                audios.add(ProductAudio(it.getString(ChildAudioContract.SKU_ID), pid, pType,
                        if (programId.isNullOrEmpty()) resource else ProductAudio.RESOURCE_QINGTING,
                        if (bought) ProductAudio.PURCHASED else 0,
                        it.getInt(ChildAudioContract.IS_TRIAL),
                        it.getString(ChildAudioContract.CHANNEL_ID), programId, pid,
                        it.getString(ChildAudioContract.TITLE), it.getString(ChildAudioContract.DESC),
                        it.getLong(ChildAudioContract.DURATION), coverUrl, privilegeType, sid,
                        position = audios.size, showPosition = it.getInt(ChildAudioContract.SEQNUM),
                        pOrigin = pOrigin).getContentValue())
            }
        }
        if (audios.isEmpty()) {
            result(false)
        } else {
            // The playlist is replaced only when there are rows, so an empty album leaves the
            // current list in place.
            addAlbum(context, audios)
            result(true)
        }
    }

    fun findByPlayId(context: Context, playId: String, result: (ProductAudio?) -> Unit) {
        result(query(context, "${ProductAudioContract.PLAY_ID.name} = ?", arrayOf(playId), order))
    }

    /**
     * 列表中第 [index] 个（从 0 起）
     */
    fun findAtPosition(context: Context, index: Int, result: (ProductAudio?) -> Unit) {
        val audio = context.contentResolver.query(uri, null, null, null, order)?.use {
            // index counts rows in ascending order; a negative or too large index fails
            // moveToPosition and gives null.
            if (it.moveToPosition(index)) ProductAudio.PARSER(it) else null
        }
        result(audio)
    }

    /**
     * [playId] 在列表中的下标，不在列表中时为 -1
     */
    fun getPositionByPlayId(context: Context, playId: String, result: (Int) -> Unit) {
        var position = -1
        context.contentResolver.query(uri, arrayOf(ProductAudioContract.PLAY_ID.name), null, null, order)?.use {
            while (it.moveToNext()) {
                if (it.getString(0) == playId) {
                    // The cursor position is the index in ascending order, the same index
                    // findAtPosition takes.
                    position = it.position
                    break
                }
            }
        }
        result(position)
    }

    fun findNext(context: Context, media: Media, result: (ProductAudio?) -> Unit) {
        val position = positionOf(context, media)
        // The result is null when the media is not in the list; otherwise it is the first row with
        // a larger position, or null at the end of the list.
        result(if (position == null) null else query(context, "${ProductAudioContract.POSITION.name} > ?",
                arrayOf(position.toString()), order))
    }

    fun findLast(context: Context, media: Media, result: (ProductAudio?) -> Unit) {
        val position = positionOf(context, media)
        // Descending order makes the first row the one with the nearest smaller position.
        result(if (position == null) null else query(context, "${ProductAudioContract.POSITION.name} < ?",
                arrayOf(position.toString()), "${ProductAudioContract.POSITION.name} DESC"))
    }

    private fun positionOf(context: Context, media: Media): Int? {
        return context.contentResolver.query(uri, arrayOf(ProductAudioContract.POSITION.name),
                "${ProductAudioContract.PLAY_ID.name} = ?", arrayOf(media.playId), null)?.use {
            // When several rows share the playId, the position of the first row returned is used.
            if (it.moveToFirst()) it.getInt(0) else null
        }
    }

    private fun query(context: Context, selection: String, args: Array<String>, orderBy: String): ProductAudio? {
        return context.contentResolver.query(uri, null, selection, args, orderBy)?.use {
            // Only the first row is parsed; an empty or null cursor gives null.
            if (it.moveToFirst()) ProductAudio.PARSER(it) else null
        }
    }
}
