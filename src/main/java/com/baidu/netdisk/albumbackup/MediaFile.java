package com.baidu.netdisk.albumbackup;

/**
 * A local file to back up: its content md5 when known (WeChat files), its path and its last
 * modification time.
 */
public class MediaFile {

    private final String mFilemd5;

    private final String mLocalPath;

    private final long mLmtime;

    public MediaFile(String filemd5, String localPath, long lmtime) {
        mFilemd5 = filemd5;
        mLocalPath = localPath;
        mLmtime = lmtime;
    }

    public String getFilemd5() {
        return mFilemd5;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public long getLmtime() {
        return mLmtime;
    }
}
