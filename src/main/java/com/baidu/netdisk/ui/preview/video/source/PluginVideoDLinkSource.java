package com.baidu.netdisk.ui.preview.video.source;

/**
 * A cloud file played by its download link (a shared file), with its server path when known.
 */
public class PluginVideoDLinkSource extends PluginVideoSource {

    /** The resolution and quality can't be chosen for this video. */
    public boolean mIsBanQualitySelect;

    public PluginVideoDLinkSource(String dlink, String serverPath, String title, String md5, String fsid) {
        mDlink = dlink;
        mServerPath = serverPath;
        mTitle = title;
        mMd5 = md5;
        mFsid = fsid;
    }
}
