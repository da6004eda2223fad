/*
 * Gson-mapped category entry pairing an int type with a name, parcelled as JSON.
 */
package com.baidu.netdisk.share.personalpage.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * 热门用户的分类
 */
public class HotUserType extends JsonParcelable {

    @SerializedName("type")
    public int type;

    @SerializedName("name")
    public String name;

    public static final Creator<HotUserType> CREATOR = creator(HotUserType.class);
}
