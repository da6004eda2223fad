package com.baidu.netdisk.xpan.io.parser.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the audio files a soundbox can play: the files, the page start the server answered for and whether more follow (1).
 */
public class AudioListResponse extends BaseNetResponse implements NoProguard {

    @SerializedName("list")
    public List<AudioFile> list;

    @SerializedName("start")
    public int start;

    @SerializedName("has_more")
    public int hasMore;
}
