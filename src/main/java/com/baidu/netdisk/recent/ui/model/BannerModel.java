package com.baidu.netdisk.recent.ui.model;

import com.baidu.netdisk.home.model.HomeListItem;
import com.google.gson.annotations.SerializedName;

/**
 * The image banner of the recent list (list type 5): an operation campaign (data type 0, opens its
 * page) or the new user's guide video (data type 1, plays it).
 */
public class BannerModel implements HomeListItem {

    @SerializedName("activity_id")
    private long activityId;

    @SerializedName("data_type")
    private int dataType;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("jump_url")
    private String jumpUrl;

    @SerializedName("file_name")
    private String fileName;

    @Override
    public int getListType() {
        return 5;
    }

    public long getActivityId() {
        return activityId;
    }

    public int getDataType() {
        return dataType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getFileName() {
        return fileName;
    }
}
