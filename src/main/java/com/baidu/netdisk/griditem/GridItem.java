package com.baidu.netdisk.griditem;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a server-configured grid of the "me" page, named by the feature it opens (for
 * example "smart_device").
 */
public class GridItem {

    @SerializedName("name")
    public String mItemName;
}
