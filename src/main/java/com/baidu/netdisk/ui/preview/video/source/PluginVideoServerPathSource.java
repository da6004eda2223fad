package com.baidu.netdisk.ui.preview.video.source;

/**
 * A cloud file played by its server path (or its local copy when there is one).
 */
public class PluginVideoServerPathSource extends PluginVideoSource {

    /** The resolution and quality can't be chosen for this video. */
    public boolean mIsBanQualitySelect;

    public PluginVideoServerPathSource(String serverPath, String localPath, String title, String md5, String fsid,
            long size) {
        mServerPath = serverPath;
        mLocalPath = localPath;
        mTitle = title;
        mMd5 = md5;
        mFsid = fsid;
        mSize = size;
    }
}
