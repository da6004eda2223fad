/*
 * Gson model of one mini-app entry, with static helpers for reading its comma-separated tags
 * string.
 */
package com.baidu.netdisk.xpan.io.parser.aiapps.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AiAppItem {

    @SerializedName("appid")
    public String id;
    @SerializedName("appkey")
    public String appKey;
    @SerializedName("name")
    public String name;
    @SerializedName("entrance")
    public String entrance;
    @SerializedName("icon")
    public String icon;
    @SerializedName("ext")
    public String ext;
    @SerializedName("usercount")
    public long userCount;
    @SerializedName("category")
    public String category;
    @SerializedName("desc")
    public String desc;
    @SerializedName("ctime")
    public long cTime;
    @SerializedName("jump_info")
    public String jumpInfo;
    @SerializedName("tags")
    public String tags;
    @SerializedName("home")
    public String home;

    /**
     * Splits on commas and drops empty pieces, so ",a,,b" gives [a, b], and spaces are kept.
     * Returns null for null or empty input, and also for input made only of commas, since
     * ",,".split(",") yields an empty array.
     */
    public static List<String> splitToList(String tagsStr) {
        if (TextUtils.isEmpty(tagsStr)) {
            return null;
        }
        final String[] tags = tagsStr.split(",");
        if (tags.length <= 0) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                list.add(tag);
            }
        }
        return list;
    }

    /**
     * True unless the string exactly equals the fixed tag literal; null tags do not match, so they
     * return true.
     */
    public static boolean isNotRecentlyUsed(String tags) {
        return !TextUtils.equals("上次使用", tags);
    }
}
