package com.baidu.netdisk.cloudimage.ui.location;

/**
 * The operation entry shown first in the places list (from the operation configuration): an image,
 * a text and the page it opens (path).
 */
public class LocationOperationItem extends LocationItem {

    public String imgUri;

    public String desc;

    public String path;

    public LocationOperationItem() {
        super(null, null, null, null, null, null, null, 0);
    }
}
