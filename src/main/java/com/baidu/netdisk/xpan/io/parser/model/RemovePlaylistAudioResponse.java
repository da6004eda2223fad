package com.baidu.netdisk.xpan.io.parser.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * Result of removing audio files from a soundbox playlist; errno 42502 means some were already gone.
 */
public class RemovePlaylistAudioResponse extends BaseNetResponse implements NoProguard {

    @SerializedName("success_count")
    public int successCount;
}
