package com.baidu.netdisk.xpan.io.parser.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a device collection's pictures: the pictures, the cursor (start) of the next page, whether more follow (non-zero) and the collection's file count.
 */
public class ListImagesResponse extends BaseNetResponse implements NoProguard {

    @SerializedName("list")
    public List<CloudImageFile> list;

    @SerializedName("cursor")
    public int cursor;

    @SerializedName("has_more")
    public int hasMore;

    @SerializedName("file_count")
    public int fileCount;

    /**
     * The number of pictures in this page.
     */
    public int getPageImageCount() {
        return list == null ? 0 : list.size();
    }
}
