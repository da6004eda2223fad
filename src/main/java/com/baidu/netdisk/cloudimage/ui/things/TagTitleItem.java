package com.baidu.netdisk.cloudimage.ui.things;

import com.baidu.netdisk.cloudimage.io.model.ImageTag;

/**
 * The title of a tag group in the list of the tags to choose from.
 */
public class TagTitleItem extends ImageTag {

    public final String typeName;

    public TagTitleItem(String typeName) {
        this.typeName = typeName;
    }
}
