package com.baidu.netdisk.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The progress or end of a server file task, as broadcast with ACTION_FILE_MANAGER_PROGRESS.
 * taskStatus is "running", "success" or "failed"; failedType 4 means the task could not be
 * followed because of the network, 2 that names clashed in the destination.
 */
public class FileManagerBroadcastBean implements Parcelable {

    public final long taskId;
    public final int taskType;
    public final String taskStatus;
    public final int progress;
    public final int taskError;
    public final int failedCount;
    public final int totalFailedCount;
    public final int failedType;
    /** The folder the files went to, refreshed on success. */
    public final String destDir;
    /** Whether the destination's list is refreshed on success. */
    public final boolean callList;

    /**
     * Without a task response the task counts as failed.
     */
    public FileManagerBroadcastBean(long taskId, int taskType, FileManagerTaskResponse result, int failedCount,
                                    int totalFailedCount, int failedType, String destDir, boolean callList) {
        this.taskId = taskId;
        this.taskType = taskType;
        this.taskStatus = result == null || result.status == null ? "failed" : result.status;
        this.progress = result == null ? 0 : result.progress;
        this.taskError = result == null ? 0 : result.taskErrno;
        this.failedCount = failedCount;
        this.totalFailedCount = totalFailedCount;
        this.failedType = failedType;
        this.destDir = destDir;
        this.callList = callList;
    }

    protected FileManagerBroadcastBean(Parcel in) {
        taskId = in.readLong();
        taskType = in.readInt();
        taskStatus = in.readString();
        progress = in.readInt();
        taskError = in.readInt();
        failedCount = in.readInt();
        totalFailedCount = in.readInt();
        failedType = in.readInt();
        destDir = in.readString();
        callList = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        dest.writeInt(taskType);
        dest.writeString(taskStatus);
        dest.writeInt(progress);
        dest.writeInt(taskError);
        dest.writeInt(failedCount);
        dest.writeInt(totalFailedCount);
        dest.writeInt(failedType);
        dest.writeString(destDir);
        dest.writeByte((byte) (callList ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileManagerBroadcastBean> CREATOR = new Creator<FileManagerBroadcastBean>() {
        @Override
        public FileManagerBroadcastBean createFromParcel(Parcel in) {
            return new FileManagerBroadcastBean(in);
        }

        @Override
        public FileManagerBroadcastBean[] newArray(int size) {
            return new FileManagerBroadcastBean[size];
        }
    };
}
