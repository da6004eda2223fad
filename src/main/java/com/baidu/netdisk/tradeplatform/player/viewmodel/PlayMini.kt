/*
 * Helpers for the mini player entry: a test of whether a list audio can be played, and a launcher
 * that reopens a play page for an album. The launcher looks up the album's last play record, then
 * finds that record's audio in the audio playlist, and builds the page intent from whatever audio
 * was found.
 */
package com.baidu.netdisk.tradeplatform.player.viewmodel

import android.arch.lifecycle.Lifecycle
import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio
import com.baidu.netdisk.tradeplatform.player.playlist.audio.AudioPlayListHandler
import com.baidu.netdisk.tradeplatform.player.playlist.repository.AudioPlayRecordHandler
import com.baidu.netdisk.tradeplatform.product.view.audio.AudioPlayActivity

/**
 * 列表里的这个声音当前能否播放：已购、可试听（整段或部分），或畅听卡用户听会员权益（privilegeType 1）的声音
 */
val ProductAudio.canPlay: Boolean
    get() = purchased == ProductAudio.PURCHASED || trial == ProductAudio.TRIAL || trial == ProductAudio.PART_TRIAL
            || (Account.isEnjoyFreelyUser() && privilegeType == 1)

/**
 * 从迷你播放入口打开专辑 [aid] 上次播放的声音的播放页（不自动播放，[isTryPlay] 的声音播放页自己按权益处理）；
 * 该声音已不在播放列表时打开专辑的播放页。
 * 界面已销毁时不打开。
 */
fun AudioPlayActivity.Companion.startActivityFromPlayMini(activity: FragmentActivity, isTryPlay: Boolean, aid: String,
                                                         lifecycle: Lifecycle) {
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
        return
    }
    var audio: ProductAudio? = null
    AudioPlayRecordHandler.loadAlbumLastPlayItem(activity, aid) { item ->
        item?.lastPlayId?.let { AudioPlayListHandler().findByPlayId(activity, it) { found -> audio = found } }
    }
    val last = audio
    // If an audio was found, the page opens on its product, sku and origin. If none was found, aid
    // is passed as the product id, with the album flag set and no sku.
    activity.startActivity(if (last != null) {
        AudioPlayActivity.getIntent(activity, last.pid, last.skuId, last.isAlbumProduct(), FROM_PLAY_MINI,
                albumId = aid, pOrigin = last.pOrigin)
    } else {
        AudioPlayActivity.getIntent(activity, aid, null, true, FROM_PLAY_MINI, albumId = aid)
    })
}

/** 来源：迷你播放入口 */
private const val FROM_PLAY_MINI = 15

