/*
 * Tracks how long one media item has actually played and posts a task completion to ExternalApi
 * with code "9" at most once per playId. PlayCore state reports enter through onStateInfo, which
 * first resets the counters when the playId changes, then adds play time between consecutive
 * PLAYING reports, then checks the completion rule. mLastStateInfo, mPlayDuration and
 * mLastStateTime carry state between reports. mContext is passed as given to setContext, or null
 * if it was never called.
 */
package com.baidu.netdisk.tradeplatform.player

import android.content.Context
import android.os.SystemClock

import com.baidu.netdisk.component.external.api.TaskScoreFacade as ExternalApi
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.tradeplatform.player.core.PlayCore

@Tag("MediaTaskScore")
class MediaTaskScore {
    /**
     * Seconds of accumulated play needed, and also the longest duration for which reaching the end
     * alone completes the task.
     */
    private val COMPLETE_TASK_TIME_THRESHOLD = 15

    private var mLastStateInfo: PlayCore.StateInfo? = null
    private var mHasFinishedTask: Boolean = false

    private var mPlayDuration: Long = 0
    private var mLastStateTime: Long = 0
    private var mContext: Context? = null

    fun setContext(context: Context) {
        mContext = context
    }

    fun onStateInfo(stateInfo: PlayCore.StateInfo) {
        d("onStateInfo this: $this stateInfo: $stateInfo")
        // Reports without media neither reset nor count, and they do not replace mLastStateInfo.
        if (stateInfo.media == null) {
            return
        }
        setNewMedia(stateInfo)
        // Once completion is posted, later reports for the same playId are ignored; a new playId
        // clears this flag in setNewMedia.
        if (mHasFinishedTask) {
            return
        }

        accumulatePlayTime(stateInfo)

        if (needToPostTaskResult(stateInfo)) {
            d("PostTaskResult")
            mHasFinishedTask = true
            ExternalApi.completeTaskScore(mContext, "9")
        }
        // Saved only after counting, so the next report measures its slice against this one.
        mLastStateInfo = stateInfo
    }

    private fun setNewMedia(stateInfo: PlayCore.StateInfo) {
        // On a new playId mLastStateInfo becomes the current report, so that report yields a zero
        // slice against itself and counting starts from there.
        if (mLastStateInfo == null || stateInfo.media?.playId != mLastStateInfo?.media?.playId) {
            d("setNewMedia find a new media mLastStateInfo: $mLastStateInfo")
            mLastStateInfo = stateInfo
            mHasFinishedTask = false
            mPlayDuration = 0
        }
    }

    /** 处理累计播放时长 */
    private fun accumulatePlayTime(stateInfo: PlayCore.StateInfo) {
        val now = SystemClock.elapsedRealtime()
        // Real seconds since the previous report, rounded up: 1001 ms gives 2. mLastStateTime
        // starts at 0, so the first value is very large and only the playerRate difference limits
        // that slice.
        val elapsedSeconds = (now - mLastStateTime + 999) / 1000
        mLastStateTime = now
        // 只统计从PLAYING到PLAYING的过程
        if (mLastStateInfo != null && mLastStateInfo?.state == PlayCore.State.PLAYING &&
            stateInfo.state == PlayCore.State.PLAYING
        ) {
            var timeSlice = 0L
            // The slice is the change in playerRate between the two reports; if either value is
            // null it stays 0 and nothing is added. Example: 10 to 14 with 2 s elapsed adds 2.
            mLastStateInfo?.playerRate?.let { lastRate ->
                stateInfo.playerRate?.let { thisTime ->
                    timeSlice = thisTime - lastRate
                }
            }
            // A forward jump counts no more than the real time elapsed since the previous report.
            timeSlice = minOf(timeSlice, elapsedSeconds)

            // Seeking backwards or making no progress adds nothing.
            if (timeSlice <= 0) {
                return
            }

            mPlayDuration += timeSlice

            d("accumulatePlayTime timeSlice: $timeSlice mPlayDuration: $mPlayDuration")
        }
    }

    /**
     * 播音频
     * 1、累计播放时长为15秒
     * 2、不累计时长要求的情况下，当duration=15或者duration<15 && realPastTime==duration
     */
    private fun needToPostTaskResult(stateInfo: PlayCore.StateInfo?): Boolean {
        // Short media, for example duration 10 with playerRate 10, completes at once however the
        // end was reached; longer media need 15 accumulated seconds.
        stateInfo?.playerDuration?.let { duration ->
            if (duration <= COMPLETE_TASK_TIME_THRESHOLD && stateInfo.playerRate?.let { it == duration } == true) {
                // 1、不管用户从哪里拖动进度条，只要将realPastTime拉到duration处即可
                return true
            }
        }
        return mPlayDuration >= COMPLETE_TASK_TIME_THRESHOLD
    }
}
