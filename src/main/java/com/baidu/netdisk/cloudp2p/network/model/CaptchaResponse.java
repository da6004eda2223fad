package com.baidu.netdisk.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * A captcha: its id and its picture (PNG, base64).
 */
public class CaptchaResponse extends CloudP2PResponse {

    @SerializedName("vcode")
    public String mVcode;

    @SerializedName("img")
    public String mImage;
}
