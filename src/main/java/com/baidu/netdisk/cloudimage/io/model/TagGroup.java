package com.baidu.netdisk.cloudimage.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A group of the tags a user may give a photo (as "scenes" or "things"): its name and its tags.
 */
public class TagGroup {

    @SerializedName("type_name")
    public String typeName;

    @SerializedName("tags")
    public ArrayList<ImageTag> tags = new ArrayList<ImageTag>();
}
