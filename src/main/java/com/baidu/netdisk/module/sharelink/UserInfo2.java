/*
 * Plain holder for a user's mUK, avatar URL, user name, VIP type and three labels, with a getter
 * and setter for each and no validation.
 */
package com.baidu.netdisk.module.sharelink;

public class UserInfo2 {
    /**
     * Held as a long; 0 until setUK is called.
     */
    private long mUK;

    private String mAvatarUrl;

    private String mUserName;

    /**
     * 0 until set; this class attaches no meaning to the values.
     */
    private int mVipType;

    /**
     * Three independent label strings, each null until its setter is called.
     */
    private String mLabelOne;

    private String mLabelTwo;

    private String mLabelThree;

    public int getVipType() {
        return mVipType;
    }

    public void setVipType(int vipType) {
        mVipType = vipType;
    }

    public long getUK() {
        return mUK;
    }

    public void setUK(long UK) {
        mUK = UK;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getLabelOne() {
        return mLabelOne;
    }

    public void setLabelOne(String labelOne) {
        this.mLabelOne = labelOne;
    }

    public String getLabelTwo() {
        return mLabelTwo;
    }

    public void setLabelTwo(String labelTwo) {
        this.mLabelTwo = labelTwo;
    }

    public String getLabelThree() {
        return mLabelThree;
    }

    public void setLabelThree(String labelThree) {
        this.mLabelThree = labelThree;
    }
}
