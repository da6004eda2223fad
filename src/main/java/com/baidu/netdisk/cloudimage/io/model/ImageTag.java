package com.baidu.netdisk.cloudimage.io.model;

/**
 * A tag (a thing the album recognised, or one the user gave) of a photo.
 */
public class ImageTag {

    public String tagId;

    public String tagName;
}
