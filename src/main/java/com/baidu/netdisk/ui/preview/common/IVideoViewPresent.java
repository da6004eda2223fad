package com.baidu.netdisk.ui.preview.common;

/**
 * The player of a video page as the speed-up offer sees it: it pauses the video while its dialog
 * shows and resumes it afterwards.
 */
public interface IVideoViewPresent {

    boolean isPlaying();

    void pausePlayer();

    void resumePlayer();
}
