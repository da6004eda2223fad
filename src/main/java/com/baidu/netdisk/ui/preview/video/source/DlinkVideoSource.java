package com.baidu.netdisk.ui.preview.video.source;

/**
 * A video known only by a link (or a local file): it plays as it is, in one quality.
 */
public class DlinkVideoSource extends PluginVideoSource {

    public DlinkVideoSource(String dlink, String localPath, String title) {
        mDlink = dlink;
        mLocalPath = localPath;
        mTitle = title;
    }
}
