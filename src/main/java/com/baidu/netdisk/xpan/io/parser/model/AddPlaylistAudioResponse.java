package com.baidu.netdisk.xpan.io.parser.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of adding audio files to a soundbox playlist: the files added.
 */
public class AddPlaylistAudioResponse extends BaseNetResponse implements NoProguard {

    @SerializedName("list")
    public List<AudioFile> list;
}
