package com.baidu.netdisk.backup.transfer;

import android.content.ContentResolver;
import android.content.Context;

import com.baidu.netdisk.transfer.transmitter.Transmitter;
import com.baidu.netdisk.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisk.transfer.transmitter.p2p.P2PHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The upload of one local file by an automatic backup. run() uploads it on the calling thread
 * through the transmitter the subclass makes; the transmitter reports to the task (onStart,
 * onProgressChanged, onSuccess, onFail), which keeps its state.
 */
public abstract class AbstractBackupTask {

    private static final AtomicInteger sNextId = new AtomicInteger(1);

    protected final Context mContext;

    protected final String mFilePath;

    protected final String mRemoteUrl;

    protected final String mFileName;

    /** The kind of backup (2 photo, 3 video, 5 audio, 7 WeChat). */
    protected int mType;

    /** The TaskState value the task is in. */
    protected int mState = TaskState.WAITING.getValue();

    protected final int mTaskId;

    protected long mSize;

    /** Why the last upload failed (1: the local file is gone). */
    protected int mErrorCode;

    protected volatile Transmitter mTransmitter;

    protected AbstractBackupTask(Context context, String filePath, String remoteUrl) {
        mContext = context;
        mFilePath = filePath;
        mRemoteUrl = remoteUrl;
        mFileName = new File(filePath).getName();
        mSize = new File(filePath).length();
        mTaskId = sNextId.getAndIncrement();
    }

    /** The transmitter that uploads the file. */
    protected abstract Transmitter getTransmitter(ContentResolver resolver, P2PHelper p2pHelper,
                                                  OnP2PTaskListener listener);

    /** Uploads the file; returns once it is up or failed. */
    protected void startTransfer(ContentResolver resolver, P2PHelper p2pHelper, OnP2PTaskListener listener) {
        Transmitter transmitter = getTransmitter(resolver, p2pHelper, listener);
        mTransmitter = transmitter;
        transmitter.start();
    }

    /** Uploads the file on this thread. */
    public void run() {
        startTransfer(mContext.getContentResolver(), null, null);
    }

    /** Stops the upload (it reports onPause). */
    public void pause() {
        Transmitter transmitter = mTransmitter;
        if (transmitter != null) {
            transmitter.pause();
        }
    }

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onSuccess();

    public abstract void onFail();

    public abstract void onProgressChanged(long offsetSize, long rate);

    /** The upload failed for this reason (told before onFail). */
    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setTaskState(TaskState taskState) {
        mState = taskState.getValue();
    }

    public int getCurrentState() {
        return mState;
    }

    public boolean isSuccess() {
        return mState == TaskState.FINISHED.getValue();
    }

    public String getLocalFilePath() {
        return mFilePath;
    }

    public String getRemoteUrl() {
        return mRemoteUrl;
    }

    public int getType() {
        return mType;
    }

    public long getSize() {
        return mSize;
    }

    public int getTaskId() {
        return mTaskId;
    }
}
