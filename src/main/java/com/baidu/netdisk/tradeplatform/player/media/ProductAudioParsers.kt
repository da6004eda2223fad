/*
 * Builds ProductAudio values from two sources. One is a playlist cursor row, read column by column
 * in constructor order. The other is a downloaded media task, which gets fixed purchase and trial
 * values plus an album id and a resource derived from its own fields.
 */
package com.baidu.netdisk.tradeplatform.player.media

import android.database.Cursor
import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfo
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getLong
import com.baidu.netdisk.tradeplatform.library.persistence.getString

/**
 * 播放列表（product_audio 表）的一行读成音频
 */
fun ProductAudioParser(cursor: Cursor): ProductAudio {
    // Throws when the privilege column is missing. The index is kept to tell a NULL cell, which
    // becomes null, apart from a stored 0.
    val privilege = cursor.getColumnIndexOrThrow(ProductAudioContract.PRIVILEGE_TYPE.name)
    return ProductAudio(
            cursor.getString(ProductAudioContract.SKUID),
            cursor.getString(ProductAudioContract.PID),
            cursor.getInt(ProductAudioContract.PTYPE),
            cursor.getInt(ProductAudioContract.RESOURCE),
            cursor.getInt(ProductAudioContract.PURCHASED),
            cursor.getInt(ProductAudioContract.TRIAL),
            cursor.getString(ProductAudioContract.QT_CHANNELID),
            cursor.getString(ProductAudioContract.QT_PROGRAMID),
            cursor.getString(ProductAudioContract.ALBUM_ID),
            cursor.getString(ProductAudioContract.TITLE),
            cursor.getString(ProductAudioContract.DESC),
            cursor.getLong(ProductAudioContract.DURATION),
            cursor.getString(ProductAudioContract.COVER_URL),
            if (cursor.isNull(privilege)) null else cursor.getInt(privilege),
            cursor.getString(ProductAudioContract.SID),
            cursor.getInt(ProductAudioContract._ID),
            cursor.getInt(ProductAudioContract.POSITION),
            cursor.getInt(ProductAudioContract.SHOW_POSITION),
            cursor.getString(ProductAudioContract.P_ORIGIN))
}

/**
 * 已缓存完成的音频任务读成音频：专辑以商品 pid 为 id，按缓存时的序号排在 [position]。
 * 缓存只对已购买的规格开放，所以按已购对待。
 */
fun ProductAudioCacheParser(taskInfo: MediaTaskInfo, position: Int): ProductAudio? {
    // A task without a pid or a skuId yields null.
    val pid = taskInfo.pid ?: return null
    val skuId = taskInfo.skuId ?: return null
    // RESOURCE_QINGTING is used only when both ids are non-empty. For example, a channel id with
    // an empty program id falls back to RESOURCE_SERVICE_M3U8.
    val resource = if (taskInfo.qtChannelId.isNullOrEmpty() || taskInfo.qtProgramId.isNullOrEmpty()) {
        ProductAudio.RESOURCE_SERVICE_M3U8
    } else ProductAudio.RESOURCE_QINGTING
    // The pid doubles as the album id and the album name as the description. The album thumbnail
    // stands in when the task has none, and trial is 0.
    return ProductAudio(skuId, pid, taskInfo.pType, resource, ProductAudio.PURCHASED, 0,
            taskInfo.qtChannelId, taskInfo.qtProgramId, pid, taskInfo.name, taskInfo.albumName,
            taskInfo.duration, taskInfo.thumbUrl ?: taskInfo.albumThumbUrl, taskInfo.privilegeType, taskInfo.sid,
            position = position, showPosition = taskInfo.seqNum, pOrigin = null)
}
