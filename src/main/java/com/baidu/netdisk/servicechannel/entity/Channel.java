/*
 * Holds one service channel entry, each field bound by Gson's SerializedName to the JSON key of
 * the same name. The class is Serializable, and after construction only extras and the red-new
 * flag have setters.
 */
package com.baidu.netdisk.servicechannel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Channel implements Serializable {
    @SerializedName("title")
    public String title;

    @SerializedName("channelCode")
    public String channelCode;

    @SerializedName("deeplink")
    public String deeplink;

    @SerializedName("itemType")
    public int itemType;

    @SerializedName("showRedNew")
    public boolean showRedNew = false;

    @SerializedName("extras")
    public String extras;

    @SerializedName("iconUrl")
    public String iconUrl;

    /**
     * The deeplink, extras and iconUrl fields are not set here and stay null until assigned or
     * deserialized.
     */
    public Channel(String title, String channelCode, int itemType, boolean showRedNew) {
        this.title = title;
        this.channelCode = channelCode;
        this.itemType = itemType;
        this.showRedNew = showRedNew;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setShowRedNew(boolean showRedNew) {
        this.showRedNew = showRedNew;
    }

}
