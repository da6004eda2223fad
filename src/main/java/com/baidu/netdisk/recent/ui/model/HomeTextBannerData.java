package com.baidu.netdisk.recent.ui.model;

import java.io.Serializable;

/**
 * One operation text banner: the operation activity's id, its text, image and link.
 */
public class HomeTextBannerData implements Serializable {

    private long mActivityId;
    private String mDesc;
    private String mImageUrl;
    private String mJumpUrl;

    /** Seconds each banner of a rotation stays. */
    private int mFlipInterval = 3;

    public HomeTextBannerData(long activityId, String desc, String imageUrl, String jumpUrl) {
        mActivityId = activityId;
        mDesc = desc;
        mImageUrl = imageUrl;
        mJumpUrl = jumpUrl;
    }

    public long getActivityId() {
        return mActivityId;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public int getFlipInterval() {
        return mFlipInterval;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    /**
     * The banner's link (the same as getJumpUrl; the home containers call it so).
     */
    public String getLandingUrl() {
        return mJumpUrl;
    }
}
