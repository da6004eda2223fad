package com.baidu.netdisk.cloudfile.io.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The folders other users share with this one: each with its owner.
 */
public class ShareDirectoryListResponse extends BaseResponse {

    @SerializedName("list")
    public ArrayList<ShareDirectory> list;

    /** A shared folder; its path is "/NAME" (its place in the owner's drive is the owner's). */
    public static class ShareDirectory extends CloudFile {

        @SerializedName("owner_uk")
        public long ownerUk;

        @SerializedName("owner_uname")
        public String ownerUname;
    }
}
