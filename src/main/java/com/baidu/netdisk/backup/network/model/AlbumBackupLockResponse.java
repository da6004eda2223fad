package com.baidu.netdisk.backup.network.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to a backup lock request: errno 0 with the lock (lockID, to renew within relock
 * seconds), or errno 4 while another device holds it.
 */
public class AlbumBackupLockResponse extends BaseResponse {

    @SerializedName("lockid")
    public String lockID;

    /** Seconds until the lock must be asked for again. */
    @SerializedName("relock")
    public int relock;

    @Override
    public String toString() {
        return "AlbumBackupLockResponse{errno=" + errno + ", lockID=" + lockID + ", relock=" + relock + "}";
    }
}
