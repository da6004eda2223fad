/*
 * Gson model for the preload reply: a list of PreLoadItem entries plus a url field.
 */
package com.baidu.netdisk.prepullwebdata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PreLoadWebDataResponse {
    @SerializedName("preload_list")
    public ArrayList<PreLoadItem> preloadList;

    @SerializedName("url")
    public String url;
}
