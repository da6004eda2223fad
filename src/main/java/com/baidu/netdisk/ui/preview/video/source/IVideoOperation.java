package com.baidu.netdisk.ui.preview.video.source;

import com.baidu.netdisk.preview.video.model.VideoInfo;

/**
 * A source whose file the player can operate on; the player screen shows the operations it names.
 */
public interface IVideoOperation {

    int[] getVideoOperationTypes(VideoInfo info);
}
