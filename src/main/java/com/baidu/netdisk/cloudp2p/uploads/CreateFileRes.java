/*
 * Response of the cloud drive's create request, with its fields named for Gson;
 * UploadMessageManager.createCloudFile returns it and CloudP2PProviderHelper.finishUpload receives
 * it.
 */
package com.baidu.netdisk.cloudp2p.uploads;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * The cloud file made from a file uploaded for a message.
 */
public class CreateFileRes extends BaseResponse {

    /**
     * The cloud file id, which is separate from the local fsid column that finishUpload also
     * receives.
     */
    @SerializedName("fs_id")
    public long fsid;

    @SerializedName("path")
    public String path;

    @SerializedName("server_filename")
    public String filename;

    @SerializedName("size")
    public long size;

    @SerializedName("category")
    public int category;

    @SerializedName("md5")
    public String md5;

    @SerializedName("ctime")
    public long ctime;

    @SerializedName("mtime")
    public long mtime;
}
