/*
 * Declares what an ad player offers: starting an ad at a position, pausing, resuming, stopping,
 * resetting, setting the volume, giving its view, and reporting its current ad and StateInfo.
 */
package com.baidu.netdisk.platform.business.incentive.player.core.playback

import android.view.View

import com.baidu.netdisk.platform.business.incentive.advertise.Advertise
import com.baidu.netdisk.platform.business.incentive.player.core.PlayCore

interface PlayerControl {
    fun start(advertise: Advertise, position: Long)
    fun pause()
    fun resume()
    fun stop()
    fun reset()
    fun shouldResume(): Boolean
    fun setVolume(volume: Int)
    fun getView(): View
    fun getAdvertise(): Advertise?
    fun getStateInfo(): PlayCore.StateInfo
}
