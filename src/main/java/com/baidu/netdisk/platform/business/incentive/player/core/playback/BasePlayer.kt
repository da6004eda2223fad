/*
 * Keeps the current playback StateInfo of an ad player and reports updates to PlayCore. Each
 * updateState helper goes through applyState, which builds a fresh StateInfo and calls
 * playCore.onStateChanged. The advertise field fills in the ad when a helper passes none.
 */
package com.baidu.netdisk.platform.business.incentive.player.core.playback

import android.content.Context

import com.baidu.netdisk.platform.business.incentive.advertise.Advertise
import com.baidu.netdisk.platform.business.incentive.player.core.PlayCore

abstract class BasePlayer(private val context: Context, private val playCore: PlayCore) : PlayerControl {
    private var advertise: Advertise? = null
    /**
     * This object is replaced on each update. Only multipleSpeed is changed in place, by
     * VastPlayerAdapter.setSpeed, and applyState copies that value forward.
     */
    private var stateInfo: PlayCore.StateInfo = PlayCore.StateInfo(PlayCore.State.READY)

    fun getCurrentStateInfo(): PlayCore.StateInfo{
        return stateInfo
    }

    fun setAdvertise(advertise: Advertise?) {
        this.advertise = advertise
    }

    override fun getStateInfo(): PlayCore.StateInfo {
        return stateInfo
    }

    override fun getAdvertise(): Advertise? {
        return advertise
    }

    /**
     * Passing the ad puts it into the reported state even before setAdvertise stores it, which is
     * how VastPlayerAdapter.start uses this.
     */
    fun updateState(state: PlayCore.State, advertise: Advertise) {
        applyState(state = state, advertise = advertise)
    }

    fun updateStateWithFlag(state: PlayCore.State, isFinished: Boolean) {
        applyState(state = state, isFinished = isFinished)
    }

    fun updateStateWithProgress(state: PlayCore.State, duration: Long?, rate: Long?) {
        applyState(state = state, duration = duration, rate = rate)
    }

    fun updateStateWithError(state: PlayCore.State, errorInfo: PlayCore.ErrorInfo?) {
        applyState(state = state, errorInfo = errorInfo)
    }

    fun updateStateWithPercent(state: PlayCore.State, percent: Int?) {
        applyState(state = state, percent = percent)
    }

    // Builds a new state from the given values, falling back to the current ones, and reports it
    private fun applyState(
        state: PlayCore.State? = null,
        advertise: Advertise? = null,
        duration: Long? = null,
        rate: Long? = null,
        percent: Int? = null,
        isFinished: Boolean = false,
        errorInfo: PlayCore.ErrorInfo? = null
    ) {
        // Unlike state, ad, duration and rate, the fields bufferPercent, isFinished and errorInfo
        // come only from this call. A progress update therefore clears an earlier error and sets
        // the buffer percent back to null.
        stateInfo = PlayCore.StateInfo(
            state = state ?: stateInfo.state,
            advertise = advertise ?: this.advertise,
            playerDuration = duration ?: stateInfo.playerDuration,
            playerRate = rate ?: stateInfo.playerRate,
            bufferPercent = percent,
            multipleSpeed = stateInfo.multipleSpeed,
            isFinished = isFinished,
            errorInfo = errorInfo
        )
        playCore.onStateChanged(stateInfo)
    }

    /**
     * PlayCore is not notified here, so it keeps the last reported state until the next update.
     */
    override fun reset() {
        advertise = null
        stateInfo = PlayCore.StateInfo(PlayCore.State.READY)
    }

}
