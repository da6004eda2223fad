package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.xpan.io.parser.model.ListImagesResponse;

/**
 * Reads a page of a device collection's pictures; a non-zero errno is thrown.
 */
public class ImageListParser extends ClassResponseParser<ListImagesResponse> {

    public ImageListParser() {
        super(ListImagesResponse.class);
    }
}
