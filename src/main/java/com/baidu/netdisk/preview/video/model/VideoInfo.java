package com.baidu.netdisk.preview.video.model;

import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoPlayQuality;

/**
 * What the player knows of the video it plays: where it plays from (a local file or the online
 * stream, and the original file's download link), the file's identity, the position to resume at
 * and the ad shown before it.
 */
public class VideoInfo {

    private boolean mOnline;
    private String mTitle;
    private String mServerPath;
    private String mFsid;
    private String mMd5;
    /** What the player plays: a local path, or the online stream (or a local copy of its m3u8). */
    private String mUrl;
    /** The online stream's address, also when mUrl is a local m3u8. */
    private String mOnlineUrl;
    private String mDlink;
    private String mLocalM3u8Path;
    private boolean mUseLocalM3u8;
    private VideoPlayQuality mQuality;
    /** Seconds to resume at, 0 from the start. */
    private int mRecordPosition;
    private SubtitleInfo mPauseSubtitle;
    private boolean mCacheHit;
    private boolean mSmoothCacheHit;
    private int mP2pWebType;
    private String mP2pSubpread;
    private String mP2pExpire;
    /** The ad request's answer: 133 means an ad plays. */
    private int mAdResultCode;
    private int mAdErrno;
    private int mAdTime;
    private int mAdLtime;
    private int mAdDelaySeconds;
    private String mAdToken;

    public boolean isOnline() {
        return mOnline;
    }

    public void setOnline(boolean online) {
        mOnline = online;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getServerPath() {
        return mServerPath;
    }

    public void setServerPath(String serverPath) {
        mServerPath = serverPath;
    }

    public String getFsid() {
        return mFsid;
    }

    public void setFsid(String fsid) {
        mFsid = fsid;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    /** The local m3u8 copy while one is in use, else the address set. */
    public String getUrl() {
        return mUseLocalM3u8 && mLocalM3u8Path != null ? mLocalM3u8Path : mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getOnlineUrl() {
        return mOnlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        mOnlineUrl = onlineUrl;
    }

    public String getM3u8Url() {
        return mOnlineUrl;
    }

    public String getDlink() {
        return mDlink;
    }

    public void setDlink(String dlink) {
        mDlink = dlink;
    }

    public void setLocalM3u8Path(String localM3u8Path) {
        mLocalM3u8Path = localM3u8Path;
    }

    public void setUseLocalM3u8(boolean useLocalM3u8) {
        mUseLocalM3u8 = useLocalM3u8;
    }

    public VideoPlayQuality getQuality() {
        return mQuality;
    }

    public void setQuality(VideoPlayQuality quality) {
        mQuality = quality;
    }

    public int getRecordPosition() {
        return mRecordPosition;
    }

    public void setRecordPosition(int recordPosition) {
        mRecordPosition = recordPosition;
    }

    public SubtitleInfo getPauseSubtitle() {
        return mPauseSubtitle;
    }

    public boolean isCacheHit() {
        return mCacheHit;
    }

    public boolean isSmoothCacheHit() {
        return mSmoothCacheHit;
    }

    public int getP2pWebType() {
        return mP2pWebType;
    }

    public String getP2pSubpread() {
        return mP2pSubpread;
    }

    public String getP2pExpire() {
        return mP2pExpire;
    }

    public int getAdResultCode() {
        return mAdResultCode;
    }

    public void setAdErrno(int adErrno) {
        mAdErrno = adErrno;
    }

    public int getAdTime() {
        return mAdTime;
    }

    public void setAdTime(int adTime) {
        mAdTime = adTime;
    }

    public void setAdLtime(int adLtime) {
        mAdLtime = adLtime;
    }

    public int getAdDelaySeconds() {
        return mAdDelaySeconds;
    }

    public String getAdToken() {
        return mAdToken;
    }

    public void setAdToken(String adToken) {
        mAdToken = adToken;
    }
}
