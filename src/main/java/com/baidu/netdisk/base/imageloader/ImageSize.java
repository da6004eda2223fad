package com.baidu.netdisk.base.imageloader;

/**
 * A width and height in pixels.
 */
public class ImageSize {

    public final int mWidth;
    public final int mHeight;

    public ImageSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
