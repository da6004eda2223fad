package com.baidu.netdisk.preview.apprecommend.listener;

import com.baidu.netdisk.preview.apprecommend.AppRecommendHelper;

/**
 * The outcome of opening a file with an app on the device.
 */
public interface IAppRecommendOpenFileListener {

    void onOpenFileError(AppRecommendHelper.OpenFileError error);

    void onOpenFileFinish();

    /** The file is a novel that the reader opens (fsid and path of the file). */
    void onOpenNovel(String fsid, String filePath);
}
