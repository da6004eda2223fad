package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.xpan.io.parser.model.AddPlaylistAudioResponse;

/**
 * Reads the result of adding audio files to a soundbox playlist; a non-zero errno is thrown.
 */
public class AddPlaylistAudioParser extends ClassResponseParser<AddPlaylistAudioResponse> {

    public AddPlaylistAudioParser() {
        super(AddPlaylistAudioResponse.class);
    }
}
