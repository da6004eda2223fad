package com.baidu.netdisk.ui.preview.common;

import com.baidu.netdisk.ui.preview.video.stats.VideoStatsRecorder;
import com.baidu.vast.IPlayer;

/**
 * The player of a video page as the speed-up offer sees it: it pauses the video while its dialog
 * shows and resumes it afterwards, and sets its play rate.
 */
public interface IVideoViewPresent {

    boolean isPlaying();

    void pausePlayer();

    void resumePlayer();

    /** Play if paused, pause if playing. */
    void onPlayPauseToggle();

    /** The play rate of the video from now on (1 normal); the listener is told its statistics. */
    void setPlaySpeed(float speed, int mode, IPlayer.IPlaySpeedStatsListener listener);

    boolean isOnlinePlay();

    String getCurrentFsid();

    String getCurrentMd5();

    /** The video's cloud path. */
    String getPath();

    /** "original", "smooth", or "" when a plugin plays the file. */
    String getQualityTag();

    /** One stretch of playing ended (its time is counted). */
    void onPlayOnceEnd();

    VideoStatsRecorder getVideoStatsRecorder();
}
