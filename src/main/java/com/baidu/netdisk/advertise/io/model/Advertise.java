package com.baidu.netdisk.advertise.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One advert of the advert table: where it shows (posId), when (start..end, seconds), how often
 * against the others of its position (flowRate, percent) and what a click does.
 */
public class Advertise {

    @SerializedName("id")
    public String id;

    @SerializedName("pos_id")
    public String posId;

    @SerializedName("flow_rate")
    public int flowRate;

    @SerializedName("start")
    public long start;

    @SerializedName("end")
    public long end;

    /** Seconds each image of a rotating banner stays. */
    @SerializedName("img_time")
    public int imgTime;

    /** Seconds a splash advert stays. */
    @SerializedName("show_time")
    public int showTime;

    /** The advert mark shown on the image. */
    @SerializedName("ad_warn")
    public String adWarn;

    @SerializedName("closable")
    public int closable;

    @SerializedName("count_down")
    public int countDown;

    @SerializedName("recharge")
    public int recharge;

    /** Shown at most once per user. */
    @SerializedName("show_once")
    public int showOnce;

    @SerializedName("images")
    public ArrayList<String> images;

    /** A video advert's file, fetched ahead so it plays at once. */
    @SerializedName("video_url")
    public String videoUrl;

    /** Reported to when the advert was shown. */
    @SerializedName("show_url")
    public String showUrl;

    @SerializedName("action")
    public Action action;

    public boolean canClose() {
        return closable == 1;
    }

    public boolean showCountDown() {
        return countDown == 1;
    }

    /**
     * A first-recharge offer, which VIP users are not shown.
     */
    public boolean isAdRecharge() {
        return recharge == 1;
    }

    public boolean isShowOnce() {
        return showOnce == 1;
    }
}
