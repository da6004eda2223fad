/*
 * Counts how long a video has actually been played and triggers a subtitle feedback request once
 * that total passes a threshold. Time is kept as a running total plus the start time of the
 * current segment. Pausing adds the open segment to the total and sets isPause; resuming only
 * restarts the segment, so paused time is never counted. onSubtitleCallback adds the open segment
 * and may send without clearing the total. onPlayCompleted sends when asked and always starts a
 * fresh total.
 */
package com.baidu.netdisk.ui.preview.video.helper;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.util.TimeUtil;
import com.baidu.netdisk.service.FileSystemServiceHelper;

/**
 * 字幕回传辅助类：累计播放时长超过30分钟时回传，暂停期间不计时。
 */

public class SubtitleFeedbackHelper {

    /**
     * 30 * 60 * 1000 = 1,800,000, and the total must be strictly greater than this to send.
     */
    private final static long INTERVAL_MINUTES = 30 * 60 * 1000;

    private long segmentStartTime;  // 本段时长开始的系统时间， 初值为0
    private long playedDuration;    // 累计播放时长； 初值为0
    private boolean isPause;        // 是否处于暂停状态

    private Context mContext;

    public SubtitleFeedbackHelper(Context context) {
        mContext = context;
        segmentStartTime = 0;
        playedDuration = 0;
        isPause = false;
    }

    /**
     * 累计时长超过30分钟时调用字幕回传接口
     */
    private void sendFeedback(String callback) {
        // segmentStartTime > 0 means timing has started at least once. Example: 20 minutes played,
        // a pause, a resume, 15 more minutes, then onSubtitleCallback gives a 35-minute total,
        // which is above 30 minutes, so feedback is sent.
        if (segmentStartTime > 0 && playedDuration > INTERVAL_MINUTES) {
            if (!TextUtils.isEmpty(callback)){
                FileSystemServiceHelper.startSubtitleFeedback(mContext, callback);
                Logger2.d("SubtitleFeedbackHelper", "send subtitle feed back: " + callback);
            } else {
                Logger2.d("SubtitleFeedbackHelper" ,"send subtitle fail by callback is null");
            }
        } else {
            Logger2.d("SubtitleFeedbackHelper", "send subtitle fail by timesub: " + playedDuration);
        }
    }

    /**
     * 重置累计时长并开始新一段计时
     */
    private void resetAndStart() {
        segmentStartTime = TimeUtil.getCurrentTime();
        playedDuration = 0;
    }

    /**
     * 累加本段播放时长
     */
    private void accumulateTime() {
        long curTime = TimeUtil.getCurrentTime();
        playedDuration += (curTime - segmentStartTime);
    }

    /**
     * 累加时长并标记为暂停状态
     */
    private void accumulateAndPause() {
        accumulateTime();
        isPause = true;
    }

    /**
     * 重新开始本段计时并取消暂停标记
     */
    private void resumeSegment() {
        segmentStartTime = TimeUtil.getCurrentTime();
        isPause = false;
    }

    /**
     * needFeedback 为 true 时累加时长并尝试回传，之后都重新开始计时
     */
    public void onPlayCompleted(boolean needFeedback, String callback) {
        if (!needFeedback) {
            // 不需要回传时只重新开始计时
            resetAndStart();
        } else {
            // 暂停状态下时长已在暂停时累加
            if (!isPause) {
                accumulateTime();
            }
            sendFeedback(callback);
            resetAndStart();
        }

    }


    /**
     * 累加时长后尝试回传，不重置计时
     */
    public void onSubtitleCallback(String callback) {
        if (!isPause){
            accumulateTime();
            // Restarting the segment here stops the span just added from being counted again at
            // the next accumulation. The total is kept, so later callbacks send again as long as
            // it stays above the threshold.
            if (segmentStartTime > 0) {
                segmentStartTime = TimeUtil.getCurrentTime();
            }
        }
        sendFeedback(callback);
    }

    /**
     * 继续计时
     */
    public void resumeTiming() {
        resumeSegment();
    }

    /**
     * 暂停计时并累加时长
     */
    public void pauseTiming() {
        accumulateAndPause();
    }

    public void pausePlay() {
        accumulateAndPause();
    }

    public void resumePlayback() {
        resumeSegment();
    }
}
