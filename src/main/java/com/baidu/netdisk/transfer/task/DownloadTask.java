package com.baidu.netdisk.transfer.task;

import android.content.ContentValues;

import com.baidu.netdisk.transfer.storage.db.TransferContract;

/**
 * One file to download: where it is on the server, where it goes on the device, and what it must
 * be when it arrives (size and md5). taskId is its row in the download list once inserted;
 * errorCode the reason it failed (TransferContract.ERROR_*).
 */
public class DownloadTask {

    public final String mLocalUrl;

    public final String mRemoteUrl;

    public final long mSize;

    public final String mServerMD5;

    public final String mBduss;

    public final String mUid;

    public int taskId;

    public int errorCode;

    private String mTransmitterType = "1";

    private int mPriority;

    private boolean mPreviewMode;

    private int mType;

    public DownloadTask(String localUrl, String remoteUrl, long size, String serverMD5, String bduss, String uid) {
        mLocalUrl = localUrl;
        mRemoteUrl = remoteUrl;
        mSize = size;
        mServerMD5 = serverMD5;
        mBduss = bduss;
        mUid = uid;
    }

    public String getLocalFilePath() {
        return mLocalUrl;
    }

    /** "1": the remote url is a path on the drive; "2": a link. */
    public void setTransmitterType(String transmitterType) {
        mTransmitterType = transmitterType;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    /** A temporary copy to open the file, kept out of the transfer list. */
    public void setPreviewMode(boolean previewMode) {
        mPreviewMode = previewMode;
    }

    /** The original file or the smooth copy of a video. */
    public void setType(int type) {
        mType = type;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(TransferContract.Tasks.LOCAL_URL, mLocalUrl);
        values.put(TransferContract.Tasks.REMOTE_URL, mRemoteUrl);
        values.put(TransferContract.Tasks.SIZE, mSize);
        values.put(TransferContract.Tasks.MD5, mServerMD5);
        values.put(TransferContract.Tasks.TRANSMITTER_TYPE, mTransmitterType);
        values.put(TransferContract.Tasks.PRIORITY, mPriority);
        values.put(TransferContract.Tasks.IS_PREVIEW, mPreviewMode ? 1 : 0);
        values.put(TransferContract.Tasks.TYPE, mType);
        values.put(TransferContract.Tasks.STATE, TransferContract.STATE_PENDING);
        return values;
    }
}
