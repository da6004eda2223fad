package com.baidu.netdisk.xpan.io.parser.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the device diff (device?method=diff): the changed devices, the cursor to send next time and whether more pages follow (1).
 */
public class DiffDevicesResponse extends BaseNetResponse implements NoProguard {

    @SerializedName("list")
    public List<SmartDevice> deviceList;

    @SerializedName("cursor")
    public String cursor;

    @SerializedName("has_more")
    public int hasMore;
}
