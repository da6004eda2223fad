package com.baidu.netdisk.preview.video.callback;

import com.baidu.netdisk.preview.video.model.SubtitleInfo;

import java.util.ArrayList;

/**
 * Hears the subtitles found for a video: code 0 with the list (best matches first), 2 when there
 * are none, 3 on a network error, 1 on any other failure.
 */
public interface VideoSubtitleTaskListener {

    void revertSubtitleList(ArrayList<SubtitleInfo> subtitles, int code);
}
