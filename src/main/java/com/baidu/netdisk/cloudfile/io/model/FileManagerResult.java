package com.baidu.netdisk.cloudfile.io.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The answer to a file operation (copy, move, rename, delete): one entry per file, with its own
 * errno, and the id of the server task when the operation runs in the background (0: already done).
 */
public class FileManagerResult extends BaseResponse {

    @SerializedName("info")
    public ArrayList<Info> info;

    @SerializedName("taskid")
    public long taskId;

    public static class Info {

        @SerializedName("errno")
        public int errno;

        @SerializedName("path")
        public String path;

        /** Where the file is now (copy, move, rename). */
        @SerializedName("to")
        public String to;

        @SerializedName("fs_id")
        public long fsId;
    }

    /**
     * The entries whose own errno is not 0.
     */
    public int getFailedCount() {
        int failed = 0;
        if (info != null) {
            for (Info item : info) {
                if (item.errno != 0) {
                    failed++;
                }
            }
        }
        return failed;
    }
}
