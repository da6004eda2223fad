package com.baidu.netdisk.ui.preview.unzip;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of one folder of an archive (api/unzip?method=list).
 */
public class UnzipListResponse extends BaseResponse {

    @SerializedName("list")
    public List<UnzipEntry> list = new ArrayList<UnzipEntry>();
}
