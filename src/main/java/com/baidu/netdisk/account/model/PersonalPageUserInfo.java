/*
 * Plain holder of a user's personal page profile: ids, name, avatar, intro, type, VIP flag and
 * social counts.
 */
package com.baidu.netdisk.account.model;

/**
 * 个人主页上的用户信息，同步进账号（含会员状态isVIP）
 */
public class PersonalPageUserInfo {

    public String uk;

    public String name;

    public String avatarURL;

    public String intro;

    public int userType;

    /**
     * 1为会员
     */
    public int isVIP;

    public int fansCount;

    public int followCount;

    public int pubshareCount;
}
