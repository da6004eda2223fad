/*
 * Serializable holder for one image's file path; the path can be reassigned.
 */
package com.baidu.inote.ui.imagepicker;

import java.io.Serializable;

/**
 * 一张本地图片：它的文件路径。
 */
public class ImageItem implements Serializable {

    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
